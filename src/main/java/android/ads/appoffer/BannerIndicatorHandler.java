/*
 * Highlights whichever of three tab views matches the selected banner page.
 * BannerPageChangeListener sends the messages, with what set to owner.pageIndex and arg1 set to
 * the page position. Messages with any other what are ignored.
 */
package android.ads.appoffer;

import android.os.Handler;
import android.os.Message;

final class BannerIndicatorHandler extends Handler {
	final OfferWallView owner;
	
	BannerIndicatorHandler(OfferWallView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		int selectedBackground = owner.getResourceId("android_ad_btn_org_n", "drawable");
		// An arg1 outside 0 to 2 leaves all three tab backgrounds as they were.
		if (msg.what == owner.pageIndex) {
			if (msg.arg1 == 0) {
				owner.tabFirst.setBackgroundResource(selectedBackground);
				owner.tabSecond.setBackgroundResource(android.R.color.transparent);
				owner.tabThird.setBackgroundResource(android.R.color.transparent);
			} else if (msg.arg1 == 1) {
				owner.tabFirst.setBackgroundResource(android.R.color.transparent);
				owner.tabSecond.setBackgroundResource(selectedBackground);
				owner.tabThird.setBackgroundResource(android.R.color.transparent);
			} else if (msg.arg1 == 2) {
				owner.tabFirst.setBackgroundResource(android.R.color.transparent);
				owner.tabSecond.setBackgroundResource(android.R.color.transparent);
				owner.tabThird.setBackgroundResource(selectedBackground);
			}
		}
	}
}
