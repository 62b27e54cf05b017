package android.ads.appoffer;

import static android.ads.appoffer.RecommendPageTest.assertOwnFooters;
import static android.ads.appoffer.RecommendPageTest.install;
import static android.ads.appoffer.RecommendPageTest.open;
import static android.ads.appoffer.RecommendPageTest.tagText;
import static com.ralsarel.eyedoctor.ui.EyeTestsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.ads.AdInfo;
import android.ads.AdVersionStore;
import android.ads.AppConnect;
import android.ads.InstalledAppInfo;
import android.ads.StandIn;
import android.ads.UpdatePointsLinstener;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.AbsListView;

import com.ralsarel.eyedoctor.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the offer wall with points, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One day in milliseconds, 86,400,000. The long literal keeps 5 * DAY and the subtractions
	 * from the clock in long arithmetic.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	// the app's clock is Robolectric's, which the test's own System.currentTimeMillis() is not

	@Before
	public void serve() throws Exception {
		// Every test starts from a fresh TemporaryFolder served by StandIn with the example data
		// and a 12-ad wall.json. A test that wants another list rewrites wall.json before it opens
		// the wall.
		StandIn.start(data.getRoot());
		StandIn.copyExample(data.getRoot());
		StandIn.writeAdList(data.getRoot(), "wall.json", 12);
	}

	/**
	 * This relies on getPoints calling back before it returns. If it doesn't, or the failure
	 * callback runs instead, the result stays -1.
	 */
	private int balance() {
		final int[] points = { -1 };
		PointHelper.getInstanse(app).getPoints(new UpdatePointsLinstener() {
			public void getUpdatePoints(String name, int total) {
				points[0] = total;
			}

			public void getUpdatePointsFailed(String error) {
			}
		});
		return points[0];
	}

	private OfferWallView openWall() throws Exception {
		// Opens with showPoints true. The controller is cast to OfferWallView, so a different
		// controller type fails here.
		final OfferWallView wall = (OfferWallView) open(true).controller;
		StandIn.await(() -> wall.dataLoaded);
		return wall;
	}

	/**
	 * Registers the package with the shadow package manager. With launchable, it also adds a
	 * MAIN/LAUNCHER activity so the package resolves to a launcher activity. Without it, the
	 * package counts as installed but has none, which signRowsFollowTheDateRule uses to reach the
	 * sign failure.
	 */
	private void installPackage(String packageName, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		if (launchable) {
			ResolveInfo main = new ResolveInfo();
			main.activityInfo = new ActivityInfo();
			main.activityInfo.packageName = packageName;
			main.activityInfo.name = packageName + ".Main";
			main.activityInfo.applicationInfo = info.applicationInfo;
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, main);
		}
	}

	/**
	 * Sign rows are the adapter items of type 3. getView is given a null convertView, so each call
	 * builds a fresh row. Fails if no sign row carries the package.
	 */
	private static SignItemView signRow(OfferWallView wall, String packageName) {
		for (int i = 0; i < wall.adapterAll.getCount(); i++) {
			ListItem item = (ListItem) wall.adapterAll.getItem(i);
			if (item.type == 3 && ((InstalledAppInfo) item.data).packageName.equals(packageName)) {
				return (SignItemView) wall.adapterAll.getView(i, null, wall.listAll);
			}
		}
		throw new AssertionError("no sign row for " + packageName);
	}

	@Test
	public void offerIsDownloadedInstalledAwardedOnceAndSigned() throws Exception {
		OfferWallView wall = openWall();
		assertEquals("0", wall.pointsText.getText().toString());
		assertEquals(10, wall.adapterAll.getCount());
		assertEquals(6, wall.adapterType1.getCount());
		assertEquals(5, wall.adapterType2.getCount());
		OfferItemView top = (OfferItemView) wall.adapterAll.getView(0, null, wall.listAll);
		assertEquals("应用11", tagText(top, "txtTitle"));
		assertEquals("送11积分", tagText(top, "txtPoints"));

		top.findViewWithTag("offersItem").performClick();
		CommonDetailActivity detail = StandIn.next(wall.activity, CommonDetailActivity.class);
		assertEquals("应用11", text(detail, R.id.android_adgame_txtName));
		assertEquals("版本:1.11", text(detail, R.id.android_adgame_txtVer));
		assertEquals("大小:8 KB", text(detail, R.id.android_adgame_txtSize));
		assertEquals("送11积分", text(detail, R.id.android_adgame_txtPoint));
		assertEquals("简介11", text(detail, R.id.android_adgame_txtMemo));
		assertEquals("详细介绍11", text(detail, R.id.android_adgame_txtDetail));
		detail.findViewById(R.id.android_adgame_btnDownload).performClick();
		assertEquals("com.example.app11.apk", install(app).getName());
		// The points promised for the offer are stored at download time under the package name
		// plus "_p". Here that is 11 for app11.
		assertEquals(11, app.getSharedPreferences("AdConfig", 0).getInt("com.example.app11_p", 0));

		installPackage("com.example.app11", true);
		// the host's delivery to the receiver that the manifest registers
		BroadcastReceiver receiver = null;
		// If several registered receivers match, the last one is used. If none matches, receiver
		// stays null and the onReceive call below throws.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof InstallAwardReceiver && wrapper.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED)) {
				receiver = wrapper.getBroadcastReceiver();
			}
		}
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app11"));
		receiver.onReceive(app, added);
		assertEquals(11, balance());
		// A second ACTION_PACKAGE_ADDED for the same package must not award again, so the balance
		// stays 11.
		receiver.onReceive(app, added);
		assertEquals(11, balance());

		wall = openWall();
		assertEquals("11", wall.pointsText.getText().toString());
		SignItemView row = signRow(wall, "com.example.app11");
		assertEquals("已安裝", tagText(row, "txtSignOrOpen"));
		// Moving the last sign back one day makes the row signable. bind redraws it from the
		// changed signItem.
		row.signItem.expireDate = new Date(ShadowSystem.currentTimeMillis() - DAY);
		row.bind(row.position, row.signItem);
		assertEquals("签到", tagText(row, "txtSignOrOpen"));
		row.findViewWithTag("signLayout").performClick();
		// Signing adds 5 to the 11 already held, giving 16. It also launches the app, which is why
		// app11 was installed as launchable.
		assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
		assertEquals("com.example.app11", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertEquals("16", wall.pointsText.getText().toString());
		assertEquals("已安裝", tagText(row, "txtSignOrOpen"));
		assertEquals(1, ((InstalledAppInfo) AppConnect.getInstance(app).getAdManager(app).getRecentApps().get(0)).sign);
	}

	@Test
	public void pointsAreSpentOnlyWithinTheBalance() {
		final List<String> heard = new ArrayList<String>();
		UpdatePointsLinstener listener = new UpdatePointsLinstener() {
			public void getUpdatePoints(String name, int total) {
				heard.add(String.valueOf(total));
			}

			public void getUpdatePointsFailed(String error) {
				heard.add("failed");
			}
		};
		PointHelper points = PointHelper.getInstanse(app);
		points.awardPoints("offer", 8, listener);
		points.spendPoints("buy", 9, listener);
		points.spendPoints("buy", 3, listener);
		// The spend of 9 exceeds the balance of 8 and is refused without changing it. The spend of
		// 3 then leaves 5.
		assertEquals("[8, failed, 5]", heard.toString());
		assertEquals(5, balance());
	}

	/**
	 * Builds an app installed five days ago, last signed signedAgo milliseconds ago, with the
	 * given sign count.
	 */
	private static InstalledAppInfo app(String packageName, long signedAgo, int sign) {
		InstalledAppInfo info = new InstalledAppInfo();
		info.packageName = packageName;
		info.date = new Date(ShadowSystem.currentTimeMillis() - 5 * DAY);
		info.expireDate = new Date(ShadowSystem.currentTimeMillis() - signedAgo);
		info.sign = sign;
		return info;
	}

	@Test
	public void signRowsFollowTheDateRule() throws Exception {
		AdVersionStore store = AppConnect.getInstance(app).getAdManager(app);
		store.addApp(app("com.example.today", 0, 1));
		store.addApp(app("com.example.yesterday", DAY, 2));
		store.addApp(app("com.example.lapsed", 2 * DAY, 1));
		store.addApp(app("com.example.done", DAY, 3));
		store.addApp(app("com.example.gone", DAY, 0));
		List<String> recent = new ArrayList<String>();
		for (Object info : store.getRecentApps()) {
			recent.add(((InstalledAppInfo) info).packageName);
		}
		assertTrue(recent.contains("com.example.today"));
		assertTrue(recent.contains("com.example.yesterday"));
		// Only three of the five come back from getRecentApps; today and yesterday must be among
		// them.
		assertEquals(3, recent.size());
		// None is launchable, so signing yesterday below fails and awards nothing.
		for (String pkg : new String[] { "com.example.today", "com.example.yesterday", "com.example.gone" }) {
			installPackage(pkg, false);
		}

		OfferWallView wall = openWall();
		assertEquals("已安裝", tagText(signRow(wall, "com.example.today"), "txtSignOrOpen"));
		SignItemView yesterday = signRow(wall, "com.example.yesterday");
		assertEquals("签到", tagText(yesterday, "txtSignOrOpen"));
		yesterday.findViewWithTag("signLayout").performClick();
		assertEquals("未能找到该应用，签到失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("0", wall.pointsText.getText().toString());

		// the sign rows fill part of the first page; the next page takes every offer not yet listed
		AppListScrollListener scroll = new AppListScrollListener(wall);
		// Set by hand so the idle state loads the next page without a real scroll.
		scroll.atListEnd = true;
		scroll.onScrollStateChanged(wall.listAll, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Set<String> offers = new HashSet<String>();
		for (int i = 0; i < wall.adapterAll.getCount(); i++) {
			ListItem item = (ListItem) wall.adapterAll.getItem(i);
			if (item.type == 1) {
				offers.add(((AdInfo) item.data).packageName);
			}
		}
		// all eleven that may show; app2 wants Wi-Fi
		assertEquals(11, offers.size());
	}

	@Test
	public void eachListKeepsItsOwnLoadingFooter() throws Exception {
		// 26 ads are more than one page, so both lists get a loading footer.
		StandIn.writeAdList(data.getRoot(), "wall.json", 26);
		OfferWallView wall = openWall();
		assertOwnFooters(wall.listAll, wall.listType1);
	}

	@Test
	public void unreadableListIsToldInTestMode() throws Exception {
		// Truncated JSON so that parsing the list fails.
		Files.write(new File(data.getRoot(), "wall.json").toPath(), "{\"adContent\":".getBytes(StandardCharsets.UTF_8));
		// The debuggable flag turns on test mode, which adds the parse-error toast. It is cleared
		// in finally even when an assertion fails.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		try {
			open(true);
			StandIn.await(() -> ShadowAlertDialog.getLatestDialog() != null);
			assertEquals("获取列表数据失败，请重试!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
			// The toast is posted to the main looper and only appears once the looper runs.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("解析数据出错", ShadowToast.getTextOfLatestToast());
		} finally {
			app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		}
	}
}
