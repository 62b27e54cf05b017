/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which cannot be had here: it logs each
 * screen's session (start on resume, length on pause) instead of sending it to Umeng.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final Map<String, Long> starts = new HashMap<String, Long>();

	public static void onResume(Context context) {
		String screen = context.getClass().getName();
		starts.put(screen, System.currentTimeMillis());
		Log.i(TAG, "session start: " + screen);
	}

	public static void onPause(Context context) {
		String screen = context.getClass().getName();
		Long start = starts.remove(screen);
		Log.i(TAG, "session end: " + screen + (start == null ? "" : " after " + (System.currentTimeMillis() - start) + " ms"));
	}
}
