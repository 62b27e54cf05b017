package com.ralsarel.eyedoctor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsarel.eyedoctor.R;
import com.ralsarel.eyedoctor.util.ShouSql;
import com.mobclick.android.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the colour test's score (SeMangCeShiActivity.right_answer_count) and the "yichang" text,
 * and saves them as a "semang" record, unless it was opened from the records ("isjilu").
 */
public class SeMangResultActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitysemangresult);
		// Read from the static field, so this is the count from the last colour test run in this
		// process.
		String score=String.valueOf(SeMangCeShiActivity.right_answer_count);
		String yichang=getIntent().getStringExtra("yichang");
		((TextView) findViewById(R.id.text_semang_state)).setText("得分为："+score);
		((TextView) findViewById(R.id.text_semang_zhonglei)).setText(yichang);
		((Button) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only a fresh test is saved. Opening from the records ("isjilu") would otherwise add a
		// duplicate row.
		if(!getIntent().getBooleanExtra("isjilu", false)){
			String time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			new ShouSql(this).insert("semang", time, score, yichang);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
