/*
 * Retry button of the load-error dialog; it starts a fresh remote fetch through loadRemoteOffers.
 */
package android.ads.appoffer;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final RecommendPage page;
	RetryClickListener(RecommendPage pPage){
		page = pPage;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		page.loadRemoteOffers();
	}

}
