/*
 * Pages the offersType 2 list from type2Ads, ten at a time at most, and updates the page-wide
 * scrolling flag.
 */
package android.ads.appoffer;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ThirdListScrollListener implements OnScrollListener {
	final RecommendPage page;
	boolean atEnd ;
	ThirdListScrollListener(RecommendPage pPage){
		page = pPage;
		atEnd = false ;
	}
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// getCount includes the footer view, so this turns true once the footer, or the last row
		// after its removal, is visible.
		if(view.getLastVisiblePosition()==view.getCount()-1){
			atEnd = true ;
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
		case OnScrollListener.SCROLL_STATE_FLING : page.scrolling = true;break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL : page.scrolling = true;break;
		case OnScrollListener.SCROLL_STATE_IDLE: page.scrolling = false;
			if(atEnd){
				atEnd = false ;
				int adapterCount = page.thirdAdapter.getCount() ;
				int allCount = page.type2Ads.size(); 
				// Example: 30 type2Ads with 20 shown adds items 20 to 29; the next idle stop at
				// the end finds none left and removes the footer.
				if(adapterCount<allCount){
					int more = allCount -adapterCount;
					int showSize = more>10?10:more;
					for(int i = 0;i<showSize;i++){
						page.thirdAdapter.add(page.type2Ads.get(adapterCount+i));
					}
					page.thirdAdapter.notifyDataSetChanged();
				}else{
					page.thirdList.removeFooterView(page.thirdFooterView);
				}
			}else{
				// Rebinding here starts the icon loads that were skipped during the scroll.
				page.thirdAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
}
