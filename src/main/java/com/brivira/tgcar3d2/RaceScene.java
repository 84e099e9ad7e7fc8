/*
 * Runs one race as an OpenGL scene: init loads textures, glyphs and sounds, and draw is called
 * each frame to simulate, render the 3D track and overlay the HUD. When state is 4 or a restart is
 * under way, draw shows a loading sprite for one frame, then rebuilds the player, opponents, their
 * shot cars and the music before any race frame runs. Otherwise draw advances timing and calls
 * updateRace for driving, laps, countdown sounds and ranking. It then eases the camera, draws
 * segments far to near and lays the 2D HUD and mini-map on top, calling showResults every frame
 * once the race ends. Nearly all state lives in static fields shared by draw, updateRace and the
 * touch handlers handleTouch and onTouch, which fire items, open purchase or control dialogs, and
 * pause or resume the race through state 5.
 */
package com.brivira.tgcar3d2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.brivira.tgcar3d2.car.Car;
import com.brivira.tgcar3d2.car.CarRegistry;
import com.brivira.tgcar3d2.car.ChildPart;
import com.brivira.tgcar3d2.car.MeshBuilder;
import com.brivira.tgcar3d2.car.TrackRenderer;
import com.brivira.tgcar3d2.car.TrackSegment;
import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.engine.GlRenderBase;
import com.brivira.tgcar3d2.engine.audio.MusicManager;
import com.brivira.tgcar3d2.engine.audio.Sound;
import com.brivira.tgcar3d2.engine.audio.SoundEffect;
import com.brivira.tgcar3d2.engine.audio.SoundManager;
import com.brivira.tgcar3d2.engine.text.FontFile;
import com.brivira.tgcar3d2.engine.text.TextDrawer;
import com.brivira.tgcar3d2.view.GameView;
import com.brivira.tgcar3d2.game.GameProgress;

import java.io.InputStream;
import java.util.Timer;

import javax.microedition.khronos.opengles.GL10;

public final class RaceScene extends GlRenderBase {
	public static Handler handler = new FirstPlaceHandler();

	/**
	 * Timestamps of the last mine, double-missile, missile and boost use. onTouch ignores a button
	 * until 2.5 s have passed since its own stamp, and the control-switch button also waits on
	 * lastBoostTime.
	 */
	long lastMineTime;
	/**
	 * Drawn once per results screen in the range 65000 to 65555. In gameMode 0 it replaces any
	 * final score of at most 65000, and the score of any first place.
	 */
	long randomScore;
	/**
	 * Mini-map points as {x, y} pairs in track-map pixels. buildTrackPath traces them on the first
	 * HUD frame after pathBuilt is cleared, and pixelToIndex picks an entry for each car.
	 */
	public int[][] pixelPath;
	long lastMissile2Time;
	/**
	 * hintTime and hintFrame alternate the two "shiyong_" hint images every 500 ms while the
	 * player holds an item and the "daoju_tishi" marker is not yet stored.
	 */
	public long hintTime;
	int hintFrame;
	/**
	 * teachFrame cycles 0 to 1 every 500 ms for the tilt tutorial; teachFrame2 cycles 0 to 5 every
	 * 300 ms for the touch tutorial; both are timed from teachTime.
	 */
	long teachTime;
	int teachFrame;
	int teachFrame2;
	/**
	 * startTime and startTouchTime are rewritten on every frame that shows the start button, so
	 * they end up holding the last frame of countdown step 0; the tutorial's 1 s and 10 s windows
	 * count from them.
	 */
	long startTime;
	long startTouchTime;
	/**
	 * True while a tutorial has paused the race; the resume that follows stores that tutorial's
	 * completion marker so it is not shown again.
	 */
	public boolean teaching;
	public long lastBlinkTime;
	/**
	 * True on frames where the off-heading warning is drawn; on those frames a displayed speed
	 * above 50 halves player.speed.
	 */
	boolean lockShown;
	long lastMissileTime;
	long lastBoostTime;
	public String statusLabel = "";
	static Context context;
	public static Sound accelSound;
	static Sound countdown1Sound;
	static Sound countdown2Sound;
	static Sound countdown3Sound;
	private static Texture loadingSprite;
	private static Texture zoomSprite;
	private static Texture[] startButtons;
	public static Sound booSound;
	static Sound menuSound;
	static Sound startSound;
	private static Texture mineIcon;
	private static Texture missileIcon;
	private static Texture missile2Icon;
	static SoundEffect engineSound;
	static Sound lastLapSound;
	public static Sound missileSound;
	public static Sound explosionSound;
	public static Sound mineSound;
	public static Sound boostSound;
	static Sound roarSound;
	public static boolean touchEnabled;
	public static boolean teachActive;
	public static boolean teachDone;
	public static long startStamp;
	public static long timeMark;
	public static String controlLabelA;
	public static String controlLabelB;
	static Toast toast;
	public static int roundCounter;
	public static Car[] cars;
	private static Texture boostIcon;
	/**
	 * 0 draws the "zhongli" icon and leaves shakeTarget to be set outside draw; 1 steers from
	 * touches left or right of x 400 through steerOffset; 2 keeps the control-switch dialog from
	 * opening.
	 */
	public static int controlMode = 0;
	static int textStyle = 0;
	static int labelStyle = 0;
	static int[] textureIds;
	private static Car[] opponents;
	private static Texture panelRect;
	private static Texture speedBarFull;
	private static Texture speedBarEmpty;

	public static boolean viewFlipped = false;
	/**
	 * Speed-driven camera pull-back, eased in setPerspective and also used by setOrtho to scale
	 * the HUD.
	 */
	public static float zoom = 0.0F;

	/**
	 * HUD shake strength. setOrtho removes 0.6 × itself × frameDelta on every call, and shakeX and
	 * shakeY random-walk only while it exceeds 0.1.
	 */
	public static float shakeAmount = 0.0F;
	public static float shakeX = 0.0F;
	public static float shakeY = 0.0F;
	/**
	 * Extra camera yaw and pitch added on top of the track's own angles. The lap wrap adjusts them
	 * so the view does not jump, and draw unwinds them by at most 0.5 per frame.
	 */
	private static float cameraAngleX = 0.0F;
	private static float cameraAngleY = 0.0F;
	/**
	 * Set at each wrap to whether the player is ahead of every opponent. It picks the lap-time
	 * style draw uses and gates the bestLapStart capture in updateRace.
	 */
	private static boolean lapStarted = false;
	/**
	 * Lap gap shown for 3 s after a wrap. When trailing it is the time since the first opponent
	 * crossed the line; when leading it is the span from raceStartTime to bestLapStart.
	 */
	private static int bestLapCentis = 0;
	private static int bestLapMin = 0;
	private static int bestLapSec = 0;
	private static long bestLapStart = 0L;
	/**
	 * Time at which the first opponent passed the end of the current lap; zero means no opponent
	 * has yet, and each player wrap clears it.
	 */
	private static long lapEndTime = 0L;
	public static boolean finished = false;
	public static boolean crashed = false;
	/**
	 * Set on the first restart frame so the loading sprite is presented once before the slow
	 * rebuild runs on the next frame.
	 */
	public static boolean restartPending = false;
	private static int pixelScale = 219;
	public static float wheelAngle = 0.0F;
	private static boolean paused = false;
	/**
	 * Race clock split into whole minutes, seconds within the minute, and 100 ms units of the
	 * whole run. In gameMode 0 raceStartTime is reset at each wrap, so the clock restarts every
	 * lap.
	 */
	private static int elapsedCentis = 0;
	private static int elapsedMinutes = 0;
	private static int elapsedSeconds = 0;
	private static long raceStartTime = 0L;
	/**
	 * Completed laps, counted up at each wrap; the HUD shows lapIndex + 1 out of lapsEasy or
	 * lapsHard.
	 */
	static int lapIndex = 0;
	/**
	 * Clock values frozen at the last wrap, flashed in the timer during the first 3 s of the next
	 * lap.
	 */
	private static int lastCentis = 0;
	private static int lastMinutes = 0;
	private static int lastSeconds = 0;
	/**
	 * Both hold −365 until the first rebuild stores the mode and track it used.
	 */
	static int lastMode = -365;
	static int lastTrackId = -365;
	/**
	 * The steer value draw passes to updateRace each frame; whenever controlMode is above 0, draw
	 * first copies steerOffset into it.
	 */
	public static float shakeTarget = 0.0F;
	/**
	 * ±30 while a touch-mode steering press is active; handleTouch sets it and onTouch clears it
	 * in controlMode 1.
	 */
	public static float steerOffset = 0.0F;
	private static boolean restarting = false;
	/**
	 * 0 is a lap race with six opponents, 1 a duel with one opponent decided by a 30-segment gap,
	 * and 2 a solo run with no opponents that uses hit points and score.
	 */
	public static int gameMode = 1;
	/**
	 * lapsEasy applies to campaign index 0 in mode 0 or solo index 0 in mode 1, and lapsHard to
	 * every other level; the same test recurs in updateRace, draw and pixelToIndex.
	 */
	static int lapsEasy = 2;
	static int lapsHard = 4;
	static int lapsMax = 16;
	/**
	 * Guards the one-time opponent array and sound loading in init, so a second init reloads only
	 * GL resources.
	 */
	static boolean assetsLoaded = false;
	public static Car player = new Car();
	public static int rank = 0;
	public static int score = 0;
	/**
	 * Race state: 1 runs, 2 and 3 end the race (showResults treats only 3 as a win), 4 asks draw
	 * to rebuild, and 5 pauses updateRace and shows the pause label.
	 */
	public static int state = 1;

	/**
	 * Set by handleTouch and cleared by onTouch while paused is true; while it is set, updateRace
	 * does nothing.
	 */
	private static boolean pausedByDialog = false;
	/**
	 * While true, draw skips the screen clear and the restart block, and updateRace returns at
	 * once.
	 */
	public static boolean locked = false;
	/**
	 * The player's car choice. The rebuild creates registry slot carIndex, or carIndex + 2 when
	 * above 4, and draw picks the speedometer offset from it.
	 */
	public static int carIndex = 0;
	private static int mineCount = 0;
	private static int missile2Count = 0;
	private static int missileCount = 0;
	private static int boostCount = 0;
	/**
	 * Index 0 boost, 1 missile, 2 double missile, 3 mines, refreshed each HUD frame from
	 * "boost_num", "miss_num", "miss2_num" and "mines_num".
	 */
	public static int[] itemCounts = new int[5];
	/**
	 * 1 after a touch opened a purchase or control dialog, which stops onTouch from resuming a
	 * paused race; 0 lets the next touch resume it.
	 */
	public static int pendingAction = 0;
	/**
	 * Score shown on the results screen; it climbs 218 per frame and then snaps to finalScore.
	 */
	public static int displayScore = 17;
	public static int frameCounter = 0;
	/**
	 * Frame 1 to 4 of the "over_light_0" glow behind a new record, advanced every 5 frames.
	 */
	public static int lightFrame = 1;
	public static int starCount = 0;
	/**
	 * Starting at 29 and 5, the first frame finds lightIndex already at 5 and sets lightCountdown
	 * to −1, so the light sequence stays hidden until the third boost sprite resets both to 0.
	 */
	public static int lightCountdown = 29;
	public static int lightIndex = 5;
	/**
	 * Star images on the results screen, reset to "over_star_2" when results open and switched one
	 * by one to "over_star_1" as stars are earned.
	 */
	public static String starImage0 = "over_star_2";
	public static String starImage1 = "over_star_2";
	public static String starImage2 = "over_star_2";
	public static boolean resultsShown = false;
	public static int finalScore = 0;
	public static int frameCounter2 = 0;
	public static boolean hasNextLevel = true;
	public static float lastSteer = 0.0F;

	public static int[] carDrawableIds = {0, 3, 7, 1, 1, 1};
	/**
	 * Track-map drawables traced by buildTrackPath, indexed like pathData. The "sd1" to "sd7"
	 * textures loaded in init use sd_l31 to sd_l22 in this same order, which is why draw subtracts
	 * 1 from a trackIds value.
	 */
	public static int[] trackMapIds = new int[]{R.drawable.sd_l31_lj, R.drawable.sd_l21_lj, R.drawable.sd_l01_lj, R.drawable.sd_l42_lj, R.drawable.sd_l32_lj, R.drawable.sd_l11_lj, R.drawable.sd_l22_lj};

	public static int[] trackMapIdsCopy = new int[]{R.drawable.sd_l31_lj, R.drawable.sd_l21_lj, R.drawable.sd_l01_lj, R.drawable.sd_l42_lj, R.drawable.sd_l32_lj, R.drawable.sd_l11_lj, R.drawable.sd_l22_lj};

	public static String[] carNames = {"l31", "l21", "l01", "l42", "l32", "l11", "l22", "l43"};

	public static int[] carOrder = {2, 5, 1, 7, 0, 4, 3};

	// start x, start y and initial direction (0 = left, 1 = right) of each track map's path
	public static int[][] pathData = new int[][]{{45, 12, 1}, {25, 56, 0}, {102, 17, 1}, {79, 21, 1}, {112, 74, 0}, {82, 18, 1}, {114, 29, 0}};

	public static int[][] pathDataCopy = new int[][]{{45, 12, 1}, {25, 56, 0}, {102, 17, 1}, {79, 21, 1}, {112, 74, 0}, {82, 18, 1}, {114, 29, 0}};
	/**
	 * An entry equal to 3000000 is replaced by the milliseconds since startStamp once that
	 * opponent's position reaches the finish.
	 */
	public static long[] lapTimes = new long[8];
	/**
	 * The player's total distance in segments, distanceAccum plus the current segment; it places
	 * the red dot on the mini-map.
	 */
	static int raceProgress = 0;
	public static int totalDistance = 0;
	/**
	 * Gains the player's segmentIndex at each wrap, just before setSegment subtracts segmentCount
	 * from it.
	 */
	static int distanceAccum = 0;
	/**
	 * Cleared by each rebuild so the next HUD frame traces the mini-map for the new track.
	 */
	public static boolean pathBuilt = false;
	/**
	 * cameraY is the smoothed camera pitch offset that chases the track's pitch at the player's
	 * position.
	 */
	public static float cameraX = 0.0F;
	public static float cameraY = 0.0F;

