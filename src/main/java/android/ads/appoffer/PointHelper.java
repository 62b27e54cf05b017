/*
 * Keeps the user's point balance and per-package download records in the "AdConfig"
 * SharedPreferences. The balance is stored under a fixed key as the AES-encrypted hex of its
 * decimal string. getPoints, awardPoints and spendPoints each decrypt it, and the latter two write
 * the new total before notifying the listener. When getInstanse first builds the singleton, any
 * balance left in the plain "points" int is added to the encrypted one and then zeroed, so it
 * moves over only once.
 */
package android.ads.appoffer;

import android.content.Context;
import android.content.SharedPreferences;
import android.ads.Logger;
import android.ads.UpdatePointsLinstener;
import android.text.TextUtils;

public final class PointHelper {

	private SharedPreferences prefs;
	private static PointHelper instance = null;
	
	private PointHelper(Context context) {
		this.prefs = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
		int old = this.prefs.getInt("points", 0);
		if (old > 0) {
			// The old value is added to any encrypted balance already stored. For example, 40
			// encrypted plus 10 old points gives 50.
			awardPoints("points_ver_old", old, null);
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putInt("points", 0);
			editor.commit();
		}
	}
	
	public static synchronized PointHelper getInstanse(Context context) {
		if (instance == null) {
			// The singleton keeps the application context so that it does not hold on to an
			// Activity.
			instance = new PointHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Every field is stored under a key prefixed by packageName, so a second call with the same
	 * prefix overwrites the earlier record.
	 */
	final void saveDownloadInfo(int id, DownloadType type,
			long time, String packageName, int point, int notificationId,
			String fileName, String message, String memo,
			int apkType) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt(packageName + "_id", id);
		editor.putInt(packageName + "_type", type.getValue());
		editor.putLong(packageName + "_t", time);
		editor.putInt(packageName + "_p", point);
		editor.putInt(packageName + "_n", notificationId);
		editor.putString(packageName + "_f", fileName);
		editor.putString(packageName + "_m", message);
		editor.putString(packageName + "_memo", memo);
		editor.putInt(packageName + "_apkType", apkType);
		editor.commit();
	}
	
	// points 为增加的积分
	public final void awardPoints(String reason, int points,
			UpdatePointsLinstener listener) {
		// A negative points argument lowers the balance with no floor at zero, unlike spendPoints.
		points += readEncryptedPoints();
		writeEncryptedPoints(points);
		if (listener != null)
			listener.getUpdatePoints("积分", points);
	}

	public final void getPoints(UpdatePointsLinstener listener) {
		int i = readEncryptedPoints();
		if (listener != null)
			listener.getUpdatePoints("积分", i);
	}
	
	public final void spendPoints(String reason, int points,
			UpdatePointsLinstener listener) {
		// For example, a balance of 30 with 50 spent gives -20, so nothing is written and the
		// listener gets the failure callback. Spending exactly 30 leaves 0 and succeeds.
		points = readEncryptedPoints() - points;
		// 如果结余积分不够，则不允许进行此次消费。
		if (points >= 0) {
			writeEncryptedPoints(points);
			if (listener != null)
				listener.getUpdatePoints("积分", points);
		} else {
			if (listener != null)
				listener.getUpdatePointsFailed("积分");
		}
	}

	/**
	 * 从 SharedPreferences读取数据(积分信息)
	 * 
	 * @return 积分
	 */
	private int readEncryptedPoints() {
		Integer num = null;

		int p = 0;

		// 积分保存key值
		String key = "5c4c87021772015e";
		String tmp = this.prefs.getString(key, "");
		// A missing or empty value, a failed decryption, and non-numeric cleartext all result in
		// 0.
		if (!TextUtils.isEmpty(tmp)) {
			try {
				Logger.d("getInt encrypted:" + tmp);
				String key_tmp = "aksljdfl";
				tmp = AesCipher.decrypt(key_tmp, tmp);
				Logger.d("getInt cleartext:" + tmp);
				num = Integer.valueOf(tmp);
				if (num != null) {
					p = num;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Logger.e(PointHelper.class, e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(PointHelper.class, e.getMessage());
			}
		}
		return p;
	}

	private void writeEncryptedPoints(int p) {
		// If encryption throws, the empty string is still written, and readEncryptedPoints reads
		// it back as 0.
		String encrypted = "";
		try {
			String key_tmp = "aksljdfl";
			encrypted = AesCipher.encrypt(key_tmp, String.valueOf(p));
			Logger.d("putInt:" + p + " encrypted:" + encrypted);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(PointHelper.class, e.getMessage());
		}

		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("5c4c87021772015e", encrypted);
		editor.commit();
	}
}
