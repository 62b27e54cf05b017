/*
 * Keeps ad and offer version numbers in the "AdConfig" shared preferences and passes app records
 * to AdDatabase. Each getter rereads its key and stores the value in one shared cachedVersion
 * field, so that field holds whichever version was last read or written, whatever its key.
 * updateAdList replaces the saved ad rows and then records their version.
 */
package android.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 版本存储
 */
public final class AdVersionStore {
	/**
	 * One slot shared by all three version keys; its content depends on which getter or setter ran
	 * last.
	 */
	private int cachedVersion;
	private SharedPreferences prefs;
	private AdDatabase database;

	public AdVersionStore(Context context) {
		prefs = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
		cachedVersion = prefs.getInt("version", -1);
		cachedVersion = prefs.getInt("versionWallOffer", -1);
		database = new AdDatabase(context);
	}

	public final int addApp(InstalledAppInfo appInfo) {
		return database.insertApp(appInfo);
	}

	public final int countApp(String packageName) {
		return database.countApp(packageName);
	}

	public final List getAppList() {
		return database.getList();
	}

	/**
	 * Keeps only apps whose sign is below 3 and for which Tools.getDates of today and the expiry
	 * date is below 2; every other app is skipped.
	 */
	public final List getRecentApps() {
		List list = new ArrayList();
		Date date = new Date(System.currentTimeMillis());
		Iterator iterator = database.getApps().iterator();
		while (iterator.hasNext()) {
			InstalledAppInfo appInfo = (InstalledAppInfo) iterator.next();
			if (appInfo.sign >= 3
					|| Tools.getDates(date, appInfo.expireDate) >= 2)
				continue;
			list.add(appInfo);
		}
		return list;
	}

	public final int getVersion() {
		cachedVersion = prefs.getInt("version", -1);
		return cachedVersion;
	}

	public final void setWallOfferVersion(int version) {
		Editor editor = prefs.edit();
		editor.putInt("versionWallOffer", version);
		editor.commit();
		cachedVersion = version;
	}

	public final int getWallOfferVersion() {
		cachedVersion = prefs.getInt("versionWallOffer", -1);
		return cachedVersion;
	}

	public final void setRecommendVersion(int version) {
		Editor editor = prefs.edit();
		editor.putInt("versionRecommend", version);
		editor.commit();
		cachedVersion = version;
	}

	public final int getRecommendVersion() {
		cachedVersion = prefs.getInt("versionRecommend", -1);
		return cachedVersion;
	}

	/**
	 * Rows are replaced before the version is written, so once the call completes the stored
	 * version goes with the stored list; -1 is what the getter returns before the first write.
	 */
	public final void updateAdList(int version, List list) {
		database.clear();
		database.insertAll(list);
		Editor editor = prefs.edit();
		editor.putInt("version", version);
		editor.commit();
		cachedVersion = version;
	}
}
