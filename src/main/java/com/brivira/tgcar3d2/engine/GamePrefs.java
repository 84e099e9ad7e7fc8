/*
 * Keeps the host activity's private SharedPreferences and one shared editor. load must run first,
 * because every getter and saver uses them and load copies the stored settings into static fields
 * of other game classes. Each save commits at once. vibrate also drives screen shake and a sound
 * cue alongside the device buzz.
 */
package com.brivira.tgcar3d2.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.brivira.tgcar3d2.RaceScene;
import com.brivira.tgcar3d2.game.GameProgress;
import com.brivira.tgcar3d2.engine.audio.MusicManager;
import com.brivira.tgcar3d2.engine.audio.SoundManager;

/**
 * Centralized preferences manager for the game.
 * Wraps Android SharedPreferences for all game settings.
 */
public final class GamePrefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static Vibrator vibrator;
    static long lastVibrateTime = 0;
    public static boolean vibrateEnabled = true;
    public static Activity activity;

    public static int getIntPref(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static String getStringPref(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void exit() {
        activity.finish();
        System.exit(0);
    }

    public static void load(Activity hostActivity) {
        activity = hostActivity;
        prefs = hostActivity.getPreferences(Activity.MODE_PRIVATE);
        editor = prefs.edit();
        // Clamps the stored count to 1..maxTracks; a stored 0 becomes 1.
        GameProgress.unlockedTracks = Math.min(Math.max(prefs.getInt("unlockedtracks", 1), 1), GameProgress.maxTracks);
        GameProgress.unlockedShips = Math.min(Math.max(prefs.getInt("unlockedships", 1), 5), 5);
        GameProgress.unlockedSoloTracks = Math.min(Math.max(prefs.getInt("unlockedsolotracks", 1), 1), GameProgress.maxSoloTracks);
        MusicManager.musicOn = prefs.getBoolean("musicOn", true);
        SoundManager.muted = !prefs.getBoolean("soundOn", true);
        GlRenderBase.lowEnd = prefs.getBoolean("lowEnd", false);
        vibrateEnabled = prefs.getBoolean("vibrate", true);
        RaceScene.controlMode = prefs.getInt("controlMode", 0);
        // The default is the current viewFlipped value, so without a stored key the setting is
        // left as it is.
        RaceScene.viewFlipped = prefs.getBoolean("cockpitView", RaceScene.viewFlipped);
    }

    public static void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread before it returns.
        editor.commit();
    }

    public static void vibrate() {
        // Does nothing once the race is finished or crashed.
        if (!RaceScene.finished && !RaceScene.crashed) {
            // The sound is gated on timer slot 6 with a 1000 ms interval, separate from the
            // vibration throttle below.
            if (RaceScene.isIntervalElapsed(6, 1000L)) {
                RaceScene.booSound.play(1.0f);
            }
            RaceScene.shakeAmount = 1.0f;
            RaceScene.shakeX = 0.0f;
            RaceScene.shakeY = 0.0f;
            if (vibrateEnabled) {
                // Fetched on first use and cached, which needs activity to be set by load.
                if (vibrator == null) {
                    vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                }
                // Only buzz if at least 1 second since last buzz
                if (System.currentTimeMillis() > lastVibrateTime + 1000L) {
                    vibrator.vibrate(50L);
                    lastVibrateTime = System.currentTimeMillis();
                }
            }
        }
    }

    public static void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }
}
