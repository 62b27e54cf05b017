package android.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.ads.appoffer.CommonAOActivity;
import android.ads.appoffer.DownloadManager;
import android.ads.appoffer.DownloadParams;
import android.ads.appoffer.DownloadType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 广告 SDK 的入口: 广告开关, 推荐列表, 检查更新, 推送和锁屏广告
 */
public final class AppConnect {
	/**
	 * appContext is set only on the first getInstance call; until then isTest returns false.
	 */
	private static AppConnect instance;
	private static Context appContext;
	private final SharedPreferences prefs;
	private final ImageManager imageManager;
	private AdVersionStore adManager;
	/**
	 * Replaced as a whole by CommonPService after each init reply; empty before that.
	 */
	List pushAdInfos = new ArrayList();
	/**
	 * Null until an init reply carries a "lock" object.
	 */
	ScreenAdInfo lockAd;
	private JSONObject offeredVersion;

	private AppConnect(Context context) {
		// InstallAwardReceiver reads its download keys from this same "AdConfig" file.
		prefs = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
		imageManager = new ImageManager(context);
	}

	/**
	 * The first call creates the instance and starts CommonPService, which asks the ad server
	 * for the switch, the push ads and the lock ad.
	 */
	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			// The singleton keeps the application context so it holds on to no Activity.
			appContext = context.getApplicationContext();
			instance = new AppConnect(appContext);
			// Started only once per process, on the call that creates the instance.
			appContext.startService(new Intent(appContext, CommonPService.class));
		}
		return instance;
	}

	public static boolean isTest() {
		return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public final boolean isShowAd() {
		// Defaults to false, so no ads are shown until the server has switched them on.
		return prefs.getBoolean("showAd", false);
	}

	final void setShowAd(boolean showAd) {
		prefs.edit().putBoolean("showAd", showAd).commit();
	}

	public final void showAppOffers(Context context, boolean showPoints) {
		Intent intent = new Intent(context, CommonAOActivity.class);
		intent.putExtra("showPoints", showPoints);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Asks the ad server for the newest version; the listener hears on the UI thread 0 when a
	 * newer version is offered, 1 when none, 2 without network, 3 when the request or reply fails.
	 */
	public final void update(final Context context, final IUpdateListener listener) {
		// Bound to the main looper, so the listener runs on the UI thread whichever thread calls
		// update.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final int status = checkUpdate(context);
				handler.post(new Runnable() {
					public void run() {
						listener.onUpdateReturned(status);
					}
				});
			}
		}.start();
	}

	private int checkUpdate(Context context) {
		if (!Tools.isConnect(context)) {
			return 2;
		}
		String url = String.format(ServerUrlConfig.getInstance(context).updateUrl, Tools.getAPP_ID(context));
		HttpEntity entity = Tools.connectToURLRandom(context, url);
		if (entity == null) {
			return 3;
		}
		try {
			JSONObject reply = new JSONObject(Tools.toString(entity.getContent()));
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// A missing versionCode throws and yields 3; an equal version yields 1.
			if (reply.getInt("versionCode") > versionCode) {
				// Kept for showUpdateDialog.
				offeredVersion = reply;
				return 0;
			}
			return 1;
		} catch (Exception e) {
			Logger.e(AppConnect.class, "update failed: " + e);
			return 3;
		}
	}

	/**
	 * Shows the version that update offered; confirming downloads it and opens the installer.
	 */
	public final void showUpdateDialog(final Activity activity) {
		// Local copy, so the button downloads the version that was shown even if update runs
		// again.
		final JSONObject version = offeredVersion;
		// Nothing is shown until an update call has returned 0.
		if (version == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("发现新版本 " + version.optString("versionName"));
		builder.setMessage(version.optString("text"));
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DownloadParams params = new DownloadParams(0, DownloadType.Normal, 0, version.optString("url"),
						version.optString("versionName"), activity.getPackageName(), Tools.getDownloadDir(activity), 0, null, null, -1);
				DownloadManager.getInstanse(activity).download(activity, params, null);
			}
		});
		builder.setNegativeButton("以后再说", null);
		builder.show();
	}

	public final ImageManager getImageManager() {
		return imageManager;
	}

	public final synchronized AdVersionStore getAdManager(Context context) {
		// Created once, on first use, under this instance's lock.
		if (adManager == null) {
			adManager = new AdVersionStore(context.getApplicationContext());
		}
		return adManager;
	}

	public final List getPushAdInfos() {
		return pushAdInfos;
	}

	public final boolean isInstalled(Context context, String packageName) {
		try {
			// NameNotFoundException is the only signal for "not installed".
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public final boolean isPushed(String packageName) {
		// Nothing shown clears this flag, so each package is pushed at most once while the app
		// data lasts.
		return prefs.getBoolean("pushed_" + packageName, false);
	}

	final void setPushed(String packageName) {
		prefs.edit().putBoolean("pushed_" + packageName, true).commit();
	}

	/**
	 * True when the task in front belongs to a home app.
	 */
	public final boolean isHome() {
		ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		List tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		String top = ((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity.getPackageName();
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		// A device can have several home apps; a match with any of them counts.
		List homes = appContext.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
		for (int i = 0; i < homes.size(); i++) {
			if (((ResolveInfo) homes.get(i)).activityInfo.packageName.equals(top)) {
				return true;
			}
		}
		return false;
	}

	public final void setLockAdTime(String time) {
		prefs.edit().putString("lockAdTime", time).commit();
	}
}
