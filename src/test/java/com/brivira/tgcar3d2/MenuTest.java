package com.brivira.tgcar3d2;

import static com.brivira.tgcar3d2.Play.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.engine.GlRenderBase;
import com.brivira.tgcar3d2.engine.audio.MusicManager;
import com.brivira.tgcar3d2.engine.audio.SoundManager;
import com.brivira.tgcar3d2.view.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ActivationServer;
import stubs.Host;
import stubs.Start;
import stubs.StubServer;

/** The menu's screens, shop, cars, settings, activation code and quit. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/** Each screen opens by its button and Back returns to the top menu. */
	@Test
	public void screensOpenAndBackReturns() throws Exception {
		start();
		int[] screens = {10, 2, 88, 3};
		for (int i = 0; i < screens.length; i++) {
			menu(i);
			frames(1);
			assertEquals(screens[i], GameView.menu.getMode());
			key(KeyEvent.KEYCODE_BACK);
			assertEquals(1, GameView.menu.getMode());
		}
		menu(2);
		tap(100, 442); // the back button
		assertEquals(1, GameView.menu.getMode());
	}

	/** Ten items for coins raise the count and lower the coins; too few coins offer a coin pack. */
	@Test
	public void shopSellsItemsForCoins() throws Exception {
		start();
		menu(2);
		tap(125 + 185, 165); // missile
		frames(1);
		assertEquals(1, GameMenuRenderer.shopItem);
		tap(300, 312);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(10, GamePrefs.getIntPref("miss_num", 0));
		assertEquals(50000 - GameMenuRenderer.missilePrice * 10, GamePrefs.getIntPref("money", 0));
		assertEquals(-1, GameMenuRenderer.shopItem);
		press(AlertDialog.BUTTON_POSITIVE); // "bought"

		GamePrefs.saveInt("money", 100);
		Host.idle(3000); // the host clock starts near 0: no payment in the first 3 s
		tap(125, 165); // boost
		tap(300, 312);
		AlertDialog offer = dialog();
		press(AlertDialog.BUTTON_POSITIVE); // buy coins
		assertFalse(offer.isShowing());
		assertEquals(NO_SIM, ShadowToast.getTextOfLatestToast());
		assertEquals(0, GamePrefs.getIntPref("boost_num", 0));
		assertEquals(100, GamePrefs.getIntPref("money", 0));
	}

	/** A car bought for coins becomes selectable and is raced. */
	@Test
	public void boughtCarIsSelectable() throws Exception {
		start();
		menu(1);
		tap(85 + 104, 260); // car 1, not owned
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, GamePrefs.getIntPref("car1", 0));
		assertEquals(50000 - GameMenuRenderer.carPrices[1], GamePrefs.getIntPref("money", 0));
		press(AlertDialog.BUTTON_POSITIVE);
		tap(85 + 104, 260);
		tap(700, 442);
		assertEquals(1, RaceScene.carIndex);
	}

	/** Settings are saved and read back by a new start. */
	@Test
	public void settingsHoldAcrossARestart() throws Exception {
		start();
		menu(3);
		for (int row : new int[] {0, 1, 2, 4, 5}) tap(400, 93 + row * 56);
		tap(400, 93 + 3 * 56);
		press(AlertDialog.BUTTON_POSITIVE);
		MusicManager.musicOn = true;
		SoundManager.muted = false;
		GamePrefs.vibrateEnabled = true;
		RaceScene.viewFlipped = false;
		GlRenderBase.lowEnd = false;
		RaceScene.controlMode = 0;
		activity.finish();
		start();
		assertFalse(MusicManager.musicOn);
		assertTrue(SoundManager.muted);
		assertFalse(GamePrefs.vibrateEnabled);
		assertTrue(RaceScene.viewFlipped);
		assertTrue(GlRenderBase.lowEnd);
		assertEquals(1, RaceScene.controlMode);
	}

	/** An empty code shows its toast; a filled one goes to the code server, which refuses it. */
	@Test
	public void activationCodeIsRefused() throws Exception {
		ActivationServer.start();
		start();
		menu(4);
		AlertDialog codeDialog = dialog();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("兑换码无效或为空,请填写正确的激活码.", ShadowToast.getTextOfLatestToast());
		assertTrue(codeDialog.isShowing());
		((EditText) org.robolectric.Shadows.shadowOf(codeDialog).getView()).setText("A1B2");
		press(AlertDialog.BUTTON_POSITIVE);
		for (int i = 0; i < 100 && !"激活码无效,请确认后重新输入.".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			Host.idle(20);
		}
		assertEquals("激活码无效,请确认后重新输入.", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.requests.contains("pay.company.example /androidpay/activecode.jsp?code=A1B2"));
		assertEquals(-1, GamePrefs.getIntPref("unlockedtracks", -1));
	}

	/** Quit from the top menu, by its button or by Back, ends the activity. */
	@Test
	public void quitEndsTheActivity() throws Exception {
		start();
		menu(5);
		pressExit();
		assertTrue(activity.isFinishing());
		start();
		key(KeyEvent.KEYCODE_BACK);
		pressExit();
		assertTrue(activity.isFinishing());
	}

	/** Presses the quit dialog's OK, which ends the process: System.exit is trapped as Start.Exit. */
	private static void pressExit() {
		Start.trapExit();
		try {
			press(AlertDialog.BUTTON_POSITIVE);
			fail("the app did not exit");
		} catch (Start.Exit exit) {
		} finally {
			System.setSecurityManager(null);
		}
	}
}
