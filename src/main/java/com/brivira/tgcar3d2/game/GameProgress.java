package com.brivira.tgcar3d2.game;

/**
 * Progress of the player and the level tables: 22 campaign levels (mode 0) and 8 solo tracks
 * (mode 1). All members are static.
 */
public final class GameProgress {
	/** 0 campaign, 1 solo. */
	public static int mode = 0;
	/** Race kind: 0 lap race, 1 duel, 2 score run. */
	public static int raceType = 0;
	public static int campaignIndex = 0;
	public static int soloIndex = 0;
	public static int selectedCar = 0;
	public static double speedFactor = 1.05;
	/** The track geometry TrackRenderer loads (trackData&lt;currentTrack&gt;). */
	public static int currentTrack = 1;

	/** Unlock counts: level i is open while i &lt; unlockedTracks; 1000 opens all (payment). */
	public static int unlockedTracks = 1;
	public static int unlockedSoloTracks = 1;
	public static int maxTracks = 1000;
	public static int maxSoloTracks = 1000;
	public static int unlockedShips = 1;

	// Campaign levels 0..21.
	/** Race kind of each level; PriceTable pays score runs (column 0) and duels (column 10) on their rows. */
	public static int[] raceTypes = { 0, 0, 2, 0, 1, 0, 2, 0, 0, 0, 2, 1, 0, 0, 0, 2, 0, 0, 1, 0, 0, 0 };
	/** Track t (0..7) of each level. */
	public static int[] levelKeys = { 0, 1, 2, 3, 4, 5, 6, 7, 1, 2, 3, 0, 5, 6, 7, 4, 2, 3, 1, 0, 6, 7 };
	/** Target: the rank to reach (lap race), the lead in segments (duel, shown x10 m), the score to pass (score run). */
	public static int[] goldLimits = { 3, 3, 1000, 3, 30, 3, 1500, 2, 2, 2, 2000, 30, 2, 2, 1, 2500, 1, 1, 30, 1, 1, 1 };
	/** The rank that unlocks the next level. */
	public static int[] rankLimits = { 2, 2, 1, 2, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
	/** The opponents' car (CarRegistry.carStats row) and the car given for the level. */
	public static int[] carTable = { 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
	/** Opponents' speed factor of each level: A until the first race's tutorial is done (pref level_0), then B. */
	public static double[] speedFactorsA = { 0.85, 0.86, 0.88, 0.9, 0.92, 0.94, 0.94, 0.96, 0.96, 0.98, 0.98,
			1.0, 1.0, 1.0, 1.01, 1.01, 1.02, 1.02, 1.03, 1.03, 1.04, 1.04 };
	public static double[] speedFactorsB = { 0.9, 0.92, 0.94, 0.96, 0.98, 1.0, 1.0, 1.02, 1.02, 1.04, 1.04,
			1.05, 1.05, 1.06, 1.06, 1.07, 1.07, 1.08, 1.08, 1.09, 1.1, 1.1 };
	/** The unlock count stored after winning level (or solo track) i. */
	public static int[] trackNumbers = { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 22 };

	// Tracks t = 0..7.
	/** Map picture id 1..7 of each track ("sd"+id, RaceScene's map tables at id-1). */
	public static int[] trackIds = { 1, 2, 3, 4, 5, 6, 7, 1 };
	/** RaceScene.trackId of each solo track. */
	public static int[] soloTrackIds = { 1, 2, 3, 4, 5, 6, 7, 1 };

	// Track geometry trackData0..trackData8, as TrackRenderer.loadTrack picks them by currentTrack.
	// One row per stretch of track: {steps, drop at its first step, profile (TrackInfo.profiles),
	// pitch per step, turn per step, lowest y, highest y}; a row of -1 steps ends the data. A turn t
	// bends the track by 2 * atan(t) per step and a pitch p tilts it by atan(p) per step; y counts
	// downward. Each track has 552 steps: the first two lead in, segments 1..550 make one closed lap.
	/** An oval. */
	public static double[][] trackData0 = {
			{ 102, 0, 0, 0, 0, 0, 0 }, { 60, 0, 0, 0, 0.026186, 0, 0 }, { 215, 0, 1, 0, 0, 0, 0 },
			{ 60, 0, 0, 0, 0.026186, 0, 0 }, { 115, 0, 0, 0, 0, 0, 0 }, { -1, 0, 0, 0, 0, 0, 0 } };
	/** A rectangle. */
	public static double[][] trackData1 = {
			{ 62, 0, 0, 0, 0, 0, 0 }, { 30, 0, 0, 0, 0.026186, 0, 0 }, { 70, 0, 1, 0, 0, 0, 0 },
			{ 30, 0, 0, 0, 0.026186, 0, 0 }, { 145, 0, 0, 0, 0, 0, 0 }, { 30, 0, 0, 0, 0.026186, 0, 0 },
			{ 70, 0, 1, 0, 0, 0, 0 }, { 30, 0, 0, 0, 0.026186, 0, 0 }, { 85, 0, 0, 0, 0, 0, 0 },
			{ -1, 0, 0, 0, 0, 0, 0 } };
	/** A wide oval with a hump (sky 2 has no walls). */
	public static double[][] trackData2 = {
			{ 92, 0, 0, 0, 0, 0, 0 }, { 80, 0, 0, 0, 0.019637, 0, 0 }, { 40, 0, 0, 0, 0, 0, 0 },
			{ 10, 0, 0, -0.01, 0, -3, 0 }, { 10, 0, 0, 0.01, 0, -3, 0 }, { 15, 0, 0, 0, 0, -3, 0 },
			{ 10, 0, 0, 0.01, 0, -3, 0 }, { 10, 0, 0, -0.01, 0, -3, 0 }, { 100, 0, 0, 0, 0, 0, 0 },
			{ 80, 0, 0, 0, 0.019637, 0, 0 }, { 105, 0, 0, 0, 0, 0, 0 }, { -1, 0, 0, 0, 0, 0, 0 } };
	/** A rectangle with an S-bend on each long side. */
	public static double[][] trackData3 = {
			{ 42, 0, 0, 0, 0, 0, 0 }, { 8, 0, 0, 0, 0.027278, 0, 0 }, { 16, 0, 0, 0, -0.027278, 0, 0 },
			{ 8, 0, 0, 0, 0.027278, 0, 0 }, { 20, 0, 0, 0, 0, 0, 0 }, { 25, 0, 0, 0, 0.031426, 0, 0 },
			{ 60, 0, 1, 0, 0, 0, 0 }, { 25, 0, 0, 0, 0.031426, 0, 0 }, { 60, 0, 0, 0, 0, 0, 0 },
			{ 8, 0, 0, 0, 0.027278, 0, 0 }, { 16, 0, 0, 0, -0.027278, 0, 0 },
			{ 8, 0, 0, 0, 0.027278, 0, 0 }, { 73, 0, 0, 0, 0, 0, 0 }, { 25, 0, 0, 0, 0.031426, 0, 0 },
			{ 60, 0, 1, 0, 0, 0, 0 }, { 25, 0, 0, 0, 0.031426, 0, 0 }, { 73, 0, 0, 0, 0, 0, 0 },
			{ -1, 0, 0, 0, 0, 0, 0 } };
	/** A rectangle with a ramp and a drop on each long side. */
	public static double[][] trackData4 = {
			{ 42, 0, 0, 0, 0, 0, 0 }, { 15, 0, 0, -0.015, 0, -6, 0 }, { 15, 0, 0, 0.015, 0, -6, 0 },
			{ 10, 0, 0, 0, 0, -6, 0 }, { 2, 4.72, 0, 0, 0, -6, 0 }, { 30, 0, 0, 0, 0, 0, 0 },
			{ 30, 0, 0, 0, 0.026186, 0, 0 }, { 50, 0, 1, 0, 0, 0, 0 }, { 30, 0, 0, 0, 0.026186, 0, 0 },
			{ 50, 0, 0, 0, 0, 0, 0 }, { 15, 0, 0, -0.015, 0, -6, 0 }, { 15, 0, 0, 0.015, 0, -6, 0 },
			{ 10, 0, 0, 0, 0, -6, 0 }, { 2, 4.72, 0, 0, 0, -6, 0 }, { 73, 0, 0, 0, 0, 0, 0 },
			{ 30, 0, 0, 0, 0.026186, 0, 0 }, { 50, 0, 1, 0, 0, 0, 0 }, { 30, 0, 0, 0, 0.026186, 0, 0 },
			{ 53, 0, 0, 0, 0, 0, 0 }, { -1, 0, 0, 0, 0, 0, 0 } };
	/** A rectangle of tight corners with a hump. */
	public static double[][] trackData6 = {
			{ 82, 0, 0, 0, 0, 0, 0 }, { 20, 0, 0, 0, 0.03929, 0, 0 }, { 43, 0, 0, 0, 0, 0, 0 },
			{ 20, 0, 0, 0, 0.03929, 0, 0 }, { 40, 0, 0, 0, 0, 0, 0 }, { 8, 0, 1, -0.012, 0, -3, 0 },
			{ 8, 0, 1, 0.012, 0, -3, 0 }, { 10, 0, 1, 0, 0, -3, 0 }, { 8, 0, 1, 0.012, 0, -3, 0 },
			{ 8, 0, 1, -0.012, 0, -3, 0 }, { 110, 0, 0, 0, 0, 0, 0 }, { 20, 0, 0, 0, 0.03929, 0, 0 },
			{ 43, 0, 0, 0, 0, 0, 0 }, { 20, 0, 0, 0, 0.03929, 0, 0 }, { 112, 0, 0, 0, 0, 0, 0 },
			{ -1, 0, 0, 0, 0, 0, 0 } };
	/** An oval with an S-bend on each straight. */
	public static double[][] trackData7 = {
			{ 62, 0, 0, 0, 0, 0, 0 }, { 10, 0, 0, 0, 0.017455, 0, 0 }, { 20, 0, 0, 0, -0.017455, 0, 0 },
			{ 10, 0, 0, 0, 0.017455, 0, 0 }, { 40, 0, 0, 0, 0, 0, 0 }, { 50, 0, 0, 0, 0.031426, 0, 0 },
			{ 90, 0, 1, 0, 0, 0, 0 }, { 10, 0, 1, 0, 0.017455, 0, 0 }, { 20, 0, 1, 0, -0.017455, 0, 0 },
			{ 10, 0, 1, 0, 0.017455, 0, 0 }, { 95, 0, 1, 0, 0, 0, 0 }, { 50, 0, 0, 0, 0.031426, 0, 0 },
			{ 85, 0, 0, 0, 0, 0, 0 }, { -1, 0, 0, 0, 0, 0, 0 } };
	/** A rectangle with a hump on each long side. */
	public static double[][] trackData8 = {
			{ 42, 0, 0, 0, 0, 0, 0 }, { 10, 0, 0, -0.01, 0, -3, 0 }, { 10, 0, 0, 0.01, 0, -3, 0 },
			{ 10, 0, 0, 0, 0, -3, 0 }, { 10, 0, 0, 0.01, 0, -3, 0 }, { 10, 0, 0, -0.01, 0, -3, 0 },
			{ 40, 0, 1, 0, 0.019637, 0, 0 }, { 60, 0, 0, 0, 0, 0, 0 }, { 40, 0, 1, 0, 0.019637, 0, 0 },
			{ 85, 0, 0, 0, 0, 0, 0 }, { 10, 0, 0, -0.01, 0, -3, 0 }, { 10, 0, 0, 0.01, 0, -3, 0 },
			{ 10, 0, 0, 0, 0, -3, 0 }, { 10, 0, 0, 0.01, 0, -3, 0 }, { 10, 0, 0, -0.01, 0, -3, 0 },
			{ 40, 0, 1, 0, 0.019637, 0, 0 }, { 60, 0, 0, 0, 0, 0, 0 }, { 40, 0, 1, 0, 0.019637, 0, 0 },
			{ 45, 0, 0, 0, 0, 0, 0 }, { -1, 0, 0, 0, 0, 0, 0 } };
}
