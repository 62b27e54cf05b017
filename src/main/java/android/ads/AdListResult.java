/*
 * Turns the ad-list JSON text into AdInfo entries and keeps the list with its two version numbers.
 * A caller builds an instance, calls parse with the response body, then reads adList only if
 * loaded is true. A failed parse logs the error and reports it to the server URL held by
 * ServerUrlConfig.
 */
package android.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告列表结果
 */
public final class AdListResult {
	/**
	 * Raw list of AdInfo objects; parse appends to it and never clears it, so a second parse adds
	 * to the earlier entries.
	 */
	public List adList;
	/**
	 * True only after every entry in the last parse call was read without a JSONException.
	 */
	public boolean loaded;
	public int version;
	public int version2;

	/**
	 * Starts with version 0 and an empty list.
	 */
	public AdListResult() {
		this(0);
	}

	public AdListResult(int version) {
		loaded = false;
		this.version = version;
		adList = new ArrayList(4);
	}

	public final void parse(Context context, String data) {
		// Reset first so a failure part-way leaves loaded false, even though entries added before
		// the failure stay in adList.
		loaded = false;
		try {
			JSONObject jsonobject = new JSONObject(data);
			JSONObject versionObject = jsonobject.getJSONObject("adVer");
			version = versionObject.getInt("adVer");
			version2 = versionObject.getInt("adVer2");
			JSONArray contents = jsonobject.getJSONArray("adContent");
			int j = contents.length();
			for (int i = 0; i < j; i++) {
				jsonobject = contents.getJSONObject(i);
				AdInfo adinfo = new AdInfo();
				// adId arrives as a string; a non-numeric value throws NumberFormatException,
				// which the JSONException catch below does not handle, so it reaches the caller.
				adinfo.adId = Integer.parseInt(jsonobject.getString("adId"));
				adinfo.logo = jsonobject.getString("logo");
				adinfo.caption = jsonobject.getString("caption");
				adinfo.title = jsonobject.getString("title");
				adinfo.link = jsonobject.getString("link");
				adinfo.memo = jsonobject.getString("memo");
				adinfo.point = jsonobject.getInt("point");
				if (jsonobject.has("netType")) {
					adinfo.netType = jsonobject.getInt("netType");
				}
				adinfo.packageName = jsonobject.getString("appPackage");
				adinfo.message = jsonobject.getString("message");
				// The local APK name is derived from the package, for example a package "com.x.y"
				// gives "com.x.y.apk".
				adinfo.fileName = adinfo.packageName + ".apk";
				if (jsonobject.has("picture1")) {
					adinfo.offersPicture1 = jsonobject.getString("picture1");
				}
				if (jsonobject.has("picture2")) {
					adinfo.offersPicture2 = jsonobject.getString("picture2");
				}
				if (jsonobject.has("showDetail")) {
					// Missing detail, size and version fields get the same placeholder text
					// instead of staying null.
					adinfo.offersDetail = jsonobject.getString("showDetail");
				} else {
					adinfo.offersDetail = "正在获取中...";
				}
				if (jsonobject.has("pkSize")) {
					adinfo.offersApkSize = jsonobject.getString("pkSize");
				} else {
					adinfo.offersApkSize = "正在获取中...";
				}
				if (jsonobject.has("pkVer")) {
					adinfo.offersApkVersion = jsonobject.getString("pkVer");
				} else {
					adinfo.offersApkVersion = "正在获取中...";
				}
				if (jsonobject.has("type")) {
					adinfo.offersType = jsonobject.getInt("type");
				} else {
					// Entries without a type are treated as type 1.
					adinfo.offersType = 1;
				}
				adList.add(adinfo);
			}

			loaded = true;
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(e.getMessage());
			ServerUrlConfig.getInstance(context).reportError(
					e.getMessage());
		}
	}
}
