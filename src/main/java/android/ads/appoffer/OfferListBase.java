package android.ads.appoffer;

import android.app.Activity;
import android.content.Context;
import android.ads.AdInfo;
import android.ads.AppConnect;
import android.ads.Tools;
import android.view.View;
import android.widget.Toast;

import java.util.Comparator;

/**
 * What the offer wall and the recommend page share: the host activity, resources looked up by
 * name, the points order and the download start.
 */
public abstract class OfferListBase {
	/** netType of an ad that is shown on Wi-Fi only */
	static final int NET_TYPE_WIFI = 1;

	final Activity activity;

	/** more points first */
	final Comparator adComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			return ((AdInfo) o2).point.intValue() - ((AdInfo) o1).point.intValue();
		}
	};

	public OfferListBase(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Looks the name up in the host app's package and returns 0 when no resource has that name.
	 */
	final int getResourceId(String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	final void setLayout(int layoutId) {
		activity.setContentView(layoutId);
	}

	final View findView(int id) {
		return activity.findViewById(id);
	}

	final View findViewByTag(String tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	final Context getAppContext() {
		return activity.getApplicationContext();
	}

	final void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	final void finishActivity() {
		activity.finish();
	}

	final boolean canShowAd(AdInfo ad) {
		// Ads with any netType other than 1 always pass. Wi-Fi-only ads pass only while Wi-Fi is
		// on.
		return ad.netType != NET_TYPE_WIFI || Tools.isWifiEnabled(activity);
	}

	final boolean isInstalled(String packageName) {
		return AppConnect.getInstance(activity).isInstalled(activity, packageName);
	}

	final void startDownload(DownloadParams params) {
		DownloadManager.getInstanse(activity).download(activity, params, null);
		// Refreshes the list as soon as the download starts, not when it ends.
		refreshOffers();
	}

	public abstract void loadOffers();

	public abstract void refreshOffers();

	public abstract void loadInstalledApps();

	public abstract void stopHandler();

	public abstract void onRefresh();
}
