/*
 * Supplies the offer lists with ListItem rows of three kinds: offers (type 1) drawn by
 * OfferItemView, sign-in rows (type 3) drawn by SignItemView, and text rows (type 0 or 2) drawn as
 * plain TextViews. getItemViewType maps these kinds to three view types, so ListView recycles each
 * kind separately and getView can cast convertView safely. viewMode is passed to every
 * OfferItemView as its adapter type. getOfferCount lets the scroll listeners page against the
 * valid-offer lists.
 */
package android.ads.appoffer;

import android.content.Context;
import android.ads.AdInfo;
import android.ads.InstalledAppInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class OfferListAdapter extends ArrayAdapter {
	final OfferWallView owner;
	int viewMode;

	public OfferListAdapter(OfferWallView owner, Context context, int viewMode) {
		super(context, 0);
		this.owner = owner;
		this.viewMode = viewMode;
	}
	
	public final void addAdInfo(AdInfo adInfo) {
		ListItem item = new ListItem(owner);
		item.type = 1;
		item.data = adInfo;
		add(item);
	}

	public final void addSignItem(InstalledAppInfo signItem) {
		ListItem item = new ListItem(owner);
		item.type = 3;
		item.data = signItem;
		add(item);
	}

	/** Counts the offers (type 1) already taken; sign rows share the adapter. */
	final int getOfferCount() {
		int count = 0;
		for (int i = 0; i < getCount(); i++) {
			if (((ListItem) getItem(i)).type == 1)
				count++;
		}
		return count;
	}

	/**
	 * Type 1 maps to view type 2, types 0 and 2 map to view type 1, and everything else, including
	 * sign rows, maps to 0. Every result must stay below the 3 returned by getViewTypeCount.
	 */
	public final int getItemViewType(int position) {
		ListItem item = (ListItem) getItem(position);
		if (item.type == 1)
			return 2;
		else if ((item.type == 0) || (item.type == 2))
			return 1;
		return 0;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View view;
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			InstalledAppInfo signItem = ((InstalledAppInfo) ((ListItem) getItem(position)).data);
			if (convertView == null) {
				view = new SignItemView(owner, getContext());
			} else {
				// ListView only passes back a view of the same view type, so the SignItemView cast
				// holds.
				view = convertView;
			}
			((SignItemView) view).bind(position, signItem);
		} else if (viewType == 1) {
			if (convertView == null) {
				view = new TextView(getContext());
				view.setPadding(3, 3, 3, 3);
				((TextView) view)
						.setTextColor(Color.WHITE);
				view.setBackgroundResource(owner
						.getResourceId(
								"android_adgame_divider", "drawable"));
			} else {
				view = convertView;
			}
			((TextView) view).setText((String) ((ListItem) getItem(position)).data);
		} else {
			AdInfo adInfo = ((AdInfo) ((ListItem) getItem(position)).data);
			if (convertView == null) {
				view = new OfferItemView(owner, getContext());
			} else {
				view = convertView;
			}
			((OfferItemView) view).bind(position, adInfo, viewMode);
		}
		return view;
	}

	public final int getViewTypeCount() {
		return 3;
	}

	/**
	 * Text rows cannot be clicked, while offer rows and sign rows can.
	 */
	public final boolean isEnabled(int position) {
		return getItemViewType(position) != 1;
	}
}
