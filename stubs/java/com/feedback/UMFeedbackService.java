/*
 * Stand-in for the Umeng feedback SDK, which cannot be had here: a plain form whose send logs
 * the text instead of posting it to Umeng; an empty text is refused.
 */
package com.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class UMFeedbackService {

	public static void openUmengFeedbackSDK(final Activity activity) {
		final EditText content = new EditText(activity);
		content.setHint("请输入您的意见");
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("意见反馈").setView(content)
				.setPositiveButton("发送", null).setNegativeButton("取消", null).create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(activity, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("UMFeedbackService", "feedback: " + text);
				dialog.dismiss();
			}
		});
	}
}
