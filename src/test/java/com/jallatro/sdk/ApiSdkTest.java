package com.jallatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.jallatro.sdk.download.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StatsServer;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiSdkTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StatsServer.start();
		StubServer.requests.clear();
		// BackgroundTask's work runs at once, on the test's thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // the device's storage: 2 GB free
	}

	/** Runs the services the app started, as Android would, and what they post. */
	private void runServices() {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			if (intent.getComponent().getClassName().equals(Xservice.class.getName()))
				Robolectric.buildService(Xservice.class, intent).create().startCommand(0, 1);
			else
				Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> reports() {
		List<String> reports = new ArrayList<>();
		for (String r : StubServer.requests)
			if (r.startsWith("stats.example /sdk/report?"))
				reports.add(r);
		return reports;
	}

	@Test
	public void aReportMadeOfflineGoesWithTheNext() throws Exception {
		new ApiSdk(app, "key", "1001", 800, 480);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ApiSdk.trackEvent("exit", "exit", "1");
		runServices();
		assertTrue(reports().isEmpty());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		ApiSdk.onResume(activity);
		runServices();
		List<String> reports = reports();
		assertEquals(2, reports.size());
		assertTrue(reports.get(0), reports.get(0).contains("&event=exit&label=exit&value=1"));
		assertTrue(reports.get(1), reports.get(1).contains("&event=resume&label="));
	}

	@Test
	public void anOfferTakenDownloadsTheAppAndOpensTheInstaller() throws Exception {
		new ApiSdk(app, "key", "1001", 800, 480).showDialog();
		runServices();
		assertTrue(StubServer.requests.get(0).startsWith("stats.example /sdk/offer?key=key&appid=1001"));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新游戏推荐", shadowOf(offer).getTitle());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the download's news is run one message at a time below, so that each notification shows
		Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int progress = 0;
		Intent installer = null;
		for (long end = System.currentTimeMillis() + 10000; installer == null && System.currentTimeMillis() < end;) {
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(10);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
			for (Notification n : shadowOf(manager).getAllNotifications()) {
				TextView percent = n.contentView.apply(app, null).findViewById(com.brivira.tgcar3d2.R.id.process);
				progress = Integer.parseInt(percent.getText().toString().replace("%", ""));
			}
			installer = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(100, progress);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		assertNotNull(installer);
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(StatsServer.DATA.resolve("moto3d.apk")), Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void noOfferNoDialog() throws Exception {
		StubServer.page("/sdk/offer", exchange -> StubServer.text("{}"));
		new ApiSdk(app, "key", "1001", 800, 480).showDialog();
		runServices();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
