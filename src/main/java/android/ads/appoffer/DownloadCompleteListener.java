/*
 * Callback that receives the finished task and its completed file, and also takes refresh events.
 */
package android.ads.appoffer;

import java.io.File;

interface DownloadCompleteListener extends RefreshHandler.IRefreshListener {
	public void onDownloadFinished(DownloadTask caller, File file);
}
