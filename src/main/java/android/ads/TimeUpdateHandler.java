package android.ads;

import android.os.Handler;
import android.os.Message;

/**
 * 时间更新监听
 */
final class TimeUpdateHandler extends Handler
{

	final CommonFService service;

	TimeUpdateHandler(CommonFService commonfservice)
	{
		super();
		service = commonfservice;
	}

	/**
	 * Only message 75136 is handled. Each pass posts another 75136 one second later, so a single
	 * initial message keeps this loop running for as long as the queue holds it.
	 */
	public final void handleMessage(Message message)
	{
		if (message.what != 75136) {
			return;
		}
		else {
			if (AppConnect.getInstance(service.getApplicationContext())
					.isHome()) {
				// 0 and 8 are View.VISIBLE and View.GONE. The float view is shown only while
				// isHome() is true.
				service.floatView.setVisibility(0);
			}
			else {
				service.floatView.setVisibility(8);
			}
			String curTime = Tools.getCurTime();
			AppConnect.getInstance(service.getApplicationContext())
					.setLockAdTime(curTime);
			Message next = new Message();
			next.what = 75136;
			// 每秒重复一次
			service.handler.sendMessageDelayed(next, 1000L);
			return;
		}
	}
}
