/*
 * Dialog button listener that finishes the owner view's activity whatever button is passed; it
 * serves as the load-failure dialog's cancel button.
 */
package android.ads.appoffer;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final OfferWallView owner;

	ExitDialogListener(OfferWallView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();
	}
}
