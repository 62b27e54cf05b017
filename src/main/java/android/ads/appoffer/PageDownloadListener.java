package android.ads.appoffer;

import android.view.View;

/**
 * CommonPActivity: download the page's ad.
 */
final class PageDownloadListener implements View.OnClickListener {
	final CommonPActivity activity;

	PageDownloadListener(CommonPActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Downloads the ad this page was opened for, not a recommended one.
		activity.startDownload(activity.adInfo);
	}
}