	/**
	 * 4 until the first rebuild, which sets 6, 1 or 0 by gameMode; slotCount is one larger because
	 * the player takes the last slot of cars.
	 */
	static int opponentCount = 4;
	public static int slotCount = opponentCount + 1;
	/**
	 * Number of segments drawn each frame, copied from TrackRenderer.lookahead when the class
	 * loads.
	 */
	static int visibleSegments = TrackRenderer.lookahead;
	/**
	 * Finishing time copied from GameView when results open; bestTime is that time in whole
	 * seconds and drives the time bonus.
	 */
	int minutes2 = 0;
	int seconds = 0;
	int bestTime = 0;
	int bestScore = 0;
	String resultText = "";
	/**
	 * Money for this result; moneyAwarded makes the payout happen on one results frame only.
	 */
	int earnedMoney = 0;
	boolean moneyAwarded = false;
	String statusText = "";
	/**
	 * Added to the speedometer reading, chosen per carIndex each frame.
	 */
	int speedOffset = 0;
	/**
	 * True after an automatic switch to touch control, keeping the notice on screen until
	 * countdown second 7.
	 */
	boolean controlHintShown = false;
	/**
	 * lastSteer sampled at race seconds 1, 2 and 3 to test whether the tilt reading ever changes.
	 */
	float lastSteerA = 0.0F;
	float lastPitch = 0.0F;
	float lastRoll = 0.0F;
	static float tiltOffset = 0.0F;
	static int penalty = 0;
	static float tiltSmooth = 0.0F;
	static float steerDrift = 0.0F;
	/**
	 * Track loaded by reloadTrack and by the rebuild in draw.
	 */
	public static int trackId = 0;

	/**
	 * Stores the context in a static field, so the most recently built scene's context is the one
	 * init and buildTrackPath read resources from.
	 */
	public RaceScene(Context context) {
		RaceScene.context = context;
	}

	public static int getState() {
		return state;
	}

	/**
	 * Handles a press. In controlMode 1, touches left or right of x 400 set steerOffset to −30 or
	 * +30 (exactly 400 changes nothing), unless the touch falls in the item-use band while an item
	 * is held. While paused, any touch sets pausedByDialog.
	 */
	public static void handleTouch(float x, float y) {
		if (paused) {
			pausedByDialog = true;
		}

		// The item-use band is x above 640 with y strictly between 176 and 304, or between 120 and
		// 220 in controlMode 1; it applies only while player.action is non-zero, that is while an
		// item is held.
		if (player.action != 0 && (controlMode != 1 && !(x <= 640.0F) && !(y <= 176.0F) && !(y >= 304.0F)
				|| controlMode == 1 && !(x <= 640.0F) && !(y <= 120.0F) && !(y >= 220.0F))) {
			player.changeState("", 100);
			// Storing 989123 under "daoju_tishi" is what draw checks to stop the item-use hint, so
			// the hint disappears after the first use from this band.
			if (GamePrefs.getIntPref("daoju_tishi", 0) != 989123) {
				GamePrefs.saveInt("daoju_tishi", 989123);
			}
		} else if (x < 400.0F && controlMode == 1) {
			steerOffset = -30.0F;
		} else if (x > 400.0F && controlMode == 1) {
			steerOffset = 30.0F;
		}
	}

	/**
	 * Lowers the stored count of one item type (0 boost, 1 missile, 2 double missile, 3 mines) by
	 * one; a count already at 0 stays 0, and any other type changes nothing.
	 */
	private static void decrementItem(int type) {
		int remaining;
		if (type == 3) {
			remaining = GamePrefs.getIntPref("mines_num", 0);
			if (remaining > 0) {
				--remaining;
				GamePrefs.saveInt("mines_num", remaining);
			}
		}
		if (type == 2) {
			remaining = GamePrefs.getIntPref("miss2_num", 0);
			if (remaining > 0) {
				--remaining;
				GamePrefs.saveInt("miss2_num", remaining);
			}
		}
		if (type == 1) {
			remaining = GamePrefs.getIntPref("miss_num", 0);
			if (remaining > 0) {
				--remaining;
				GamePrefs.saveInt("miss_num", remaining);
			}
		}
		if (type == 0) {
			remaining = GamePrefs.getIntPref("boost_num", 0);
			if (remaining > 0) {
				--remaining;
				GamePrefs.saveInt("boost_num", remaining);
			}
		}
	}

	/**
	 * Draws indexStr one character at a time as the image imageA + character, 29 pixels apart from
	 * xOffset at y 10, then "o_m" one step past the last. For "300" at 25 the digits land at 25,
	 * 54 and 83 and "o_m" at 112; an empty string puts "o_m" at 29.
	 */
	private static void drawLetters(String indexStr, int xOffset, String imageA) {
		char[] chars = indexStr.toCharArray();
		int self = 0;
		for (int i = 0; i < chars.length; i++) {
			self = i * 29 + xOffset;
			textures.drawAt(imageA + chars[i], self, 10);
		}
		self += 29;
		textures.drawAt("o_m", self, 12);
	}

	/**
	 * Draws the sky dome with depth test, blending and fog off so it sits behind everything. Only
	 * rotations are applied to an identity matrix, pitch about X, then yaw about Y, then roll
	 * about Z, so the sky turns with the camera but never moves with the car; blending and depth
	 * are turned back on, fog is left to the segment loop.
	 */
	private static void drawSkybox(GL10 gl, float yaw, float pitch, float roll) {
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_FOG);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glRotatef(cameraAngleY + pitch, 1.0F, 0.0F, 0.0F);
		gl.glRotatef(cameraAngleX + yaw, 0.0F, 1.0F, 0.0F);
		gl.glRotatef(roll, 0.0F, 0.0F, 1.0F);
		gl.glTranslatef(0.0F, 0.6F, 0.0F);
		TrackRenderer.skybox.draw(gl);
		gl.glPopMatrix();
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	// Maps a race distance to the index of the matching point on the mini-map path.
	private int pixelToIndex(int pixel) {
		int currentIdx;
		// Race type 0 clamps the distance to the total race length, so a car past the finish stays
		// on the last point instead of wrapping round the map.
		if (GameProgress.raceType == 0) {
			if (GameProgress.campaignIndex == 0 && GameProgress.mode == 0 || GameProgress.soloIndex == 0 && GameProgress.mode == 1) {
				currentIdx = lapsEasy * TrackRenderer.segmentCount;
			} else {
				currentIdx = lapsHard * TrackRenderer.segmentCount;
			}
			if (pixel >= currentIdx) {
				pixel = currentIdx;
			}
		}

		// Spreads the segments of one lap over the path points. With 400 segments and 201 points
		// the scale is 2.0, and distance 850 becomes 850 % 400 = 50, then 50 / 2.0 = point 25.
		float scaleXoffset = (float) TrackRenderer.segmentCount / (pixelPath.length - 1);
		currentIdx = (int) (pixel % TrackRenderer.segmentCount / scaleXoffset);
		// Guards against rounding past the last point when the lap remainder maps to the very end.
		if (currentIdx > pixelPath.length - 1) {
			currentIdx = pixelPath.length - 1;
		}
		return currentIdx;
	}

