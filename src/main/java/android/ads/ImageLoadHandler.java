/*
 * Receives the results of ImageDownloadTask on the handler's thread, caches bitmaps in memory and
 * hands each one to the callback waiting for its URL.
 */
package android.ads;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 加载监听
 */
final class ImageLoadHandler extends Handler
{
	final ImageManager imageManager;

	ImageLoadHandler(ImageManager imageManager)
	{
		super();
		this.imageManager = imageManager;
	}

	public final void handleMessage(Message message)
	{
		switch (message.what) {
			case 1: {
				Bundle data = message.getData();
				String imageUrl = data.getString("imageUrl");
				int itemId = data.getInt("itemId");
				Bitmap bitmap = (Bitmap) message.obj;
				if (bitmap != null) {
					// Null results are not cached, so a later request for the same URL tries
					// again.
					imageManager.memoryCache.put(imageUrl, bitmap);
				}
				// Removed rather than read, so each registered callback fires at most once; a URL
				// with no waiting callback is only cached.
				ImageDownloaderCallback callback = (ImageDownloaderCallback) imageManager.callbacks.remove(imageUrl);
				if (callback != null) {
					callback.onImageLoaded(bitmap, imageUrl, itemId);
				}
				break;
			}
			default:
				break;
		}
	}
}
