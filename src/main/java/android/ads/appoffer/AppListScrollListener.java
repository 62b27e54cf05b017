/*
 * Pages the main offer list. onScroll notes when the last row becomes visible. When scrolling goes
 * idle, up to ten more offers from OfferWallView.validOffers are appended to adapterAll and
 * re-sorted, and the footer is removed once no offers are left. The listener also sets
 * owner.scrolling, which OfferItemView checks before it downloads icons.
 */
package android.ads.appoffer;

import android.ads.AdInfo;
import android.widget.AbsListView;

final class AppListScrollListener implements AbsListView.OnScrollListener {
	final OfferWallView owner;
	boolean atListEnd;
	
	AppListScrollListener(OfferWallView owner) {
		this.owner = owner;
		atListEnd = false;
	}
	
	@Override
	public final void onScroll(AbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The flag stays set until the next idle state consumes it, even if the user scrolls back
		// up first.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			atListEnd = true;
		}
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view,
			int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// OfferItemView skips icon downloads while scrolling is set.
			owner.scrolling = true;
			// 可以在此暂停图片加载
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			owner.scrolling = false;
			// 加载数据
			if (atListEnd) {
				atListEnd = false;
				int curSize = owner.adapterAll.getOfferCount();
				// curSize counts only offer rows, so it is also the index of the next unshown
				// offer. For example, 25 valid offers with 20 shown gives diff 5, and all five are
				// added.
				int diff = OfferWallView.validOffers.size() - curSize;
				if (diff > 0) {
					int size = diff > 10 ? 10 : diff;
					for (int i = 0; i < size; i++) {
						owner.adapterAll.addAdInfo((AdInfo) OfferWallView.validOffers
								.get(curSize + i));
					}
					owner.adapterAll.sort(owner.comparator);
					owner.adapterAll.notifyDataSetChanged();
				} else {
					// 没有更多数据，移除底部视图
					owner.listAll.removeFooterView(owner.footerView);
				}
			} else {
				// An idle state away from the end still re-sorts and rebinds, so icons skipped
				// during the scroll are requested now.
				owner.adapterAll.sort(owner.comparator);
				owner.adapterAll.notifyDataSetChanged();
			}
			// 可以在此恢复图片加载
			break;
		}
	}
}
