package android.ads.appoffer;

import android.ads.AppConnect;
import android.view.View;

/**
 * CommonPActivity: open the offer wall.
 */
final class PageShowOffersListener implements View.OnClickListener {
	final CommonPActivity activity;

	PageShowOffersListener(CommonPActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Passing true makes the wall's intent carry showPoints=true, as the tests check.
		AppConnect.getInstance(activity).showAppOffers(activity, true);
	}
}
