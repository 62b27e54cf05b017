package android.ads.appoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.ads.AdInfo;
import android.ads.AppConnect;
import android.ads.StandIn;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: recommended apps against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPageTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		StandIn.start(data.getRoot());
		StandIn.copyExample(data.getRoot());
	}

	/** Opens the offers the way the app does, through AppConnect.showAppOffers. */
	static CommonAOActivity open(boolean showPoints) {
		Application app = RuntimeEnvironment.getApplication();
		AppConnect.getInstance(app).showAppOffers(app, showPoints);
		return Robolectric.buildActivity(CommonAOActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static AppItemView row(RecommendPage page, int position) {
		// A null convertView makes the adapter build a fresh row each time.
		return (AppItemView) page.firstAdapter.getView(position, null, page.firstList);
	}

	static String tagText(View view, String tag) {
		return ((TextView) view.findViewWithTag(tag)).getText().toString();
	}

	/** Installs the downloaded file the way the app's notification and install mode lead to. */
	static File install(Application app) throws Exception {
		StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("install", install.getStringExtra("mode"));
		CommonAOActivity installMode = Robolectric.buildActivity(CommonAOActivity.class, install).create().get();
		Intent installer = shadowOf(installMode).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		return new File(installer.getData().getPath());
	}

	/** Scrolls each list to its last offer, as a user would, and expects each to show its own loading footer. */
	static void assertOwnFooters(ListView... lists) {
		for (ListView list : lists) {
			// count - 2 targets the last offer, one before the footer row.
			list.setSelection(list.getCount() - 2);
			// Measuring and laying out at the list's own size makes the ListView build its
			// children.
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		}
		// This check runs only after every list is laid out. A footer view shared between lists
		// would by then belong to the last list laid out and fail the check for the earlier one.
		for (ListView list : lists) {
			assertSame(list, list.getChildAt(list.getChildCount() - 1).getParent());
		}
	}

	private void assertWhole(File downloaded) throws Exception {
		// The served original sits under apk/ with the same file name. Byte equality catches a
		// partial or doubled download.
		File served = new File(data.getRoot(), "apk/" + downloaded.getName());
		assertTrue(Arrays.equals(Files.readAllBytes(served.toPath()), Files.readAllBytes(downloaded.toPath())));
	}

	@Test
	public void recommendListShowsPagesDownloadsAndInstalls() throws Exception {
		StandIn.writeAdList(data.getRoot(), "recommend.json", 26);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.app1";
		// app1 counts as installed, so its row offers 打开 instead of 安装.
		shadowOf(app.getPackageManager()).installPackage(installed);
		CommonAOActivity activity = open(false);
		final RecommendPage page = (RecommendPage) activity.controller;
		StandIn.await(() -> page.loaded);

		assertTrue(app.getFileStreamPath("apprecommend.json").exists());
		// ad 2 is for Wi-Fi only and the test network is not Wi-Fi
		assertEquals(25, page.allAds.size());
		assertEquals(13, page.type1Ads.size());
		assertEquals(12, page.type2Ads.size());
		assertEquals(10, page.firstAdapter.getCount());
		assertEquals(10, page.secondAdapter.getCount());
		assertEquals(11, ((AdInfo) page.firstAdapter.getItem(0)).point.intValue());
		assertOwnFooters(page.firstList, page.secondList);
		for (int i = 0; i < 10; i++) {
			assertFalse(((AdInfo) page.firstAdapter.getItem(i)).packageName.equals("com.example.app2"));
			assertEquals(1, ((AdInfo) page.secondAdapter.getItem(i)).offersType);
		}
		AppItemView last = row(page, 9);
		assertEquals("com.example.app1", last.getTag());
		assertEquals("打开", tagText(last, "txtOperation"));
		assertEquals("安装", tagText(row(page, 0), "txtOperation"));
		final AppConnect sdk = AppConnect.getInstance(app);
		// Waits until the icon has been fetched and cached.
		StandIn.await(() -> sdk.getImageManager().getBitmap("http://127.0.0.1:8765/icon/app.png") != null);

		FirstListScrollListener scroll = new FirstListScrollListener(page);
		// Each forced end-of-list load adds up to 10: 10 to 20, then 20 to 25. The third load
		// finds nothing more, and the footer is then removed.
		for (int expected : new int[] { 20, 25, 25 }) {
			scroll.atEnd = true;
			scroll.onScrollStateChanged(page.firstList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertEquals(expected, page.firstAdapter.getCount());
		}
		assertEquals(0, page.firstList.getFooterViewsCount());

		AppItemView first = row(page, 0);
		first.findViewWithTag("offersItem").performClick();
		File downloaded = install(app);
		assertEquals("com.example.app11.apk", downloaded.getName());
		assertWhole(downloaded);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StandIn.await(() -> !shadowOf(nm).getAllNotifications().isEmpty()
				&& "下载完成".equals(String.valueOf(shadowOf(nm).getAllNotifications().get(0).tickerText)));
	}

	@Test
	public void failedFetchOffersRetryAndCancel() throws Exception {
		// Without recommend.json the fetch fails and the retry dialog appears. Its negative button
		// finishes the activity.
		new File(data.getRoot(), "recommend.json").delete();
		CommonAOActivity activity = open(false);
		StandIn.await(() -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("获取列表数据失败，请重试!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		final CommonAOActivity cancelled = activity;
		StandIn.await(() -> cancelled.isFinishing());

		// Clears the earlier dialog so the next wait sees only the new one.
		ShadowAlertDialog.reset();
		activity = open(false);
		final RecommendPage page = (RecommendPage) activity.controller;
		StandIn.await(() -> ShadowAlertDialog.getLatestDialog() != null);
		// The list is written before the positive button is pressed, so the retry succeeds. Of 3
		// ads, the Wi-Fi-only ad 2 drops out, leaving 2.
		StandIn.writeAdList(data.getRoot(), "recommend.json", 3);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.await(() -> page.loaded);
		assertEquals(2, page.firstAdapter.getCount());
	}

	@Test
	public void interruptedDownloadResumesFromItsNotification() throws Exception {
		// With the APK moved away, the download fails at 0% and posts the resumable notification.
		File served = new File(data.getRoot(), "apk/com.example.offer1.apk");
		File held = new File(data.getRoot(), "held.apk");
		served.renameTo(held);
		DownloadParams params = new DownloadParams(1, DownloadType.Recommend, 0, "http://127.0.0.1:8765/apk/com.example.offer1.apk",
				"示例应用1", "com.example.offer1", app.getCacheDir(), 10, null, null, 1);
		DownloadManager.getInstanse(app).download(app, params, null);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StandIn.await(() -> !shadowOf(nm).getAllNotifications().isEmpty()
				&& "下载中断,已下载:0%...点击续传".equals(shadowOf(nm).getAllNotifications().get(0).tickerText.toString()));
		Notification interrupted = shadowOf(nm).getAllNotifications().get(0);

		// what a cut connection leaves: the first half in the .tmp file
		held.renameTo(served);
		byte[] bytes = Files.readAllBytes(served.toPath());
		Files.write(new File(app.getCacheDir(), "com.example.offer1.apk.tmp").toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		Intent redownload = shadowOf(interrupted.contentIntent).getSavedIntent();
		assertEquals("redownload", redownload.getStringExtra("mode"));
		Robolectric.buildActivity(CommonAOActivity.class, redownload).create();
		File downloaded = install(app);
		assertNotNull(downloaded);
		assertWhole(downloaded);
	}

	@Test
	public void resumeFromAServerWithoutRangesStartsOver() throws Exception {
		final byte[] bytes = Files.readAllBytes(new File(data.getRoot(), "apk/com.example.offer1.apk").toPath());
		// This server ignores Range and always answers 200 with the whole body. Port 0 takes any
		// free port.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		plain.start();
		try {
			// With half a file already in .tmp, the result must equal the served file, not the
			// half plus the whole body.
			Files.write(new File(app.getCacheDir(), "com.example.offer1.apk.tmp").toPath(), Arrays.copyOf(bytes, bytes.length / 2));
			DownloadParams params = new DownloadParams(1, DownloadType.Recommend, 0, "http://127.0.0.1:" + plain.getAddress().getPort()
					+ "/com.example.offer1.apk", "示例应用1", "com.example.offer1", app.getCacheDir(), 10, null, null, 1);
			DownloadManager.getInstanse(app).download(app, params, null);
			assertWhole(install(app));
		} finally {
			// Stops the server even when the download or comparison fails.
			plain.stop(0);
		}
	}
}
