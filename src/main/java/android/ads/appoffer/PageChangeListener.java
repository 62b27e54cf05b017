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
	public final void onPageScrollStateChanged(int arg0) {
		Log.d("cecek","onPageScrollStateChanged - "+arg0);
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.d("cece","onPageScrolled - "+arg0);
	}

	/**
	 * The tab highlight is sent through the handler with a 100 ms delay instead of being set
	 * directly.
	 */
	@Override
	public final void onPageSelected(int arg0) {
		Log.d("k","onPageSelected - "+arg0);
		Message msg = new Message();
		msg.what = page.pageMessage ;
		msg.arg1 = arg0;
		page.tabHandler.sendMessageDelayed(msg, 100);
	}

}
