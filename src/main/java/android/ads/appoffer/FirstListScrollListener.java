/*
 * Pages the all-ads list in steps of up to 10 and keeps the page-wide scrolling flag that defers
 * icon loads.
 */
package android.ads.appoffer;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class FirstListScrollListener implements OnScrollListener {
	final RecommendPage page;
	boolean atEnd ;
	FirstListScrollListener(RecommendPage pPage){
		page = pPage;
		atEnd = false ;
	}
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// ListView counts the footer in getCount, so this turns true once the loading footer, or
		// the last row after its removal, is visible.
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
				int adapterCount = page.firstAdapter.getCount() ;
				int allCount = page.allAds.size(); 
				// Example: with 10 shown of 23, one idle stop at the end adds items 10 to 19, the
				// next adds 20 to 22, and the one after removes the footer.
				if(adapterCount<allCount){
					int more = allCount -adapterCount;
					int showSize = more>10?10:more;
					for(int i = 0;i<showSize;i++){
						page.firstAdapter.add(page.allAds.get(adapterCount+i));
					}
					page.firstAdapter.notifyDataSetChanged();
				}else{
					page.firstList.removeFooterView(page.footerView);
				}
			}else{
				// Rebinding the visible rows here starts the icon loads skipped while scrolling.
				page.firstAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
}
