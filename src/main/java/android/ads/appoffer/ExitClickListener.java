/*
 * Dialog button handler that finishes the page's activity; it serves as the cancel choice of the
 * load-error dialog.
 */
package android.ads.appoffer;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final RecommendPage page;
	ExitClickListener(RecommendPage pPage){
		page  = pPage;
	}
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		page.activity.finish();
	}	
}
