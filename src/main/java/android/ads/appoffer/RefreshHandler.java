/*
 * Throttles refresh requests. The first request fires onRefresh after 100 ms. Requests made while
 * a message is waiting only set refreshPending. When handleMessage sees that flag, it schedules
 * one more message 1200 ms later, so a burst of requests adds a single follow-up callback rather
 * than one callback per request.
 */
package android.ads.appoffer;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {

	private boolean refreshPending = false;
	private IRefreshListener refreshListener;

	public final void refresh() {
		if (hasMessages(0)) {
			refreshPending = true;
		} else {
			sendEmptyMessageDelayed(0, 100);
		}
	}

	public final void setRefreshListener(IRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			if (refreshPending) {
				refreshPending = false;
				sendEmptyMessageDelayed(0, 1200);
			}
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		}
	}

	/**
	 * 刷新回调
	 */
	public interface IRefreshListener {

		void onRefresh();

	}
}
