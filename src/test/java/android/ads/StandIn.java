package android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.ads.appoffer.DownloadManager;
import android.ads.appoffer.PointHelper;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import adserver.AdServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/**
 * Test support: the stand-in ad server on the port url.properties names, the SDK's singletons
 * dropped between tests, and waiting for background work while the main looper runs.
 */
public final class StandIn {
	public static final File EXAMPLE_DATA = new File("stubs/data");
	private static AdServer server;

	/** Serves the given folder (the example data when null) and forgets the previous test's SDK state. */
	public static void start(File root) throws IOException {
		// Created once on port 8765 and kept for all tests. Only its root changes per test.
		if (server == null) {
			server = new AdServer(8765, EXAMPLE_DATA);
		}
		server.root = root == null ? EXAMPLE_DATA : root;
		// Nulling the static instances makes the next getInstance build fresh objects that read
		// the new root. A renamed field fails here as an AssertionError.
		reset(AppConnect.class, "instance");
		reset(DownloadManager.class, "instance");
		reset(PointHelper.class, "instance");
	}

	private static void reset(Class cls, String field) {
		try {
			Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Copies the example data into root, to be changed by a test. */
	public static void copyExample(File root) throws IOException {
		// "" is root itself. Only plain files are copied, and each subfolder is listed separately.
		for (String dir : new String[] { "", "apk", "icon" }) {
			new File(root, dir).mkdirs();
			for (File file : new File(EXAMPLE_DATA, dir).listFiles()) {
				if (file.isFile()) {
					Files.copy(file.toPath(), new File(new File(root, dir), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * Writes an ad list of count ads to root/name: ad i has i points, offersType 1 when i is odd
	 * and 2 when even, package com.example.appI with its APK (copied from the example) and the
	 * example icon; ad 2 is shown on Wi-Fi only.
	 */
	public static void writeAdList(File root, String name, int count) throws IOException {
		JSONArray ads = new JSONArray();
		try {
			for (int i = 1; i <= count; i++) {
				String pkg = "com.example.app" + i;
				ads.put(new JSONObject().put("adId", String.valueOf(i)).put("logo", "http://127.0.0.1:8765/icon/app.png")
						.put("caption", "").put("title", "应用" + i).put("link", "http://127.0.0.1:8765/apk/" + pkg + ".apk")
						.put("memo", "简介" + i).put("point", i).put("appPackage", pkg).put("message", "安装后打开")
						.put("type", i % 2 == 1 ? 1 : 2).put("netType", i == 2 ? 1 : 0).put("pkVer", "1." + i).put("pkSize", "8 KB")
						.put("showDetail", "详细介绍" + i));
				// Every APK is a copy of the offer1 APK, named after its package. With count 3,
				// for example, the ads have points 1, 2, 3 and types 1, 2, 1.
				Files.copy(new File(EXAMPLE_DATA, "apk/com.example.offer1.apk").toPath(), new File(root, "apk/" + pkg + ".apk").toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
			// Both adVer and adVer2 are set to 1.
			String list = new JSONObject().put("adVer", new JSONObject().put("adVer", 1).put("adVer2", 1)).put("adContent", ads).toString();
			Files.write(new File(root, name).toPath(), list.getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, for up to 15 seconds of real time. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 750 rounds of 20 ms sleep make the 15 seconds. Idling first lets posted UI work run
		// before each check.
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Opens the activity that the given one started last, as the host would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Consumes the started intent. The check fails if nothing started or a different class
		// started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The host's part: creates and starts each service the app asked for; returns the last. */
	public static Service runStartedServices() {
		Service service = null;
		Intent intent;
		// Drains the queue, including services started by services created in this loop. Returns
		// null when none were asked for.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class cls = Class.forName(intent.getComponent().getClassName());
				service = (Service) Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		return service;
	}
}
