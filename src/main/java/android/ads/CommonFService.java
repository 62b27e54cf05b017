package android.ads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

/**
 * A small floating button over the home screen; tapped, it shows the lock ad again.
 */
public final class CommonFService extends Service {
	View floatView;
	TimeUpdateHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Button button = new Button(this);
		button.setText("广告");
		button.setOnClickListener(new FServiceClickListener(this));
		floatView = button;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(floatView, params);
		handler = new TimeUpdateHandler(this);
		// Same what value as removeMessages in onDestroy, so pending ticks end with the service.
		handler.sendEmptyMessage(75136);
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(75136);
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
		super.onDestroy();
	}

	/**
	 * Stopping here removes the floating button, so it and the lock ad are never shown together.
	 */
	final void loadLockAd(Context context) {
		context.startService(new Intent(context, CommonDService.class));
		stopSelf();
	}
}
