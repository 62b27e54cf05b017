/*
 * Pager adapter over a fixed list of views, in which each page's object is the view itself. Every
 * callback writes a debug log line under the tag "k".
 */
package android.ads;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.List;

/**
 * 视图列表分页适配器
 */
public final class ViewPagerAdapter extends PagerAdapter {
	private List items;

	public ViewPagerAdapter(List list) {
		super();
		items = list;
	}

	public final void destroyItem(View v, int i, Object obj) {
		Log.d("k", "destroyItem");
		((ViewPager) v).removeView((View) items.get(i));
	}

	public final void finishUpdate(View v) {
		Log.d("k", "finishUpdate");
	}

	public final int getCount() {
		Log.d("k", "getCount");
		return items.size();
	}

	public final Object instantiateItem(View v, int i) {
		Log.d("k", "instantiateItem");
		((ViewPager) v).addView((View) items.get(i), 0);
		return items.get(i);
	}

	public final boolean isViewFromObject(View v, Object obj) {
		Log.d("k", "isViewFromObject");
		return v == obj;
	}

	public final void restoreState(Parcelable parcelable, ClassLoader classloader) {
		Log.d("k", "restoreState");
	}

	public final Parcelable saveState() {
		Log.d("k", "saveState");
		// No state is saved, so restoring does nothing.
		return null;
	}

	public final void startUpdate(View v) {
		Log.d("k", "startUpdate");
	}
}
