package android.ads.appoffer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.ads.AppConnect;
import android.ads.Logger;
import android.ads.Tools;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class CommonAOActivity extends Activity implements DownloadCompleteListener, Runnable {
	private static int iconSize = -1;
	private static float density = 0;
	protected OfferListBase controller;
	public SharedPreferences appListPrefs;
	private List installedApps = null;

	private boolean showPoints = true;

	/*
	 * 修改文件权限并以安装模式重新打开本页面
	 */
	static void installDownloadedFile(CommonAOActivity activity, DownloadTask downloadTask, File downloadResultFile) {
		DownloadManager.chmod(downloadResultFile, "644");
		Intent intent = new Intent(activity, CommonAOActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("mode", "install");
		intent.putExtra(DownloadParams.NAME, downloadTask.params);
		activity.startActivity(intent);
	}

	/*
	 * 加载状态
	 */
	private void loadState(Bundle bundle) {

		showPoints = bundle.getBoolean("showPoints");

	}
	/*
	 * 判断应用是否安装
	 */
	private boolean isAppInstalled(String pkgName) {
		if (installedApps != null) {
			Iterator installedApp = installedApps.iterator();
			while (installedApp.hasNext()) {
				if (((ApplicationInfo) installedApp.next()).packageName.equals(pkgName)) {
					return true;
				}
			}
			return false;

		} else {
			return AppConnect.getInstance(this).isInstalled(this, pkgName);
		}
	}
	/*
	 * 下载完毕
	 */
	@Override
	public final void onDownloadFinished(DownloadTask downloadTask, File downloadResultFile) {
		runOnUiThread(new InstallPromptRunnable(this, downloadTask, downloadResultFile));
	}

	/*
	 * 创建
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		super.onCreate(savedInstanceState);
		appListPrefs = this.getSharedPreferences("applist_" + this.getPackageName(), MODE_PRIVATE);
		Intent intent = getIntent();
		String mode = intent.getStringExtra("mode");
		if (!TextUtils.isEmpty(mode)) {
			Logger.d("AppOffersActivity:" + mode);
			if (mode.equals("redownload")) {
				DownloadParams redownloadParams = (DownloadParams) getIntent().getSerializableExtra(DownloadParams.NAME);
				String name = new StringBuilder(redownloadParams.getFilename()).append(".apk").toString();
				File redownloadFile = new File(redownloadParams.saveDir, name);
				redownloadParams.downloadedBytes = redownloadFile.exists() ? (int) redownloadFile.length() : 0;
				if (!Tools.isConnect(this)) {
					String currentTkText = "正在下载...";
					Notification downingNotification = new Notification(android.R.drawable.stat_sys_download, currentTkText, 0);
					redownloadParams.setNotificationID((int) SystemClock.elapsedRealtime());
					downingNotification.flags = Notification.FLAG_AUTO_CANCEL;
					downingNotification.defaults = Notification.DEFAULT_SOUND;
					downingNotification.icon = android.R.drawable.stat_sys_download_done;
					Intent startIntent = new Intent(this, CommonAOActivity.class);
					startIntent.putExtra("mode", "redownload");
					startIntent.putExtra(DownloadParams.NAME, redownloadParams);
					currentTkText = "下载中断,已下载:" + redownloadParams.getRate() + "%...点击续传";
					downingNotification.tickerText = currentTkText;
					PendingIntent contentIntent = PendingIntent.getActivity(this, redownloadParams.id, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					downingNotification.setLatestEventInfo(this, redownloadParams.getFilename(), currentTkText, contentIntent);
					((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(redownloadParams.getNotificationID(), downingNotification);
					Toast.makeText(this, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
				} else {
					DownloadManager.getInstanse(this).download(this, redownloadParams, null);
				}
				this.finish();
				return;
			} else if (mode.equals("install")) {
				Intent i = new Intent();
				i.setAction("com.onion.ad.sdk.closeActivity");
				sendBroadcast(i);
				final DownloadParams params = (DownloadParams) getIntent().getSerializableExtra(DownloadParams.NAME);
				final File apkFile = new File(params.saveDir, params.getFilename());
				final String downloadApp = params.packageName;
				boolean pointFlag = appListPrefs.getBoolean(downloadApp, false);
				if (pointFlag || isAppInstalled(params.packageName)) {
					params.point = 0;
				}
				PointHelper.getInstanse(this).saveDownloadInfo(params.id, params.type, System.currentTimeMillis(), params.packageName, params.point,
						params.getNotificationID(), params.getFilename(), params.message, params.extra, params.priority);
				Uri uri = Uri.fromFile(apkFile);
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				intent2.setDataAndType(uri, "application/vnd.android.package-archive");
				this.startActivity(intent2);
				this.finish();
				return;
			} else if (mode.equals("download")) {
				final DownloadParams downDownloadParams = (DownloadParams) getIntent().getSerializableExtra(DownloadParams.NAME);
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					downDownloadParams.saveDir = new File(Environment.getExternalStorageDirectory(), "download");
				} else {
					downDownloadParams.saveDir = getCacheDir();
				}
				DownloadManager.getInstanse(this).download(this, downDownloadParams, null);
				this.finish();
				return;
			}
		}
		if (iconSize == -1) {
			iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
		}
		if (density == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			density = dm.density;
		}
		if (density <= 0) {
			density = 1;
		}

		if (savedInstanceState != null) {
			loadState(savedInstanceState);
		} else {
			loadState(getIntent().getExtras());
		}
		if (this.showPoints) {
			controller = new OfferWallView(this);
		} else {
			controller = new RecommendPage(this);
		}
		controller.loadOffers();

		appListPrefs = this.getSharedPreferences("applist_" + this.getPackageName(), MODE_PRIVATE);

		if (this.showPoints) {
			Toast.makeText(this, "免费下载安装软件赚取积分!", Toast.LENGTH_LONG).show();
		}

	}

	/*
	 * 销毁
	 */
	@Override
	protected final void onDestroy() {
		if (controller != null) {
			controller.stopHandler();
		}
		super.onDestroy();
	}

	/*
	 * 暂停
	 */
	@Override
	protected final void onPause() {
		super.onPause();
		DownloadManager.getInstanse(this).setOnRefreshListener(null);
	}

	@Override
	public final void onRefresh() {
		if (controller != null) {
			controller.onRefresh();
		}
	}

	/*
	 * 恢复
	 */
	@Override
	protected final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		loadState(savedInstanceState);
	}

	/*
	 * 继续
	 */
	@Override
	protected final void onResume() {
		super.onResume();

		if (controller != null) {
			controller.loadInstalledApps();
		}
		DownloadManager.getInstanse(this).setOnRefreshListener(this);
	}

	/*
	 * 保存
	 */
	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("showPoints", showPoints);
	}

	@Override
	public final void run() {
	}

}
