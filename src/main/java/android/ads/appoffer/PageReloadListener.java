package android.ads.appoffer;

import android.view.View;

/**
 * CommonPActivity: download the page's ad.
 */
final class PageReloadListener implements View.OnClickListener {
	final CommonPActivity activity;

	PageReloadListener(CommonPActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startDownload(activity.adInfo);
	}
}
