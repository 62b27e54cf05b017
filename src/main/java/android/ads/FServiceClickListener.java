/*
 * Click listener that asks the floating-view service to load its lock-screen ad, passing the
 * service itself.
 */
package android.ads;

import android.view.View;

/**
 * 点击监听
 */
final class FServiceClickListener implements View.OnClickListener
{

	final CommonFService service;

	FServiceClickListener(CommonFService service)
	{
		super();
		this.service = service;
	}

	public final void onClick(View view)
	{
		service.loadLockAd(service);
	}
}
