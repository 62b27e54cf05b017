/*
 * Builds a push ad from one JSON object, returning null if the object is null or lacks a required
 * field. A required field that is missing makes the whole result null and is logged and reported
 * to the server; optional fields are read only when present and stay null otherwise.
 */
package android.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送广告信息
 */
public final class PushAdInfo extends AdInfo {
	public int id;
	public String pushTime;
	public String appName;
	public String appVer;
	public String showDetail;
	public String showPicture;
	public String showPicture2;
	public int openType;
	public String size;
	public Boolean voice;

	protected PushAdInfo() {
		super();
	}

	public static PushAdInfo fromJson(Context context, JSONObject json) {
		PushAdInfo info = null;
		if (json != null) {
			try {
				info = new PushAdInfo();
				info.id = json.getInt("id");
				// The push id goes into the shared adId field, and countLink goes into link.
				info.adId = json.getInt("pushId");
				info.title = json.getString("title");
				info.link = json.getString("countLink");
				// The logo is first set from "picture" and is replaced further down when a "logo"
				// key is present.
				info.logo = json.getString("picture");
				info.pushTime = json.getString("pushTime");
				info.packageName = json.getString("appPackage");
				info.memo = json.getString("memo");
				// Wrapped in a Boolean object, so voice is null until a parse succeeds.
				info.voice = Boolean.valueOf(json.getBoolean("voice"));
				info.openType = json.getInt("openType");
				if (json.has("netType")) {
					info.netType = json.getInt("netType");
				}
				if (json.has("showDetail")) {
					info.showDetail = json.getString("showDetail");
				}
				if (json.has("showPicture")) {
					info.showPicture = json.getString("showPicture");
				}
				if (json.has("showPicture2")) {
					info.showPicture2 = json.getString("showPicture2");
				}
				if (json.has("appName")) {
					info.appName = json.getString("appName");
				}
				if (json.has("appVer")) {
					info.appVer = json.getString("appVer");
				}
				if (json.has("size")) {
					info.size = json.getString("size");
				}
				if (json.has("logo")) {
					info.logo = json.getString("logo");
				}
			} catch (JSONException e) {
				// Discards the partly filled object so callers never see half an ad.
				info = null;
				e.printStackTrace();
				ServerUrlConfig.getInstance(context).reportError(
						e.getMessage());
				Logger.e(e.getMessage());
			}
		}
		return info;
	}
}
