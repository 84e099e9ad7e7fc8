package com.brivira.tgcar3d2.engine.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brivira.tgcar3d2.engine.GlRenderBase;

/**
 * Plays one looping music file from the assets at a time. The "musicOn" setting is kept in
 * musicOn; callers check it before they start music.
 */
public final class MusicManager {
	public static boolean musicOn = true;
	private static MediaPlayer player;
	private static boolean pausedPlaying = false;

	/** The current player; an idle one when no music is loaded. */
	public static MediaPlayer getPlayer() {
		if (player == null) {
			player = new MediaPlayer();
		}
		return player;
	}

	/** Replaces the current music with the asset file and starts it. */
	public static void play(String assetFile) {
		stop();
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		try {
			AssetFileDescriptor fd = GlRenderBase.appContext.getAssets().openFd(assetFile);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			// Restarting on completion loops the music.
			player.setOnCompletionListener(mp -> mp.start());
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			pausedPlaying = true;
		}
	}

	/** Restarts only music that pause stopped. */
	public static void resume() {
		if (pausedPlaying && player != null) {
			player.start();
		}
		pausedPlaying = false;
	}

	/** Stops the music; the player stays until the next play. */
	public static void stop() {
		pausedPlaying = false;
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	public static void stopAll() {
		stop();
	}
}
