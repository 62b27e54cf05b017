package android.ads.appoffer;

import android.content.Context;
import android.ads.AdInfo;
import android.ads.InstalledAppInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Holds ListItem entries; item type 1 is an offer, 3 is an installed app to sign, 0 and 2 are text
 * headers.
 */
final class OfferListAdapter extends ArrayAdapter {
	final OfferWallView owner;
	int viewMode;

	public OfferListAdapter(OfferWallView owner, Context context, int viewMode) {
		super(context, 0);
		this.owner = owner;
		this.viewMode = viewMode;
	}
	
	public final void addAdInfo(AdInfo localAdInfo) {
		ListItem localListItem = new ListItem(owner);
		localListItem.type = 1;
		localListItem.data = localAdInfo;
		add(localListItem);
	}

	public final void addSignItem(InstalledAppInfo signItem) {
		ListItem localListItem = new ListItem(owner);
		localListItem.type = 3;
		localListItem.data = signItem;
		add(localListItem);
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
	 * Maps item types to view types: 1 gives 2 (offer), 0 or 2 gives 1 (text), anything else gives
	 * 0 (sign row).
	 */
	public final int getItemViewType(int paramInt) {
		ListItem localListItem = (ListItem) getItem(paramInt);
		if (localListItem.type == 1)
			return 2;
		else if ((localListItem.type == 0) || (localListItem.type == 2))
			return 1;
		return 0;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		View localView;
		int i = getItemViewType(paramInt);
		// Recycling is safe because getViewTypeCount returns 3 and convertView always matches this
		// view type.
		if (i == 0) {
			InstalledAppInfo signItem = ((InstalledAppInfo) ((ListItem) getItem(paramInt)).data);
			if (paramView == null) {
				localView = new SignItemView(owner, getContext());
			} else {
				localView = paramView;
			}
			((SignItemView) localView).bind(paramInt, signItem);
		} else if (i == 1) {
			if (paramView == null) {
				localView = new TextView(getContext());
				localView.setPadding(3, 3, 3, 3);
				((TextView) localView)
						.setTextColor(Color.WHITE);
				localView.setBackgroundResource(owner
						.getResourceId(
								"android_adgame_divider", "drawable"));
			} else {
				localView = paramView;
			}
			((TextView) localView).setText((String) ((ListItem) getItem(paramInt)).data);
		} else {
			AdInfo adInfo = ((AdInfo) ((ListItem) getItem(paramInt)).data);
			if (paramView == null) {
				localView = new OfferItemView(owner, getContext());
			} else {
				localView = paramView;
			}
			((OfferItemView) localView).bind(paramInt, adInfo, viewMode);
		}
		return localView;
	}

	/**
	 * Must stay equal to the number of values getItemViewType can return.
	 */
	public final int getViewTypeCount() {
		return 3;
	}

	public final boolean isEnabled(int paramInt) {
		// Text headers are not clickable.
		return getItemViewType(paramInt) != 1;
	}
}
