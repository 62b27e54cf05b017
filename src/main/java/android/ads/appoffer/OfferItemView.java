/*
 * Row view for one offer. bind fills in the icon, title, detail, action label and points badge
 * from an AdInfo, and keeps position, offer and adapter type so refresh can repeat the bind. Icons
 * come from the shared ImageManager cache. On a cache miss the default app icon is shown, and a
 * download starts only when the owner is not scrolling. onImageLoaded then looks in all three
 * lists for the ImageView tagged with the logo, because the row that made the request may have
 * been recycled. Clicks open CommonDetailActivity with the current offer and adapter type.
 */
package android.ads.appoffer;

import android.content.Context;
import android.content.Intent;
import android.ads.AdInfo;
import android.ads.AppConnect;
import android.ads.ImageDownloaderCallback;
import android.ads.ImageManager;
import android.ads.Logger;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class OfferItemView extends RelativeLayout implements
		ImageDownloaderCallback, View.OnClickListener {
	final OfferWallView owner;
	private AdInfo adInfo;
	private int position;
	private int adapterType;

	private ImageView iconView;
	private TextView titleView;
	private TextView detailView;
	
	private TextView operationView;
	private TextView pointsView;
	private RelativeLayout container;
	private View downloadLayout;

	public OfferItemView(OfferWallView owner, Context context) {
		super(context);
		this.owner = owner;

		View.inflate(context,
				owner.getResourceId("android_ad_wall_offer_item",
						"layout"), this);

		// 取值控件
		container = (RelativeLayout) this.findViewWithTag("offersItem");

		iconView = (ImageView) findViewById(owner.getResourceId("icon",
				"id"));

		titleView = (TextView) this.findViewWithTag("txtTitle");

		detailView = (TextView) this.findViewWithTag("txtDetail");

		pointsView = (TextView) this.findViewWithTag("txtPoints");

		operationView = (TextView) this.findViewWithTag("txtOperation");

		downloadLayout = findViewWithTag("downloadLayout");
	}

	public final void refresh() {
		bind(position, adInfo, adapterType);
	}

	public final void bind(int position, AdInfo adInfo, int adapterType) {
		// The row is tagged with its package name and the icon with its logo, so either view can
		// be found with findViewWithTag.
		this.setTag(adInfo.packageName);

		this.position = position;
		this.adInfo = adInfo;
		this.adapterType = adapterType;

		ImageManager imageManager = AppConnect.getInstance(getContext())
				.getImageManager();
		Bitmap bitmap = imageManager.getBitmap(adInfo.logo);
		// The tag is set before any load starts, so a later lookup by logo finds the view that now
		// shows this offer rather than one recycled away from it.
		iconView.setTag(adInfo.logo);
		Logger.i(position + "tag:" + iconView.getTag() + "/obj:" + iconView);
		if (bitmap == null) {
			iconView.setImageResource(android.R.drawable.sym_def_app_icon);
			if (!owner.scrolling) {
				imageManager.loadImage(adInfo.logo, this.adapterType, this);
			}
		} else {
			iconView.setImageBitmap(bitmap);
		}

		titleView.setText(adInfo.title);

		// The download area and detail are made visible and refilled only when this package is not
		// downloading.
		if (!DownloadManager.getInstanse(getContext()).isDownloading(
				adInfo.packageName)) {
			downloadLayout.setVisibility(View.VISIBLE);
			detailView.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(adInfo.message)) {
				
				// A message containing "注册" shows 安装注册. Otherwise offersType 1 shows 安装试用 and any
				// other type shows 安装试玩. An empty message clears the label.
				if (adInfo.message.contains("注册")) {
					operationView.setText("安装注册");
				} else {
					if (adInfo.offersType == 1) {
						operationView.setText("安装试用");
					} else {
						operationView.setText("安装试玩");
					}
				}
			} else {
				operationView.setText("");
			}
			detailView.setText(adInfo.memo);
		}
		// Installed packages hide the badge. For other packages, a point value of 30 shows
		// "送30积分".
		if (owner.isInstalled(adInfo.packageName)) {
			pointsView.setVisibility(View.GONE);
		} else {
			pointsView.setVisibility(View.VISIBLE);
			pointsView.setText("送" + adInfo.point + "积分");
		}
		
		// onClick reads the fields set by the latest bind, so a recycled row always opens the
		// offer it currently shows.
		container.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
	}

	public void onClick(View view) {
		
		Intent intent = new Intent(owner.activity, CommonDetailActivity.class);
		intent.putExtra("data", adInfo);
		intent.putExtra("adapterType", adapterType);

		owner.activity.startActivity(intent);
	}

	public void onImageLoaded(Bitmap bitmap, String tag, int position) {
		if (bitmap != null) {

			// The same logo can appear in more than one list, so every match is updated. A list
			// without a match returns null and is skipped.
			ImageView bindIcon1 = (ImageView) owner.listAll.findViewWithTag(tag);
			ImageView bindIcon2 = (ImageView) owner.listType1
					.findViewWithTag(tag);
			ImageView bindIcon3 = (ImageView) owner.listType2
					.findViewWithTag(tag);

			if (bindIcon1 != null) {

				bindIcon1.setImageBitmap(bitmap);

			}
			if (bindIcon2 != null) {

				bindIcon2.setImageBitmap(bitmap);

			}
			if (bindIcon3 != null) {

				bindIcon3.setImageBitmap(bitmap);

			}
		}
	}
}
