/*
 * Launches the installed app for its sign row through Tools.startActivitySafe, using the row's
 * current package name, and ignores whether the launch worked.
 */
package android.ads.appoffer;

import android.ads.Tools;
import android.view.View;

final class OpenClickListener implements View.OnClickListener {

	final SignItemView owner;

	OpenClickListener(SignItemView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		Tools.startActivitySafe(owner.getContext(),
				owner.signItem.packageName);
	}
}
