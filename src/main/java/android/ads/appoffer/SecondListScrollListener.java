/*
 * Pages the offersType 1 list from type1Ads in steps of up to 10 and sets the shared scrolling
 * flag that defers icon loads.
 */
package android.ads.appoffer;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final  class SecondListScrollListener implements OnScrollListener {
	final RecommendPage page;
	boolean atEnd ;
	SecondListScrollListener(RecommendPage pPage){
		page = pPage;
		atEnd = false ;
	}
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// getCount counts the footer too, so this is true once the footer, or the last row after
		// its removal, is visible.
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
				int adapterCount = page.secondAdapter.getCount() ;
				int allCount = page.type1Ads.size(); 
				// Example: with 10 shown of 14, one idle stop at the end adds 4; the next finds
				// none left and removes the footer.
				if(adapterCount<allCount){
					int more = allCount -adapterCount;
					int showSize = more>10?10:more;
					for(int i = 0;i<showSize;i++){
						page.secondAdapter.add(page.type1Ads.get(adapterCount+i));
					}
					page.secondAdapter.notifyDataSetChanged();
				}else{
					page.secondList.removeFooterView(page.secondFooterView);
				}
			}else{
				// An idle stop short of the end still rebinds rows to start deferred icon loads.
				page.secondAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
}
