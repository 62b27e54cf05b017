/*
 * Pages the type-2 offer list. When the last row has been seen and scrolling goes idle, up to ten
 * more offers from validOffersType2 are added to adapterType2 and re-sorted, or the footer is
 * removed if none remain. Touch and fling states set owner.scrolling so that rows postpone icon
 * downloads.
 */
package android.ads.appoffer;

import android.ads.AdInfo;
import android.widget.AbsListView;

final class TaskListScrollListener implements AbsListView.OnScrollListener {
	final OfferWallView owner;
	boolean atListEnd = false;

	TaskListScrollListener(OfferWallView owner) {
		this.owner = owner;
		atListEnd = false;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The flag stays set until an idle state consumes it, even if the user scrolls back up
		// before stopping.
		if (view.getLastVisiblePosition() == view
				.getCount() - 1) {
			atListEnd = true;
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view,
			int scrollState) {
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
				// Clearing the flag first means one arrival at the end loads one batch of at most
				// ten offers.
				atListEnd = false;
				// 当前list 数量
				int curSize = owner.adapterType2.getOfferCount();
				// 尚未加入List 的数量
				int diff = OfferWallView.validOffersType2.size() - curSize;
				// For example, 14 valid offers with 10 shown gives diff 4, so all four are added.
				// At 14 of 14, the footer is removed at the next idle state at the end.
				if (diff > 0) {
					// 最多给予一次加10 个
					int size = diff > 10 ? 10 : diff;
					for (int i = 0; i < size; i++) {

						owner.adapterType2.addAdInfo((AdInfo) OfferWallView.validOffersType2
								.get(curSize + i));
					}
					owner.adapterType2.sort(owner.comparator);
					owner.adapterType2.notifyDataSetChanged();
				} else {
					// 没有更多数据，移除底部视图
					owner.listType2.removeFooterView(owner.footerViewType2);
				}
			} else {
				// Re-sorting and rebinding here, after scrolling is cleared, lets rows request the
				// icons they skipped while scrolling.
				owner.adapterType2.sort(owner.comparator);
				owner.adapterType2.notifyDataSetChanged();
			}
			// 可以在此恢复图片加载
			break;
		}
	}
}
