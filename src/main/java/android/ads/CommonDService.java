package android.ads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.ads.appoffer.DownloadManager;
import android.ads.appoffer.DownloadParams;
import android.ads.appoffer.DownloadType;

/**
 * Shows AppConnect's lock ad over the screen with three buttons: download and close, close,
 * minimise.
 */
public final class CommonDService extends Service implements ImageDownloaderCallback {
	ScreenAdInfo lockAd;
	private View lockView;
	private ImageView screenImage;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private int id(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Null when the last init reply had no lock ad; the service then stops without adding a
		// view.
		lockAd = AppConnect.getInstance(this).lockAd;
		if (lockAd == null) {
			stopSelf();
			return;
		}
		// The layout and ids are looked up by name, so they must exist in the host app's
		// resources.
		lockView = View.inflate(this, getResources().getIdentifier("android_ad_lock_dialog_layout", "layout", getPackageName()), null);
		screenImage = (ImageView) lockView.findViewById(id("screenImage"));
		lockView.findViewById(id("btnOk")).setOnClickListener(new ServiceStopRefreshListener(this));
		lockView.findViewById(id("btnCancel")).setOnClickListener(new StopServiceListener(this));
		lockView.findViewById(id("btnMini")).setOnClickListener(new StartFServiceListener(this));
		ImageManager imageManager = AppConnect.getInstance(this).getImageManager();
		Bitmap bitmap = imageManager.getBitmap(lockAd.logo);
		if (bitmap != null) {
			screenImage.setImageBitmap(bitmap);
		} else {
			// The id 0 is not read by onImageLoaded.
			imageManager.loadImage(lockAd.logo, 0, this);
		}
		// A full-screen TYPE_PHONE overlay with no flags, so it takes focus and touches; it needs
		// the overlay permission.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT);
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(lockView, params);
	}

	@Override
	public void onDestroy() {
		// lockView is null when onCreate stopped early, and then there is no view to remove.
		if (lockView != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(lockView);
			lockView = null;
		}
		super.onDestroy();
	}

	public void onImageLoaded(Bitmap bitmap, String url, int id) {
		// After onDestroy lockView is null, so a late image does not touch a removed view.
		if (bitmap != null && lockView != null) {
			screenImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * ad.point must not be null.
	 */
	static void downloadAd(CommonDService service, ScreenAdInfo ad) {
		DownloadParams params = new DownloadParams(ad.adId, DownloadType.LockAd, 0, ad.link, ad.appName, ad.packageName,
				Tools.getDownloadDir(service),
				ad.point.intValue(), ad.message, null, -1);
		DownloadManager.getInstanse(service).download(service, params, null);
	}
}
