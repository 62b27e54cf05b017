/*
 * Repeating timer on the floating-view service's handler: each message 75136 shows the float view
 * only while AppConnect reports the home screen, saves the current time as the lock-ad time, and
 * sends itself again a second later. The first message must be sent from outside.
 */
package android.ads;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 时间更新监听
 */
final class TimeUpdateHandler extends Handler
{

	final CommonFService service;

	TimeUpdateHandler(CommonFService service)
	{
		super();
		this.service = service;
	}

	public final void handleMessage(Message message)
	{
		// Every other message code is ignored, so removing pending 75136 messages from the handler
		// ends the loop.
		if (message.what != 75136) {
			return;
		}
		else {
			if (AppConnect.getInstance(service.getApplicationContext())
					.isHome()) {
				service.floatView.setVisibility(View.VISIBLE);
			}
			else {
				service.floatView.setVisibility(View.GONE);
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
