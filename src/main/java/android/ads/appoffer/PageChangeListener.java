/*
 * Forwards page selections to the tab highlighter: each selected index is posted to the page's
 * TabHandler as a pageMessage after 100 ms, while the two scroll callbacks only log.
 */
package android.ads.appoffer;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;

final  class PageChangeListener implements ViewPager.OnPageChangeListener {
	final RecommendPage page;
	PageChangeListener(RecommendPage pPage){
		page = pPage;
	}
	@Override
	public final void onPageScrollStateChanged(int state) {
		Log.d("cecek","onPageScrollStateChanged - "+state);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.d("cece","onPageScrolled - "+position);
	}

	@Override
	public final void onPageSelected(int position) {
		Log.d("k","onPageSelected - "+position);
		Message msg = new Message();
		msg.what = page.pageMessage ;
		msg.arg1 = position;
		page.tabHandler.sendMessageDelayed(msg, 100);
	}

}
