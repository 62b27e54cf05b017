/*
 * Passes page selections to owner.indicatorHandler, tagging each message with owner.pageIndex as
 * that handler requires. The other two callbacks only log.
 */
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
	public final void onPageScrollStateChanged(int state) {
		Log.d("cecek", "onPageScrollStateChanged - " + state);
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		Log.d("cece", "onPageScrolled - " + position);
	}
	@Override
	public final void onPageSelected(int position) {
		Log.d("k", "onPageSelected - " + position);
		Message msg = new Message();
		msg.what = owner.pageIndex;
		msg.arg1 = position;
		// The 100 ms delay defers the tab recolouring until after the selection callback has
		// returned.
		owner.indicatorHandler.sendMessageDelayed(msg, 100L);
	}
}
