package com.brivira.tgcar3d2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.jallatro.sdk.Xservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.Host;
import stubs.StatsServer;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.media(3000);
	}

	/** The activities started since the last call, in the order they were started. */
	private List<String> started() {
		List<String> started = new ArrayList<>();
		for (Intent intent : Host.started())
			started.add(intent.getComponent().getShortClassName());
		return started;
	}

	private static void swipe(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 240, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 240, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 240, 0));
	}

	private static int dot(Activity teach, int id) {
		return shadowOf(((ImageView) teach.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void aFreshInstallPlaysTheVideoAndTheTutorialThenOpensTheGameOnce() {
		LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		assertNotNull(log.findViewById(R.id.startlogo));
		Host.idle(1900);
		assertNull(shadowOf(app).peekNextStartedActivity());
		Host.idle(100);
		assertTrue(log.isFinishing());

		MediaPlay media = (MediaPlay) Host.next();
		VideoView video = media.findViewById(R.id.LinearLayout01);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		long t = SystemClock.uptimeMillis();
		media.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 240, 0));
		assertTrue(media.isFinishing());

		Car3DTeachActivity teach = (Car3DTeachActivity) Host.next();
		assertNull(shadowOf(app).peekNextStartedActivity());
		ViewFlipper pages = teach.findViewById(R.id.viewflipper);
		ShadowMediaPlayer music = shadowOf((MediaPlayer) ReflectionHelpers.getField(teach, "musicPlayer"));
		assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
		assertEquals(R.drawable.ui_dot_01, dot(teach, R.id.teach_1));
		swipe(teach, 500, 400);
		assertEquals(1, pages.getDisplayedChild());
		assertEquals(R.drawable.ui_dot_01, dot(teach, R.id.teach_2));
		assertEquals(R.drawable.ui_dot_02, dot(teach, R.id.teach_1));
		swipe(teach, 500, 300); // within a second of the last page change: no change
		assertEquals(1, pages.getDisplayedChild());
		Host.idle(1000);
		swipe(teach, 300, 460); // backwards
		assertEquals(0, pages.getDisplayedChild());
		assertEquals(R.drawable.ui_dot_01, dot(teach, R.id.teach_1));
		Host.idle(1000);
		swipe(teach, 300, 250); // 50 px: not a swipe
		assertEquals(0, pages.getDisplayedChild());
		for (int page = 1; page <= 5; page++) {
			Host.idle(1000);
			if (page % 2 == 0)
				swipe(teach, 600, 200);
			else
				teach.findViewById(R.id.skipteach).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
			assertEquals(page, pages.getDisplayedChild());
		}
		assertEquals(R.drawable.ui_dot_01, dot(teach, R.id.teach_6));
		assertFalse(teach.isFinishing());
		Host.idle(1000);
		swipe(teach, 600, 200);
		assertTrue(teach.isFinishing());
		assertEquals(ShadowMediaPlayer.State.STOPPED, music.getState());
		assertEquals(List.of(".Car3DActivity"), started());
	}

	@Test
	public void laterRunsOpenTheGameWithTheVideoWhileStartNubIsBelowThree() {
		app.getSharedPreferences("date9", 0).edit().putInt("teach_log", 9876812).putInt("startNub", 2).commit();
		app.getSharedPreferences("date121", 0).edit().putInt("teach_log", 98768).commit();
		Robolectric.buildActivity(LogActivity.class).setup();
		Host.idle(2000);
		MediaPlay media = (MediaPlay) Host.next(); // over the game, started first
		Car3DActivity game = Car3DActivity.instance;
		assertEquals(List.of(game, media), Host.stack);
		assertEquals(3, app.getSharedPreferences("date9", 0).getInt("startNub", 0));
		// the tutorial was seen: the video's end brings the one game activity (singleTask) to the front
		shadowOf((VideoView) media.findViewById(R.id.LinearLayout01)).getOnCompletionListener().onCompletion(null);
		assertSame(game, Host.next());
		assertSame(game, Car3DActivity.instance);
		assertEquals(List.of(game), Host.stack);
		assertTrue(media.isDestroyed());

		Robolectric.buildActivity(LogActivity.class).setup();
		Host.idle(2000);
		assertEquals(List.of(".Car3DActivity"), started());
	}

	/** Runs the services the app started, BackgroundTask's work at once, and what they post. */
	private void runServices() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(Xservice.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theLaunchReportsTheLoginAndTheLaunchAndTheBootShowTheOffer() throws Exception {
		StatsServer.start();
		StubServer.requests.clear();
		Robolectric.buildActivity(LogActivity.class).setup();
		runServices();
		assertEquals("新游戏推荐", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		String login = StubServer.requests.stream().filter(r -> r.contains("/sdk/report?")).findFirst().get();
		assertTrue(login, login.startsWith("stats.example /sdk/report?key=YOUR_SDK_KEY&appid=1001&"));
		assertTrue(login, login.contains("&width=800&height=480&versioncode=1&"));
		assertTrue(login, login.contains("&event=login&label=login&value=0&time="));

		ShadowAlertDialog.reset();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals("http://stats.example/sdk/apk/moto3d.apk", download.getStringExtra("link"));
		assertEquals("2001", download.getStringExtra("appId"));
	}
}
