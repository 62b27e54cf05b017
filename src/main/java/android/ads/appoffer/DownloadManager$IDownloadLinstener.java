package android.ads.appoffer;

import java.io.File;

public interface DownloadManager$IDownloadLinstener {
	void onDownloadCompleted(String adId, File destFile);

	void onStartDownload(String adId);

}
