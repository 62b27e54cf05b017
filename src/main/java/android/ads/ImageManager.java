package android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片管理: 内存缓存, 文件缓存, 后台下载
 */
public final class ImageManager {
	final Context context;
	boolean useFileCache = true;
	final SoftLruCache memoryCache = new SoftLruCache();
	/**
	 * Keyed by url: at most one pending callback per url.
	 */
	final Map callbacks = new ConcurrentHashMap();
	private final ImageLoadHandler handler = new ImageLoadHandler(this);
	/**
	 * At most two downloads run at once.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final File cacheDir;

	public ImageManager(Context context) {
		this.context = context.getApplicationContext();
		cacheDir = new File(this.context.getCacheDir(), "images");
	}

	final Bitmap decodeFile(File file) {
		// decodeFile also returns null for a file it cannot decode.
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public final Bitmap getBitmap(String url) {
		return url == null ? null : (Bitmap) memoryCache.get(url);
	}

	/**
	 * Loads the image off the UI thread; the callback hears of it on the UI thread, once.
	 */
	public final void loadImage(String url, int id, ImageDownloaderCallback callback) {
		// A repeat request for a pending url only swaps in the newer callback; no second task
		// starts, and the earlier callback hears nothing.
		if (url == null || callbacks.put(url, callback) != null) {
			return;
		}
		ImageDownloadTask task = new ImageDownloadTask(this);
		// The cache file name is the url's hashCode in decimal, which can be negative.
		task.setParams(handler, cacheDir, String.valueOf(url.hashCode()), url, id);
		executor.execute(task);
	}
}
