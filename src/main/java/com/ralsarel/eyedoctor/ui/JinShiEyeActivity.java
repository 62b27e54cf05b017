/*
 * Shows the instruction screen before each eye is tested. The "isleft" extra chooses the
 * instructions: false (the default) asks the user to cover the left eye and test the right, and
 * true asks for the reverse. The go button starts JinShiCeShiActivity with "isright" set to the
 * opposite of "isleft" and finishes this screen.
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

public class JinShiEyeActivity extends Activity {
	private Button button_back,button_gotoceshi;
	private boolean islefteye;
	private TextView text_eye;
	private ImageView iamgeview_eye;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityjinshieye);
		// This is read before setView, because setView chooses the text and the picture from it.
		islefteye=getIntent().getBooleanExtra("isleft", false);
		setView();
	}
	private void setView() {
		button_back=(Button) findViewById(R.id.button_back);
		button_gotoceshi=(Button) findViewById(R.id.button_gotoceshi);
		text_eye=(TextView) findViewById(R.id.text_eye);
		iamgeview_eye=(ImageView) findViewById(R.id.iamgeview_eye);
		button_back.setOnClickListener(new Myclick());
		button_gotoceshi.setOnClickListener(new Myclick());
		// The text, picture and button label all tell the user which eye to cover and which eye is
		// about to be tested.
		if(!islefteye){
			text_eye.setText("1，捂住你的左眼，开始测试右眼视力");
			iamgeview_eye.setBackgroundResource(R.drawable.ceshiright);
			button_gotoceshi.setText("测试右眼");
		}else{
			text_eye.setText("2，捂住你的右眼，开始测试左眼视力");
			iamgeview_eye.setBackgroundResource(R.drawable.seshileft);
			button_gotoceshi.setText("测试左眼");
		}
	}

	class Myclick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.button_gotoceshi:
				Intent intent=new Intent();
				// The test screen expects "isright", so the flag is inverted: the left-eye prompt
				// starts a left-eye test.
				intent.putExtra("isright", !islefteye);
				intent.setClass(getApplicationContext(), JinShiCeShiActivity.class);
				startActivity(intent);
				// Finishing here keeps the back stack free of finished prompt screens.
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
