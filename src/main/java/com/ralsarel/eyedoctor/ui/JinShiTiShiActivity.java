/*
 * Shows the tips screen of the near-vision test. Its go button opens JinShiEyeActivity with
 * "isleft" false, so the test always begins with the right eye. It then finishes itself, and the
 * back button simply closes the screen.
 */
package com.ralsarel.eyedoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarel.eyedoctor.R;
import com.mobclick.android.MobclickAgent;

public class JinShiTiShiActivity extends Activity {
	private Button button_back,button_gotoceshi;
	private TextView text_eye;
	private ImageView iamgeview_eye;
	private boolean islefteye;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityjinshitishi);
		setView();
	}
	private void setView() {
		button_back=(Button) findViewById(R.id.button_back);
		button_gotoceshi=(Button) findViewById(R.id.button_gotoceshi);
		text_eye=(TextView) findViewById(R.id.text_eye);
		iamgeview_eye=(ImageView) findViewById(R.id.iamgeview_eye);
		button_back.setOnClickListener(new Myclick());
		button_gotoceshi.setOnClickListener(new Myclick());
	}

	class Myclick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.button_gotoceshi:
				Intent intent=new Intent();
				// false selects the right-eye prompt, which is the first eye in the sequence.
				intent.putExtra("isleft", false);
				intent.setClass(getApplicationContext(), JinShiEyeActivity.class);
				startActivity(intent);
				// Finishing here means back from the prompt does not return to the tips.
				finish();
				break;
				
			}
		}
	}
	/**
	 * The analytics session follows the lifecycle.
	 */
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
