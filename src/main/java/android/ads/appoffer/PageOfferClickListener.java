package android.ads.appoffer;

import android.ads.PushAdInfo;
import android.view.View;

/**
 * CommonPActivity: the tapped recommendation: download its ad.
 */
final class PageOfferClickListener implements View.OnClickListener {
	final CommonPActivity activity;

	PageOfferClickListener(CommonPActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Each recommended row carries its PushAdInfo as the view tag. Any other tag fails the
		// cast.
		activity.startDownload((PushAdInfo) view.getTag());
	}
}
