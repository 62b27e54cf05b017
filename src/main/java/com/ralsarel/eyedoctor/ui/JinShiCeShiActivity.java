/*
 * Runs a letter-recognition acuity test for one eye, which is chosen by the "isright" extra. Each
 * round shows one random capital letter at a size set by the level (1 to 7). After 2.5 seconds, or
 * when the letter is tapped, the screen swaps to four choice tiles. A tapped tile goes to gonext,
 * which moves the level up or down and starts the next round. After the seventh answered round,
 * gonext converts the level to an acuity value in MainActivity. It then moves on to the left-eye
 * prompt or, after the left eye, to JinShiResultActivity.
 */
package com.ralsarel.eyedoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarel.eyedoctor.R;
import com.mobclick.android.MobclickAgent;

public class JinShiCeShiActivity extends Activity {
	private Button button_back,button_gotoceshi;
	private int questionnum,ceshicishu;
	private String nowquestion;
	private boolean isrighteye,cuoTwoTimes;
	private TextView text_jinshi_ceshi,text_jinshi_answer1,text_jinshi_answer2,text_jinshi_answer3,text_jinshi_answer4,text_top_top;
	private RelativeLayout rlayout_jinshiti,rlayout_answer,rlayout1,rlayout2,rlayout3,rlayout4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityjinshiceshi);
		setView();
		setjinshiquestion(questionnum);
		
	}
	/**
	 * The cast truncates 65 plus a value in [0,26), which gives the codes 65 to 90, that is 'A' to
	 * 'Z'. For example, a random value of 0.5 gives 65 + 13 = 78, which is 'N'.
	 */
	private String getletter() {
		char randomLetter = (char) (65 + Math.random() * 26);
		return String.valueOf(randomLetter);
	}
	/**
	 * Level 1 shows size 16, and each level after it is smaller, down to size 4 at level 7. A
	 * level outside 1 to 7 still picks a new letter but leaves the displayed text unchanged.
	 */
	private void setjinshiquestion(int num) {
		rlayout_answer.setVisibility(View.GONE);
		rlayout_jinshiti.setVisibility(View.VISIBLE);
		nowquestion=getletter();
		if(num==1){
			text_jinshi_ceshi.setText(nowquestion);
			text_jinshi_ceshi.setTextSize(16);
		}else if(num==2){
			text_jinshi_ceshi.setText(nowquestion);
			text_jinshi_ceshi.setTextSize(14);
		}else if(num==3){
			text_jinshi_ceshi.setText(nowquestion);
			text_jinshi_ceshi.setTextSize(12);
		}else if(num==4){
			text_jinshi_ceshi.setText(nowquestion);
			text_jinshi_ceshi.setTextSize(10);
		}else if(num==5){
			text_jinshi_ceshi.setText(nowquestion);
			text_jinshi_ceshi.setTextSize(8);
		}else if(num==6){
			text_jinshi_ceshi.setText(nowquestion);
			text_jinshi_ceshi.setTextSize(6);
		}else if(num==7){
			text_jinshi_ceshi.setText(nowquestion);
			text_jinshi_ceshi.setTextSize(4);
		}
		// switch to the answer choices after a delay unless the user already did
		Message msg=new Message();
		msg.what=0;
		msg.arg1=ceshicishu;
		Log.e("ceshicishu","ss"+ceshicishu);
		mHandler.sendMessageDelayed(msg, 2500);
	}
	/**
	 * Converts a level to an acuity value: 1→0.2, 2→0.5, 3→0.8, 4→1.0, 5→1.2, 6→1.3, 7→1.5, and 0
	 * for any other level.
	 */
	private float getshili(int num){
		float shili=0;
		if(num==1){
			shili=(float) 0.2;
		}else if(num==2){
			shili=(float) 0.5;
		}else if(num==3){
			shili=(float) 0.8;
		}else if(num==4){
			shili=(float) 1.0;
		}else if(num==5){
			shili=(float) 1.2;
		}else if(num==6){
			shili=(float) 1.3;
		}else if(num==7){
			shili=(float) 1.5;
		}
		return shili;
	}
	/**
	 * Each of the three distractors is redrawn until it differs from the answer and from the
	 * distractors already picked, so the four tiles always show distinct letters.
	 */
	private void initAnswer() {
		String forthleter = getletter();
		while (forthleter.equals(nowquestion)) {
			forthleter = getletter();
		}
		String secondleter = getletter();
		while ((secondleter.equals(nowquestion))|(secondleter.equals(forthleter))) {
			secondleter = getletter();
		}
		String thirdleter = getletter();
		while ((thirdleter.equals(nowquestion))
				|(thirdleter.equals(forthleter))|(thirdleter.equals(secondleter))) {
			thirdleter = getletter();
		}
		// This counter counts answered rounds and also invalidates any delayed swap message still
		// pending for this round.
		ceshicishu=ceshicishu+1;
		// The correct letter goes to a random tile from 0 to 3, and the distractors fill the
		// remaining three.
		int position = (int) (Math.random() * 4);
		if (position == 0) {
			text_jinshi_answer1.setText(nowquestion);
			text_jinshi_answer2.setText(forthleter);
			text_jinshi_answer3.setText(secondleter);

			text_jinshi_answer4.setText(thirdleter);
		} else if (position == 1) {
			text_jinshi_answer1.setText(forthleter);
			text_jinshi_answer2.setText(nowquestion);
			text_jinshi_answer3.setText(secondleter);

			text_jinshi_answer4.setText(thirdleter);
		} else if (position == 2) {
			text_jinshi_answer3.setText(nowquestion);
			text_jinshi_answer2.setText(forthleter);
			text_jinshi_answer1.setText(secondleter);
			text_jinshi_answer4.setText(thirdleter);
		} else if (position == 3) {
			text_jinshi_answer4.setText(nowquestion);
			text_jinshi_answer2.setText(forthleter);
			text_jinshi_answer3.setText(secondleter);

			text_jinshi_answer1.setText(thirdleter);
		}
	}
	private void setView() {
		// Resets the test state: start at level 1, with no rounds and no pending miss. A missing
		// extra means the left eye.
		isrighteye=getIntent().getBooleanExtra("isright", false);
		questionnum=1;
		ceshicishu=0;
		cuoTwoTimes=false;
		text_top_top=(TextView) findViewById(R.id.text_top_top);
		text_jinshi_ceshi=(TextView) findViewById(R.id.text_jinshi_ceshi);
		text_jinshi_answer1=(TextView) findViewById(R.id.text_jinshi_answer1);
		text_jinshi_answer2=(TextView) findViewById(R.id.text_jinshi_answer2);
		text_jinshi_answer3=(TextView) findViewById(R.id.text_jinshi_answer3);
		text_jinshi_answer4=(TextView) findViewById(R.id.text_jinshi_answer4);
		button_gotoceshi=(Button) findViewById(R.id.button_gotoceshi);
		button_back=(Button) findViewById(R.id.button_back);
		rlayout_jinshiti=(RelativeLayout) findViewById(R.id.rlayout_jinshiti);
		rlayout_answer=(RelativeLayout) findViewById(R.id.rlayout_answer);
		rlayout1=(RelativeLayout) findViewById(R.id.rlayout1);
		rlayout2=(RelativeLayout) findViewById(R.id.rlayout2);
		rlayout3=(RelativeLayout) findViewById(R.id.rlayout3);
		rlayout4=(RelativeLayout) findViewById(R.id.rlayout4);
		button_back.setOnClickListener(new Myclick());
		rlayout1.setOnClickListener(new Myclick());
		rlayout2.setOnClickListener(new Myclick());
		rlayout3.setOnClickListener(new Myclick());
		rlayout4.setOnClickListener(new Myclick());
		button_gotoceshi.setOnClickListener(new Myclick());
		rlayout_jinshiti.setOnClickListener(new Myclick());
	}
	/**
	 * tt is the tile that was tapped, and its text is compared with the current letter. Once seven
	 * rounds are counted, a correct last answer records the current level's acuity and a wrong one
	 * records 0.1 less. For example, a miss at level 4 gives 1.0 − 0.1 = 0.9.
	 */
	private void gonext(TextView tt){
		if(ceshicishu>=7){
			if(isrighteye){
				if(tt.getText().toString().equals(nowquestion)){
					MainActivity.rightshili=getshili(questionnum);
				}else{
					MainActivity.rightshili=getshili(questionnum)-(float)0.1;
				}
				Intent intent=new Intent();
				// After the right eye, the left-eye prompt screen is shown next.
				intent.putExtra("isleft", true);
				intent.setClass(getApplicationContext(), JinShiEyeActivity.class);
				startActivity(intent);
				finish();
			}else{
				if(tt.getText().toString().equals(nowquestion)){
					MainActivity.leftshili=getshili(questionnum);
				}else{
					MainActivity.leftshili=getshili(questionnum)-(float)0.1;
				}
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), JinShiResultActivity.class);
				startActivity(intent);
				finish();
			}
			
		}else{
			// The level uses a staircase. A correct answer raises it by one and clears the pending
			// miss. A first miss only marks a pending miss. A second miss in a row lowers the
			// level by one, never below 1. For example, level 3 followed by two misses goes to
			// level 2.
			if(tt.getText().toString().equals(nowquestion)){
				cuoTwoTimes=false;
				questionnum=questionnum+1;
			}else{
				if(cuoTwoTimes){
					if(questionnum>1){
						questionnum=questionnum-1;
					}
					cuoTwoTimes=false;
				}else{
					cuoTwoTimes=true;
				}
				
			}
			setjinshiquestion(questionnum);
		}
		
		
	}
	/**
	 * The handler is created on the UI thread, so handleMessage can touch the views directly.
	 */
	private Handler mHandler= new Handler(){
    	@Override
	      public void handleMessage(Message msg) {

	            switch (msg.what) {
	                case 0:
	                	// This local shadows the level field. It holds the round token from arg1,
	                	// not the level.
	                	int questionnum=msg.arg1;
	                	Log.e("questionnum22",(questionnum+"ss")+ceshicishu);
	                	
	                	if(questionnum==ceshicishu){
	                		rlayout_answer.setVisibility(View.VISIBLE);
	                		rlayout_jinshiti.setVisibility(View.GONE);
	                		initAnswer();
	                	}
	                break;
	            }
	      }
    };

	class Myclick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.button_gotoceshi:
				gonext(text_top_top);
				break;
			// Tapping the letter skips the 2.5-second wait, and initAnswer's counter bump cancels
			// the pending swap.
			case R.id.rlayout_jinshiti:
				rlayout_answer.setVisibility(View.VISIBLE);
				rlayout_jinshiti.setVisibility(View.GONE);
				initAnswer();
				break;
			case R.id.rlayout1:
				gonext(text_jinshi_answer1);
				break;
			case R.id.rlayout2:
				gonext(text_jinshi_answer2);
				break;
			case R.id.rlayout3:
				gonext(text_jinshi_answer3);
				break;
			case R.id.rlayout4:
				gonext(text_jinshi_answer4);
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
