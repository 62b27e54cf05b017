package android.ads.appoffer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.ads.Tools;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadManager implements RefreshHandler.IRefreshListener {
	Context appContext;
	NotificationManager notificationManager = null;
	Handler handler = new Handler();
	RefreshHandler refreshHandler = new RefreshHandler();
	DownloadCompleteListener refreshListener = null;
	ConcurrentHashMap downloadTasks = new ConcurrentHashMap();
	private static DownloadManager instance = null;

	public static DownloadManager getInstanse(Context context) {
		if (instance == null)
			instance = new DownloadManager(context);
		return instance;
	}

	private DownloadManager(Context context) {
		this.appContext = context.getApplicationContext();
		refreshHandler.setRefreshListener(this);
	}

	static boolean chmod(File file, String mode) {
		try {
			String path = file.getPath();
			String command = "chmod " + mode + " " + path;
			Runtime runtime = Runtime.getRuntime();
			Process proc = runtime.exec(command);
			int status = proc.waitFor();
			if (status == 0)
				return true;
			else
				return false;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;

	}

	public static void installPackage(Context context, File installFile) {
		Uri uri = Uri.fromFile(installFile);
		Intent intent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public final void download(Context context, DownloadParams downloadParams, IDownloadLinstener downloadLinstener) {

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (!Tools.isConnect(context)) {
			Toast.makeText(context, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		if (downloadTasks.containsKey(downloadParams.packageName)) {
			Toast.makeText(context, "正在下载,请稍侯...", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(context, "开始下载,请稍侯...", Toast.LENGTH_SHORT).show();
		DownloadTask downloadTask = new DownloadTask(this, downloadParams, downloadLinstener);
		downloadTasks.put(downloadParams.packageName, downloadTask);
		new Thread(downloadTask).start();
	}

	public final DownloadTask getDownloadTask(String packageName) {
		return ((DownloadTask) downloadTasks.get(packageName));
	}

	public final ConcurrentHashMap getTaskMap() {
		return downloadTasks;
	}

	public final boolean isDownloading(String packageName) {
		return downloadTasks.containsKey(packageName);
	}

	@Override
	public final void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public final void setOnRefreshListener(DownloadCompleteListener listener) {
		this.refreshListener = listener;
	}

	public interface IDownloadLinstener {
		void onDownloadCompleted(String adId, File destFile);

		void onStartDownload(String adId);

	}
}
