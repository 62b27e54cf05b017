package com.ralsarel.eyedoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarel.eyedoctor.R;
import com.mobclick.android.MobclickAgent;

/**
 * Colour-blindness test: ten plates in turn, the number seen is typed and checked against the
 * plate's answer; right_answer_count holds the score for the result screen.
 */
public class SeMangCeShiActivity extends Activity {
	/**
	 * Static so SeMangResultActivity can read the score. It is reset to 0 in onCreate, so each
	 * test starts from zero.
	 */
	public static int right_answer_count;
	private static final int[] plates={R.drawable.semangti1,R.drawable.semangti2,R.drawable.semangti3,R.drawable.semangti4,
			R.drawable.semangti5,R.drawable.semangti6,R.drawable.semangti7,R.drawable.semangti8,R.drawable.semangti9,R.drawable.semangti10};
	/**
	 * answers[i] is the text expected for plates[i]. It is compared exactly after trimming, so
	 * "08" does not match "8".
	 */
	static final String[] answers={"12","8","29","5","3","15","74","6","45","7"};
	private int index;
	private ImageView image_ceshi;
	private EditText semang_answer;
	private TextView text_state;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitysemangceshi);
		right_answer_count=0;
		image_ceshi=(ImageView) findViewById(R.id.image_ceshi);
		semang_answer=(EditText) findViewById(R.id.semang_answer);
		text_state=(TextView) findViewById(R.id.text_state);
		((Button) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.button_gotoceshi)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(semang_answer.getText().toString().trim());
			}
		});
		showPlate();
	}
	private void showPlate() {
		image_ceshi.setImageResource(plates[index]);
		text_state.setText("第"+(index+1)+"/"+plates.length+"题");
		semang_answer.setText("");
	}
	private void answer(String text) {
		// Empty input neither scores nor moves to the next plate.
		if(text.length()==0){
			Toast.makeText(this, "请输入你看到的数字", Toast.LENGTH_SHORT).show();
			return;
		}
		if(text.equals(answers[index])){
			right_answer_count++;
		}
		index++;
		if(index<plates.length){
			showPlate();
			return;
		}
		Intent intent=new Intent(getApplicationContext(), SeMangResultActivity.class);
		// Only a full score gives the normal text: 10 of 10 reads normal, 9 of 10 does not.
		intent.putExtra("yichang", right_answer_count==plates.length?"色觉正常":"色觉异常，建议到医院做进一步检查");
		startActivity(intent);
		// Finishing means back from the result screen skips the finished test.
		finish();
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
