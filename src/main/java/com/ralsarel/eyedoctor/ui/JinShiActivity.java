/*
 * Shows the start screen of the near-vision test. The back button closes it. The go button opens
 * JinShiTiShiActivity and then finishes this screen, so pressing back from the next screen skips
 * it. The offers button is visible only when AppConnect allows ads, and it opens the offer list.
 */
package com.ralsarel.eyedoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.ads.AppConnect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralsarel.eyedoctor.R;
import com.mobclick.android.MobclickAgent;

public class JinShiActivity extends Activity {
	private Button button_back,button_gotoceshi,button_jp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityjinshi);
		setView();
	}
	private void setView() {
		
		button_back=(Button) findViewById(R.id.button_back);
		button_gotoceshi=(Button) findViewById(R.id.button_gotoceshi);
		button_back.setOnClickListener(new Myclick());
		button_gotoceshi.setOnClickListener(new Myclick());
		button_jp=(Button) findViewById(R.id.button_jp);
		// The ad button is hidden rather than disabled, so the layout collapses when ads are off.
		if(AppConnect.getInstance(this).isShowAd()){
			button_jp.setVisibility(View.VISIBLE);
		}else{
			button_jp.setVisibility(View.GONE);
		}
		button_jp.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			//显示推荐应用列表
    			AppConnect.getInstance(getApplicationContext()).
    			showAppOffers(JinShiActivity.this, false);
    		}
    	});
	}

	class Myclick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.button_gotoceshi:
				
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), JinShiTiShiActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack once the test flow has
				// begun.
				finish();
				break;
				
			}
		}
	}
	/**
	 * The analytics session follows the lifecycle in the same way as on the other screens.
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
