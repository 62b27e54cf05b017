package android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.ads.appoffer.CommonAOActivity;
import android.ads.appoffer.CommonPActivity;
import android.ads.appoffer.DownloadParams;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarel.eyedoctor.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 8 and 9: push ads and the lock-screen ad, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLockTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		// Points the server at this test's folder and drops SDK singletons left by earlier tests.
		StandIn.start(data.getRoot());
		StandIn.copyExample(data.getRoot());
		// the example's three push ads and lock ad, with three more push ads of the push1 APK
		JSONObject init = new JSONObject(new String(Files.readAllBytes(new File(data.getRoot(), "init.json").toPath()), StandardCharsets.UTF_8));
		JSONArray push = init.getJSONArray("push");
		// Adds push ads 4 to 6 (pushId 104 to 106), copied from the first push ad. All three link
		// to the push1 APK, so downloading push4 yields com.example.push1.apk.
		for (int i = 4; i <= 6; i++) {
			push.put(new JSONObject(push.getJSONObject(0).toString()).put("id", i).put("pushId", 100 + i).put("appPackage", "com.example.push" + i)
					.put("title", "推送应用" + i).put("countLink", "http://127.0.0.1:8765/apk/com.example.push1.apk"));
		}
		Files.write(new File(data.getRoot(), "init.json").toPath(), init.toString().getBytes(StandardCharsets.UTF_8));
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.push1";
		// With push1 installed, the service skips it, and push2 is the first ad pushed.
		shadowOf(app.getPackageManager()).installPackage(installed);
	}

	private java.util.List<View> overlays() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	private Intent runPushService() throws Exception {
		AppConnect.getInstance(app);
		// Cleared so that getNextStartedService afterwards sees only services started by this run.
		shadowOf(app).clearStartedServices();
		final Service service = Robolectric.buildService(CommonPService.class).create().startCommand(0, 1).get();
		// The service stops itself once its background work ends. Reading results before that
		// would race it.
		StandIn.await(() -> shadowOf(service).isStoppedBySelf());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pushServiceShowsEachNewPushAdOnceAndHandsOnTheLockAd() throws Exception {
		Intent first = runPushService();
		assertEquals(CommonPActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("com.example.push2", ((PushAdInfo) first.getSerializableExtra("data")).packageName);
		assertTrue(first.getIntExtra("iconId", 0) != 0);
		assertTrue(AppConnect.getInstance(app).isPushed("com.example.push2"));
		assertTrue(AppConnect.getInstance(app).isShowAd());
		// The example's three push ads plus the three added above.
		assertEquals(6, AppConnect.getInstance(app).getPushAdInfos().size());
		assertEquals("com.example.lock", AppConnect.getInstance(app).lockAd.packageName);
		// The push service also starts the floating-button service, which carries the lock ad.
		assertEquals(CommonFService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// push2 is already marked pushed, so a second run moves on to push3.
		assertEquals("com.example.push3", ((PushAdInfo) runPushService().getSerializableExtra("data")).packageName);
	}

	@Test
	public void pushAdShowsDownloadsAndRecommendsTheOthers() throws Exception {
		Intent intent = runPushService();
		final CommonPActivity page = Robolectric.buildActivity(CommonPActivity.class, intent).setup().get();
		assertEquals("推送应用2", ((TextView) page.findViewById(R.id.android_ad_txtName)).getText().toString());
		assertEquals("版本:1.0 大小:8 KB", ((TextView) page.findViewById(R.id.android_ad_txtSize)).getText().toString());
		assertEquals("推送应用2的简介", ((TextView) page.findViewById(R.id.android_ad_txtMemo)).getText().toString());
		assertEquals("推送应用2的详细介绍", ((TextView) page.findViewById(R.id.android_ad_txtDetail)).getText().toString());
		final ImageView picture = (ImageView) page.findViewById(R.id.android_ad_leftImage);
		StandIn.await(() -> picture.getDrawable() instanceof BitmapDrawable);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getNotification(102);
		assertEquals("推送应用2", posted.tickerText.toString());

		// push1 is installed and push2 is this page's (pushed): push3..push6, four at most
		LinearLayout recommended = (LinearLayout) page.findViewById(R.id.android_ad_scrollContentLayout);
		assertEquals(4, recommended.getChildCount());
		View push4 = recommended.getChildAt(1);
		assertEquals("推送应用4", ((TextView) push4.findViewById(R.id.android_ad_txtName)).getText().toString());
		push4.performClick();
		// push4's link points at the push1 APK, so that is the file that arrives.
		assertEquals("com.example.push1.apk", downloadedFile());
		page.findViewById(R.id.android_ad_btnDownload).performClick();
		assertEquals("com.example.push2.apk", downloadedFile());

		page.findViewById(R.id.android_ad_btnMore).performClick();
		Intent wall = shadowOf(page).getNextStartedActivity();
		assertEquals(CommonAOActivity.class.getName(), wall.getComponent().getClassName());
		// The page's "more" button opens the wall with showPoints=true.
		assertTrue(wall.getBooleanExtra("showPoints", false));
		page.findViewById(R.id.android_ad_btnClose).performClick();
		assertTrue(page.isFinishing());
	}

	/** Waits for a download to end in the install mode; returns the file's name. */
	private String downloadedFile() throws Exception {
		// A finished download starts the install activity, so waiting for any started activity is
		// enough.
		StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("install", install.getStringExtra("mode"));
		return ((DownloadParams) install.getSerializableExtra(DownloadParams.NAME)).getFilename();
	}

	private void homeInFront(boolean home) {
		// A launcher must resolve the HOME intent so the SDK can tell which package is the home
		// screen.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launcher";
		launcher.activityInfo.name = "com.example.launcher.Home";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(homeIntent, launcher);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// home=true puts the launcher on top. Otherwise this app's MainActivity is on top.
		task.topActivity = home ? new ComponentName("com.example.launcher", "com.example.launcher.Home")
				: new ComponentName(app.getPackageName(), "com.ralsarel.eyedoctor.ui.MainActivity");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	@Test
	public void floatingButtonShowsOnHomeAndBringsBackTheLockAd() throws Exception {
		runPushService();
		shadowOf(app).clearStartedServices();
		// With the app in front, the floating button must stay hidden.
		homeInFront(false);
		CommonFService floating = Robolectric.buildService(CommonFService.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, floating.floatView.getVisibility());
		// The lock ad time is recorded in AdConfig as soon as the service is created.
		String firstTime = app.getSharedPreferences("AdConfig", 0).getString("lockAdTime", null);
		assertNotNull(firstTime);
		homeInFront(true);
		// Advances the looper one second so the service's periodic check sees the home screen in
		// front.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, floating.floatView.getVisibility());

		floating.floatView.performClick();
		// Tapping the button starts the lock ad service and stops the floating one.
		assertEquals(CommonDService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(shadowOf(floating).isStoppedBySelf());
	}

	@Test
	public void lockAdDownloadsClosesOrMinimises() throws Exception {
		runPushService();
		shadowOf(app).clearStartedServices();
		final CommonDService lock = Robolectric.buildService(CommonDService.class).create().get();
		assertEquals("com.example.lock", lock.lockAd.packageName);
		// Each CommonDService created here adds one overlay. They are read in creation order: 0,
		// 1, 2.
		final ImageView picture = (ImageView) overlays().get(0)
				.findViewById(R.id.screenImage);
		StandIn.await(() -> picture.getDrawable() instanceof BitmapDrawable);
		picture.getRootView().findViewById(R.id.btnMini).performClick();
		// Minimising hands back to the floating button.
		assertEquals(CommonFService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(shadowOf(lock).isStoppedBySelf());

		CommonDService closed = Robolectric.buildService(CommonDService.class).create().get();
		overlays().get(1).findViewById(R.id.btnCancel).performClick();
		assertTrue(shadowOf(closed).isStoppedBySelf());
		// Closing starts no other service, unlike minimising.
		assertNull(shadowOf(app).getNextStartedService());

		CommonDService download = Robolectric.buildService(CommonDService.class).create().get();
		View view = overlays().get(2);
		view.findViewById(R.id.btnOk).performClick();
		assertTrue(shadowOf(download).isStoppedBySelf());
		// Confirming downloads the lock ad and ends in the install step.
		assertEquals("com.example.lock.apk", downloadedFile());
	}
}
