/*
 * Supplies rows for one ad list: each AdInfo item is drawn by an AppItemView, reused when the list
 * hands back an old row, and rebound with its position and this adapter's list type.
 */
package android.ads.appoffer;

import android.content.Context;
import android.ads.AdInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

@SuppressWarnings("rawtypes")
final class AppAdapter extends ArrayAdapter{
	final RecommendPage page;
	int listType;

	public AppAdapter(RecommendPage pPage, Context context,int pListType) {
		super(context, 0);
		page = pPage;
		listType = pListType;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		AdInfo info = (AdInfo)getItem(position);
		// A recycled row is always an AppItemView built here, so only a missing row needs
		// creating.
		if(view==null){
			view = new AppItemView(page,getContext());
		}
		((AppItemView)view).bindAd(position,info,this.listType);
		return view;
	}
}
