package android.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闲屏广告信息
 */
public final class ScreenAdInfo extends AdInfo {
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

	/**
	 * Returns null for null input or any missing required key. Every key here except countLockLink
	 * is required, and the error is reported to the server.
	 */
	public static ScreenAdInfo fromJson(Context context, JSONObject paramJSONObject) {
		ScreenAdInfo olinescreeninfo = null;
		if (paramJSONObject != null) {
			try {
				olinescreeninfo = new ScreenAdInfo();
				olinescreeninfo.screenId = paramJSONObject.getInt("screenId");
				olinescreeninfo.adId = paramJSONObject.getInt("screenAdvId");
				olinescreeninfo.title = paramJSONObject.getString("title");
				olinescreeninfo.packageName = paramJSONObject.getString("appPackage");
				olinescreeninfo.link = paramJSONObject.getString("countLink");
				// Without countLockLink, lock-screen counting falls back to countLink.
				if (paramJSONObject.has("countLockLink")) {
					olinescreeninfo.countLockLink = paramJSONObject
							.getString("countLockLink");
				} else {
					olinescreeninfo.countLockLink = paramJSONObject
							.getString("countLink");
				}
				olinescreeninfo.logo = paramJSONObject.getString("showPicture");
				olinescreeninfo.appName = paramJSONObject.getString("appName");
				olinescreeninfo.size = paramJSONObject.getString("size");
				olinescreeninfo.appVer = paramJSONObject.getString("appVer");
				olinescreeninfo.netType = paramJSONObject.getInt("netType");
			} catch (JSONException jsonexception) {
				olinescreeninfo = null;
				jsonexception.printStackTrace();
				Logger.e(jsonexception.getMessage());
				ServerUrlConfig.getInstance(context).reportError(
						jsonexception.getMessage());
			}
		}
		return olinescreeninfo;
	}
}
