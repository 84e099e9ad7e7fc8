/*
 * Robolectric tests of ApiSdk against the stub statistics server: offline reports queued until the
 * next resume, the offer dialog leading to an APK download and installer, a large download's
 * progress, and the case of no offer. setUp must run before each test, because it starts the stub
 * server, clears the request log that StubServer.requests shares across tests, runs background
 * tasks inline and gives the device free storage. runServices and download then play Android's
 * part, starting the services the SDK asks for and pumping the main looper, while tests read the
 * recorded requests and notifications.
 */
package com.jallatro.sdk;

import static java.nio.file.attribute.PosixFilePermission.OTHERS_READ;
import static java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE;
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
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubs.StatsServer;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiSdkTest {
	/**
	 * Each test gets its own application, so started services and activities never carry over
	 * between tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/** The last percent that the download's notification showed. */
	private int progress;

	@Before
	public void setUp() throws Exception {
		StatsServer.start();
		// Without this, requests from an earlier test would count in reports() and in the
		// index-based asserts below.
		StubServer.requests.clear();
		// BackgroundTask's work runs at once, on the test's thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // the device's storage: 2 GB free
	}

	/** Runs the services the app started, as Android would, and what they post. */
	private void runServices() {
		// Drains every service intent started so far; any intent not for Xservice is run as a
		// DownloadService.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			if (intent.getComponent().getClassName().equals(Xservice.class.getName()))
				Robolectric.buildService(Xservice.class, intent).create().startCommand(0, 1);
			else
				Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		}
		// Runs what the services posted to the main thread, such as dialogs or handler messages.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Keeps only report requests, which StubServer logs as host, a space, then the path and query.
	 */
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
		// A null active network makes the device look offline, so the exit report is held back.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ApiSdk.trackEvent("exit", "exit", "1");
		runServices();
		assertTrue(reports().isEmpty());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		ApiSdk.onResume(activity);
		runServices();
		List<String> reports = reports();
		// Exactly two are expected: the queued exit report, sent first, and then the resume
		// report.
		assertEquals(2, reports.size());
		assertTrue(reports.get(0), reports.get(0).contains("&event=exit&label=exit&value=1"));
		assertTrue(reports.get(1), reports.get(1).contains("&event=resume&label="));
	}

	@Test
	public void anOfferTakenDownloadsTheAppAndOpensTheInstaller() throws Exception {
		new ApiSdk(app, "key", "1001", 800, 480).showDialog();
		runServices();
		// The first request must be the offer fetch, carrying the key and app id given to the
		// constructor.
		assertTrue(StubServer.requests.get(0).startsWith("stats.example /sdk/offer?key=key&appid=1001"));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新游戏推荐", shadowOf(offer).getTitle());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's click posts its work to the main looper, which must run before a
		// DownloadService start appears.
		shadowOf(Looper.getMainLooper()).idle();
		Intent installer = download(shadowOf(app).getNextStartedService());
		assertEquals(100, progress);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Once the download ends, its progress notification is cancelled.
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		assertNotNull(installer);
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(StatsServer.DATA.resolve("moto3d.apk")), Files.readAllBytes(apk.toPath())));
		// the installer reads the package; no other app may write it (the chmod runs apart: wait for it)
		ProcessHandle.current().children().forEach(p -> p.onExit().join());
		Set<PosixFilePermission> mode = Files.getPosixFilePermissions(apk.toPath());
		assertTrue(mode.toString(), mode.contains(OTHERS_READ) && !mode.contains(OTHERS_WRITE));
	}

	@Test
	public void aDownloadPast21MBShowsItsProgressTo100() throws Exception {
		// 22 << 20 is 23,068,672 bytes, just past 21 MiB, and progress must still reach 100.
		StubServer.page("/sdk/apk/big.apk", exchange -> new byte[22 << 20]);
		assertNotNull(download(new Intent(app, DownloadService.class).putExtra("link", "http://stats.example/sdk/apk/big.apk")));
		assertEquals(100, progress);
	}

	/**
	 * Runs the download service of the intent and its news one message at a time, so that each
	 * notification shows (progress: the last percent shown); returns the installer it opens.
	 */
	private Intent download(Intent service) throws Exception {
		// The download runs on its own thread and posts progress to the main looper, which this
		// method then drives.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent installer = null;
		Notification shown = null;
		// Polls for at most 10 seconds of real time and returns null if no activity starts in that
		// time.
		for (long end = System.currentTimeMillis() + 10000; installer == null && System.currentTimeMillis() < end;) {
			// Running one task at a time lets each notification update be read before the next
			// replaces it; when idle, the thread sleeps so the download thread can post.
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(10);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
			for (Notification n : shadowOf(manager).getAllNotifications()) {
				// Identity comparison skips the notification already read.
				if (n == shown)
					continue;
				shown = n;
				TextView percent = n.contentView.apply(app, null).findViewById(com.brivira.tgcar3d2.R.id.process);
				// For example, text "57%" gives 57.
				progress = Integer.parseInt(percent.getText().toString().replace("%", ""));
			}
			installer = shadowOf(app).getNextStartedActivity();
		}
		return installer;
	}

	@Test
	public void noOfferNoDialog() throws Exception {
		// An empty JSON answer carries no offer, so showDialog must show nothing.
		StubServer.page("/sdk/offer", exchange -> StubServer.text("{}"));
		new ApiSdk(app, "key", "1001", 800, 480).showDialog();
		runServices();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