	/**
	 * Called by draw in states 1 to 3 with throttle 0 and steer shakeTarget. It runs the race
	 * clock and lap bookkeeping, fires rate-limited sounds, drives the player and opponents,
	 * handles boost sprites and collisions, and recomputes rank. Any pause, lock or state 5 skips
	 * it all.
	 */
	private static void updateRace(float throttle, float steer) {
		lastSteer = steer;
		if (!pausedByDialog && !locked && state != 5) {
			// Every state except 2 overrides the caller's throttle with a constant 90, so the cars
			// always drive at full throttle; in state 2 the race has ended and the throttle stays
			// 0.
			if (state != 2) {
				throttle = 90.0F;
			}
			// The clock and lap logic run only while the race is live: not states 2 or 3,
			// countdown finished (secondsInMinute ≥ 0), and neither finished nor crashed.
			if (state != 2 && state != 3 && secondsInMinute >= 0 && !finished && !crashed) {
				// The clock starts lazily on the first live frame, and in gameMode 0 again after
				// each wrap, when the wrap clears raceStartTime.
				if (raceStartTime == 0L) {
					raceStartTime = System.currentTimeMillis();
				}
				long timeDiff = System.currentTimeMillis() - raceStartTime;
				// For 75,300 ms this gives 1 minute and 15 seconds, and elapsedCentis 753, a count
				// of 100 ms units over the whole run rather than a fraction of the current second.
				elapsedMinutes = (int) (timeDiff / 1000L / 60.0);
				elapsedSeconds = (int) (timeDiff / 1000.0) % 60;
				elapsedCentis = (int) (timeDiff / 100.0);
				// During the first 3 s of a lap that the player began in the lead, bestLapStart is
				// captured once and the gap from raceStartTime to it is shown as the lap gap.
				if (lapStarted && gameMode == 0 && elapsedMinutes * 60 + elapsedSeconds < 3) {
					if (bestLapStart == 0L) {
						bestLapStart = System.currentTimeMillis();
					}
					bestLapMin = (int) ((bestLapStart - raceStartTime) / 1000L / 60.0);
					bestLapSec = (int) ((bestLapStart - raceStartTime) / 1000.0) % 60;
					bestLapCentis = (int) ((bestLapStart - raceStartTime) / 100.0);
				}

				if (gameMode == 2) {
					float[] tuning = player.physicsParams;
					// In mode 2 the player's physicsParams[3] rises by 0.0005 per unit of frameDelta. Hit
					// points regenerate by 0.1 per unit of frameDelta, capped at 10. The crash test
					// below fires only if something else pushes them under 0.
					tuning[3] = (float) (tuning[3] + 0.0005 * frameDelta);
					player.hitPoints = (float) (player.hitPoints + 0.1 * frameDelta);
					player.hitPoints = Math.min(player.hitPoints, 10.0F);
					if (player.hitPoints < 0.0F) {
						crashed = true;
						if (GameProgress.mode == 1) {
							state = 3;
						} else {
							state = 2;
						}
					}
				}

				// Up to segmentCount the player is still on the current lap and finish or duel
				// checks run; beyond it the lap wraps.
				if (player.segmentIndex <= TrackRenderer.segmentCount) {
					if (GameProgress.campaignIndex == 0 && GameProgress.mode == 0 || GameProgress.soloIndex == 0 && GameProgress.mode == 1) {
						// A lap race ends when the player is on the final lap and within 16
						// segments of the end of it.
						if (gameMode == 0 && lapIndex == lapsEasy - 1 && player.segmentIndex > TrackRenderer.segmentCount - 16) {
							finished = true;
							// In campaign mode the player wins with a rank at or below goldLimits
							// for the level; in any other mode only first place wins.
							if (rank <= (GameProgress.mode == 0 ? GameProgress.goldLimits[GameProgress.campaignIndex] : 1)) {
								state = 3;
							} else {
								state = 2;
							}
						} else if (gameMode == 1 && player.segmentIndex > opponents[0].segmentIndex + 30) {
							state = 3;
						} else if (gameMode == 1 && player.segmentIndex < opponents[0].segmentIndex - 30) {
							state = 2;
							crashed = true;
						}
					} else if (gameMode == 0 && lapIndex == lapsHard - 1 && player.segmentIndex > TrackRenderer.segmentCount - 16) {
						finished = true;
						if (rank <= (GameProgress.mode == 0 ? GameProgress.goldLimits[GameProgress.campaignIndex] : 1)) {
							state = 3;
						} else {
							state = 2;
						}
					} else if (gameMode == 1 && player.segmentIndex > opponents[0].segmentIndex + 30) {
						state = 3;
					} else if (gameMode == 1 && player.segmentIndex < opponents[0].segmentIndex - 30) {
						state = 2;
						crashed = true;
						if (GameProgress.campaignIndex == 0) {
						}
					}
				} else {
					// Lap wrap. In gameMode 0 the clock is restarted for the new lap, and the
					// finished lap's time is kept in the last fields so the HUD can flash it.
					if (gameMode == 0) {
						raceStartTime = 0L;
					}

					lastSeconds = elapsedSeconds;
					lastMinutes = elapsedMinutes;
					lastCentis = elapsedCentis;
					++lapIndex;
					distanceAccum += player.segmentIndex;
					if (GameProgress.campaignIndex == 0 && GameProgress.mode == 0 || GameProgress.soloIndex == 0 && GameProgress.mode == 1) {
						// The last-lap sound plays on the wrap that starts the final lap: with
						// lapsHard 4 that is the third wrap, when lapIndex becomes 3.
						if (lapIndex + 1 == lapsEasy && gameMode == 0) {
							lastLapSound.playOnce(1.0F);
						}
					} else if (lapIndex + 1 == lapsHard && gameMode == 0) {
						lastLapSound.playOnce(1.0F);
					}

					// keep the camera steady while the player wraps to the start of the track
					cameraY -= player.segment.pitch;
					cameraAngleX -= player.segment.yaw;
					cameraAngleY += player.segment.pitch;
					// With 400 segments, a player at segment 402 moves to segment 2.
					player.setSegment(player.segmentIndex - TrackRenderer.segmentCount);
					cameraY += player.segment.pitch;
					cameraAngleX += player.segment.yaw;
					cameraAngleY -= player.segment.pitch;
					// lapStarted ends up true only when no opponent is on a later segment after
					// the shift, that is when the player leads.
					lapStarted = true;
					for (int i = 0; i < opponentCount; ++i) {
						// Opponents and their shots are shifted back by one lap too, so relative
						// positions stay the same and the ranking and collision window keep
						// working.
						opponents[i].setSegment(opponents[i].segmentIndex - TrackRenderer.segmentCount);
						if (opponents[i].hasTarget) {
							opponents[i].linkedCar.setSegment(opponents[i].linkedCar.segmentIndex - TrackRenderer.segmentCount);
						}

						if (opponents[i].segmentIndex > player.segmentIndex) {
							lapStarted = false;
						}
					}
					// When trailing, the lap gap shown is the time since the first opponent passed
					// the line, as stored in lapEndTime by the opponent loop further down.
					if (!lapStarted) {
						long lapNow = System.currentTimeMillis();
						bestLapMin = (int) ((lapNow - lapEndTime) / 1000L / 60.0);
						bestLapSec = (int) ((lapNow - lapEndTime) / 1000.0) % 60;
						bestLapCentis = (int) ((lapNow - lapEndTime) / 100.0);
					}

					lapEndTime = 0L;
					if (player.hasTarget) {
						player.linkedCar.setSegment(player.linkedCar.segmentIndex - TrackRenderer.segmentCount);
					}
				}
			} else {
				// Outside the live race both inputs are zeroed. After a gameMode 2 crash the car
				// is dropped to height 0.15 and given the red texture whenever elapsedMs is under
				// 500.
				throttle = 0.0F;
				steer = 0.0F;
				if (gameMode == 2 && crashed) {
					if (elapsedMs < 500L) {
						player.model.setTexture(CarRegistry.redTexture);
					}

					player.heightPos = 0.15F;
				}
			}
			// lastTickTimes slots rate-limit the one-shot sounds and effects
			long now;
			boolean canFire;
			// At countdown step −3 the music is started, at most once per 2 s through
			// lastTickTimes slot 1.
			if (secondsInMinute == -3 && minutes == 0) {
				now = System.currentTimeMillis();
				canFire = now > 2000L + lastTickTimes[1];
				if (canFire) {
					lastTickTimes[1] = now;
				}
				if (canFire && MusicManager.musicOn) {
					MusicManager.getPlayer().start();
				}
			}
			// Each countdown step plays its own voice clip early in the step, gated 600 ms by slot
			// 2, which the volume step at −2 shares with a 900 ms gate.
			if (secondsInMinute < 0 && elapsedMs < 500L) {
				now = System.currentTimeMillis();
				canFire = now > 600L + lastTickTimes[2];
				if (canFire) {
					lastTickTimes[2] = now;
				}

				if (canFire) {
					if (secondsInMinute == -3) {
						countdown3Sound.playOnce(1.0F);
					} else if (secondsInMinute == -2) {
						countdown2Sound.playOnce(1.0F);
					} else if (secondsInMinute == -1) {
						countdown1Sound.playOnce(1.0F);
					}
				}
			} else {
				// The start sound plays once early in step 0; the 3 s gate on slot 3 keeps the
				// following frames of that step from replaying it.
				if (secondsInMinute == 0 && minutes == 0 && elapsedMs > 100L) {
					now = System.currentTimeMillis();
					canFire = now > 3000L + lastTickTimes[3];
					if (canFire) {
						lastTickTimes[3] = now;
					}
					if (canFire) {
						startSound.playOnce(1.0F);
					}
				}
			}
			if (secondsInMinute == -3 && minutes == 0 && MusicManager.musicOn) {
				// The music starts at volume 0 (set when it is chosen) and fades in with
				// elapsedMs during the first countdown step. 500 ms gives 0.5.
				MusicManager.getPlayer().setVolume(elapsedMs / 1000.0F, elapsedMs / 1000.0F);
			}

			// At step −2 the fade-in ends and the music jumps to full volume.
			if (secondsInMinute == -2 && minutes == 0 && elapsedMs < 500L) {
				now = System.currentTimeMillis();
				canFire = now > 900L + lastTickTimes[2];
				if (canFire) {
					lastTickTimes[2] = now;
				}
				if (canFire && MusicManager.musicOn) {
					MusicManager.getPlayer().setVolume(1.0F, 1.0F);
				}
			}
			// The player moves after the timing and finish checks, so those checks see the
			// position reached on the previous frame.
			player.drive(throttle, steer, frameDelta);
			if (engineSound != null) {
				// The engine pitch follows speed / 1.5, clamped to 0.5 to 2.0: speed 1.2 plays at
				// 0.8, speed 3.6 at 2.0.
				engineSound.setRate(Math.min(2.0F, Math.max(0.5F, player.speed / 1.5F)));
			}

			// Touching any of the three boost sprites boosts the player; the third one also
			// replays the light sequence by zeroing its counters.
			if (player.overlaps(TrackRenderer.boostSprites[0]) || player.overlaps(TrackRenderer.boostSprites[1]) || player.overlaps(TrackRenderer.boostSprites[2])) {
				if (player.overlaps(TrackRenderer.boostSprites[2])) {
					lightCountdown = 0;
					lightIndex = 0;
				}
				// Picking up a sprite sets speed to 0.7 above the car's physicsParams[3], rather than
				// adding to the current speed.
				player.speed = 0.7F + player.physicsParams[3];
				// The boost sound is gated to once per 500 ms through slot 4 because the car
				// overlaps a sprite for several frames.
				now = System.currentTimeMillis();
				canFire = now > 500L + lastTickTimes[4];
				if (canFire) {
					lastTickTimes[4] = now;
				}
				if (canFire) {
					accelSound.play(1.0F);
				}
			}

			// Records whether any opponent is past segment 0; if none is, bestLapStart is cleared
			// after the loop.
			boolean anyAhead = false;
			for (int i = 0; i < opponentCount; ++i) {
				// Opponents get the same throttle as the player and steer with −5 × lateralPos,
				// which pulls them back towards lateral 0: at lateralPos 2 the steer is −10.
				opponents[i].drive(throttle, -5.0F * opponents[i].lateralPos, frameDelta);
				if (opponents[i].overlaps(TrackRenderer.boostSprites[0]) || opponents[i].overlaps(TrackRenderer.boostSprites[1]) || opponents[i].overlaps(TrackRenderer.boostSprites[2])) {
					// An opponent on a boost sprite is set to 0.9 above its physicsParams[3],
					// against 0.7 for the player.
					opponents[i].speed = 0.9F + opponents[i].physicsParams[3];
				}

				// A passing sound plays at 0.75 volume when an opponent moves over 1.2 times the
				// player's speed within 2 segments behind to 3 ahead, at most once per 500 ms on
				// slot 9.
				if (opponents[i].speed > 1.2F * player.speed && opponents[i].segmentIndex >= player.segmentIndex - 2 && opponents[i].segmentIndex <= player.segmentIndex + 3) {
					now = System.currentTimeMillis();
					canFire = now > 500L + lastTickTimes[9];
					if (canFire) {
						lastTickTimes[9] = now;
					}

					if (canFire) {
						accelSound.play(0.75F);
					}
				}

				if (opponents[i].segmentIndex > 0) {
					anyAhead = true;
				}

				// The first opponent to pass the end of the lap stamps lapEndTime; it is not
				// overwritten until the player's next wrap clears it.
				if (opponents[i].segmentIndex > TrackRenderer.segmentCount && lapEndTime == 0L) {
					lapEndTime = System.currentTimeMillis();
				}
			}

			if (!anyAhead) {
				bestLapStart = 0L;
			}

			// collideWith is called for every opponent against the player, and each hit it reports
			// vibrates the device.
			for (int i = 0; i < opponentCount; ++i) {
				if (opponents[i].collideWith(player)) {
					GamePrefs.vibrate();
				}
			}

			// Rank starts at 1 and counts each opponent on a later segment, or on the same segment
			// with a larger trackPos. Opponents one segment behind are only tested for collisions
			// against later opponents and never counted: with the player on 50, one on 49 is not
			// counted and one on 51 is. Rank is frozen once finished.
			if (!finished) {
				rank = 1;
				for (int i = 0; i < opponentCount; ++i) {
					if (opponents[i].segmentIndex > player.segmentIndex - 2 && opponents[i].segmentIndex < player.segmentIndex + 0) {
						for (int j = i + 1; j < opponentCount; ++j) {
							opponents[i].collideWith(opponents[j]);
						}
					} else if (opponents[i].segmentIndex > player.segmentIndex || opponents[i].segmentIndex == player.segmentIndex && opponents[i].trackPos > player.trackPos) {
						++rank;
					}
				}
			}

			// Crash lights advance at most every 50 ms through slot 10, independent of frame rate.
			now = System.currentTimeMillis();
			canFire = now > 50L + lastTickTimes[10];
			if (canFire) {
				lastTickTimes[10] = now;
			}
			if (canFire) {
				CarRegistry.advanceCrashLights();
			}
		}
	}

	static void showToast() {
		toast.show();
	}

