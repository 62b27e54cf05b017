/*
 * Handles a tap on a sign-in row. If the app launches, the listener stamps expireDate with the
 * current time, increments the sign count, saves the record through the ad manager, rebinds the
 * row, awards 5 points and refreshes the displayed balance. If the launch fails, it only shows a
 * failure toast.
 */
package android.ads.appoffer;

import android.ads.AppConnect;
import android.ads.Tools;
import android.view.View;

import java.sql.Date;

final class SignClickListener implements View.OnClickListener {
	final SignItemView owner;

	SignClickListener(SignItemView owner) {
		this.owner = owner;
	}
	
	public final void onClick(View view) {
		if (Tools.startActivitySafe(owner.getContext(),
				owner.signItem.packageName)) {
			owner.signItem.expireDate = new Date(System.currentTimeMillis());
			owner.signItem.sign++;

			AppConnect.getInstance(owner.owner.activity)
					.getAdManager(owner.owner.activity).addApp(owner.signItem);

			// Rebinding re-reads the new expireDate, so the row's label, badge and listeners match
			// the updated record.
			owner.bind(owner.position, owner.signItem);

			PointHelper.getInstanse(owner.owner.activity).awardPoints("sign", 5, null);
			owner.owner.refreshPoints();
			owner.owner.showToast("签到成功，获得5积分");
		} else {

			owner.owner.showToast("未能找到该应用，签到失败！");
		}
	}
}
