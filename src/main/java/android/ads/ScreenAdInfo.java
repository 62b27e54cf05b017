/*
 * Builds an idle-screen ad from one JSON object, returning null for a null object or when any
 * required field is missing. Only countLockLink is optional, and it falls back to countLink.
 */
package android.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闲屏广告信息
 */
public final class ScreenAdInfo extends AdInfo {
	/**
	 * Starts false; fromJson never sets it.
	 */
	public boolean selected;
	public int screenId;
	public String appName;
	public String appVer;
	public String size;
	public String countLockLink;

	protected ScreenAdInfo() {
		super();
		selected = false;
	}

	public static ScreenAdInfo fromJson(Context context, JSONObject json) {
		ScreenAdInfo info = null;
		if (json != null) {
			try {
				info = new ScreenAdInfo();
				info.screenId = json.getInt("screenId");
				// screenAdvId goes into the shared adId field, while screenId is kept apart.
				info.adId = json.getInt("screenAdvId");
				info.title = json.getString("title");
				info.packageName = json.getString("appPackage");
				info.link = json.getString("countLink");
				if (json.has("countLockLink")) {
					info.countLockLink = json
							.getString("countLockLink");
				} else {
					info.countLockLink = json
							.getString("countLink");
				}
				// The "showPicture" image serves as the ad's logo.
				info.logo = json.getString("showPicture");
				info.appName = json.getString("appName");
				info.size = json.getString("size");
				info.appVer = json.getString("appVer");
				info.netType = json.getInt("netType");
			} catch (JSONException e) {
				info = null;
				e.printStackTrace();
				Logger.e(e.getMessage());
				ServerUrlConfig.getInstance(context).reportError(
						e.getMessage());
			}
		}
		return info;
	}
}
