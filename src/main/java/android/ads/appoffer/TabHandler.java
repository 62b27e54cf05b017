/*
 * Highlights the tab of the selected pager page: for a pageMessage, arg1 0, 1 or 2 gets the
 * highlight drawable and the other two tabs turn transparent; any other value leaves the tabs
 * unchanged.
 */
package android.ads.appoffer;

import android.os.Handler;
import android.os.Message;

final class TabHandler extends Handler {
	final RecommendPage page;
	TabHandler(RecommendPage pPage){
		page = pPage;
	}
	@Override
	public final void handleMessage(Message msg) {
		// The drawable id is looked up by name through the page on every message.
		int tabbtn_s_p = page.getResourceId("android_ad_btn_org_n","drawable");
		if(msg.what==page.pageMessage){
			if(msg.arg1==0){
				page.tabFirst.setBackgroundResource(tabbtn_s_p);
				page.tabSecond.setBackgroundResource(android.R.color.transparent);
				page.tabThird.setBackgroundResource(android.R.color.transparent);
			}else if(msg.arg1==1){
				page.tabFirst.setBackgroundResource(android.R.color.transparent);
				page.tabSecond.setBackgroundResource(tabbtn_s_p);
				page.tabThird.setBackgroundResource(android.R.color.transparent);
			}else if(msg.arg1==2){
				page.tabFirst.setBackgroundResource(android.R.color.transparent);
				page.tabSecond.setBackgroundResource(android.R.color.transparent);
				page.tabThird.setBackgroundResource(tabbtn_s_p);
			}
		}
	}
}
