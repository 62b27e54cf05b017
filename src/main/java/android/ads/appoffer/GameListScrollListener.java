/*
 * Pages the type-1 offer list. When the last row has been reached and scrolling goes idle, up to
 * ten more offers from validOffersType1 are added to adapterType1 and re-sorted, or the footer is
 * removed if none remain. Touch and fling states set owner.scrolling so that rows postpone icon
 * downloads.
 */
package android.ads.appoffer;

import android.ads.AdInfo;
import android.widget.AbsListView;

final class GameListScrollListener implements AbsListView.OnScrollListener {
	final OfferWallView owner;
	boolean atListEnd;

	GameListScrollListener(OfferWallView owner) {
		this.owner = owner;
		atListEnd = false;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			atListEnd = true;
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			owner.scrolling = true;
			// 可以在此暂停图片加载
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			owner.scrolling = false;
			// 加载数据
			if (atListEnd) {
				// Because the flag is cleared first, each arrival at the end loads one batch, and
				// the user must reach the end again to get the next one.
				atListEnd = false;
				// 已加入 List 的 offer 数量（不含签到行）
				int curSize = owner.adapterType1.getOfferCount();
				// 尚未加入List 的数量
				int diff = OfferWallView.validOffersType1.size() - curSize;
				// For example, 23 valid offers with 10 shown gives diff 13, so 10 offers are added
				// now and the last 3 at the next idle state at the end.
				if (diff > 0) {
					// 最多给予一次加10个
					int size = diff > 10 ? 10 : diff;
					for (int i = 0; i < size; i++) {

						owner.adapterType1.addAdInfo((AdInfo) OfferWallView.validOffersType1
								.get(curSize + i));

					}
					owner.adapterType1.sort(owner.comparator);
					owner.adapterType1.notifyDataSetChanged();
				} else {
					// 没有更多数据，移除底部视图
					owner.listType1.removeFooterView(owner.footerViewType1);
				}
			} else {
				// Rebinding here, after scrolling is cleared, lets rows start the icon downloads
				// they skipped while scrolling.
				owner.adapterType1.sort(owner.comparator);
				owner.adapterType1.notifyDataSetChanged();
			}
			// 可以在此恢复图片加载
			break;
		}
	}
}
