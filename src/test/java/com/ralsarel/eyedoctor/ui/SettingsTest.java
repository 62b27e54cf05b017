package com.ralsarel.eyedoctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.ads.AppConnect;
import android.ads.CommonPService;
import android.ads.IUpdateListener;
import android.ads.StandIn;
import android.ads.appoffer.CommonAOActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.ralsarel.eyedoctor.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 5 and the show-ad switch, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * TemporaryFolder gives each test an empty folder, so no reply file exists until a test writes
	 * or copies one.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		// The per-test folder goes to StandIn.start, and the test relies on that: the first update
		// check in updateReplyCodes expects the "server answers 404" result before any file is
		// written.
		StandIn.start(data.getRoot());
	}

	/**
	 * Files.write truncates an existing file, so a later write replaces the earlier reply.
	 */
	private void write(String name, String content) throws Exception {
		Files.write(new File(data.getRoot(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * This is null until some dialog has been shown, which is why the await before it checks for
	 * null.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void aboutDialogShowsTheAboutText() {
		SheZhiActivity settings = Robolectric.setupActivity(SheZhiActivity.class);
		settings.findViewById(R.id.rlayout_about).performClick();
		ShadowAlertDialog shown = shadowOf(dialog());
		assertEquals(app.getString(R.string.about), shown.getTitle().toString());
		assertEquals(app.getString(R.string.about_text), shown.getMessage().toString());
		assertEquals(app.getString(R.string.close), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void updateDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		Files.copy(new File(StandIn.EXAMPLE_DATA, "update.json").toPath(), new File(data.getRoot(), "update.json").toPath());
		new File(data.getRoot(), "apk").mkdir();
		File apk = new File(StandIn.EXAMPLE_DATA, "apk/eyedoctor-1.1.apk");
		Files.copy(apk.toPath(), new File(data.getRoot(), "apk/eyedoctor-1.1.apk").toPath());
		SheZhiActivity settings = Robolectric.setupActivity(SheZhiActivity.class);
		settings.findViewById(R.id.rlayout_up).performClick();
		// The update reply arrives asynchronously, so the test waits for the dialog instead of
		// asserting right after the click.
		StandIn.await(() -> dialog() != null && dialog().isShowing());
		assertEquals("发现新版本 1.1", shadowOf(dialog()).getTitle().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// peekNextStartedActivity leaves the intent queued, so the next line still receives it.
		StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("install", install.getStringExtra("mode"));
		// Robolectric only records started activities, so the install intent is handed to
		// CommonAOActivity by building that activity here.
		Activity installMode = Robolectric.buildActivity(CommonAOActivity.class, install).create().get();
		Intent installer = shadowOf(installMode).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File downloaded = new File(installer.getData().getPath());
		assertEquals("eyedoctor-1.1.apk", downloaded.getName());
		// A byte-for-byte match shows the whole file was downloaded, not only its name.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(downloaded.toPath())));
	}

	private int updateCode() throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		AppConnect.getInstance(app).update(app, new IUpdateListener() {
			public void onUpdateReturned(int status) {
				codes.add(status);
			}
		});
		StandIn.await(() -> !codes.isEmpty());
		return codes.get(0);
	}

	@Test
	public void updateReplyCodes() throws Exception {
		// The assertions fix the codes: 3 for a missing or unparsable reply, 1 for versionCode 1,
		// 0 for versionCode 2 and 2 with no active network.
		assertEquals("server answers 404", 3, updateCode());
		write("update.json", "not json");
		assertEquals(3, updateCode());
		write("update.json", "{\"versionCode\":1,\"versionName\":\"1.0\",\"url\":\"x\"}");
		assertEquals(1, updateCode());
		write("update.json", "{\"versionCode\":2,\"versionName\":\"1.1\",\"url\":\"x\"}");
		assertEquals(0, updateCode());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The missing network stays for the rest of this test, so testUpdate below must report
		// test_update_fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(2, updateCode());

		SheZhiActivity settings = Robolectric.setupActivity(SheZhiActivity.class);
		settings.testUpdate();
		StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.test_update_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackSendsTextAndRefusesEmpty() {
		SheZhiActivity settings = Robolectric.setupActivity(SheZhiActivity.class);
		settings.findViewById(R.id.rlayout_backtous).performClick();
		AlertDialog form = dialog();
		// The cast holds only while the form's view is the EditText itself.
		EditText content = (EditText) shadowOf(form).getView();
		// An empty send must leave the form open, which the isShowing check then asserts.
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isShowing());
		content.setText("字母太小了");
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(form.isShowing());
		// get(0) relies on this being the first log under this tag in the test.
		assertEquals("feedback: 字母太小了", ShadowLog.getLogsForTag("UMFeedbackService").get(0).msg);
	}

	private void assertOffersShown(int visibility) {
		assertEquals(visibility, Robolectric.setupActivity(MainActivity.class).findViewById(R.id.button_jp).getVisibility());
		assertEquals(visibility, Robolectric.setupActivity(JinShiActivity.class).findViewById(R.id.button_jp).getVisibility());
		assertEquals(visibility, Robolectric.setupActivity(CeShiJiLuActivity.class).findViewById(R.id.button_jp).getVisibility());
		assertEquals(visibility, Robolectric.setupActivity(SheZhiActivity.class).findViewById(R.id.rlayout_jp).getVisibility());
	}

	@Test
	public void initReplySwitchesTheOffersButtons() throws Exception {
		// The service requests init.json when it runs, so the file must exist before
		// runStartedServices.
		write("init.json", "{\"showAd\":true}");
		final AppConnect sdk = AppConnect.getInstance(app);
		// Robolectric does not run started services, so this only checks that getInstance queued
		// CommonPService.
		assertEquals(CommonPService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
		StandIn.runStartedServices();
		StandIn.await(() -> sdk.isShowAd());
		assertOffersShown(View.VISIBLE);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.button_jp).performClick();
		Intent offers = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonAOActivity.class.getName(), offers.getComponent().getClassName());
		// The default is true, so a missing extra fails this check.
		assertFalse(offers.getBooleanExtra("showPoints", true));

		write("init.json", "{\"showAd\":false}");
		// The service runs again with startId 2 so that it reads the new init.json. Screens
		// created after that must hide the button.
		Robolectric.buildService(CommonPService.class).create().startCommand(0, 2);
		StandIn.await(() -> !sdk.isShowAd());
		assertOffersShown(View.GONE);
	}
}