	// Traces the black pixel line of a track map into an ordered list of points.
	private static int[][] buildTrackPath(int trackIndex) {
		// Density scaling is turned off so bitmap pixels keep the coordinates pathData's start
		// points are given in.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		int drawableId = trackMapIds[trackIndex];
		int startX = pathData[trackIndex][0];
		int startY = pathData[trackIndex][1];
		String direction = pathData[trackIndex][2] == 0 ? "left" : "right";

		Bitmap colorPath = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
		int width = colorPath.getWidth();
		int height = colorPath.getHeight();
		boolean[][] pixelMap = new boolean[width][height];
		int[] pixels = new int[width * height];
		colorPath.getPixels(pixels, 0, width, 0, 0, width, height);
		int totalBlackPixels = 0;

		// Only pixels exactly equal to Color.BLACK, opaque black, count as path; the path gets one
		// point per such pixel.
		for (int i = 0; i < pixels.length; ++i) {
			pixelMap[i % width][i / width] = false;
			if (pixels[i] == Color.BLACK) {
				++totalBlackPixels;
				pixelMap[i % width][i / width] = true;
			}
		}

		int[][] resultPath = new int[totalBlackPixels][2];

		// Each step reads all eight neighbours of the previous point, so the line must stay at
		// least one pixel inside the bitmap edges. The first set neighbour in an order that
		// depends on the current heading is taken: straight on first, then the forward diagonals,
		// then sideways, then backward diagonals. The pixel directly behind is never tried, which
		// keeps the trace from reversing onto the point it came from.
		for (int i = 0; i < totalBlackPixels; ++i) {
			if (i == 0) {
				resultPath[i][0] = startX;
				resultPath[i][1] = startY;
			} else {
				int prevX = resultPath[i - 1][0];
				int prevY = resultPath[i - 1][1];
				boolean upLeft = pixelMap[prevX - 1][prevY - 1];
				boolean up = pixelMap[prevX][prevY - 1];
				boolean upRight = pixelMap[prevX + 1][prevY - 1];
				boolean left = pixelMap[prevX - 1][prevY];
				boolean right = pixelMap[prevX + 1][prevY];
				boolean downLeft = pixelMap[prevX - 1][prevY + 1];
				boolean down = pixelMap[prevX][prevY + 1];
				boolean downRight = pixelMap[prevX + 1][prevY + 1];
				if (direction.equals("right")) {
					if (right) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY;
						direction = "right";
					} else if (upRight) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY - 1;
						direction = "right";
					} else if (downRight) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY + 1;
						direction = "right";
					} else if (up) {
						resultPath[i][0] = prevX;
						resultPath[i][1] = prevY - 1;
						direction = "up";
					} else if (down) {
						resultPath[i][0] = prevX;
						resultPath[i][1] = prevY + 1;
						direction = "down";
					} else if (downLeft) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY + 1;
						direction = "left";
					} else if (upLeft) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY - 1;
						direction = "left";
					}
				} else if (direction.equals("left")) {
					if (left) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY;
						direction = "left";
					} else if (downLeft) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY + 1;
						direction = "left";
					} else if (upLeft) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY - 1;
						direction = "left";
					} else if (up) {
						resultPath[i][0] = prevX;
						resultPath[i][1] = prevY - 1;
						direction = "up";
					} else if (down) {
						resultPath[i][0] = prevX;
						resultPath[i][1] = prevY + 1;
						direction = "down";
					} else if (upRight) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY - 1;
						direction = "right";
					} else if (downRight) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY + 1;
						direction = "right";
					}
				} else if (direction.equals("up")) {
					if (up) {
						resultPath[i][0] = prevX;
						resultPath[i][1] = prevY - 1;
						direction = "up";
					} else if (left) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY;
						direction = "left";
					} else if (upLeft) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY - 1;
						direction = "left";
					} else if (upRight) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY - 1;
						direction = "right";
					} else if (right) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY;
						direction = "right";
					} else if (downLeft) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY + 1;
						direction = "left";
					} else if (downRight) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY + 1;
						direction = "right";
					}
				} else if (direction.equals("down")) {
					if (down) {
						resultPath[i][0] = prevX;
						resultPath[i][1] = prevY + 1;
						direction = "down";
					} else if (right) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY;
						direction = "right";
					} else if (downRight) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY + 1;
						direction = "right";
					} else if (downLeft) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY + 1;
						direction = "left";
					} else if (left) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY;
						direction = "left";
					} else if (upLeft) {
						resultPath[i][0] = prevX - 1;
						resultPath[i][1] = prevY - 1;
						direction = "left";
					} else if (upRight) {
						resultPath[i][0] = prevX + 1;
						resultPath[i][1] = prevY - 1;
						direction = "right";
					}
				}
			}
		}

		// pathBuilt stops draw from tracing again until the next rebuild; the bitmap is recycled
		// because its pixels are already copied into pixelMap.
		pathBuilt = true;
		colorPath.recycle();
		return resultPath;
	}

	static void showToastLater() {
		// Each call creates a new Timer and runs a GameTimerTask on it 60 ms later.
		new Timer().schedule(new GameTimerTask(), 60L);
	}

	/**
	 * Reloads the geometry of trackId and re-attaches every car in cars. Each car gets a fresh
	 * shot car pair from registry slots 5 and 6, with the linked shot 1.4 above the player's
	 * physicsParams[3] and the spawned one at 0. The view advances to the player's segment and the
	 * music stops; a running race moves to state 5, so it waits paused until a touch resumes it.
	 */
	public static void reloadTrack(GL10 gl) {
		textStyle = 4;
		labelStyle = 6;
		System.out.println("c'est parti, on recharge");
		System.out.println("allez hop, la piste");
		TrackRenderer.loadTrack(trackId, gl);
		Car[] allCars = cars;

		for (int i = 0; i < allCars.length; ++i) {
			Car car = allCars[i];
			CarRegistry.refreshCar(car);
			car.linkedCar = CarRegistry.createCar(5);
			car.ghostCar = car.linkedCar;
			car.spawnedCar = CarRegistry.createCar(6);
			car.linkedCar.physicsParams[3] = 1.4F + player.physicsParams[3];
			car.spawnedCar.physicsParams[3] = 0.0F;
			// the shots neither spin at random nor take items: only the double missile turns
			car.linkedCar.autoSpin = car.spawnedCar.autoSpin = false;
			// Each car is looked up by its segmentIndex in the reloaded track and added to that
			// segment's children, which is what drawChildren draws.
			car.segment = TrackRenderer.getSegment(car.segmentIndex);
			car.segment.children.add(car);
		}

		TrackRenderer.advance(player.segmentIndex);
		MusicManager.stop();
		System.out.println("jviens de relancer le moteur");
		if (state == 1) {
			state = 5;
		}
	}

	/**
	 * Runs on every frame while results are up and both computes and draws them. The score depends
	 * on gameMode, the time bonus and the stored best, stars follow per-mode thresholds, and money
	 * comes from PriceTable by level and rank. Star, glow and score count-up animations advance
	 * one step per call.
	 */
	private void showResults() {
		finished = true;
		int scoreBase = score;

		int level;
		int indexOffset;
		if (GameProgress.mode == 0) {
			level = GameProgress.campaignIndex;
			indexOffset = 0;
		} else {
			level = GameProgress.soloIndex;
			indexOffset = 1;
		}

		// The best-score key combines level, indexOffset (0 campaign, 1 solo), GameProgress.mode
		// and raceType, so each level keeps separate bests per mode and race type.
		int condition = GameProgress.raceType;
		// showResults runs every frame while results are up. This block and the moneyAwarded flag
		// keep the settling, the one-off setup and the money payout to the first call.
		if (!resultsShown) {
			GameView.settleRace();
			minutes2 = GameView.minutes;
			seconds = GameView.seconds;
			bestScore = GamePrefs.getIntPref("score" + level + "_" + indexOffset + "_" + GameProgress.mode + "_" + condition, 0);
			bestTime = minutes2 * 60 + seconds;
			starImage0 = "over_star_2";
			starImage1 = "over_star_2";
			starImage2 = "over_star_2";
			frameCounter2 = 0;
			starCount = 0;
			earnedMoney = 0;
			hasNextLevel = true;
			// A fresh value in the range 65000 to 65555, kept for the whole results screen because
			// this block runs only once.
			randomScore = Math.round(Math.random() * 555.0 + 65000.0);
			if (state == 3) {
				GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + earnedMoney);
			}

			resultsShown = true;
		}

		// Time bonus is 600 minus the finishing seconds, floored at 0: a 3:20 finish (200 s) gives
		// 400.
		int modifiedTime = 600 - bestTime;
		if (modifiedTime <= 0) {
			modifiedTime = 0;
		}

		if (gameMode == 0) {
			// gameMode 0 scores bonus × 100 plus score; 400 and 1500 give 41500, which is at most
			// 65000 and is replaced by randomScore, as is any first place.
			finalScore = modifiedTime * 100 + scoreBase;
			if (finalScore <= 65000 || rank == 1) {
				finalScore = (int) randomScore;
			}
		}

		if (gameMode == 1) {
			// gameMode 1 scores bonus × 120 minus score: a 400 bonus and a score of 2000 give
			// 46000.
			finalScore = modifiedTime * 120 - scoreBase;
		}

		if (gameMode == 2) {
			// Integer division happens before the ×101: score 5000 over 100 s gives 50 × 101 =
			// 5050.
			finalScore = scoreBase / bestTime * 101;
		}

		if (finalScore < 0) {
			finalScore = 0;
		}

		if (GameProgress.mode == 0 && GameProgress.campaignIndex + 1 <= 22) {
			int unlockedLevel = GameProgress.unlockedTracks;
			int nextLevel = GameProgress.campaignIndex + 1;
			GamePrefs.getIntPref("sdunlock", -1);
			// Past campaign index 19 there is no next level, so the next-level button stops
			// blinking.
			if (nextLevel + 1 >= 22) {
				hasNextLevel = false;
			}
		}

		if (GameProgress.mode == 1 && GameProgress.soloIndex + 1 <= 8) {
			int unlockedAltLevel = GameProgress.unlockedSoloTracks;
			// Solo levels from index 6 on have no next level either.
			if (GameProgress.soloIndex + 1 + 1 > 7) {
				hasNextLevel = false;
			}
		}

		if (hasNextLevel) {
			touchEnabled = false;
			// The "over_guo0" frame is drawn only on the single frame where a second has passed
			// since lastBlinkTime; every other frame draws "over_guo1", giving one short flash per
			// second.
			if (System.currentTimeMillis() - lastBlinkTime >= 1000L) {
				lastBlinkTime = System.currentTimeMillis();
				textures.drawAt("over_guo0", -250, -270);
			} else {
				textures.drawAt("over_guo1", -250, -270);
			}
		} else {
			touchEnabled = false;
			textures.drawAt("over_guo1", -250, -270);
		}

		// Beating the stored best, or having none, shows the glow and record banner and writes
		// finalScore under the best-score key on every such frame.
		if ((finalScore > bestScore || bestScore == 0) && state == 3) {
			textures.drawAt("over_light_0" + lightFrame, -120, -280);
			textures.drawAt("over_xinjilu", 50, -110);
			GamePrefs.saveInt("score" + level + "_" + indexOffset + "_" + GameProgress.mode + "_" + condition, finalScore);
		}

		// Stars: gameMode 0 gives 3 at 65000 or for first place and 2 from 60000, gameMode 1 gives
		// 3 from 60000 and 2 from 55000, gameMode 2 gives 3 from 11000 and 2 from 8000; any win
		// gives at least 1.
		int starsEarned = 0;
		if (state == 3) {
			if (gameMode == 0) {
				if (finalScore >= 65000 || rank == 1) {
					resultText = "over_win3";
					starsEarned = 3;
				} else if (finalScore >= 60000 && finalScore < 65000) {
					resultText = "over_win2";
					starsEarned = 2;
				} else {
					resultText = "over_win1";
					starsEarned = 1;
				}
			}

			if (gameMode == 1) {
				if (finalScore >= 60000) {
					resultText = "over_win3";
					starsEarned = 3;
				} else if (finalScore >= 55000 && finalScore < 60000) {
					resultText = "over_win2";
					starsEarned = 2;
				} else {
					resultText = "over_win1";
					starsEarned = 1;
				}
			}

			if (gameMode == 2) {
				if (finalScore >= 11000) {
					resultText = "over_win3";
					starsEarned = 3;
				} else if (finalScore >= 8000 && finalScore < 11000) {
					resultText = "over_win2";
					starsEarned = 2;
				} else {
					resultText = "over_win1";
					starsEarned = 1;
				}
			}

			// Campaign money comes from PriceTable row level + 1: column rank for ranks 1 to 3 in
			// gameMode 0 (lower ranks keep 0), column 10 in gameMode 1 and column 0 in gameMode 2.
			// Solo runs pay nothing.
			if (GameProgress.mode == 0) {
				PriceTable prices = new PriceTable();
				if (gameMode == 0) {
					if (rank == 1) {
						earnedMoney = prices.table[level + 1][1];
					}

					if (rank == 2) {
						earnedMoney = prices.table[level + 1][2];
					}

					if (rank == 3) {
						earnedMoney = prices.table[level + 1][3];
					}
				}

				if (gameMode == 1) {
					earnedMoney = prices.table[level + 1][10];
				}

				if (gameMode == 2) {
					Log.w("aaaaaaaa", level + 1 + "-----" + prices.table[level + 1][10]);
					earnedMoney = prices.table[level + 1][0];
				}
			} else {
				earnedMoney = 0;
			}

			if (!moneyAwarded) {
				if (state == 3) {
					GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + earnedMoney);
				}

				moneyAwarded = true;
			}
		} else {
			resultText = "over_lost";
			finalScore = 0;
			starsEarned = 0;
		}
		textures.drawAt(starImage0, -150, -10);
		textures.drawAt(starImage1, -50, -10);
		textures.drawAt(starImage2, 50, -10);
		textures.drawAt(resultText, -240, -210);
		textures.drawAt("over_best", -205, -105);
		textures.drawAt("over_now", -205, -78);
		textures.drawAt("over_time", -205, -51);
		textures.drawAt("over_money", -205, -24);
		GameMenuRenderer.drawNumber(bestScore, -105, -105, "over_");
		GameMenuRenderer.drawNumber(displayScore, -105, -78, "over_");
		GameMenuRenderer.drawText(minutes2 + ":" + seconds, -145, -51, "over_");
		GameMenuRenderer.drawNumber(earnedMoney, -105, -24, "over_");
		// One more star lights every 15 frames, starting on the first frame: with 3 stars earned
		// they light on frames 0, 15 and 30, and extra counts past starsEarned change nothing.
		int timerValue = frameCounter2 % 15;
		++frameCounter2;
		if (timerValue == 0) {
			++starCount;
		}
		if (starCount <= starsEarned) {
			if (starCount == 1) {
				starImage0 = "over_star_1";
			}
			if (starCount == 2) {
				starImage1 = "over_star_1";
			}
			if (starCount == 3) {
				starImage2 = "over_star_1";
			}
		}

		// Keeps frameCounter2 from growing without bound on a long results screen; the lit stars
		// are already stored in the starImage fields.
		if (frameCounter2 > 1000) {
			frameCounter2 = starsEarned * timerValue + 1;
		}

		// The glow frame advances every 5 frames and wraps from 5 back to 1, with the counter
		// reset so the next advance again comes after 5 frames.
		timerValue = frameCounter % 5;
		++frameCounter;
		if (timerValue == 0) {
			++lightFrame;
		}

		if (lightFrame == 5) {
			lightFrame = 1;
			frameCounter = 0;
		}

		// With finalScore 65300 and the count starting at 10, the shown score reaches it after
		// about 300 frames and then snaps to the exact value.
		if (displayScore < finalScore) {
			displayScore += 218;
		} else {
			displayScore = finalScore;
		}
	}

	/**
	 * Re-reads the four stored item counts every frame and copies them into the counters onTouch
	 * checks, so counts saved elsewhere, such as by a purchase, show on the next frame. The icons
	 * sit 100 pixels apart from x 0 to 300, each with its count 40 right and 45 down.
	 */
	private static void drawItemCounts(GL10 gl) {
		itemCounts[3] = GamePrefs.getIntPref("mines_num", 0);
		itemCounts[2] = GamePrefs.getIntPref("miss2_num", 0);
		itemCounts[1] = GamePrefs.getIntPref("miss_num", 0);
		itemCounts[0] = GamePrefs.getIntPref("boost_num", 0);
		boostCount = itemCounts[0];
		missileCount = itemCounts[1];
		missile2Count = itemCounts[2];
		mineCount = itemCounts[3];

		textures.drawAt("ac_mines", 300, -220);//地雷
		TextDrawer.drawLabel(gl, "" + mineCount, 340, -220 + 45, 22, 34);
		textures.drawAt("ac_miss2", 200, -220);//两炮
		TextDrawer.drawLabel(gl, "" + missile2Count, 240, -220 + 45, 22, 34);
		textures.drawAt("ac_miss", 100, -220);//单炮
		TextDrawer.drawLabel(gl, "" + missileCount, 140, -220 + 45, 22, 34);
		textures.drawAt("ac_boost", 0, -220);//加速
		TextDrawer.drawLabel(gl, "" + boostCount, 40, -220 + 45, 22, 34);
		if (controlMode == 0) {
			textures.drawAt("zhongli", -140, -250);//重力感应
		} else if (controlMode == 1) {
			textures.drawAt("chuping", -140, -250);//触屏
		}
	}

	/**
	 * Handles a release. Before the countdown ends (secondsInMinute below 0) only the pause,
	 * resume and steering-reset parts run. Afterwards the top strip (y up to 120) holds four item
	 * buttons and a control-switch button, each with a 2.5 s cooldown. A touch while paused in
	 * state 5 resumes the race unless a dialog was just opened.
	 */
	public final void onTouch(float x, float y, Context context) {
		int currentState = player.action;
		if (secondsInMinute >= 0) {
			// Ten seconds after the start button the tutorial flags are cleared, once a tutorial
			// frame has marked teachDone.
			if (System.currentTimeMillis() - startTime >= 10000L && teachDone) {
				teachDone = false;
				teachActive = false;
				teaching = false;
			}

			if (touchEnabled) {
				// With stock, the item fires: player.action takes the item's code (mines 4, double
				// missile 3, missile 2, boost 5), changeState gets the previous action, and both
				// the cached and the stored counts drop by one. Without stock the race pauses and
				// a purchase dialog offers 10 units at 10 times the unit price.
				if (x >= 710 && x <= 770 && y <= 120 && System.currentTimeMillis() - lastMineTime >= 2500L) {
					if (mineCount > 0) {
						lastMineTime = System.currentTimeMillis();
						player.action = 4;
						player.changeState("item", currentState);
						--mineCount;
						decrementItem(3);
					} else {
						state = 5;
						pendingAction = 1;
						GameMenuRenderer.confirmItemPurchase(context, GameMenuRenderer.minePrice * 10, GameMenuRenderer.mineName, 3, 10, "startgame");
					}
				}

				if (x >= 610 && x <= 680 && y <= 120 && System.currentTimeMillis() - lastMissile2Time >= 2500L) {
					if (missile2Count > 0) {
						lastMissile2Time = System.currentTimeMillis();
						player.action = 3;
						player.changeState("item", currentState);
						--missile2Count;
						decrementItem(2);
					} else {
						state = 5;
						pendingAction = 1;
						GameMenuRenderer.confirmItemPurchase(context, GameMenuRenderer.doubleMissilePrice * 10, GameMenuRenderer.doubleMissileName, 2, 10, "startgame");
					}
				}

				if (x >= 510 && x <= 580 && y <= 120 && System.currentTimeMillis() - lastMissileTime >= 2500L) {
					if (missileCount > 0) {
						lastMissileTime = System.currentTimeMillis();
						player.action = 2;
						player.changeState("item", currentState);
						--missileCount;
						decrementItem(1);
					} else {
						state = 5;
						pendingAction = 1;
						GameMenuRenderer.confirmItemPurchase(context, GameMenuRenderer.missilePrice * 10, GameMenuRenderer.missileName, 1, 10, "startgame");
					}
				}

				if (x >= 410 && x <= 480 && y <= 120 && System.currentTimeMillis() - lastBoostTime >= 2500L) {
					if (boostCount > 0) {
						lastBoostTime = System.currentTimeMillis();
						player.action = 5;
						player.changeState("item", currentState);
						--boostCount;
						decrementItem(0);
					} else {
						state = 5;
						pendingAction = 1;
						GameMenuRenderer.confirmItemPurchase(context, GameMenuRenderer.boostPrice * 10, GameMenuRenderer.boostName, 0, 10, "startgame");
					}
				}
			}

			// The switch button shares lastBoostTime's cooldown. It pauses the race and, unless
			// controlMode is 2, asks whether to change control mode, with the two labels ordered
			// by the current mode.
			if (x >= 300 && x <= 380 && y <= 120 && System.currentTimeMillis() - lastBoostTime >= 2500L) {//模式切换
				state = 5;
				pendingAction = 1;
				if (controlMode != 2) {
					if (controlMode == 0) {
						controlLabelA = "重力感应";
						controlLabelB = "触屏";
					} else if (controlMode == 1) {
						controlLabelA = "触屏";
						controlLabelB = "重力感应";
					}

					String currentMode = "切换操作方式";
					String message = "您当前的操作方式是:【" + controlLabelA + "】,是否切换成:【" + controlLabelB + "】操作方式?";
					new AlertDialog.Builder(context).setTitle(currentMode).setMessage(message).setPositiveButton("切换", new ControlModeSwitchListener(context)).setNegativeButton("不切换", new ModeResetClickListener()).setCancelable(false).create().show();
				}
			}
		}

		if (paused) {
			pausedByDialog = false;
		}

		// pendingAction 1 is set by the same touch that opened a dialog, so this check keeps that
		// touch from also resuming the race. Resuming stops the music, returns to state 1 and, if
		// a tutorial was showing, stores its completion marker and the "level_0" marker.
		if (state == 5 && pendingAction != 1) {
			MusicManager.stop();
			state = 1;
			displayScore = 1;
			if (teaching) {
				if (controlMode == 0) {
					GamePrefs.saveInt("teach_tishi0", 98081);
				} else {
					GamePrefs.saveInt("teach_tishi1", 98081);
				}

				GamePrefs.saveInt("level_0", 1000121);
				teachDone = false;
				teaching = false;
				teachActive = false;
			}
		}

		// In touch mode, steering set by handleTouch lasts only until this release clears it.
		if (controlMode == 1) {
			steerOffset = 0.0F;
		}
	}

	/**
	 * Renders one frame. A restart shows the loading sprite, rebuilds the race and returns. A race
	 * frame updates timing and physics, eases the camera, draws sky and segments in perspective,
	 * then switches to ortho for the HUD: speed, rank and laps, item counts, mini-map, countdown,
	 * hints, results and tutorial.
	 */
	@Override
	public final void draw(GL10 gl) {
		// raceProgress is computed before updateRace moves the player, so the mini-map dot trails
		// the car by one frame.
		raceProgress = distanceAccum + player.segmentIndex;
		if (!locked) {
			if (controlMode > 0) {
				shakeTarget = steerOffset;
			}

			gl.glDisable(GL10.GL_LIGHTING);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			// State 4 starts a restart; restarting keeps the block active until the rebuild ends
			// and sets state back to 1.
			if (restarting || state == 4) {
				setOrtho(gl);
				gl.glTranslatef(-160.0F, -240.0F, 0.0F);
				gl.glTranslatef(96.0F, 176.0F, 0.0F);
				loadingSprite.draw(gl);
				// show the loading sprite for one frame before rebuilding the race
				if (!restartPending) {
					restartPending = true;
					return;
				}
				if (!restarting) {
					restarting = true;
					int mode = RaceScene.gameMode;
					RaceScene.restarting = true;
					RaceScene.textStyle = 4;
					RaceScene.labelStyle = 6;
					System.out.println("c'est parti, on restart");
					RaceScene.gameMode = mode;
					RaceScene.lapEndTime = 0L;
					RaceScene.elapsedCentis = RaceScene.elapsedMinutes = RaceScene.elapsedSeconds = 0;
					RaceScene.raceStartTime = 0L;
					RaceScene.lapStarted = false;
					RaceScene.bestLapMin = RaceScene.bestLapSec = RaceScene.bestLapCentis = 0;
					RaceScene.bestLapStart = 0L;
					RaceScene.cameraAngleX = RaceScene.cameraAngleY = RaceScene.wheelAngle = 0.0F;
					RaceScene.lapIndex = 0;
					RaceScene.crashed = false;
					System.out.println("allez hop, la piste");
					TrackRenderer.loadTrack(RaceScene.trackId, this.gl);
					// Opponent count follows gameMode: six for a lap race, one for a duel, none
					// for a solo run.
					if (mode == 0) {
						RaceScene.opponentCount = 6;
					} else if (mode == 1) {
						RaceScene.opponentCount = 1;
					} else if (mode == 2) {
						RaceScene.opponentCount = 0;
					}

					RaceScene.slotCount = RaceScene.opponentCount + 1;
					RaceScene.opponents = new Car[RaceScene.opponentCount];
					RaceScene.cars = new Car[RaceScene.slotCount];
					RaceScene.finished = false;
					RaceScene.lastTrackId = RaceScene.trackId;
					RaceScene.lastMode = mode;
					RaceScene.score = 0;
					RaceScene.steerOffset = 0.0F;
					RaceScene.roundCounter = 0;
					// The countdown starts at −4, so steps −3, −2 and −1 drive the sounds and
					// number images, and step 0 shows the start button.
					secondsInMinute = -4;
					minutes = 0;
					RaceScene.penalty = 0;
					RaceScene.tiltSmooth = 0.0F;
					RaceScene.displayScore = 10;
					RaceScene.resultsShown = false;
					this.minutes2 = this.seconds = RaceScene.finalScore = RaceScene.distanceAccum = this.bestTime = 0;
					this.resultText = "";
					this.moneyAwarded = false;
					this.controlHintShown = false;
					System.out.println("bon, on va creer le player");
					// Registry slots 5 and 6 hold the shot cars created below, so car choices
					// above 4 skip them: carIndex 5 creates slot 7.
					if (RaceScene.carIndex > 4) {
						RaceScene.player = CarRegistry.createCar(RaceScene.carIndex + 2);
					} else {
						RaceScene.player = CarRegistry.createCar(RaceScene.carIndex);
					}

					RaceScene.player.isPlayer = true;
					// The player starts on segment 1 at lateral 1; in gameMode 2 it runs centred
					// with physicsParams[3] set to 1.4.
					RaceScene.player.lateralPos = 1.0F;
					ChildPart playerPart = RaceScene.player;
					playerPart.segmentIndex = 1;
					playerPart.segment = TrackRenderer.getSegment(playerPart.segmentIndex);
					playerPart.segment.children.add(playerPart);
					if (mode == 2) {
						RaceScene.player.physicsParams[3] = 1.4F;
						RaceScene.player.lateralPos = 0.0F;
					}

					RaceScene.pathBuilt = false;
					RaceScene.player.hitPoints = 10.0F;
					int i;
					// The duel opponent uses registry slot 3 when the player drives car 2 and slot
					// 2 otherwise, starting at lateral −1 on segment 6.
					if (mode == 1) {
						for (i = 0; i < RaceScene.opponentCount; ++i) {
							int slot;
							if (RaceScene.carIndex == 2) {
								slot = 1;
							} else {
								slot = 0;
							}

							slot += 2;
							RaceScene.opponents[i] = CarRegistry.createCar(slot);
							RaceScene.opponents[i].lateralPos = -1.0F;
							RaceScene.opponents[i].physicsParams[2] = 1.2F;
							RaceScene.opponents[i].physicsParams[1] = 0.2F;
							// Campaign opponents take the level car's base speed times
							// speedFactorsA, or speedFactorsB once "level_0" holds 1000121, plus
							// 0.01 per index; elsewhere they run 2% faster than the player's
							// physicsParams[3].
							if (GameProgress.mode == 0) {
								if (GamePrefs.getIntPref("level_0", 0) != 1000121) {
									RaceScene.opponents[i].physicsParams[3] = (float) (CarRegistry.carStats[GameProgress.carTable[GameProgress.campaignIndex]][3] * GameProgress.speedFactorsA[GameProgress.campaignIndex] + 0.01F * i);
								} else {
									RaceScene.opponents[i].physicsParams[3] = (float) (CarRegistry.carStats[GameProgress.carTable[GameProgress.campaignIndex]][3] * GameProgress.speedFactorsB[GameProgress.campaignIndex] + 0.01F * i);
								}
							} else {
								RaceScene.opponents[i].physicsParams[3] = RaceScene.player.physicsParams[3] * (1.02F + 0.01F * i);
							}

							RaceScene.opponents[i].physicsParams[4] = RaceScene.player.physicsParams[4] * (1.01F + 0.2F * i);
							ChildPart part = RaceScene.opponents[i];
							part.segmentIndex = i * 2 + 6;
							part.segment = TrackRenderer.getSegment(part.segmentIndex);
							part.segment.children.add(part);
							RaceScene.cars[i] = RaceScene.opponents[i];
						}
					} else {
						// Race opponents cycle registry slots 0 to 4, alternate lateral −2 and +2
						// (even and odd index), and start on segments 3, 5, 7 and so on ahead of
						// the player.
						for (i = 0; i < RaceScene.opponentCount; ++i) {
							RaceScene.opponents[i] = CarRegistry.createCar(i % 5);
							RaceScene.opponents[i].lateralPos = i % 2 * 4 - 2;
							RaceScene.opponents[i].physicsParams[2] = 1.2F;
							RaceScene.opponents[i].physicsParams[1] = 0.2F;
							if (GameProgress.mode == 0) {
								if (GamePrefs.getIntPref("level_0", 0) != 1000121) {
									RaceScene.opponents[i].physicsParams[3] = (float) (0.95 * CarRegistry.carStats[GameProgress.carTable[GameProgress.campaignIndex]][3] * GameProgress.speedFactorsA[GameProgress.campaignIndex] + 0.02F * i);
								} else {
									RaceScene.opponents[i].physicsParams[3] = (float) (0.95 * CarRegistry.carStats[GameProgress.carTable[GameProgress.campaignIndex]][3] * GameProgress.speedFactorsB[GameProgress.campaignIndex] + 0.02F * i);
								}
							} else {
								// Outside the campaign they are spread from 0.984 to 1.034 times
								// the player's physicsParams[3] for six opponents.
								RaceScene.opponents[i].physicsParams[3] = RaceScene.player.physicsParams[3] * (0.984F + 0.01F * i);
							}

							RaceScene.opponents[i].physicsParams[4] = RaceScene.player.physicsParams[4] * (1.0F + 0.2F * i);
							ChildPart part = RaceScene.opponents[i];
							part.segmentIndex = i * 2 + 3;
							part.segment = TrackRenderer.getSegment(part.segmentIndex);
							part.segment.children.add(part);
							RaceScene.cars[i] = RaceScene.opponents[i];
						}
					}
					// The player fills the last slot of cars, after all opponents.
					RaceScene.cars[RaceScene.slotCount - 1] = RaceScene.player;
					Car[] allCars = RaceScene.cars;
					for (i = 0; i < allCars.length; ++i) {
						Car car = allCars[i];
						car.linkedCar = CarRegistry.createCar(5);
						car.ghostCar = car.linkedCar;
						car.spawnedCar = CarRegistry.createCar(6);
						car.linkedCar.physicsParams[3] = 1.4F + RaceScene.player.physicsParams[3];
						car.spawnedCar.physicsParams[3] = 0.0F;
						// the shots neither spin at random nor take items: only the double missile turns
						car.linkedCar.autoSpin = car.spawnedCar.autoSpin = false;
					}

					RaceScene.cameraX = 0.0F;
					RaceScene.cameraY = 0.0F;
					// The fog colour is taken from segment 20 of the newly loaded track.
					this.gl.glFogfv(GL10.GL_FOG_COLOR, TrackRenderer.getSegment(20).getFogColor(), 0);
					System.out.println("la musique");
					// A random pick chooses one of two tracks and a start offset; only gameMode 0
					// draws from 0 to 9, so picks 6 to 9, which seek into the middle of a track,
					// happen only in lap races. The volume starts at 0 and updateRace fades it in
					// during the countdown.
					if (MusicManager.musicOn) {
						i = (int) (6.0 * Math.random());
						if (mode == 0) {
							i = (int) (10.0 * Math.random());
						}

						if (i < 3) {
							MusicManager.play("car3d_saidao2.mp3");
						} else if (i < 6) {
							MusicManager.play("car3d_saidao3.mp3");
						} else if (i < 7) {
							MusicManager.play("car3d_saidao2.mp3");
							MusicManager.getPlayer().seekTo(142000);
						} else if (i < 8) {
							MusicManager.play("car3d_saidao3.mp3");
							MusicManager.getPlayer().seekTo(85000);
						} else if (i < 9) {
							MusicManager.play("car3d_saidao2.mp3");
							MusicManager.getPlayer().seekTo(85000);
						} else if (i < 10) {
							MusicManager.play("car3d_saidao3.mp3");
							MusicManager.getPlayer().seekTo(173000);
						}

						MusicManager.getPlayer().setVolume(0.0F, 0.0F);
					}

					// The rebuild ends in state 1, and the return leaves the first race frame to
					// the next draw call.
					RaceScene.restarting = false;
					RaceScene.state = 1;
					RaceScene.restartPending = false;
				}

				return;
			}
		}

		TrackRenderer.applySkyColor();
		// Timing advances only in states 1 and 2, or at any state in gameMode 2.
		if (state == 1 || state == 2 || gameMode == 2) {
			updateTiming();
		}

		if (state == 1 || state == 2 || state == 3) {
			updateRace(0.0F, shakeTarget);
		}

		float pitchTarget = player.segment.pitchAt(player.trackPos);
		float cameraError = -(cameraY - pitchTarget);
		// cameraY moves 0.2 × frameDelta of the way to the track pitch at the player: an error of
		// 1.0 at frameDelta 1 gives a step of 0.2, and for a positive error the step is capped at
		// the error itself.
		cameraY += Math.min(0.2F * (frameDelta * cameraError), cameraError);
		// wheelAngle halves per unit frameDelta; the camera angles unwind by half themselves but
		// never more than 0.5 per frame, so the large offsets left by a lap wrap ease out over
		// many frames: 10 at frameDelta 1 loses 0.5.
		wheelAngle = (float) (wheelAngle - 0.5 * wheelAngle * frameDelta);
		cameraAngleX = (float) (cameraAngleX - Math.max(Math.min(0.5 * cameraAngleX * frameDelta, 0.5), -0.5));
		cameraAngleY = (float) (cameraAngleY - Math.max(Math.min(0.5 * cameraAngleY * frameDelta, 0.5), -0.5));
		setPerspective(gl);
		TrackSegment finishSegment;
		// After the finish the sky is aimed from a fixed segment near the end of the track instead
		// of following the car.
		if (TrackRenderer.showingSprites) {
			if (finished) {
				finishSegment = TrackRenderer.getSegment(TrackRenderer.segmentCount - 24);
				drawSkybox(gl, finishSegment.yawAt(0.0F), finishSegment.pitchAt(0.0F), 0.0F);
			} else {
				drawSkybox(gl, -player.heading - player.segment.yawAt(player.trackPos) + wheelAngle, cameraY, -player.tilt / 12.0F);
			}
		}

		gl.glEnable(GL10.GL_DEPTH_TEST);
		// The lateral position is pulled towards the centre each frame: by 12% capped at 0.5
		// normally, by 6% capped at 0.35 when skyType is 2. At 2.0 the normal pull is −0.24,
		// giving 1.76.
		if (TrackRenderer.skyType == 2) {
			player.lateralPos = player.lateralPos + Math.min(Math.max(0.94F * player.lateralPos - player.lateralPos, -0.35F), 0.35F);
		} else {
			player.lateralPos = player.lateralPos + Math.min(Math.max(0.88F * player.lateralPos - player.lateralPos, -0.5F), 0.5F);
		}

		float tiltAngle = player.lateralPos;
		// Once finished, the camera is fixed behind a segment 16 from the end rather than
		// following the player.
		if (finished) {
			TrackRenderer.getSegment(TrackRenderer.segmentCount - 16).applyRearCamera(gl);
		} else {
			player.segment.applyCamera(gl, player.trackPos, tiltAngle, player.heading - wheelAngle, -player.tilt / 3.0F, -player.heightPos, cameraY);
		}

		// The light's w of 0 makes it directional, shining from one fixed direction across the
		// whole track.
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[]{1.0F, 0.25F, 0.3F, 0.0F}, 0);
		player.cameraY = cameraY;
		int currentSegment = player.segmentIndex;
		if (finished) {
			currentSegment = TrackRenderer.segmentCount - 24;
		}

		// draw track segments from far to near
		for (int i = 2; i < visibleSegments; ++i) {
			if (!lowEnd && i < visibleSegments - 4) {
				gl.glEnable(GL10.GL_FOG);
			}

			// Indexes run from currentSegment + visibleSegments − 4, the farthest, down to
			// currentSegment − 1, so nearer geometry overdraws farther. Fog covers all but the
			// four nearest segments unless lowEnd is set, and each step's children, one segment
			// further on, are drawn in two passes.
			TrackRenderer.getSegment(visibleSegments + currentSegment - 2 - i).draw(gl);
			if (!lowEnd && i < visibleSegments - 4) {
				gl.glDisable(GL10.GL_FOG);
			}

			TrackRenderer.getSegment(visibleSegments + currentSegment - 2 - i + 1).drawChildren(gl, true);
			TrackRenderer.getSegment(visibleSegments + currentSegment - 2 - i + 1).drawChildren(gl, false);
		}

		// The children of the segment just behind the player get both passes here, when that index
		// is not negative.
		if (currentSegment - 2 + 1 >= 0) {
			TrackRenderer.getSegment(currentSegment - 2 + 1).drawChildren(gl, true);
			currentSegment -= 2;
			TrackRenderer.getSegment(currentSegment + 1).drawChildren(gl, false);
		}

		if (elapsedMs < 500L && crashed) {
			player.model.setTexture(CarRegistry.waterTexture);
		}

		gl.glDisable(GL10.GL_DEPTH_TEST);
		if (!paused) {
			setOrtho(gl);
			if (!finished && !crashed) {
				// Each car choice shifts the speedometer reading by its own offset, from −55 for
				// car 0 to +86 for car 6.
				if (carIndex == 0) {
					speedOffset = -55;
				}

				if (carIndex == 1) {
					speedOffset = -15;
				}

				if (carIndex == 2) {
					speedOffset = -5;
				}

				if (carIndex == 3) {
					speedOffset = 20;
				}

				if (carIndex == 4) {
					speedOffset = 46;
				}

				if (carIndex == 5) {
					speedOffset = 66;
				}

				if (carIndex == 6) {
					speedOffset = 86;
				}

				panelRect.drawAt(gl, 220, 150);
				TextDrawer.drawText(gl, "速度", 310, 168, 29, labelStyle, 0);
				// Speed 1.0 with car 3 reads 200 + 20 = 220. When speed plus offset is 50 or less
				// the reading is halved speed instead: speed 0.1 with car 0 gives 20 − 55 = −35,
				// so it shows 10.
				int speed = (int) (200.0F * player.speed);
				int shownSpeed;
				if (speedOffset + speed > 50) {
					shownSpeed = speed + speedOffset;
				} else {
					shownSpeed = speed / 2;
				}

				if (lockShown && shownSpeed > 50) {
					player.speed /= 2.0F;
				}

				drawNumber(shownSpeed, 4, 376, 196, textStyle, 2);
			}

			if (gameMode == 2) {
				panelRect.drawAt(gl, -480, -278);
			} else {
				panelRect.drawAt(gl, -600, -278);
			}

			if (gameMode == 0) {
				TextDrawer.drawText(gl, "位置", -376, -182, 29, labelStyle, 0);
				TextDrawer.drawInt(gl, rank, -314, -184, textStyle);
				if (!finished) {
					drawItemCounts(gl);
					TextDrawer.drawText(gl, "圈数", -376, -228, 29, labelStyle, 0);
					TextDrawer.drawInt(gl, lapIndex + 1, -314, -230, textStyle);
					TextDrawer.drawText(gl, "/", -280, -226, 26, textStyle, 0);
					if (GameProgress.campaignIndex == 0 && GameProgress.mode == 0 || GameProgress.soloIndex == 0 && GameProgress.mode == 1) {
						TextDrawer.drawInt(gl, lapsEasy, -254, -230, textStyle);
					} else {
						TextDrawer.drawInt(gl, lapsHard, -254, -230, textStyle);
					}
				}
			}

			// The mini-map path is traced on the first HUD frame of each race; trackIds values
			// start at 1, hence the −1.
			if (!pathBuilt) {
				if (GameProgress.mode == 1) {
					pixelPath = buildTrackPath(GameProgress.trackIds[GameProgress.soloIndex] - 1);
				} else {
					pixelPath = buildTrackPath(GameProgress.trackIds[GameProgress.levelKeys[GameProgress.campaignIndex]] - 1);
				}
			}

			if (GameProgress.mode == 1) {
				textures.drawAt("sd" + GameProgress.trackIds[GameProgress.soloIndex], -380, -120);
			} else {
				textures.drawAt("sd" + GameProgress.trackIds[GameProgress.levelKeys[GameProgress.campaignIndex]], -380, -120);
			}

			int i;
			for (int opp = 0; opp < opponentCount; ++opp) {
				// Each opponent's distance is its segment plus the player's completed laps, and
				// that distance picks its yellow dot on the mini-map.
				int pos = opponents[opp].segmentIndex + lapIndex * TrackRenderer.segmentCount;

				if (GameProgress.campaignIndex == 0 && GameProgress.mode == 0 || GameProgress.soloIndex == 0 && GameProgress.mode == 1) {
					if (lapTimes[opp] == 3000000L && pos >= lapsEasy * TrackRenderer.segmentCount - 16) {
						lapTimes[opp] = System.currentTimeMillis() - startStamp;
					}
				} else if (lapTimes[opp] == 3000000L && pos >= lapsHard * TrackRenderer.segmentCount - 16) {
					lapTimes[opp] = System.currentTimeMillis() - startStamp;
				}

				i = pixelToIndex(pos);
				textures.drawAt("yellow", pixelPath[i][0] - 385, pixelPath[i][1] - 128);
			}

			i = pixelToIndex(raceProgress);
			textures.drawAt("red", pixelPath[i][0] - 385, pixelPath[i][1] - 128);
			// The light sequence advances one image every 5 frames while lightCountdown ≥ 0, and
			// stops itself at index 5. Taking the third boost sprite resets both counters to 0 and
			// replays it.
			if (lightCountdown >= 0) {
				int countdownFrame = lightCountdown % 5;
				++lightCountdown;
				if (countdownFrame == 0) {
					++lightIndex;
				}

				if (lightIndex < 5) {
					textures.drawAt("sdm_light_0" + lightIndex, -400, -280);
				} else {
					lightCountdown = -1;
				}
			}

			// During the countdown, after the first half second of each step, the level's goal is
			// shown. Campaign race type 0 shows goldLimits as a number, type 1 shows goldLimits ×
			// 10 and type 2 goldLimits; solo race types show 1, "300" or the "o_keep" image.
			if (secondsInMinute <= 0 && minutes == 0) {
				if (elapsedMs > 500L) {
					if (GameProgress.mode == 0 && GameProgress.campaignIndex + 1 <= 22) {
						i = GameProgress.raceTypes[GameProgress.campaignIndex];
						if (i == 0) {
							textures.drawAt("o_huodeqian", -125, 10);
							Log.w("Car3dSd.lvlScore[Car3dSd.currentLvl]", GameProgress.goldLimits[GameProgress.campaignIndex] + "--" + GameProgress.campaignIndex);
							GameMenuRenderer.drawNumber(GameProgress.goldLimits[GameProgress.campaignIndex], 45, 10, "o_");
						}

						if (i == 1) {
							textures.drawAt("o_chaoguo", -190, 10);
							drawLetters("" + GameProgress.goldLimits[GameProgress.campaignIndex] * 10, 25, "o_");
						}

						if (i == 2) {
							textures.drawAt("o_wusunhui", -190, 10);
							drawLetters("" + GameProgress.goldLimits[GameProgress.campaignIndex], 45, "o_");
						}
					}

					if (GameProgress.mode == 1 && GameProgress.soloIndex + 1 <= 8) {
						i = GameProgress.raceType;
						if (i == 0) {
							textures.drawAt("o_huodeqian", -125, 10);
							GameMenuRenderer.drawNumber(1, 45, 10, "o_");
						}

						if (i == 1) {
							textures.drawAt("o_chaoguo", -190, 10);
							drawLetters("300", 25, "o_");
						}

						if (i == 2) {
							textures.drawAt("o_keep", -140, 10);
						}
					}

					textures.drawAt("o_tiaojian", -100, -50);
				}
			}

			// Step 0 shows the start button, enables the item buttons and starts the tutorial
			// timer on every frame of that step.
			if (secondsInMinute == 0 && minutes == 0) {
				startTime = System.currentTimeMillis();
				startButtons[0].drawAt(gl, -128, -190);
				touchEnabled = true;
				startTouchTime = System.currentTimeMillis();
				teachActive = true;
			}

			if (secondsInMinute == -3 && minutes == 0) {
				startButtons[3].drawAt(gl, -64, -190);
			}

			if (secondsInMinute == -2 && minutes == 0) {
				startButtons[2].drawAt(gl, -64, -190);
			}

			if (secondsInMinute == -1 && minutes == 0) {
				startButtons[1].drawAt(gl, -64, -190);
			}

			if (secondsInMinute == 1) {
				lastSteerA = lastSteer;
			}

			if (secondsInMinute == 2) {
				lastPitch = lastSteer;
			}

			if (secondsInMinute == 3) {
				lastRoll = lastSteer;
			}

			// an unchanged tilt reading during the countdown means the sensor does not work
			if (secondsInMinute == 4 && lastSteerA == lastSteer && lastPitch == lastSteer && lastRoll == lastSteer && controlMode == 0 && GamePrefs.getIntPref("qiehuan", 0) != 901) {
				// The "qiehuan" marker limits the automatic switch to one time ever, and the new
				// mode is saved so later races start in touch mode.
				GamePrefs.saveInt("qiehuan", 901);
				GamePrefs.saveInt("controlMode", 1);
				controlMode = 1;
				controlHintShown = true;
			}

			if (secondsInMinute < 7 && controlHintShown) {
				TextDrawer.drawText(gl, "重力感应无效", -120, -29, 40, textStyle, 0);
				TextDrawer.drawText(gl, "自动为您切换为触屏模式.", -180, 29, 40, textStyle, 0);
			}

			if (secondsInMinute >= 7) {
				controlHintShown = false;
			}

			// The held item's icon is drawn 80 pixels higher in touch mode, with the two-frame use
			// hint beside it every 500 ms until the "daoju_tishi" marker is stored.
			if (player.action == Car.MODE_ALERT && state == 1) {
				missileIcon.drawAt(gl, 290, -40 - (controlMode == 1 ? 80 : 0));
				if (GamePrefs.getIntPref("daoju_tishi", 0) != 989123) {
					textures.drawAt("shiyong_" + hintFrame, 200, -40);
					if (System.currentTimeMillis() - hintTime >= 500L) {
						hintTime = System.currentTimeMillis();
						textures.drawAt("shiyong_" + hintFrame, 190, -40);
						++hintFrame;
						if (hintFrame > 1) {
							hintFrame = 0;
						}
					}
				}
			} else if (player.action == Car.MODE_SPIN && state == 1) {
				missile2Icon.drawAt(gl, 290, -40 - (controlMode == 1 ? 80 : 0));
				if (GamePrefs.getIntPref("daoju_tishi", 0) != 989123) {
					textures.drawAt("shiyong_" + hintFrame, 200, -40);
					if (System.currentTimeMillis() - hintTime >= 500L) {
						hintTime = System.currentTimeMillis();
						textures.drawAt("shiyong_" + hintFrame, 200, -40);
						++hintFrame;
						if (hintFrame > 1) {
							hintFrame = 0;
						}
					}
				}
			} else if (player.action == Car.MODE_CRASH && state == 1) {
				mineIcon.drawAt(gl, 290, -40 - (controlMode == 1 ? 80 : 0));
				if (GamePrefs.getIntPref("daoju_tishi", 0) != 989123) {
					textures.drawAt("shiyong_" + hintFrame, 200, -40);
					if (System.currentTimeMillis() - hintTime >= 500L) {
						hintTime = System.currentTimeMillis();
						textures.drawAt("shiyong_" + hintFrame, 200, -40);
						++hintFrame;
						if (hintFrame > 1) {
							hintFrame = 0;
						}
					}
				}
			} else if (player.action == Car.MODE_SPECIAL && state == 1) {
				boostIcon.drawAt(gl, 290, -40 - (controlMode == 1 ? 80 : 0));
				if (GamePrefs.getIntPref("daoju_tishi", 0) != 989123) {
					textures.drawAt("shiyong_" + hintFrame, 200, -40);
					if (System.currentTimeMillis() - hintTime >= 500L) {
						hintTime = System.currentTimeMillis();
						textures.drawAt("shiyong_" + hintFrame, 200, -40);
						++hintFrame;
						if (hintFrame > 1) {
							hintFrame = 0;
						}
					}
				}
			}

			if (gameMode == 2) {
				if (!finished) {
					drawItemCounts(gl);
				}

				TextDrawer.drawText(gl, "得分", -316, -224, 29, labelStyle, 0);
				drawNumber(score, 6, -316, -194, textStyle, 0);

				// Ten damage bars: bar k is full while k is below 10 − hitPoints. At 7 hit points
				// bars 0 to 2 are full and 3 to 9 empty.
				for (int bar = 0; bar < 10; ++bar) {
					if (bar < 10.0F - player.hitPoints) {
						speedBarFull.drawAt(gl, -375, bar * 6 - 224);
					} else {
						speedBarEmpty.drawAt(gl, -375, bar * 6 - 224);
					}
				}
			}

			// The duel gap is ten times the absolute distance in segments, drawn in textStyle when
			// the player leads and in style 5 when behind: a gap of 2.35 shows 23.
			if (gameMode == 1) {
				if (player.trackPos + player.segmentIndex > opponents[0].segmentIndex + opponents[0].trackPos) {
					if (!finished) {
						drawItemCounts(gl);
					}

					TextDrawer.drawText(gl, "距离", -376, -224, 29, textStyle, 0);
					drawNumber((int) (10.0 * Math.abs(player.trackPos + player.segmentIndex - (opponents[0].segmentIndex + opponents[0].trackPos))), 3, -376, -194, textStyle, 0);
				} else {
					if (!finished) {
						drawItemCounts(gl);
					}

					TextDrawer.drawText(gl, "距离", -376, -224, 29, textStyle, 0);
					drawNumber((int) (10.0 * Math.abs(player.trackPos + player.segmentIndex - (opponents[0].segmentIndex + opponents[0].trackPos))), 3, -376, -194, 5, 0);
				}
			}

			// A crash zeroes the player's speed and opens results on every frame from then on.
			if (crashed) {
				if (state == 3 && player.speed == 0.0F && gameMode == 2) {
					showResults();
				} else {
					player.speed = 0.0F;
					showResults();
				}
			}

			if (state == 5) {
				TextDrawer.drawText(gl, "暂停", -50, -24, 48, textStyle, 0);
			}

			if (!finished) {
				panelRect.drawAt(gl, -590, 168);
				// During the first 3 s of each lap after the first, the finished lap's time
				// flashes: shown when elapsedMs % 500 is over 250, hidden otherwise.
				if (elapsedMinutes * 60 + elapsedSeconds <= 3 && lapIndex != 0 && gameMode == 0) {
					if (elapsedMs % 500L > 250L) {
						drawScore(lastMinutes, lastSeconds, lastCentis, -376, 196, textStyle, 0, 1);
					}
				} else {
					drawScore(elapsedMinutes, elapsedSeconds, elapsedCentis, -376, 196, textStyle, 0, 1);
				}
			}

			// The lap gap uses style 5 when the player trails and style 7 when leading, the styles
			// for which init creates the "+" and "-" glyphs.
			if (gameMode == 0 && elapsedMinutes * 60 + elapsedSeconds < 3 && lapIndex > 0) {
				if (GameProgress.campaignIndex == 0 && GameProgress.mode == 0 || GameProgress.soloIndex == 0 && GameProgress.mode == 1) {
					if (lapIndex + 1 == lapsEasy && elapsedMs > 500L) {
						TextDrawer.drawText(gl, "最后一圈", -110, -24, 48, textStyle, 0);
					}
					if (!lapStarted) {
						drawScore(bestLapMin, bestLapSec, bestLapCentis, 0, -110, 5, 1, 2);
					}

					if (lapStarted) {
						drawScore(bestLapMin, bestLapSec, bestLapCentis, 0, -110, 7, 1, 3);
					}
				} else {
					if (lapIndex + 1 == lapsHard && elapsedMs > 500L) {
						TextDrawer.drawText(gl, "最后一圈", -110, -24, 48, textStyle, 0);
					}

					if (!lapStarted) {
						drawScore(bestLapMin, bestLapSec, bestLapCentis, 0, -110, 5, 1, 2);
					}

					if (lapStarted) {
						drawScore(bestLapMin, bestLapSec, bestLapCentis, 0, -110, 7, 1, 3);
					}
				}
			}

			if (state == 3 && (gameMode == 0 || gameMode == 1)) {
				showResults();
			}

			// In a campaign gameMode 2 run, a score just past goldLimits ends the race as a win.
			// With a limit of 1000, a score of 1020 ends it but 1070 does not, because score % 100
			// must be under 50.
			if (gameMode == 2 && GameProgress.mode == 0 && score > GameProgress.goldLimits[GameProgress.campaignIndex]
					&& score < GameProgress.goldLimits[GameProgress.campaignIndex] + 300 && score % 100 < 50) {
				player.speed = 0.0F;
				state = 3;
				showResults();
			}

			if (state == 3 && player.speed == 0.0F && !crashed && gameMode < 0) {
				showResults();
			}

			// A race finished without a win opens the loss results.
			if (finished && state != 3) {
				showResults();
			}

			// One second after the start button, a first-time player gets a tutorial that pauses
			// the race: two tilt frames every 500 ms or six touch frames every 300 ms. Its marker
			// is checked per control mode, and after 10 s the race resumes on its own and both
			// markers are stored.
			if (teachActive && System.currentTimeMillis() - startTouchTime > 1000L) {
				teachDone = true;
				if (System.currentTimeMillis() - startTime <= 10000L) {
					if (controlMode == 0) {
						if (GamePrefs.getIntPref("teach_tishi0", 0) != 98081) {
							state = 5;
							pendingAction = 0;
							teaching = true;
							textures.drawAt("caozuotishi_" + teachFrame, -252, -100);
							if (System.currentTimeMillis() - teachTime >= 500L) {
								teachTime = System.currentTimeMillis();
								textures.drawAt("caozuotishi_" + teachFrame, -252, -100);
								++teachFrame;
								if (teachFrame > 1) {
									teachFrame = 0;
								}
							}
						} else {
							teachActive = false;
						}
					} else if (controlMode == 1) {
						if (GamePrefs.getIntPref("teach_tishi1", 0) != 98081) {
							state = 5;
							pendingAction = 0;
							teaching = true;
							textures.drawAt("chuping_" + teachFrame2, -252, -100);
							if (System.currentTimeMillis() - teachTime >= 300L) {
								teachTime = System.currentTimeMillis();
								textures.drawAt("chuping_" + teachFrame2, -252, -100);
								++teachFrame2;
								if (teachFrame2 > 5) {
									teachFrame2 = 0;
								}
							}
						} else {
							teachActive = false;
						}
					}
				} else {
					teachActive = false;
					MusicManager.stop();
					state = 1;
					displayScore = 1;
					pendingAction = 1;
					if (teaching) {
						if (controlMode == 0) {
							GamePrefs.saveInt("teach_tishi0", 98081);
						} else {
							GamePrefs.saveInt("teach_tishi1", 98081);
						}

						teaching = false;
						teachDone = false;
					}

					GamePrefs.saveInt("level_0", 1000121);
				}
			}

			// warn when the car drifts too far off the track centre
			if (!(player.heading >= 50.0F) && !(player.heading <= -50.0F) || state == 3 || finished || crashed) {
				lockShown = false;
			} else {
				textures.drawAt("lock1", -128, 0);
				lockShown = true;
			}
		}
	}

	@Override
	public final void setPerspective(GL10 gl) {
		super.setPerspective(gl);
		if (viewFlipped) {
			gl.glRotatef(player.tilt * 0.5F, 0.0F, 0.0F, 1.0F);
			gl.glTranslatex(0, -32768, -131072);
		} else {
			gl.glTranslatex(0, -163840, -131072);
		}

		gl.glRotatef(-170.0F, 1.0F, 0.0F, 0.0F);
		if (!viewFlipped) {
			gl.glTranslatex(0, -45875, 6553);
		} else {
			gl.glTranslatex(0, 52428, -170393);
		}

		// Zoom eases toward speed + 0.5 − physicsParams[3] while speed exceeds physicsParams[3] + 0.2, and
		// decays otherwise. It pushes the camera back by 0.3 × zoom.
		if (player.speed > 0.2F + player.physicsParams[3]) {
			// With physicsParams[3] 1.4 and speed 1.8, zoom eases towards 0.9 by 30% of the gap
			// per unit frameDelta; at 0.9 the camera moves back 0.27 units.
			zoom = (float) (zoom + 0.3 * (player.speed + 0.5F - player.physicsParams[3] - zoom) * frameDelta);
		} else {
			zoom = (float) (zoom - 0.6 * zoom * frameDelta);
		}

		if (zoom > 0.01) {
			gl.glTranslatex(0, 0, (int) (65536.0F * (0.3F * -zoom)));
		}
	}

	@Override
	public final void init(GL10 gl) {
		if (!TextDrawer.loaded) {
			TextDrawer.load(new FontFile("car3d_ziti0.ttf"), new FontFile("car3d_ziti.ttf"));
		}
		loadingSprite = new Texture(gl, 128, 128, context.getResources().openRawResource(R.drawable.loading), (byte) 0);
		zoomSprite = new Texture(gl, 320, 480, context.getResources().openRawResource(R.drawable.car3d_zoom));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inDither = true;
		Car3DActivity.loadingPercent = 67;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream countdownStream = context.getResources().openRawResource(R.drawable.start321);
		Bitmap countdownBitmap = BitmapFactory.decodeStream(countdownStream, null, options);
		try {
			countdownStream.close();
		} catch (Exception e) {
		}
		// A bitmap whose format has no Bitmap.Config is copied to ARGB_8888 so the Texture slices
		// get a known pixel layout.
		if (countdownBitmap.getConfig() == null) {
			countdownBitmap = countdownBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		startButtons = new Texture[4];
		startButtons[0] = new Texture(gl, 256, 128, context.getResources().openRawResource(R.drawable.start), (byte) 0);
		// The countdown strip is cut at x 0, 64 and 128 into startButtons 3, 2 and 1, shown for
		// secondsInMinute −3, −2 and −1.
		startButtons[3] = new Texture(gl, 128, 128, countdownBitmap, 0, 64, 64);
		startButtons[2] = new Texture(gl, 128, 128, countdownBitmap, 64, 64, 64);
		startButtons[1] = new Texture(gl, 128, 128, countdownBitmap, 128, 64, 64);
		Car3DActivity.loadingPercent = 68;
		speedBarEmpty = new Texture(gl, 40, 4, context.getResources().openRawResource(R.drawable.car3d_spbgie), (byte) 0);
		speedBarFull = new Texture(gl, 39, 3, context.getResources().openRawResource(R.drawable.duo), (byte) 0);
		missileIcon = new Texture(gl, 80, 80, context.getResources().openRawResource(R.drawable.it_daodan_ico), (byte) 0);
		missile2Icon = new Texture(gl, 80, 80, context.getResources().openRawResource(R.drawable.it_daodan2_ico), (byte) 0);
		Car3DActivity.loadingPercent = 69;
		mineIcon = new Texture(gl, 80, 80, context.getResources().openRawResource(R.drawable.it_dilei_ico), (byte) 0);
		boostIcon = new Texture(gl, 80, 80, context.getResources().openRawResource(R.drawable.it_jiasu_ico), (byte) 0);
		panelRect = new Texture(gl, 400, 128, context.getResources().openRawResource(R.drawable.car3d_rect), (byte) 0);
		textureIds = new int[4];
		Car3DActivity.loadingPercent = 70;
		gl.glGenTextures(4, textureIds, 0);
		countdownBitmap.recycle();
		// MeshBuilder.gl is set before CarRegistry.loadAssets is called with the same GL handle.
		MeshBuilder.gl = gl;
		CarRegistry.loadAssets(gl, context);
		textures.loadTexture("lock1", R.drawable.turnwrong, 128, 0, 256, 64);
		Car3DActivity.loadingPercent = 71;
		textures.loadTexture("ac_miss", R.drawable.it_daodan_ico, 100, 100, 64, 64);
		textures.loadTexture("ac_miss2", R.drawable.it_daodan2_ico, 100, 100, 64, 64);
		textures.loadTexture("ac_mines", R.drawable.it_dilei_ico, 100, 100, 64, 64);
		textures.loadTexture("ac_boost", R.drawable.it_jiasu_ico, 100, 100, 64, 64);
		Car3DActivity.loadingPercent = 72;
		textures.loadTexture("chuping", R.drawable.chuping, 100, 100, 128, 128);
		textures.loadTexture("zhongli", R.drawable.zhongli, 100, 100, 128, 128);
		textures.loadTexture("ui_good", R.drawable.ui_good, 0, 0, 512, 128);
		textures.loadTexture("ui_perfect", R.drawable.ui_perfect, 0, 0, 512, 128);
		textures.loadTexture("ui_ordinary", R.drawable.ui_ordinary, 0, 0, 512, 128);
		textures.loadTexture("ui_failure", R.drawable.over_ui_failure, 0, 0, 512, 128);
		Car3DActivity.loadingPercent = 73;
		textures.loadTexture("ui_star_01", R.drawable.over_star_1, 100, 100, 64, 64);
		textures.loadTexture("ui_star_02", R.drawable.over_star_2, 100, 100, 64, 64);
		Car3DActivity.loadingPercent = 74;
		textures.loadTexture("over_guo0", R.drawable.over_guo, 100, 100, 512, 512);
		textures.loadTexture("over_guo1", R.drawable.over_guo_1, 100, 100, 512, 512);
		textures.loadTexture("over_guo01", R.drawable.over_guo01, 100, 100, 512, 512);
		textures.loadTexture("over_win1", R.drawable.over_ui_good, 100, 100, 512, 128);
		Car3DActivity.loadingPercent = 75;
		textures.loadTexture("over_win2", R.drawable.over_ui_ordinary, 100, 100, 512, 128);
		textures.loadTexture("over_win3", R.drawable.over_ui_perfect, 100, 100, 512, 128);
		textures.loadTexture("over_lost", R.drawable.over_ui_failure, 100, 100, 512, 128);
		Car3DActivity.loadingPercent = 76;
		textures.loadTexture("over_xinjilu", R.drawable.over_xinjilu, 100, 100, 512, 128);
		textures.loadTexture("over_best", R.drawable.over_best, 100, 100, 128, 32);
		textures.loadTexture("over_now", R.drawable.over_now, 100, 100, 128, 32);
		textures.loadTexture("over_time", R.drawable.over_time, 100, 100, 128, 32);
		textures.loadTexture("over_money", R.drawable.over_money, 100, 100, 128, 32);
		Car3DActivity.loadingPercent = 77;
		textures.loadTexture("over_star_1", R.drawable.over_star_1, 100, 100, 64, 64);
		textures.loadTexture("over_star_2", R.drawable.over_star_2, 100, 100, 64, 64);
		Car3DActivity.loadingPercent = 78;
		textures.loadTexture("over_0", R.drawable.over_0, 100, 100, 32, 32);
		textures.loadTexture("over_1", R.drawable.over_1, 100, 100, 32, 32);
		textures.loadTexture("over_2", R.drawable.over_2, 100, 100, 32, 32);
		Car3DActivity.loadingPercent = 79;
		textures.loadTexture("over_3", R.drawable.over_3, 100, 100, 32, 32);
		textures.loadTexture("over_4", R.drawable.over_4, 100, 100, 32, 32);
		textures.loadTexture("over_5", R.drawable.over_5, 100, 100, 32, 32);
		textures.loadTexture("over_6", R.drawable.over_6, 100, 100, 32, 32);
		Car3DActivity.loadingPercent = 80;
		textures.loadTexture("over_7", R.drawable.over_7, 100, 100, 32, 32);
		textures.loadTexture("over_8", R.drawable.over_8, 100, 100, 32, 32);
		textures.loadTexture("over_9", R.drawable.over_9, 100, 100, 32, 32);
		Car3DActivity.loadingPercent = 81;
		textures.loadTexture("over_:", R.drawable.over_dot_01, 100, 100, 32, 32);
		textures.loadTexture("over_.", R.drawable.over_dot_02, 100, 100, 32, 32);
		Car3DActivity.loadingPercent = 82;
		textures.loadTexture("over_light_01", R.drawable.over_light_01, 100, 100, 512, 512);
		textures.loadTexture("over_light_02", R.drawable.over_light_02, 100, 100, 512, 512);
		textures.loadTexture("over_light_03", R.drawable.over_light_03, 100, 100, 512, 512);
		textures.loadTexture("over_light_04", R.drawable.over_light_04, 100, 100, 512, 512);
		Car3DActivity.loadingPercent = 83;
		textures.loadTexture("o_chaoguo", R.drawable.o_chaoguo, 100, 100, 256, 64);
		textures.loadTexture("o_huodeqian", R.drawable.o_huodeqian, 100, 100, 256, 64);
		textures.loadTexture("o_keep", R.drawable.o_keep, 100, 100, 256, 64);
		textures.loadTexture("o_tiaojian", R.drawable.o_tiaojian, 100, 100, 256, 64);
		textures.loadTexture("o_wusunhui", R.drawable.o_wusunhui, 100, 100, 256, 64);
		Car3DActivity.loadingPercent = 84;
		textures.loadTexture("o_0", R.drawable.o_0, 100, 100, 64, 64);
		textures.loadTexture("o_1", R.drawable.o_1, 100, 100, 64, 64);
		textures.loadTexture("o_2", R.drawable.o_2, 100, 100, 64, 64);
		Car3DActivity.loadingPercent = 85;
		textures.loadTexture("o_3", R.drawable.o_3, 100, 100, 64, 64);
		textures.loadTexture("o_4", R.drawable.o_4, 100, 100, 64, 64);
		textures.loadTexture("o_5", R.drawable.o_5, 100, 100, 64, 64);
		Car3DActivity.loadingPercent = 86;
		textures.loadTexture("o_6", R.drawable.o_6, 100, 100, 64, 64);
		textures.loadTexture("o_7", R.drawable.o_7, 100, 100, 64, 64);
		textures.loadTexture("o_8", R.drawable.o_8, 100, 100, 64, 64);
		Car3DActivity.loadingPercent = 87;
		textures.loadTexture("online_sd0", R.drawable.sd_l31, 100, 100, 256, 128);
		textures.loadTexture("online_sd1", R.drawable.sd_l21, 100, 100, 256, 128);
		textures.loadTexture("online_sd2", R.drawable.sd_l01, 100, 100, 256, 128);
		textures.loadTexture("online_sd3", R.drawable.sd_l42, 100, 100, 256, 128);
		textures.loadTexture("online_sd4", R.drawable.sd_l32, 100, 100, 256, 128);
		textures.loadTexture("online_sd5", R.drawable.sd_l11, 100, 100, 256, 128);
		textures.loadTexture("online_sd6", R.drawable.sd_l32, 100, 100, 256, 128);
		textures.loadTexture("o_9", R.drawable.o_9, 100, 100, 64, 64);
		textures.loadTexture("o_m", R.drawable.o_m, 100, 100, 64, 64);
		Car3DActivity.loadingPercent = 88;
		textures.loadTexture("sd0", R.drawable.sd_l41, 100, 100, 256, 128);
		textures.loadTexture("sd1", R.drawable.sd_l31, 100, 100, 256, 128);
		textures.loadTexture("sd2", R.drawable.sd_l21, 100, 100, 256, 128);
		textures.loadTexture("sd3", R.drawable.sd_l01, 100, 100, 256, 128);
		textures.loadTexture("sd4", R.drawable.sd_l42, 100, 100, 256, 128);
		textures.loadTexture("sd5", R.drawable.sd_l32, 100, 100, 256, 128);
		textures.loadTexture("sd6", R.drawable.sd_l11, 100, 100, 256, 128);
		textures.loadTexture("sd7", R.drawable.sd_l22, 100, 100, 256, 128);
		textures.loadTexture("sdm_light_01", R.drawable.sdm_light_01, 100, 100, 800, 555);
		textures.loadTexture("sdm_light_02", R.drawable.sdm_light_02, 100, 100, 800, 555);
		// The third and fourth light images reuse the first two drawables, so the four-step light
		// sequence alternates two pictures.
		textures.loadTexture("sdm_light_03", R.drawable.sdm_light_01, 100, 100, 800, 555);
		Car3DActivity.loadingPercent = 89;
		textures.loadTexture("sdm_light_04", R.drawable.sdm_light_02, 100, 100, 800, 555);
		textures.loadTexture("shiyong_0", R.drawable.shiyong_0, 100, 100, 128, 64);
		textures.loadTexture("shiyong_1", R.drawable.shiyong_1, 100, 100, 128, 64);
		Car3DActivity.loadingPercent = 90;
		textures.loadTexture("caozuotishi_0", R.drawable.caozuotishi_1, 100, 100, 512, 256);
		textures.loadTexture("caozuotishi_1", R.drawable.caozuotishi_2, 100, 100, 512, 256);
		textures.loadTexture("chuping_0", R.drawable.chuping_1, 100, 100, 512, 256);
		Car3DActivity.loadingPercent = 91;
		textures.loadTexture("yellow", R.drawable.yellow, 0, 0, 16, 16);
		textures.loadTexture("red", R.drawable.red, 0, 0, 20, 20);
		textures.loadTexture("chuping_1", R.drawable.chuping_2, 100, 100, 512, 256);
		textures.loadTexture("chuping_2", R.drawable.chuping_3, 100, 100, 512, 256);
		textures.loadTexture("chuping_3", R.drawable.chuping_4, 100, 100, 512, 256);
		Car3DActivity.loadingPercent = 92;
		textures.loadTexture("chuping_4", R.drawable.chuping_5, 100, 100, 512, 256);
		textures.loadTexture("chuping_5", R.drawable.chuping_6, 100, 100, 512, 256);
		Car3DActivity.loadingPercent = 93;
		// The opponents array made here uses the initial count of 4; each rebuild replaces it with
		// one sized for the mode.
		if (!assetsLoaded) {
			opponents = new Car[opponentCount];
			if (SoundManager.instance == null) {
				SoundManager.instance = new SoundManager();
			}

			menuSound = SoundManager.instance.load("car3d_caidan.mp3");
			startSound = SoundManager.instance.load("car3d_start.mp3");
			countdown3Sound = SoundManager.instance.load("car3d_3.mp3");
			Car3DActivity.loadingPercent = 94;
			countdown2Sound = SoundManager.instance.load("car3d_2.mp3");
			countdown1Sound = SoundManager.instance.load("car3d_1.mp3");
			lastLapSound = SoundManager.instance.load("car3d_zuihouyiquan.mp3");
			accelSound = SoundManager.instance.load("car3d_acc.mp3");
			Car3DActivity.loadingPercent = 95;
			booSound = SoundManager.instance.load("car3d_boo.mp3");
			roarSound = SoundManager.instance.load("car3d_fang.mp3");
			missileSound = SoundManager.instance.load("car3d_daodan.mp3");
			Car3DActivity.loadingPercent = 96;
			explosionSound = SoundManager.instance.load("car3d_baozha.mp3");
			boostSound = SoundManager.instance.load("car3d_jiasu.mp3");
			mineSound = SoundManager.instance.load("car3d_dilei.mp3");
		}
		Car3DActivity.loadingPercent = 97;
		TrackRenderer.initSegments(gl);

		// Digit glyphs are created for the style textStyle holds at this point and for styles 5
		// and 7, which the time and number drawing above also uses.
		for (int i = 0; i < 10; ++i) {
			TextDrawer.createDigit(gl, i, textStyle);
			TextDrawer.createDigit(gl, i, 5);
			TextDrawer.createDigit(gl, i, 7);
		}
		Car3DActivity.loadingPercent = 98;
		// Glyphs for the characters the timer, gaps, lap counter and labels draw are created ahead
		// of use in each style they appear in.
		TextDrawer.createText(gl, ".", 7, textStyle, 0);
		TextDrawer.createText(gl, ".", 7, 5, 0);
		TextDrawer.createText(gl, ".", 7, 7, 0);
		TextDrawer.createText(gl, "+", 31, 5, 0);
		TextDrawer.createText(gl, "-", 31, 7, 0);
		TextDrawer.createText(gl, "/", 30, textStyle, 0);
		TextDrawer.createText(gl, "距离", 20, textStyle, 0);
		TextDrawer.createText(gl, "圈数", 24, textStyle, 0);
		TextDrawer.createText(gl, "名次", 20, textStyle, 0);
		TextDrawer.createText(gl, "得分", 20, textStyle, 0);
		assetsLoaded = true;
		Car3DActivity.loadingPercent = 100;
	}

	@Override
	public final void setOrtho(GL10 gl) {
		super.setOrtho(gl);
		shakeAmount = (float) (shakeAmount - 0.6 * shakeAmount * frameDelta);
		gl.glTranslatex((int) (65536.0F * (orthoWidth / 2.0F)), (int) (65536.0F * (logicalHeight / 2.0F)), 0);
		if (zoom > 0.1) {
			gl.glScalef(zoom * 0.08F + 1.0F, zoom * 0.08F + 1.0F, zoom * 0.08F + 1.0F);
		}

		// While shake is strong, each axis takes a random step of up to ±0.8 × frameDelta; once it
		// fades below 0.1 the offsets are pulled back towards zero by 1.6 × frameDelta of
		// themselves.
		if (shakeAmount > 0.1) {
			shakeX = (float) (shakeX + (Math.random() - 0.5) * 1.6 * frameDelta);
			shakeY = (float) (shakeY + (Math.random() - 0.5) * 1.6 * frameDelta);
		} else {
			shakeX = (float) (shakeX - shakeX * 1.6 * frameDelta);
			shakeY = (float) (shakeY - shakeY * 1.6 * frameDelta);
		}

		gl.glTranslatef(14.0F * shakeX, 14.0F * shakeY, 0.0F);
	}
}
