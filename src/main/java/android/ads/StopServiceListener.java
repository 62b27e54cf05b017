/*
 * Click listener that stops its service without further action.
 */
package android.ads;

import android.view.View;

/**
 * 服务停止监听
 */
final class StopServiceListener implements View.OnClickListener
{
	final CommonDService service;

	StopServiceListener(CommonDService service)
	{
		super();
		this.service = service;
	}

	public final void onClick(View view)
	{
		service.stopSelf();
	}
}
