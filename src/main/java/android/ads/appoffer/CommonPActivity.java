package android.ads.appoffer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.ads.AppConnect;
import android.ads.CommonPService;
import android.ads.ImageDownloaderCallback;
import android.ads.Logger;
import android.ads.PushAdInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CommonPActivity extends Activity implements ImageDownloaderCallback, Runnable {
	private Button closeButton;
	private Button moreButton;
	private View downloadLayout;
	private ImageView iconView;
	private TextView nameView;
	private TextView sizeView;
	private TextView memoView;
	private TextView detailView;
	private ImageView leftImage;
	private ImageView rightImage;
	private Button downloadButton;
	private Button downloadButton1;
	private LinearLayout recommendLayout;
	private TextView moreRecommendView;
	Handler handler;
	PushAdInfo adInfo;
	int iconId;

	// 推荐的广告位被点击
	private View.OnClickListener recommendClickListener = new PageOfferClickListener(this);
	private View.OnClickListener downloadClickListener = new PageDownloadListener(this);

	// 加载推荐的广告
	private void loadRecommendations() {
		List tmpList = AppConnect.getInstance(this).getPushAdInfos();
		List adList = new ArrayList();
		if (tmpList.size() != 0) {
			Iterator adIterator = tmpList.iterator();

			while (adIterator.hasNext()) {
				PushAdInfo ad = (PushAdInfo) adIterator.next();
				if (AppConnect.getInstance(this).isInstalled(this, ad.packageName)) {// 屏蔽已安装好的应用
					adIterator.remove();
				} else if (AppConnect.getInstance(this).isPushed(ad.packageName)) {// 屏蔽已推送过的应用
					adIterator.remove();
				} else {
					adList.add(ad);
					continue;
				}
			}
			if (adList.size() == 0) {
				moreRecommendView.setVisibility(View.GONE);
				return;
			}

			int adCount = adList.size() > 4 ? 4 : adList.size();

			for (int i = 0; i < adCount; i++) {
				PushAdInfo ad = (PushAdInfo) adList.get(i);
				int adTemplate_id = this.getResources().getIdentifier("android_ad_push_recommend_item", "layout", this.getPackageName());
				View pAdTemplate = View.inflate(this, adTemplate_id, null);
				pAdTemplate.setTag(ad);
				pAdTemplate.setBackgroundResource(android.R.drawable.list_selector_background);
				pAdTemplate.setOnClickListener(recommendClickListener);
				int iconId = this.getResources().getIdentifier("android_ad_imgIcon", "id", this.getPackageName());
				ImageView recommendIconImage = (ImageView) pAdTemplate.findViewById(iconId);
				int nameId = this.getResources().getIdentifier("android_ad_txtName", "id", this.getPackageName());
				TextView recommendNameView = (TextView) pAdTemplate.findViewById(nameId);
				int memoId = this.getResources().getIdentifier("android_ad_txtMemo", "id", this.getPackageName());
				TextView recommendMemoView = (TextView) pAdTemplate.findViewById(memoId);
				if (!TextUtils.isEmpty(ad.logo)) {
					Bitmap bitmap = AppConnect.getInstance(this).getImageManager().getBitmap(ad.logo);
					if (bitmap != null) {
						recommendIconImage.setImageBitmap(bitmap);
					} else {
						recommendIconImage.setTag(ad.logo);
						AppConnect.getInstance(this).getImageManager().loadImage(ad.logo, 3, this);
					}
				}
				recommendNameView.setText(ad.title);
				recommendMemoView.setText(ad.memo);

				if (i % 2 == 0) {
					pAdTemplate.setBackgroundColor(Color.WHITE);
				} else {
					pAdTemplate.setBackgroundColor(Color.rgb(238, 242, 247));
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				lp.setMargins(margin, margin, margin, margin);

				recommendLayout.addView(pAdTemplate, lp);

			}

		}
	}

	final void startDownload(PushAdInfo ad) {
		DownloadParams params = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? new DownloadParams(ad.adId, DownloadType.Push, 0, ad.link,
				ad.title, ad.packageName, new File(Environment.getExternalStorageDirectory(), "download"), ad.point, ad.message, null, -1) : new DownloadParams(
				ad.adId, DownloadType.Push, 0, ad.link, ad.title, ad.packageName, this.getCacheDir(), ad.point, ad.message, null, -1);
		DownloadManager.getInstanse(this).download(this, params, null);
		NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(ad.adId);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layoutId = this.getResources().getIdentifier("android_ad_push_layout", "layout", this.getPackageName());
		this.setContentView(layoutId);
		adInfo = (PushAdInfo) this.getIntent().getSerializableExtra("data");
		iconId = this.getIntent().getIntExtra("iconId", android.R.drawable.sym_def_app_icon);
		if (adInfo == null) {
			this.finish();
		} else {
			int closeButtonId = this.getResources().getIdentifier("android_ad_btnClose", "id", this.getPackageName());
			closeButton = (Button) findViewById(closeButtonId);
			int moreButtonId = this.getResources().getIdentifier("android_ad_btnMore", "id", this.getPackageName());
			moreButton = (Button) findViewById(moreButtonId);
			int downloadLayoutId = this.getResources().getIdentifier("android_ad_downloadLayout", "id", this.getPackageName());
			downloadLayout = findViewById(downloadLayoutId);
			int iconId = this.getResources().getIdentifier("android_ad_imgIcon", "id", this.getPackageName());
			iconView = (ImageView) findViewById(iconId);
			int nameId = this.getResources().getIdentifier("android_ad_txtName", "id", this.getPackageName());
			nameView = (TextView) findViewById(nameId);
			int sizeId = this.getResources().getIdentifier("android_ad_txtSize", "id", this.getPackageName());
			sizeView = (TextView) findViewById(sizeId);
			int download1Id = this.getResources().getIdentifier("android_ad_btnDownload1", "id", this.getPackageName());
			downloadButton1 = (Button) findViewById(download1Id);
			downloadButton1.getPaint().setFakeBoldText(true);
			int memoId = this.getResources().getIdentifier("android_ad_txtMemo", "id", this.getPackageName());
			memoView = (TextView) findViewById(memoId);
			int detailId = this.getResources().getIdentifier("android_ad_txtDetail", "id", this.getPackageName());
			detailView = (TextView) findViewById(detailId);
			int linkeId = this.getResources().getIdentifier("android_ad_leftImage", "id", this.getPackageName());
			leftImage = (ImageView) findViewById(linkeId);
			int rightId = this.getResources().getIdentifier("android_ad_rightImage", "id", this.getPackageName());
			rightImage = (ImageView) findViewById(rightId);
			int download2Id = this.getResources().getIdentifier("android_ad_btnDownload", "id", this.getPackageName());
			downloadButton = (Button) findViewById(download2Id);
			downloadButton.getPaint().setFakeBoldText(true);
			int moreButtonId1 = this.getResources().getIdentifier("android_ad_moveRecommend", "id", this.getPackageName());
			moreRecommendView = (TextView) findViewById(moreButtonId1);
			moreRecommendView.getPaint().setFakeBoldText(true);
			int recommendLayoutId = this.getResources().getIdentifier("android_ad_scrollContentLayout", "id", this.getPackageName());
			recommendLayout = (LinearLayout) findViewById(recommendLayoutId);

			if (!TextUtils.isEmpty(adInfo.logo)) {
				Bitmap bitmap = AppConnect.getInstance(this).getImageManager().getBitmap(adInfo.logo);
				if (bitmap != null) {
					iconView.setImageBitmap(bitmap);
				} else {
					iconView.setTag(adInfo.logo);
					AppConnect.getInstance(this).getImageManager().loadImage(adInfo.logo, 0, this);
				}
			}

			SpannableStringBuilder ssb = new SpannableStringBuilder(adInfo.appName);
			ssb.setSpan(new BoldSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			nameView.setText(ssb);

			sizeView.setText("版本:" + adInfo.appVer + " 大小:" + adInfo.size);
			memoView.setText(adInfo.memo);
			detailView.setText(adInfo.showDetail);

			downloadButton.setOnClickListener(downloadClickListener);
			downloadButton1.setOnClickListener(downloadClickListener);
			downloadLayout.setOnClickListener(downloadClickListener);
			closeButton.setOnClickListener(new PageBackListener(this));
			moreButton.setOnClickListener(new PageShowOffersListener(this));
			if (!TextUtils.isEmpty(adInfo.showPicture)) {
				Bitmap bitmap = AppConnect.getInstance(this).getImageManager().getBitmap(adInfo.showPicture);
				if (bitmap != null) {
					leftImage.setImageBitmap(bitmap);
				} else {
					leftImage.setTag(adInfo.showPicture);
					AppConnect.getInstance(this).getImageManager().loadImage(adInfo.showPicture, 1, this);
				}
			}
			if (!TextUtils.isEmpty(adInfo.showPicture2)) {
				Bitmap bitmap = AppConnect.getInstance(this).getImageManager().getBitmap(adInfo.showPicture2);
				if (bitmap != null) {
					rightImage.setImageBitmap(bitmap);
				} else {
					rightImage.setTag(adInfo.showPicture2);
					AppConnect.getInstance(this).getImageManager().loadImage(adInfo.showPicture2, 2, this);
				}
			}
			loadRecommendations();

			int icon = this.iconId;
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (icon == 0) {
				Logger.e(CommonPService.class, "can not find android_ad_push");
			}
			Notification notification = new Notification(icon, "", System.currentTimeMillis());
			if (adInfo.voice)
				notification.defaults |= Notification.DEFAULT_SOUND;
			else {
				notification.defaults = 0;
			}
			notification.icon = icon;
			// 我们配置的返回的自定义layout
			int layoutId1 = getResources().getIdentifier("android_ad_notify", "layout", getPackageName());
			RemoteViews contentView = new RemoteViews(getPackageName(), layoutId1);
			int iconId1 = getResources().getIdentifier("icon", "id", getPackageName());
			int titleId1 = getResources().getIdentifier("title", "id", getPackageName());
			int memoId1 = getResources().getIdentifier("text", "id", getPackageName());
			if (layoutId1 == 0 || iconId1 == 0 || titleId1 == 0 || memoId1 == 0) {
				Logger.e(CommonPService.class, "can not find android_ad_notify.xml");
			}
			Bitmap bitmap1 = AppConnect.getInstance(this).getImageManager().getBitmap(adInfo.logo);

			if (bitmap1 != null)
				contentView.setImageViewBitmap(iconId1, bitmap1);
			else
				contentView.setImageViewResource(iconId1, icon);
			contentView.setTextViewText(titleId1, adInfo.title);
			contentView.setTextViewText(memoId1, adInfo.memo);
			Intent intent = new Intent(this, CommonPActivity.class);
			intent.putExtra("data", adInfo);
			intent.putExtra("iconId", icon);
			notification.tickerText = adInfo.title;
			PendingIntent pi = PendingIntent.getActivity(this, adInfo.adId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, adInfo.title, adInfo.memo, pi);
			notification.contentView = contentView;
			notification.flags = 0;
			notificationManager.notify(adInfo.adId, notification);
			handler = new Handler();
			handler.postDelayed(this, 500);

		}
	}

	@Override
	protected final void onDestroy() {
		if (handler != null) {
			handler.removeCallbacks(this);
		}
		super.onDestroy();
	}

	@Override
	public final void onImageLoaded(Bitmap image, String tag, int iconId) {
		if (image != null) {
			switch (iconId) {
			case 0:
				iconView.setImageBitmap(image);
				break;
			case 1:
				leftImage.setImageBitmap(image);
				if (TextUtils.isEmpty(adInfo.showPicture2))
					rightImage.setImageBitmap(image);
				break;
			case 2:
				rightImage.setImageBitmap(image);
				break;
			case 3:
				ImageView recommendIconImage = (ImageView) recommendLayout.findViewWithTag(tag);
				if (recommendIconImage != null)
					recommendIconImage.setImageBitmap(image);
				break;
			default:
				break;
			}
		}

	}

	// 隐藏内容区中类名含 com.ijinshan 的子视图
	@Override
	public final void run() {
		if (!(getWindow().getDecorView() instanceof FrameLayout)) {
			return;
		}
		FrameLayout decorView = (FrameLayout) getWindow().findViewById(android.R.id.content);
		if (decorView == null) {
			return;
		}
		int childCount = decorView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = decorView.getChildAt(i);
			String name = childView.getClass().getName();
			if (!TextUtils.isEmpty(name) && name.lastIndexOf("com.ijinshan") >= 0) {
				childView.setVisibility(View.GONE);
			}
		}
	}
}
