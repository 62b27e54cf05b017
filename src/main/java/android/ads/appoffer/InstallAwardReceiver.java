package android.ads.appoffer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.ads.AppConnect;
import android.ads.InstalledAppInfo;

import java.sql.Date;

/**
 * A package was added: when it is an offer that was downloaded (PointHelper.saveDownloadInfo)
 * and not yet awarded, its points are given once and it becomes a sign row.
 */
public final class InstallAwardReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data is a "package:" uri, whose scheme-specific part is the package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		// Keys <package>_id, _p, _memo and _apkType come from the shared "AdConfig" file.
		SharedPreferences downloads = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
		// The awarded flags live in a separate file named after the host package.
		SharedPreferences awarded = context.getSharedPreferences("applist_" + context.getPackageName(), Context.MODE_PRIVATE);
		if (!downloads.contains(packageName + "_id") || awarded.getBoolean(packageName, false)) {
			return;
		}
		// The points come from <package>_p, 0 when missing.
		PointHelper.getInstanse(context).awardPoints(packageName, downloads.getInt(packageName + "_p", 0), null);
		InstalledAppInfo app = new InstalledAppInfo();
		app.packageName = packageName;
		app.memo = downloads.getString(packageName + "_memo", null);
		app.apkType = downloads.getInt(packageName + "_apkType", 0);
		app.date = new Date(System.currentTimeMillis());
		// expireDate is set to the install time as well.
		app.expireDate = app.date;
		AppConnect.getInstance(context).getAdManager(context).addApp(app);
		// Set last, so a failure before this line leaves the package unawarded for a later
		// broadcast.
		awarded.edit().putBoolean(packageName, true).commit();
	}
}
