package com.ralsarel.eyedoctor;

import android.ads.AppConnect;
import android.ads.StandIn;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarel.eyedoctor.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app (README): the stand-in ad server with its example data, then MainActivity under
 * Robolectric; prints what the main screen shows once the ad server's init reply is in.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		// Passes null where the tests pass a temporary folder.
		StandIn.start(null);
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		final AppConnect sdk = AppConnect.getInstance(first.get());
		// Runs the services that the first activity started, so the ad server's init reply can
		// arrive.
		StandIn.runStartedServices();
		StandIn.await(() -> sdk.isShowAd());
		// The first activity is torn down and a second one set up, so the printed screen is built
		// after the init reply is in.
		first.pause().stop().destroy();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		System.out.println("== EyeDoctor main screen ==");
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Prints non-empty text views depth-first, in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
