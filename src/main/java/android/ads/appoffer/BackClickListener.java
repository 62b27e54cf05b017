/*
 * Back button handler that asks the page to finish its activity.
 */
package android.ads.appoffer;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final RecommendPage page;
	BackClickListener(RecommendPage pPage){
		page = pPage;
	}
	
	@Override
	public final void onClick(View v) {
		page.finishActivity();
	}

}
