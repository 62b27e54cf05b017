package android.ads.appoffer;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

/**
 * Asks whether to install a file that was already downloaded; yes opens the installer.
 */
final class InstallPromptRunnable implements Runnable {
	/**
	 * Kept for the dialog, which is built only when run() is called.
	 */
	final CommonAOActivity activity;
	final DownloadTask task;
	final File file;

	InstallPromptRunnable(CommonAOActivity activity, DownloadTask task, File file) {
		this.activity = activity;
		this.task = task;
		this.file = file;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(task.params.title + " 已下载完成，是否安装?");
		builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CommonAOActivity.installDownloadedFile(activity, task, file);
			}
		});
		// Cancel only closes the dialog; nothing is done with the downloaded file.
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
