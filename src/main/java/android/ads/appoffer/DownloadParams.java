package android.ads.appoffer;

import java.io.File;
import java.io.Serializable;

public class DownloadParams implements Serializable {
	public static final String NAME = "DownloadParams";

	private int notificationId;

	private int rate;

	private String filename;

	int id;

	DownloadType type;
	int downloadedBytes;
	String url;
	String title;
	String packageName;
	File saveDir;
	int point;
	String message;
	String extra;
	int priority;
	public DownloadParams(int id, DownloadType type, int downloadedBytes, String url, String title, String packageName, File saveDir, int point, String message,
			String extra, int priority) {
		this.id = id;
		this.type = type;
		this.downloadedBytes = downloadedBytes;
		this.url = url;
		this.title = title;
		this.packageName = packageName;
		this.saveDir = saveDir;
		this.point = point;
		this.message = message;
		this.rate = 0;
		this.filename = packageName;
		this.extra = extra;
		this.priority = priority;
	}

	public String getFilename() {
		return this.filename;
	}

	public int getNotificationID() {
		return this.notificationId;
	}

	public int getRate() {
		return this.rate;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setNotificationID(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setRate(int progress) {
		this.rate = progress;
	}
}
