package android.ads.appoffer;

import android.content.DialogInterface;

/**
 * Confirming the dialog reloads offers through loadRemoteOffers, whichever button index is passed.
 */
final class DialogConfirmListener implements
		DialogInterface.OnClickListener {

	final OfferWallView owner;

	DialogConfirmListener(OfferWallView owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog,
			int i) {
		owner.loadRemoteOffers();
	}
}
