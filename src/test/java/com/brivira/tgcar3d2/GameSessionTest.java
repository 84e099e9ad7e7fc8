package com.brivira.tgcar3d2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivira.tgcar3d2.view.GameView;
import com.jallatro.sdk.Xservice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stubs.Host;
import stubs.Start;
import stubs.StatsServer;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.media(1000);
		StatsServer.start();
		StatsServer.update = false;
		StubServer.requests.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Start.trapExit();
		Car3DActivity.loadingPercent = 0; // as in a new process
	}

	@After
	public void tearDown() {
		System.setSecurityManager(null);
	}

	/** Runs the services the app started, BackgroundTask's work at once, and what they post. */
	private void runServices() {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(Xservice.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> reports() {
		List<String> reports = new ArrayList<>();
		for (String r : StubServer.requests)
			if (r.startsWith("stats.example /sdk/report?"))
				reports.add(r.substring(r.indexOf("&event=")));
		return reports;
	}

	private static GLSurfaceView glView(View v) {
		if (v instanceof GLSurfaceView)
			return (GLSurfaceView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (glView(((ViewGroup) v).getChildAt(i)) != null)
				return glView(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** Car3DActivity started and drawn until its loading screen is gone. */
	private Car3DActivity loaded() throws Exception {
		Car3DActivity game = Robolectric.buildActivity(Car3DActivity.class).setup().get();
		runServices();
		for (int i = 0; i < 600 && (game.loadingDialog.isShowing() || GameView.state != 3); i++)
			Host.frames(glView(game.getWindow().getDecorView()), 1);
		assertFalse(game.loadingDialog.isShowing());
		return game;
	}

	/** Presses a button of the dialog in front; true when the game ended the process. */
	private static boolean press(int button) {
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException e) {
			for (Throwable c = e; c != null; c = c.getCause())
				if (c instanceof Start.Exit)
					return true;
			throw e;
		}
		return false;
	}

	@Test
	public void theServersUpdateNoticeShowsAfterLoadingAndItsButtonOpensTheUpdate() throws Exception {
		StatsServer.update = true;
		Car3DActivity game = loaded();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("新版本 1.1: 新增赛道和车辆, 请升级.", shadowOf(prompt).getMessage().toString());
		assertTrue(press(AlertDialog.BUTTON_POSITIVE));
		Intent update = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("http://stats.example/sdk/apk/tgcar3d2.apk", update.getDataString());
		assertTrue(game.isFinishing());
		// the session: resumed at the start, paused at the end
		runServices();
		List<String> reports = reports();
		assertTrue(reports.toString(), reports.get(0).startsWith("&event=resume&label=Car3DActivity&value=0&"));
		assertTrue(reports.toString(), reports.get(reports.size() - 1).startsWith("&event=pause&label=Car3DActivity&value="));
	}

	@Test
	public void theUpdatePromptsOtherButtonEndsTheGame() throws Exception {
		StatsServer.update = true;
		Car3DActivity game = loaded();
		assertTrue(press(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(game.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutAnUpdateTheMenusExitDialogReportsTheExitAndEndsTheGame() throws Exception {
		Car3DActivity game = loaded();
		AlertDialog loadedDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(loadedDialog == null || !loadedDialog.isShowing());
		game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("退出游戏？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(press(AlertDialog.BUTTON_POSITIVE));
		assertTrue(game.isFinishing());
		// the exit report was kept before the end and goes out with the service's next start
		runServices();
		assertTrue(reports().toString(), reports().stream().anyMatch(r -> r.startsWith("&event=exit&label=exit&value=1&")));
	}
}
