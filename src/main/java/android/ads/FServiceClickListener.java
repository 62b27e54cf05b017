package android.ads;

import android.view.View;

/**
 * 点击监听
 */
final class FServiceClickListener implements View.OnClickListener
{

	final CommonFService service;

	FServiceClickListener(CommonFService commonfservice)
	{
		super();
		service = commonfservice;
	}

	/**
	 * Passes the service as its own context when loading the lock-screen ad.
	 */
	public final void onClick(View view)
	{
		service.loadLockAd(service);
	}
}
