package android.ads;

import android.graphics.Bitmap;

/**
 * 图片加载完成的回调; bitmap 为 null 表示加载失败
 */
public interface ImageDownloaderCallback {
	/**
	 * id is the value given to loadImage, so one callback can tell several images apart.
	 */
	void onImageLoaded(Bitmap bitmap, String url, int id);
}
