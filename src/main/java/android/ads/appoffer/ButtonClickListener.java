/*
 * Click listener that makes the owning offer wall view finish its activity, closing the screen.
 */
package android.ads.appoffer;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	final OfferWallView owner;

	ButtonClickListener(OfferWallView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.finishActivity();
	}
}
