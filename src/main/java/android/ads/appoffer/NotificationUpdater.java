/*
 * Runnable posted to the manager's handler that shows or replaces a task's notification under its
 * notification ID.
 */
package android.ads.appoffer;

final class NotificationUpdater implements Runnable {
	final DownloadTask task;

	NotificationUpdater(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.manager.notificationManager.notify(task.params.getNotificationID(), task.notification);
	}
}
