package android.ads;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.ads.appoffer.CommonPActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the ad server for the show-ad switch, the push ads and the lock ad, which AppConnect
 * keeps; shows the first push ad that is neither installed nor pushed, hands the lock ad to
 * CommonFService, then stops.
 */
public final class CommonPService extends Service {
	/**
	 * Created on the service's main thread, so apply runs there.
	 */
	private final Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The network request runs off the main thread.
		new Thread() {
			public void run() {
				final JSONObject reply = requestInit();
				handler.post(new Runnable() {
					public void run() {
						if (reply != null) {
							apply(reply);
						}
						// Stops whether or not a reply arrived.
						stopSelf();
					}
				});
			}
		}.start();
		// Not restarted if the process is killed.
		return START_NOT_STICKY;
	}

	private JSONObject requestInit() {
		if (!Tools.isConnect(this)) {
			return null;
		}
		// initUrl takes the ads id, then the app id.
		String url = String.format(ServerUrlConfig.getInstance(this).initUrl, Tools.getADS_ID(this), Tools.getAPP_ID(this));
		HttpEntity entity = Tools.connectToURLRandom(this, url);
		try {
			return entity == null ? null : new JSONObject(Tools.toString(entity.getContent()));
		} catch (Exception e) {
			Logger.e(CommonPService.class, "init failed: " + e);
			return null;
		}
	}

	private void apply(JSONObject reply) {
		AppConnect appConnect = AppConnect.getInstance(this);
		// A reply without showAd turns ads off.
		appConnect.setShowAd(reply.optBoolean("showAd", false));
		List pushAds = new ArrayList();
		JSONArray pushes = reply.optJSONArray("push");
		// A missing "push" array gives an empty list; entries that fromJson rejects are dropped.
		for (int i = 0; pushes != null && i < pushes.length(); i++) {
			PushAdInfo push = PushAdInfo.fromJson(this, pushes.optJSONObject(i));
			if (push != null) {
				pushAds.add(push);
			}
		}
		appConnect.pushAdInfos = pushAds;
		// Overwrites any earlier lock ad, with null when "lock" is missing.
		appConnect.lockAd = ScreenAdInfo.fromJson(this, reply.optJSONObject("lock"));
		for (int i = 0; i < pushAds.size(); i++) {
			PushAdInfo push = (PushAdInfo) pushAds.get(i);
			if (!appConnect.isInstalled(this, push.packageName) && !appConnect.isPushed(push.packageName)) {
				// Marked before the activity starts, so the package counts as pushed even if
				// starting fails.
				appConnect.setPushed(push.packageName);
				Intent intent = new Intent(this, CommonPActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("data", push);
				// Picks one of android_ad_push0 to android_ad_push3; all four drawables must
				// exist.
				intent.putExtra("iconId", getResources().getIdentifier("android_ad_push" + new Random().nextInt(4), "drawable", getPackageName()));
				startActivity(intent);
				// At most one push ad per run.
				break;
			}
		}
		if (appConnect.lockAd != null) {
			startService(new Intent(this, CommonFService.class));
		}
	}
}
