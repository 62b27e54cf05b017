package android.ads;

import android.util.Log;

/**
 * 日志
 */
public final class Logger {
	private static final String TAG = "android.ads";

	public static void d(String msg) {
		// String.valueOf lets a null message, as from getMessage(), log as "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void d(Class cls, String msg) {
		Log.d(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void e(Class cls, String msg) {
		Log.e(cls.getSimpleName(), String.valueOf(msg));
	}
}
