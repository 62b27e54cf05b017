/*
 * Runs a settings screen. onCreate sets the layout, and setView wires one back button and four
 * rows to click handlers. Clicks are dispatched by view id to one of five actions: finish the
 * activity, open the offers wall, open feedback, check for an update, or show an about dialog. The
 * offers row appears only when AppConnect reports that ads may be shown. onPause and onResume
 * forward to MobclickAgent so its session timing stays paired.
 */
package com.ralsarel.eyedoctor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.ads.AppConnect;
import android.ads.IUpdateListener;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.ralsarel.eyedoctor.R;
import com.mobclick.android.MobclickAgent;

public class SheZhiActivity extends Activity {
	private Button button_back;
	private RelativeLayout rlayout_jp,rlayout_backtous,rlayout_up,rlayout_about;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activityshezhi);
		// setView must run after setContentView, because the findViewById lookups return null
		// until the layout is set.
		setView();



	}
	private void setView(){
		button_back=(Button)findViewById(R.id.button_back);
		rlayout_jp=(RelativeLayout)findViewById(R.id.rlayout_jp);
		rlayout_backtous=(RelativeLayout)findViewById(R.id.rlayout_backtous);
		rlayout_up=(RelativeLayout)findViewById(R.id.rlayout_up);
		rlayout_about=(RelativeLayout)findViewById(R.id.rlayout_about);
		// Myclick holds no state, so giving each view its own instance behaves the same as sharing
		// one.
		button_back.setOnClickListener(new Myclick());
		rlayout_jp.setOnClickListener(new Myclick());
		rlayout_backtous.setOnClickListener(new Myclick());
		rlayout_up.setOnClickListener(new Myclick());
		rlayout_about.setOnClickListener(new Myclick());
		// Visibility is decided once per creation, so a later change in the ad flag shows up only
		// when the activity is recreated.
		if(AppConnect.getInstance(this).isShowAd()){
			rlayout_jp.setVisibility(View.VISIBLE);
		}else{
			rlayout_jp.setVisibility(View.GONE);
		}
	}
	class Myclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Any id not listed falls to default and does nothing.
			switch(v.getId()){
			case R.id.button_back:
				SheZhiActivity.this.finish();
				break;
			case R.id.rlayout_jp:
				AppConnect.getInstance(getApplicationContext()).showAppOffers(SheZhiActivity.this,false);
				break;
			case R.id.rlayout_backtous:
				UMFeedbackService.openUmengFeedbackSDK(SheZhiActivity.this);
				break;
			case R.id.rlayout_up:
				testUpdate();
				break;
			case R.id.rlayout_about:
				showAboutDialog();
				break;
				default:
				break;
			}
		}

	}
	void testUpdate() {
		// The result arrives later through the listener, not as a return value.
		AppConnect.getInstance(this).update(this, new IUpdateListener() {
            
        	@Override
        	public void onUpdateReturned(int updateStatus) {
        		// Status 0 shows the update dialog, 2 and 3 both give the failure toast, and 1 or
        		// any other value gives the no-update toast.
        		switch (updateStatus) {
        		case 0: AppConnect.getInstance(getApplicationContext()).showUpdateDialog(SheZhiActivity.this);
        			break;
        		case 1: showToast(R.string.no_update);
        			break;
        		case 2: showToast(R.string.test_update_fail);
        			break;
        		case 3: showToast(R.string.test_update_fail);
        			break;
        		default:showToast(R.string.no_update);
        		}
        	}
        });
	}
	void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}
	void showAboutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.logo);
		builder.setTitle(R.string.about);
		builder.setMessage(R.string.about_text);
		// A null listener means the button only dismisses the dialog.
		builder.setPositiveButton(R.string.close, null);
		builder.create().show();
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
