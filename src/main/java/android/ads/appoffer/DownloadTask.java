/*
 * Downloads one file for a DownloadManager on a background thread, resuming a partial .tmp file
 * when the server honours byte ranges, and mirrors progress in a status-bar notification. run()
 * sends a plain GET to learn the final URL, file name and size. It then sends a ranged GET and
 * streams the body into the temp file, which is moved onto the final name at the end. Failures end
 * in finish(null) and success in finish(file), which drops the task from the manager's map,
 * informs the listener and rewrites the notification. Notification changes are posted to the
 * manager's handler, and on WAP networks requests go through a fixed proxy.
 */
package android.ads.appoffer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.ads.Logger;
import android.ads.Tools;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class DownloadTask implements Runnable {
	/**
	 * Owner that supplies the app context, handler, notification manager, task map and refresh
	 * hooks used here; NotificationUpdater also reaches the manager through this field.
	 */
	final DownloadManager manager;

	/**
	 * 已经下载好的文件大小
	 */
	public int downloaded;

	/**
	 * 断点续传的起始位置
	 */

	private int resumeOffset;

	/**
	 * 下载进度
	 */
	public int rate;

	/**
	 * 文件总大小
	 */
	public int fileSize;

	/**
	 * 下载链接
	 */
	private String url;

	/**
	 * 下载文件保存到本地的名字
	 */
	public String fileName;

	/**
	 * 文件保存的目录
	 */
	private File saveDir;

	/**
	 * 下载进度通知
	 */
	Notification notification;

	/**
	 * 下载任务的标识
	 */
	public String taskKey;

	/**
	 * 通知栏显示的标题
	 */
	private String title;

	/**
	 * 下载开始和完成的监听器
	 */
	private DownloadManager.IDownloadLinstener listener;

	/**
	 * 下载类型
	 */
	public int type;

	/**
	 * 用于记录下载任务的参数包
	 */
	DownloadParams params;

	public String category;

	/**
	 * Time of the last progress notification; together with lastNotifyBytes it throttles updates
	 * in the read loop of run().
	 */
	private long lastUpdateTime;

	/**
	 * Byte count at the last progress notification, reset to 0 at the start of run().
	 */
	private int lastNotifyBytes;

	/**
	 * Create new instance of this class
	 * 
	 * @param manager
	 * @param params
	 * @param listener
	 */

	public DownloadTask(DownloadManager manager, DownloadParams params, DownloadManager.IDownloadLinstener listener) {

		this.manager = manager;
		downloaded = 0;
		this.listener = listener;
		// The notification starts with the download icon and a when of 0; finish() later swaps the
		// icon, flags and sound.
		notification = new Notification(android.R.drawable.stat_sys_download, "正在下载...", 0);
		// The notification ID is the low 32 bits of the uptime in milliseconds, stored in params
		// so NotificationUpdater and the cancel in run() use the same ID.
		params.setNotificationID((int) android.os.SystemClock.elapsedRealtime());
		// Progress restored from params lets a task created for resuming show its old percentage
		// until run() recomputes it.
		rate = params.getRate();
		fileSize = 0;
		this.params = params;

		this.url = params.url;
		// The package name is the key in the manager's task map and the initial file name, until
		// run() derives the real name from the response.
		taskKey = params.packageName;
		title = params.title;
		fileName = params.packageName;
		type = params.point;
		saveDir = params.saveDir;
		// These byte counts are provisional; run() replaces resumeOffset with the actual length of
		// the temp file.
		resumeOffset = params.downloadedBytes;
		downloaded = params.downloadedBytes;
		category = params.message;
	}

	/**
	 * Sends one GET and returns the response, or null if any exception occurs while building or
	 * executing it. Timeouts are 15 s to connect and 30 s between reads. allowRedirect decides
	 * whether the client follows redirects; run() turns it off to read a Location header itself.
	 */
	private org.apache.http.HttpResponse request(String url, boolean allowRedirect) {

		Logger.d(url);

		org.apache.http.HttpResponse httpResponse = null;

		// 判断是不是Cmwap网络
		if (!Tools.isCmwap(manager.appContext)) {
			// Only spaces are percent-encoded and other characters pass to HttpGet as given, so 'a
			// b.apk' becomes 'a%20b.apk'.
			url = url.replaceAll(" ", "%20");
			try {
				HttpGet request = new HttpGet(url);
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
				org.apache.http.client.HttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpClientParams.setRedirecting(httpParams, allowRedirect);
				httpResponse = httpClient.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e.getMessage());
			}

		} else {
			try {
				java.net.URL cUrl = new java.net.URL(url);

				// On WAP the request is routed through a fixed HTTP proxy, the target host is
				// passed separately, and the request line carries only the path.
				HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
				// getPort() is -1 when the URL has no explicit port, which HttpHost treats as the
				// scheme's default port.
				HttpHost target = new HttpHost(cUrl.getHost(), cUrl.getPort(), "http");

				String host = "http://" + cUrl.getHost();
				url = url.replaceFirst(host, "");
				HttpGet request = new HttpGet(url);
				org.apache.http.params.HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
				org.apache.http.client.HttpClient httpClient = new DefaultHttpClient(httpParams);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				HttpClientParams.setRedirecting(httpParams, allowRedirect);
				httpResponse = httpClient.execute(target, request);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e.getMessage());
			}
		}
		return httpResponse;
	}

	/**
	 * Posts the notification to the manager's handler, so NotificationManager is called on that
	 * handler's thread instead of the download thread. The update shows whatever notification
	 * state exists when the runnable runs.
	 */
	private void notifyProgress() {
		manager.handler.post(new NotificationUpdater(this));
	}

	/**
	 * Ends the task: a null result means failure or interruption, and a file means success. It
	 * removes the task from the manager's map, calls the listener, rewrites and posts the
	 * notification, then triggers a refresh.
	 */
	private void finish(File result) {
		Logger.d("completed:" + result);

		manager.downloadTasks.remove(taskKey);

		if (listener != null) {
			listener.onDownloadCompleted(url, result);
		}

		// On failure, tapping the notification opens CommonAOActivity in redownload mode with the
		// saved params, and the text shows the last rate, for example 42%.
		if (result == null) {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.icon = android.R.drawable.stat_sys_download_done;
			Intent downloadingIntent = new Intent(manager.appContext, CommonAOActivity.class);
			downloadingIntent.putExtra("mode", "redownload");
			downloadingIntent.putExtra(DownloadParams.NAME, params);
			notification.tickerText = "下载中断,已下载:" + rate + "%...点击续传";

			// Using params.id as request code keeps each task's PendingIntent distinct, and
			// FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
			PendingIntent pendingIntent = PendingIntent.getActivity(manager.appContext, params.id,
					downloadingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(manager.appContext, title, "下载中断,已下载:" + rate + "%...点击续传",
					pendingIntent);

		} else {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.icon = android.R.drawable.stat_sys_download_done;
			// Mode 644 lets every user read the file while only the owner can write it.
			DownloadManager.chmod(result, "644");
			Intent completedIntent = new Intent(manager.appContext, CommonAOActivity.class);
			// The install screen is started at once from the application context, which needs
			// FLAG_ACTIVITY_NEW_TASK. The notification reuses the same intent for later taps.
			completedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			completedIntent.putExtra("mode", "install");
			completedIntent.putExtra(DownloadParams.NAME, params);
			manager.appContext.startActivity(completedIntent);
			notification.tickerText = "下载完成";
			PendingIntent pendingIntent = PendingIntent.getActivity(manager.appContext, params.id,
					completedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(manager.appContext, title, "下载完成,点击安装", pendingIntent);
		}
		notifyProgress();
		manager.refreshHandler.refresh();

	}

	/**
	 * Runs the whole download. Every failed check calls finish(null) and returns, and a
	 * MalformedURLException or IOException falls through to the finish(null) at the end. The
	 * already-complete path with a refresh listener returns without calling finish.
	 */
	@Override
	public final void run() {

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		Logger.d("start");

		if (listener != null) {
			listener.onStartDownload(url);
		}

		lastUpdateTime = System.currentTimeMillis();
		lastNotifyBytes = 0;

		// A placeholder notification is shown and a refresh triggered before any network work, so
		// the task appears before its size is known.
		Intent ni = new Intent(manager.appContext, android.app.Notification.class);
		PendingIntent pi = PendingIntent.getActivity(manager.appContext, 0, ni, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(manager.appContext, "正在下载:" + fileName, "正在获取文件大小...", pi);
		notifyProgress();
		manager.refreshHandler.refresh();
		try {

			// cmwap的执行
			if (Tools.isCmwap(manager.appContext)) {
				// On WAP, a throwaway request to a fixed page is sent through the proxy before the
				// real download. Its response is discarded and only its duration is logged.
				long start = System.currentTimeMillis();
				java.net.URL cUrl = new java.net.URL("http://wap.baidu.com/");
				HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
				HttpHost target = new HttpHost(cUrl.getHost(), cUrl.getPort(), "http");
				String host = "http://" + cUrl.getHost();
				String firstUrl = "http://wap.baidu.com/";
				firstUrl = firstUrl.replaceFirst(host, "");
				HttpGet firstRequest = new HttpGet(firstUrl);
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
				HttpClient firstClient = new DefaultHttpClient(httpParameters);
				firstClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				HttpClientParams.setRedirecting(httpParameters, false);
				firstClient.execute(target, firstRequest);
				long end = System.currentTimeMillis();
				long t = end - start;
				Logger.d("first wap use:" + t + "ms");
			}
			String downloadUrl = null;
			// 处理带id参数的下载链接，取跳转后的地址
			if (url.lastIndexOf("?id") != -1) {
				// URLs carrying an id parameter are first requested with a wifi flag and redirects
				// off. Example: '...?id=7' is sent as '...?id=7&wifi=1' on Wi-Fi, and a non-error
				// reply's Location header replaces it. Without that header, the URL with the flag
				// is kept.
				if (Tools.isWifiEnabled(manager.appContext)) {
					downloadUrl = url + "&wifi=1";
				} else {
					downloadUrl = url + "&wifi=0";
				}
				org.apache.http.HttpResponse httpResponse = request(downloadUrl, false);
				if (httpResponse != null && httpResponse.getStatusLine() != null
						&& httpResponse.getStatusLine().getStatusCode() < 400) {
					Header locationHeader = httpResponse.getFirstHeader("location");
					if (locationHeader != null) {
						downloadUrl = locationHeader.getValue();
					}
				}
			} else {
				downloadUrl = url;
			}

			// This full request is used only for its status, headers and content length; its body
			// is not read, and the data comes from the later ranged request.
			org.apache.http.HttpResponse httpResponse = request(downloadUrl, true);

			// 获取文件大小
			if (httpResponse == null) {
				Logger.w("httpResponse is null");
				finish(null);
				return;
			}
			if (httpResponse.getStatusLine() == null) {
				Logger.w("download StatusLine is null");
				finish(null);
				return;
			}

			if (httpResponse.getStatusLine().getStatusCode() >= 400) {
				Logger.w("Code:" + httpResponse.getStatusLine().getStatusCode());
				finish(null);
				return;
			}

			if (httpResponse.getEntity() == null) {
				Logger.w("get file size failed");
				finish(null);
				return;
			}

			// 解析文件名,取不到时用随机名
			String fName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
			// The name is the last path segment of the final URL, so '/files/game.apk' gives
			// 'game.apk' and '/files/' gives a blank. Only a blank segment falls back to the
			// Content-Disposition header.
			if (fName == null || "".equals(fName.trim())) {
				Header responseHeader = httpResponse.getFirstHeader("content-disposition");
				if (responseHeader != null) {
					// The greedy pattern captures everything after the last 'filename=' to the end
					// of the value, so 'attachment; filename=a.apk' gives 'a.apk'.
					Pattern pattern = Pattern.compile(".*filename=(.*)");
					Matcher matcher = pattern.matcher(responseHeader.getValue());
					if (matcher.find())
						fName = matcher.group(1);
					else
						fName = UUID.randomUUID() + ".tmp";
				} else
					fName = UUID.randomUUID() + ".tmp";
			}
			// getName() drops any directory part, so 'x/../y.apk' becomes 'y.apk' inside saveDir.
			// '', '.' and '..' name no file and are replaced.
			fName = new File(fName.trim()).getName();
			if ("".equals(fName) || ".".equals(fName) || "..".equals(fName)) {
				fName = UUID.randomUUID() + ".tmp";
			}
			fileName = fName;
			// The derived name is stored in params, and the title falls back to it when none was
			// given.
			params.setFilename(fileName);
			if (TextUtils.isEmpty(title))
				title = fileName;

			// Content length is -1 when the server sends none, which, like 0, ends the task as a
			// failure below.
			fileSize = (int) httpResponse.getEntity().getContentLength();
			Logger.d("Code:" + httpResponse.getStatusLine().getStatusCode() + " fileName:" + fileName + " fileSize:"
					+ fileSize);

			if (fileSize <= 0) {
				finish(null);
				return;
			}

			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}

			// 若文件已下载成功，直接返回文件本身
			File file = new File(saveDir, fileName);
			// A final file of exactly the expected size counts as already downloaded. With a
			// refresh listener, the task is torn down directly and the listener gets the file,
			// without finish() or the install screen. Otherwise finish(file) handles it, and a
			// final file of any other size is deleted.
			if (file.exists() && file.length() == fileSize) {
				if (manager.refreshListener != null) {
					manager.downloadTasks.remove(taskKey);
					manager.notificationManager.cancel(params.getNotificationID());
					manager.refreshHandler.refresh();
					manager.refreshListener.onDownloadFinished(this, file);
				} else {
					finish(file);
				}
				return;
			} else {
				file.delete();
			}

			// A temp file at least as large as the expected size is recreated empty; otherwise its
			// length becomes the resume offset. Example: fileSize 1000000 and a 400000-byte temp
			// give Range 'bytes=400000-'.
			File tempFile = new File(saveDir, fileName + ".tmp");
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			} else if (tempFile.length() >= fileSize) {
				tempFile.delete();
				tempFile.createNewFile();
			}
			resumeOffset = (int) tempFile.length();

			RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
			raf.seek(resumeOffset);

			// The ranged request repeats the first request's routing and timeouts but adds the
			// Range header. An exception leaves httpResponse null, which is handled below.
			if (!Tools.isCmwap(manager.appContext)) {
				String rangeUrl = downloadUrl.replaceAll(" ", "%20");
				try {
					HttpGet request = new HttpGet(rangeUrl);
					request.addHeader("Range", "bytes=" + resumeOffset + "-");
					HttpParams httpParams = new BasicHttpParams();

					HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
					HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);

					HttpClient httpClient = new DefaultHttpClient(httpParams);
					httpResponse = httpClient.execute(request);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(e.getMessage());
					httpResponse = null;
				}

			} else {
				try {
					java.net.URL cUrl = new java.net.URL(downloadUrl);

					HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
					HttpHost target = new HttpHost(cUrl.getHost(), cUrl.getPort(), "http");

					String host = "http://" + cUrl.getHost();
					String rangeUrl = downloadUrl.replaceFirst(host, "");
					HttpGet request = new HttpGet(rangeUrl);
					request.addHeader("Range", "bytes=" + resumeOffset + "-");
					org.apache.http.params.HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
					HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					httpResponse = httpClient.execute(target, request);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(e.getMessage());
					httpResponse = null;
				}
			}

			// 下载文件到本地
			if (httpResponse == null) {
				Logger.w("httpResponse is null");
				raf.close();
				finish(null);
				return;
			}
			if (httpResponse.getStatusLine() == null) {
				Logger.w("download StatusLine is null");
				raf.close();
				finish(null);
				return;
			}
			int code = httpResponse.getStatusLine().getStatusCode();
			Logger.d("Code:" + code + " fileName:" + fileName + " fileSize:" + resumeOffset);
			if (code >= 400) {
				raf.close();
				finish(null);
				return;
			}

			// 服务器不支持断点续传时返回完整内容，从头写起
			if (code != HttpStatus.SC_PARTIAL_CONTENT) {
				// setLength(0) also pulls the file pointer back to the new end, so with 400000
				// bytes on disk a 200 reply is written from byte 0.
				raf.setLength(0);
				resumeOffset = 0;
			}

			HttpEntity entity = httpResponse.getEntity();
			if (entity == null) {
				Logger.w("getEntity is null");
				raf.close();
				finish(null);
				return;
			}

			// downloaded starts at the offset so rate covers the whole file. Example: offset
			// 400000, fileSize 1000000 and 100000 more bytes give (500000*100)/1000000 = 50.
			downloaded = resumeOffset;
			long nowTime = 0;
			int len = 0;
			byte[] b = new byte[1024];
			InputStream inputStream = entity.getContent();
			try {
				while ((len = inputStream.read(b)) > 0) {
					raf.write(b, 0, len);
					downloaded += len;
					// The 100L multiplier makes the product a long, so multiplying by 100 cannot
					// overflow int before the division.
					rate = (int) ((downloaded * 100L) / fileSize);
					params.setRate(rate);
					nowTime = System.currentTimeMillis();
					// A notification is posted only once at least 1.5 s and 4096 bytes have both
					// passed since the last one. With 1024-byte reads, chunks are written silently
					// until both hold.
					if (nowTime - lastUpdateTime < 1500 || downloaded - lastNotifyBytes < 4096)
						continue;
					lastNotifyBytes = downloaded;
					lastUpdateTime = System.currentTimeMillis();

					Intent ndIntent = new Intent(manager.appContext, android.app.Notification.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(manager.appContext, 0, ndIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(manager.appContext, "正在下载:" + title,
							"大小:" + Formatter.formatFileSize(manager.appContext, fileSize) + ",已下载完成:" + rate + "%", pendingIntent);
					notifyProgress();
					manager.refreshHandler.refresh();
				}
			} finally {
				// The finally closes the file and the stream even when a read or write throws;
				// that IOException then reaches the catch below and ends in finish(null).
				raf.close();
				inputStream.close();
			}

			// The loop ends when read() returns -1 at end of stream. The data in tempFile is then
			// moved to the final name, and finish reports that final file.
			Tools.moveTo(file, tempFile);// 下载完成则重命名

			finish(file);
			return;

		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger.e(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e(e.getMessage());
		}

		// Both catches log and fall through here, so an exception from URL parsing, file I/O or
		// the read loop ends as finish(null).
		finish(null);
	}

}
