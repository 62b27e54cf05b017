package android.ads.appoffer;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;

/**
 * 切换页面时TAB变色处理
 * 
 */
final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final OfferWallView owner;
	
	BannerPageChangeListener(OfferWallView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onPageScrollStateChanged(int paramInt) {
		Log.d("cecek", "onPageScrollStateChanged - " + paramInt);
	}
	
	@Override
	public final void onPageScrolled(int paramInt1, float paramFloat,
			int paramInt2) {
		Log.d("cece", "onPageScrolled - " + paramInt1);
	}
	@Override
	public final void onPageSelected(int paramInt) {
		// Forwards the new page index in arg1, tagged with owner.pageIndex as what, so
		// BannerIndicatorHandler can tell it apart.
		Log.d("k", "onPageSelected - " + paramInt);
		Message localMessage = new Message();
		localMessage.what = owner.pageIndex;
		localMessage.arg1 = paramInt;
		// Posted 100 ms later so the tab highlight updates after the page switch settles.
		owner.indicatorHandler.sendMessageDelayed(localMessage, 100L);
	}
}
