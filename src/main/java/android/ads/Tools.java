package android.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 工具类
 */
public final class Tools {

	public static String getADS_ID(Context context) {
		// Read from manifest meta-data; null when absent. A numeric value comes back as its text.
		return getMetaData(context, "WABAO_ADS_ID");
	}

	public static String getAPP_ID(Context context) {
		return getMetaData(context, "WABAO_APP_ID");
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(name) != null) {
				return String.valueOf(metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e.getMessage());
		}
		return null;
	}

	/**
	 * GET the url; when it fails, once more on a backup server picked at random. Returns the
	 * reply's entity, or null.
	 */
	public static HttpEntity connectToURLRandom(Context context, String url) {
		HttpEntity entity = get(url);
		String[] backupUrls = ServerUrlConfig.getInstance(context).backupUrls;
		// One retry at most, and only when backup servers are configured.
		if (entity == null && backupUrls != null && backupUrls.length > 0) {
			String backup = backupUrls[new Random().nextInt(backupUrls.length)];
			if (backup != null) {
				entity = get(backup + url.replaceFirst("^\\w+://[^/]*", ""));
			}
		}
		return entity;
	}

	private static HttpEntity get(String url) {
		Logger.d(url);
		try {
			HttpParams httpParams = new BasicHttpParams();
			// 15 s to connect, 30 s between reads.
			HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
			// Only spaces are encoded; other characters pass unchanged.
			HttpResponse response = new DefaultHttpClient(httpParams).execute(new HttpGet(url.replaceAll(" ", "%20")));
			// Any status below 400 counts as success.
			if (response.getStatusLine().getStatusCode() < 400) {
				return response.getEntity();
			}
			Logger.w("Code:" + response.getStatusLine().getStatusCode() + " " + url);
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
		return null;
	}

	/** The download folder on external storage when it is mounted, else the app's cache. */
	public static File getDownloadDir(Context context) {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? new File(
				Environment.getExternalStorageDirectory(), "download") : context.getCacheDir();
	}

	public static boolean downloadFile(Context context, String url, File dir, String name) {
		HttpEntity entity = connectToURLRandom(context, url);
		if (entity == null) {
			return false;
		}
		// The mkdirs result is not checked; a directory that cannot be made fails when the file
		// opens and returns false.
		dir.mkdirs();
		try {
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(new File(dir, name));
			copy(in, out);
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			Logger.e(e.getMessage());
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	public static String getCurTime() {
		// Uses the default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/**
	 * Whole calendar days from b to a: a today and b yesterday gives 1.
	 */
	public static int getDates(Date a, Date b) {
		return (int) (dayNumber(a) - dayNumber(b));
	}

	private static long dayNumber(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding the zone and DST offsets puts day boundaries at local midnight, and floorDiv
		// rounds times before the epoch down. At UTC+8, 23:30 and 00:30 the next day are one day
		// apart.
		return Math.floorDiv(date.getTime() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET), 86400000L);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isConnect(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isCmwap(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Compares the network's extra info (the APN name) to "cmwap", ignoring case.
		return info != null && "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}

	public static boolean isWifiEnabled(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Checks that the active network is Wi-Fi, not whether the Wi-Fi radio is on.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean moveTo(File dest, File src) {
		// dest is removed first because renameTo can fail onto an existing file.
		if (dest.exists()) {
			dest.delete();
		}
		if (src.renameTo(dest)) {
			return true;
		}
		// renameTo fails across file systems, for example from cache to external storage, so the
		// file is copied.
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			copy(in, out);
			out.close();
			in.close();
			// Returns false when the copy succeeded but src could not be deleted.
			return src.delete();
		} catch (IOException e) {
			Logger.e(e.getMessage());
			return false;
		}
	}

	public static String toString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
			in.close();
			// Always decoded as UTF-8; null on a read error.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Logger.e(e.getMessage());
			return null;
		}
	}

	public static boolean startActivitySafe(Context context, String packageName) {
		// Null when the package is not installed or has no launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Logger.e(e.getMessage());
			return false;
		}
	}
}
