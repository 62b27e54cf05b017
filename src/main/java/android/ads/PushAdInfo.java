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

	/**
	 * Returns null for null input, or when any required key is missing or has the wrong type. The
	 * JSON error is logged and reported to the server.
	 */
	public static PushAdInfo fromJson(Context context, JSONObject paramJSONObject) {
		PushAdInfo olinepushinfo = null;
		if (paramJSONObject != null) {
			try {
				olinepushinfo = new PushAdInfo();
				olinepushinfo.id = paramJSONObject.getInt("id");
				olinepushinfo.adId = paramJSONObject.getInt("pushId");
				olinepushinfo.title = paramJSONObject.getString("title");
				olinepushinfo.link = paramJSONObject.getString("countLink");
				olinepushinfo.logo = paramJSONObject.getString("picture");
				olinepushinfo.pushTime = paramJSONObject.getString("pushTime");
				olinepushinfo.packageName = paramJSONObject.getString("appPackage");
				olinepushinfo.memo = paramJSONObject.getString("memo");
				olinepushinfo.voice = Boolean.valueOf(paramJSONObject.getBoolean("voice"));
				olinepushinfo.openType = paramJSONObject.getInt("openType");
				// Optional keys keep field defaults when absent.
				if (paramJSONObject.has("netType")) {
					olinepushinfo.netType = paramJSONObject.getInt("netType");
				}
				if (paramJSONObject.has("showDetail")) {
					olinepushinfo.showDetail = paramJSONObject.getString("showDetail");
				}
				if (paramJSONObject.has("showPicture")) {
					olinepushinfo.showPicture = paramJSONObject.getString("showPicture");
				}
				if (paramJSONObject.has("showPicture2")) {
					olinepushinfo.showPicture2 = paramJSONObject.getString("showPicture2");
				}
				if (paramJSONObject.has("appName")) {
					olinepushinfo.appName = paramJSONObject.getString("appName");
				}
				if (paramJSONObject.has("appVer")) {
					olinepushinfo.appVer = paramJSONObject.getString("appVer");
				}
				if (paramJSONObject.has("size")) {
					olinepushinfo.size = paramJSONObject.getString("size");
				}
				// An optional logo key overrides the picture value read earlier.
				if (paramJSONObject.has("logo")) {
					olinepushinfo.logo = paramJSONObject.getString("logo");
				}
			} catch (JSONException jsonexception) {
				olinepushinfo = null;
				jsonexception.printStackTrace();
				ServerUrlConfig.getInstance(context).reportError(
						jsonexception.getMessage());
				Logger.e(jsonexception.getMessage());
			}
		}
		return olinepushinfo;
	}
}
