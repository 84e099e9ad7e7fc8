package com.brivira.tgcar3d2;

import static com.brivira.tgcar3d2.Play.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.game.GameProgress;
import com.brivira.tgcar3d2.view.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

/** From loading through the menu to races, their results and back. */
@RunWith(RobolectricTestRunner.class)
public class RaceFlowTest {
	/** The loading bar fills to 100 % and closes; the first launch seeds coins and the first car. */
	@Test
	public void loadingEndsInTheMenu() throws Exception {
		Car3DActivity.loadingPercent = 0;
		start();
		Host.idle(300);
		assertEquals("100%", ((TextView) activity.loadingDialog.findViewById(R.id.step1)).getText().toString());
		assertFalse(activity.loadingDialog.isShowing());
		assertEquals(3, GameView.state);
		assertEquals(1, GameView.menu.getMode());
		assertEquals(50000, GamePrefs.getIntPref("money", -1));
		assertEquals(1, GamePrefs.getIntPref("car0", 0));
	}

	/** A won campaign level unlocks the next; next, retry and menu work from the result. */
	@Test
	public void campaignLevelWonUnlocksTheNext() throws Exception {
		start();
		menu(0);
		assertEquals(10, GameView.menu.getMode());
		tap(95 + 122, 92); // level 2 is locked
		assertEquals(3, GameView.state);
		tap(95, 92); // level 1
		assertEquals(2, GameView.state);
		assertEquals(4, RaceScene.state);
		assertEquals(GameProgress.raceTypes[0], RaceScene.gameMode);
		assertEquals(GameProgress.trackIds[GameProgress.levelKeys[0]], GameProgress.currentTrack);
		win();
		assertEquals(1, GamePrefs.getIntPref("sdunlock", -1));
		assertEquals(GameProgress.trackNumbers[0], GamePrefs.getIntPref("unlockedtracks", -1));

		tap(410, 360); // next
		assertEquals(2, GameView.state);
		assertEquals(1, GameProgress.campaignIndex);
		assertEquals(GameProgress.trackIds[GameProgress.levelKeys[1]], GameProgress.currentTrack);
		win();
		tap(545, 360); // retry
		assertEquals(4, RaceScene.state);
		assertEquals(1, GameProgress.campaignIndex);
		win();
		tap(270, 360); // menu
		assertEquals(3, GameView.state);
		assertEquals(10, GameView.menu.getMode());
		tap(95 + 2 * 122, 92); // level 3, won open
		assertEquals(2, GameView.state);
		assertEquals(2, GameProgress.campaignIndex);
	}

	/** With all levels and tracks open, a won race keeps its record; retry works on the last level. */
	@Test
	public void retryOnTheLastLevel() throws Exception {
		start();
		GamePrefs.saveInt("unlockedtracks", 1000);
		GamePrefs.saveInt("unlockedsolotracks", 1000);
		GamePrefs.saveInt("sdunlock", 21);
		GameProgress.unlockedTracks = 1000;
		menu(0);
		tap(95 + 3 * 122, 92 + 3 * 84); // level 22
		assertEquals(21, GameProgress.campaignIndex);
		GameView.resultStr1 = "";
		win();
		assertEquals("新纪录!", GameView.resultStr1);
		tap(545, 360);
		assertEquals(4, RaceScene.state);
		win();
		tap(270, 360); // menu
		tap(100, 442); // back to the top menu
		menu(1);
		tap(700, 442);
		GameView.resultStr1 = "";
		win();
		assertEquals("新纪录!", GameView.resultStr1);
	}

	/** A solo track race returns to the solo screen with its record kept under that track. */
	@Test
	public void soloRaceReturnsToSolo() throws Exception {
		start();
		menu(1);
		assertEquals(2, GameView.menu.getMode());
		tap(700, 442); // start on track 1
		assertEquals(2, GameView.state);
		assertEquals(1, GameProgress.mode);
		assertEquals(GameProgress.soloTrackIds[0], RaceScene.trackId);
		win();
		assertEquals(1, GamePrefs.getIntPref("sdunlock0", -1));
		assertEquals("新纪录!", GameView.resultStr1);
		tap(270, 360);
		assertEquals(3, GameView.state);
		assertEquals(2, GameView.menu.getMode());
		tap(95 + 122, 92); // track 2, now open
		tap(700, 442);
		win();
		assertEquals("新纪录!", GameView.resultStr1); // its own record, not track 1's
	}

	/** Back in a race pauses it: continue resumes, quit returns to the menu. */
	@Test
	public void backPausesTheRace() throws Exception {
		start();
		menu(0);
		tap(95, 92);
		frames(3);
		RaceScene.state = 1;
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(5, RaceScene.state);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, RaceScene.state);
		key(KeyEvent.KEYCODE_BACK);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, GameView.state);
	}

	/** A locked level offers the unlock purchase and stays locked while unpaid. */
	@Test
	public void lockedLevelOffersTheUnlock() throws Exception {
		start();
		Host.idle(3000); // the host clock starts near 0: no payment in the first 3 s
		menu(0);
		tap(95 + 4 * 122, 92); // level 5
		assertEquals(NO_SIM, ShadowToast.getTextOfLatestToast());
		assertEquals(3, GameView.state);
		assertEquals(1, GamePrefs.getIntPref("unlockedtracks", 1));
		tap(95 + 4 * 122, 92);
		assertEquals(3, GameView.state);
	}
}
