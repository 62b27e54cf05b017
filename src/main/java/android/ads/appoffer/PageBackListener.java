package android.ads.appoffer;

import android.view.View;

/**
 * CommonPActivity: close the page.
 */
final class PageBackListener implements View.OnClickListener {
	final CommonPActivity activity;

	PageBackListener(CommonPActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Closes the page and does nothing else.
		activity.finish();
	}
}
