package android.ads.appoffer;

import android.content.Context;
import android.content.SharedPreferences;
import android.ads.Logger;
import android.ads.UpdatePointsLinstener;
import android.text.TextUtils;

public final class PointHelper {

	private SharedPreferences prefs;
	/**
	 * Process-wide singleton, created lazily under the class lock in getInstanse.
	 */
	private static PointHelper instance = null;
	
	/**
	 * Moves a legacy plain "points" balance into the encrypted store once, then zeroes it so the
	 * move is not repeated.
	 */
	private PointHelper(Context context) {
		this.prefs = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
		int old = this.prefs.getInt("points", 0);
		if (old > 0) {
			awardPoints("points_ver_old", old, null);
			SharedPreferences.Editor localEditor = this.prefs.edit();
			localEditor.putInt("points", 0);
			localEditor.commit();
		}
	}
	
	/**
	 * Holds the application context rather than the caller's, so an activity passed in is not kept
	 * alive by the singleton.
	 */
	public static synchronized PointHelper getInstanse(Context paramContext) {
		if (instance == null) {
			instance = new PointHelper(paramContext.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Every field is stored under a key prefixed by paramString1, so a second call with the same
	 * prefix overwrites the earlier record.
	 */
	final void saveDownloadInfo(int paramInt1, DownloadType paramInt2,
			long paramLong, String paramString1, int paramInt3, int paramInt4,
			String paramString2, String paramString3, String paramString4,
			int paramInt5) {
		SharedPreferences.Editor localEditor = this.prefs.edit();
		localEditor.putInt(paramString1 + "_id", paramInt1);
		localEditor.putInt(paramString1 + "_type", paramInt2.getValue());
		localEditor.putLong(paramString1 + "_t", paramLong);
		localEditor.putInt(paramString1 + "_p", paramInt3);
		localEditor.putInt(paramString1 + "_n", paramInt4);
		localEditor.putString(paramString1 + "_f", paramString2);
		localEditor.putString(paramString1 + "_m", paramString3);
		localEditor.putString(paramString1 + "_memo", paramString4);
		localEditor.putInt(paramString1 + "_apkType", paramInt5);
		localEditor.commit();
	}
	
	// paramInt 为增加的积分
	public final void awardPoints(String paramString, int paramInt,
			UpdatePointsLinstener paramUpdatePointsLinstener) {
		// Read-add-write is not synchronized; two concurrent awards can lose one increment.
		paramInt += readEncryptedPoints();
		writeEncryptedPoints(paramInt);
		if (paramUpdatePointsLinstener != null)
			paramUpdatePointsLinstener.getUpdatePoints("积分", paramInt);
	}

	public final void getPoints(UpdatePointsLinstener paramUpdatePointsLinstener) {
		int i = readEncryptedPoints();
		if (paramUpdatePointsLinstener != null)
			paramUpdatePointsLinstener.getUpdatePoints("积分", i);
	}
	
	public final void spendPoints(String paramString, int paramInt,
			UpdatePointsLinstener paramUpdatePointsLinstener) {
		// A negative result means insufficient balance; the stored value is then left untouched
		// and the failure callback fires.
		paramInt = readEncryptedPoints() - paramInt;
		// 如果结余积分不够，则不允许进行此次消费。
		if (paramInt >= 0) {
			writeEncryptedPoints(paramInt);
			if (paramUpdatePointsLinstener != null)
				paramUpdatePointsLinstener.getUpdatePoints("积分", paramInt);
		} else {
			if (paramUpdatePointsLinstener != null)
				paramUpdatePointsLinstener.getUpdatePointsFailed("积分");
		}
	}

	/**
	 * 从 SharedPreferences读取数据(积分信息)
	 * 
	 * @return 积分
	 */
	private int readEncryptedPoints() {
		// Returns 0 when nothing is stored, or when decryption or parsing fails, so a corrupt
		// value reads as an empty balance.
		Integer num = null;

		int p = 0;

		// 积分保存key值
		String key = "5c4c87021772015e";
		String tmp = this.prefs.getString(key, "");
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

	/**
	 * If encryption throws, an empty string is still written, which readEncryptedPoints later
	 * reads as 0.
	 */
	private void writeEncryptedPoints(int p) {
		String encrypted = "";
		try {
			String key_tmp = "aksljdfl";
			encrypted = AesCipher.encrypt(key_tmp, String.valueOf(p));
			Logger.d("putInt:" + p + " encrypted:" + encrypted);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(PointHelper.class, e.getMessage());
		}

		SharedPreferences.Editor localEditor = this.prefs.edit();
		// Must match the key used in readEncryptedPoints.
		localEditor.putString("5c4c87021772015e", encrypted);
		localEditor.commit();
	}
}
