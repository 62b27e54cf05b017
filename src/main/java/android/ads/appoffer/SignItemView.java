/*
 * Row view for an installed app the user can sign in to. bind shows the app's label, icon and
 * memo, then passes today and signItem.expireDate to Tools.getDates. A positive difference offers
 * sign-in and shows the points badge. Any other result marks the row as installed, and a tap then
 * only opens the app. Both click listeners read position and signItem back from this view, so bind
 * must run before a click is handled.
 */
package android.ads.appoffer;

import android.content.Context;
import android.ads.InstalledAppInfo;
import android.ads.Tools;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.Date;

final class SignItemView extends RelativeLayout {
	final OfferWallView owner;
	int position;
	InstalledAppInfo signItem;

	private ImageView iconView;

	private TextView titleView;

	private TextView detailView;

	private TextView signOrOpenView;

	private TextView pointsView;

	private RelativeLayout leftLayout;

	private LinearLayout signLayout;

	/**
	 * Both listeners are created once per view and swapped in by bind, so a recycled row always
	 * gets the listener that suits its current state.
	 */
	View.OnClickListener signClickListener = new SignClickListener(this);
	View.OnClickListener openClickListener = new OpenClickListener(this);

	public SignItemView(OfferWallView owner, Context context) {
		super(context);
		this.owner = owner;

		View.inflate(context,
				owner.getResourceId(
						"android_ad_wall_offerssign_item", "layout"), this);

		iconView = (ImageView) findViewById(owner.getResourceId("icon",
				"id"));

		leftLayout = (RelativeLayout) this.findViewWithTag("leftLayout");
		signLayout = (LinearLayout) this.findViewWithTag("signLayout");

		titleView = (TextView) this.findViewWithTag("txtTitle");
		detailView = (TextView) this.findViewWithTag("txtDetail");
		signOrOpenView = (TextView) this.findViewWithTag("txtSignOrOpen");
		pointsView = (TextView) this.findViewWithTag("txtSignPoints");
	}

	public final void bind(int position, InstalledAppInfo signItem) {
		this.position = position;
		this.signItem = signItem;

		titleView.setText(signItem.label);

		iconView.setImageDrawable(signItem.icon);
		detailView.setText(signItem.memo);
		int diff = Tools.getDates(new Date(System.currentTimeMillis()),
				signItem.expireDate);
		// The listener is set on both the left area and the sign area, so a tap anywhere on the
		// row behaves the same way.
		if (diff <= 0) {
			signOrOpenView.setText("已安裝");
			leftLayout.setOnClickListener(openClickListener);
			signLayout.setOnClickListener(openClickListener);
			pointsView.setVisibility(View.GONE);
		} else if (diff > 0) {
			signOrOpenView.setText("签到");
			signLayout.setOnClickListener(signClickListener);
			leftLayout.setOnClickListener(signClickListener);
			pointsView.setVisibility(View.VISIBLE);
		}
	}
}
