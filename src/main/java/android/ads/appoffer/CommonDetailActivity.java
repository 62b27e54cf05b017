package android.ads.appoffer;

import android.app.Activity;
import android.ads.AdInfo;
import android.ads.AppConnect;
import android.ads.ImageDownloaderCallback;
import android.ads.ImageManager;
import android.ads.Tools;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;


/**
 * An offer of the wall in detail: icon, name, version, size, points, memo, detail and pictures,
 * with its download.
 */
public final class CommonDetailActivity extends Activity implements ImageDownloaderCallback, View.OnClickListener {
	private AdInfo adInfo;
	private ImageView iconView;
	private ImageView leftImage;
	private ImageView rightImage;

	private View find(String name) {
		// Ids are looked up by name from the host app's resources.
		return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
	}

	private void setText(String name, String text) {
		((TextView) find(name)).setText(text);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("android_ad_apkdetail_layout", "layout", getPackageName()));
		adInfo = (AdInfo) getIntent().getSerializableExtra("data");
		if (adInfo == null) {
			finish();
			// Returning here keeps the code below from touching a null adInfo.
			return;
		}
		iconView = (ImageView) find("android_adgame_imgIcon");
		leftImage = (ImageView) find("android_adgame_leftImage");
		rightImage = (ImageView) find("android_adgame_rightImage");
		setText("android_adgame_txtName", adInfo.title);
		setText("android_adgame_txtVer", "版本:" + adInfo.offersApkVersion);
		setText("android_adgame_txtSize", "大小:" + adInfo.offersApkSize);
		// point defaults to 0, so this never reads "null".
		setText("android_adgame_txtPoint", "送" + adInfo.point + "积分");
		setText("android_adgame_txtMemo", adInfo.memo);
		setText("android_adgame_txtDetail", adInfo.offersDetail);
		// The ids 0, 1 and 2 map back to these views in onImageLoaded.
		loadImage(adInfo.logo, 0, iconView);
		loadImage(adInfo.offersPicture1, 1, leftImage);
		loadImage(adInfo.offersPicture2, 2, rightImage);
		find("android_adgame_btnDownload").setOnClickListener(this);
		find("android_adgame_btnDownload1").setOnClickListener(this);
		find("android_adgame_btnClose").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadImage(String url, int id, ImageView view) {
		// A null or empty url leaves the view as the layout set it.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageManager imageManager = AppConnect.getInstance(this).getImageManager();
		Bitmap bitmap = imageManager.getBitmap(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			imageManager.loadImage(url, id, this);
		}
	}

	public final void onImageLoaded(Bitmap bitmap, String url, int id) {
		if (bitmap != null) {
			(id == 0 ? iconView : id == 1 ? leftImage : rightImage).setImageBitmap(bitmap);
		}
	}

	/**
	 * Both download buttons share this handler; close has its own.
	 */
	public final void onClick(View view) {
		// adInfo.point must not be null.
		DownloadParams params = new DownloadParams(adInfo.adId, DownloadType.AppOffer, 0, adInfo.link, adInfo.title, adInfo.packageName,
				Tools.getDownloadDir(this),
				adInfo.point.intValue(), adInfo.message, adInfo.memo, adInfo.offersType);
		DownloadManager.getInstanse(this).download(this, params, null);
	}
}
