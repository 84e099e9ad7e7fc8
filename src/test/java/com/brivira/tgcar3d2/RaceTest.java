package com.brivira.tgcar3d2;

import static com.brivira.tgcar3d2.Play.*;
import static org.junit.Assert.*;

import android.hardware.Sensor;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brivira.tgcar3d2.car.Car;
import com.brivira.tgcar3d2.car.TrackRenderer;
import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.engine.GlRenderBase;
import com.brivira.tgcar3d2.engine.audio.MusicManager;
import com.brivira.tgcar3d2.game.GameProgress;
import com.brivira.tgcar3d2.view.GameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Races of each kind driven through RaceScene.draw to their end, the controls and the items. */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {
	private final PriceTable prices = new PriceTable();

	@Before
	public void menu() throws Exception {
		// each test's clock starts anew, while the frame clock is static
		GlRenderBase.frameStart = GlRenderBase.fpsWindowStart = 0;
		start();
		GamePrefs.saveInt("teach_tishi0", 98081); // the control tutorials were seen
		GamePrefs.saveInt("teach_tishi1", 98081);
	}

	/** Starts campaign level i as the level list does and draws until the countdown ends. */
	private static void race(int level) throws Exception {
		GameProgress.mode = 0;
		GameProgress.campaignIndex = level;
		GameProgress.selectedCar = GameProgress.carTable[level];
		RaceScene.trackId = GameProgress.trackIds[GameProgress.levelKeys[level]];
		GameMenuRenderer.startLevel(GameProgress.raceTypes[level]);
		frames(2);
		for (int i = 0; i < 200 && GlRenderBase.secondsInMinute < 0; i++) frames(1);
	}

	/** Tilts the device so that the player's car steers back to the middle of the road. */
	private static void tiltToMiddle() {
		tilt(-5 * RaceScene.player.lateralPos / 15);
	}

	/** The device's tilt as the accelerometer reports it; steering follows 15 x value. */
	private static void tilt(float value) {
		view.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {0, value, 0}).build());
	}

	/** Drives by tilt until the race leaves the running state. */
	private static void driveToTheEnd(int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames && RaceScene.state == 1; i++) {
			tiltToMiddle();
			frames(1);
		}
	}

	/**
	 * Level 1 is two laps against six cars: the lap counter wraps at segmentCount, the race ends on
	 * the last lap, and the result pays the rank's money, keeps the time and lights the stars.
	 */
	@Test
	public void lapRaceRunsItsLapsAgainstTheAi() throws Exception {
		race(0);
		assertEquals(6, RaceScene.cars.length - 1);
		assertTrue(MusicManager.getPlayer().isPlaying()); // the race music, paused while the window is away
		activity.onWindowFocusChanged(false);
		assertFalse(MusicManager.getPlayer().isPlaying());
		activity.onWindowFocusChanged(true);
		assertTrue(MusicManager.getPlayer().isPlaying());
		int laps = 0;
		for (int i = 0; i < 4000 && RaceScene.state == 1; i++) {
			tiltToMiddle();
			frames(1);
			if (RaceScene.lapIndex > laps) {
				laps = RaceScene.lapIndex;
				assertTrue(RaceScene.player.segmentIndex < 10);
				assertSame(TrackRenderer.getSegment(RaceScene.player.segmentIndex), RaceScene.player.segment);
			}
		}
		assertTrue(RaceScene.finished);
		assertEquals(1, RaceScene.lapIndex);
		int rank = RaceScene.rank;
		assertEquals(rank <= GameProgress.goldLimits[0] ? 3 : 2, RaceScene.state);
		assertTrue(RaceScene.resultsShown);
		int time = GlRenderBase.minutes * 60 + GlRenderBase.secondsInMinute;
		assertTrue(time > 30);
		frames(60);
		assertEquals(50000 + (rank <= 3 ? prices.table[1][rank] : 0), GamePrefs.getIntPref("money", 0));
		if (rank <= 3) {
			assertEquals("新纪录!", GameView.resultStr1); // settled once: later frames keep the record
			assertEquals(time, GamePrefs.getIntPref("best" + GameProgress.levelKeys[0] + "m0", -1));
			assertEquals("over_star_1", RaceScene.starImage0);
		}
	}

	/** The duel against one car ends when one leads by 30 segments; the win pays the duel money. */
	@Test
	public void duelIsWonOnALeadOf30() throws Exception {
		race(4);
		assertEquals(1, RaceScene.cars.length - 1);
		Car opponent = RaceScene.cars[0];
		opponent.physicsParams[3] = 1.0f;
		driveToTheEnd(3000);
		assertEquals(3, RaceScene.state);
		assertTrue(RaceScene.player.segmentIndex >= opponent.segmentIndex + 30);
		frames(1);
		assertEquals(50000 + prices.table[5][10], GamePrefs.getIntPref("money", 0));
	}

	/** The score run has no opponents, scores 7 a segment and is won on passing the level's target; the win unlocks. */
	@Test
	public void scoreRunIsWonPastItsTarget() throws Exception {
		race(2);
		assertEquals(1, RaceScene.cars.length);
		driveToTheEnd(4000);
		assertEquals(3, RaceScene.state);
		int target = GameProgress.goldLimits[2];
		assertTrue(RaceScene.score > target && RaceScene.score < target + 300);
		frames(1);
		assertEquals(RaceScene.score, GamePrefs.getIntPref("best" + GameProgress.levelKeys[2] + "m2", -1));
		assertEquals(50000 + prices.table[3][0], GamePrefs.getIntPref("money", 0));
		assertEquals(GameProgress.trackNumbers[2], GamePrefs.getIntPref("unlockedtracks", -1));
	}

	/** Holds a steering input for six frames and gives the player's steering rate. */
	private static float steered(Runnable input) throws Exception {
		for (int i = 0; i < 6; i++) {
			input.run();
			frames(1);
		}
		return RaceScene.player.steerRate;
	}

	private static void touch(int action, float x) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
	}

	private static void key(boolean down, int code) {
		if (down) view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		else view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Tilt steers; in touch control the screen halves and the arrow keys steer. */
	@Test
	public void tiltTouchAndKeysSteer() throws Exception {
		race(0);
		frames(30);
		assertTrue(steered(() -> tilt(3)) > 0);
		assertTrue(steered(() -> tilt(-3)) < 0);
		RaceScene.controlMode = 1;
		assertTrue(steered(() -> touch(MotionEvent.ACTION_DOWN, 600)) > 0);
		touch(MotionEvent.ACTION_UP, 600);
		assertEquals(0, RaceScene.steerOffset, 0);
		assertTrue(steered(() -> touch(MotionEvent.ACTION_DOWN, 200)) < 0);
		touch(MotionEvent.ACTION_UP, 200);
		key(true, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(steered(() -> {}) > 0);
		key(false, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, RaceScene.steerOffset, 0);
		key(true, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(steered(() -> {}) < 0);
		key(false, KeyEvent.KEYCODE_DPAD_LEFT);
		RaceScene.controlMode = 0;
	}

	/**
	 * A boost sprite sets the boost speed; the item box gives an item that the right edge fires; the HUD
	 * buttons fire mine, missile, double missile and boost and count them down, and with none left
	 * pause the race to offer more.
	 */
	@Test
	public void pickupsAndItemsFire() throws Exception {
		for (String count : new String[] {"boost_num", "miss_num", "miss2_num", "mines_num"}) GamePrefs.saveInt(count, 1);
		race(0);
		frames(30);
		Car player = RaceScene.player;
		for (int i = 0; i < 2; i++) {
			TrackRenderer.boostSprites[i].setSegment(player.segmentIndex + i);
			TrackRenderer.boostSprites[i].offset.set(player.lateralPos, -0.04, 0);
		}
		frames(1);
		assertEquals(0.7f + player.physicsParams[3], player.speed, 0.01f);

		TrackRenderer.itemSprite.setSegment(player.segmentIndex + 1);
		TrackRenderer.itemSprite.offset.set(player.lateralPos, -0.04, 0);
		for (int i = 0; i < 30 && player.action == Car.MODE_NONE; i++) frames(1);
		int item = player.action;
		assertNotEquals(Car.MODE_NONE, item);
		touch(MotionEvent.ACTION_DOWN, 700);
		touch(MotionEvent.ACTION_UP, 700);
		assertEquals(Car.MODE_NONE, player.action);
		if (item == Car.MODE_SPECIAL) assertEquals(0.9f + player.physicsParams[3], player.speed, 0.01f);
		else assertSame(item == Car.MODE_CRASH ? player.spawnedCar : player.ghostCar, player.linkedCar);

		tap(740, 60); // mine
		assertSame(player.spawnedCar, player.linkedCar);
		tap(545, 60); // missile
		assertSame(player.ghostCar, player.linkedCar);
		assertEquals(Car.MODE_ALERT, player.ghostCar.mode);
		tap(645, 60); // double missile
		assertEquals(Car.MODE_SPIN, player.ghostCar.mode);
		tap(445, 60); // boost
		assertTrue(player.speed > player.physicsParams[3] + 0.5f);
		for (String count : new String[] {"boost_num", "miss_num", "miss2_num", "mines_num"}) assertEquals(0, GamePrefs.getIntPref(count, -1));
		frames(80);
		tap(445, 60); // none left
		assertEquals(5, RaceScene.state);
		assertTrue(dialog().isShowing());
	}
}
