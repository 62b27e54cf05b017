/*
 * Loads one image off the UI thread and posts the result to a handler as message 1, carrying the
 * URL and item id in its bundle. With file caching on, it first tries to decode the already saved
 * file; on a miss it downloads to that file and decodes it. setParams must be called before run,
 * since run uses the handler at once.
 */
package android.ads;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * 图片加载
 */
final class ImageDownloadTask implements Runnable
{

    private Handler handler;
    private File file;
    private String fileName;
    private String url;
    private int itemId;

    final ImageManager imageManager;

    ImageDownloadTask(ImageManager imageManager)
    {
        super();
        this.imageManager = imageManager;
    }

    public final void setParams(Handler handler, File file, String fileName, String url, int itemId)
    {
        this.handler = handler;
        this.file = file;
        this.fileName = fileName;
        this.url = url;
        this.itemId = itemId;
    }

    public final void run()
    {
        // Lowers the thread's priority so decoding and downloading compete less with the UI
        // thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Message message = handler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", url);
        bundle.putInt("itemId", itemId);
        message.setData(bundle);
        Bitmap bitmap;
        // A cached file that fails to decode falls through to a fresh download, which rewrites the
        // same file.
        if(imageManager.useFileCache)
        {
            bitmap = imageManager.decodeFile(new File(file, fileName));
            if(bitmap != null)
            {
                message.obj = bitmap;
                handler.sendMessage(message);
                return;
            }
        }
        // A failed download still sends the message, with a null bitmap, so the waiting callback
        // is told the load ended.
        bitmap = null;
        if(Tools.downloadFile(imageManager.context, url, file, fileName))
        {
            bitmap = imageManager.decodeFile(new File(file, fileName));
        }
        message.obj = bitmap;
        handler.sendMessage(message);
    }
}
