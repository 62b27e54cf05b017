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
import java.util.Locale;

/**
 * Shows both eyes' acuity from MainActivity and saves them as a "jinshi" record, unless it was
 * opened from the records ("isjilu").
 */
public class JinShiResultActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityjinshiresult);
		// Locale.US keeps the decimal point a dot whatever the device locale. One decimal is kept,
		// so 0.8f shows as "0.8".
		String left=String.format(Locale.US, "%.1f", MainActivity.leftshili);
		String right=String.format(Locale.US, "%.1f", MainActivity.rightshili);
		((TextView) findViewById(R.id.text_lefteye_shuzhi)).setText(left);
		((TextView) findViewById(R.id.text_righteye_shuzhi)).setText(right);
		((Button) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only a fresh test is saved. Viewing an old one from the records ("isjilu") would
		// otherwise add a duplicate row.
		if(!getIntent().getBooleanExtra("isjilu", false)){
			String time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			new ShouSql(this).insert("jinshi", time, left, right);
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
