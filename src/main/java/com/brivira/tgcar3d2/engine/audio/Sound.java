package com.brivira.tgcar3d2.engine.audio;

import android.media.MediaPlayer;

/**
 * A short sound from the assets, loaded by SoundManager. Nothing plays while SoundManager.muted is
 * set.
 */
public final class Sound {
	private final MediaPlayer player;

	Sound(MediaPlayer player) {
		this.player = player;
	}

	/** Plays from the start, cutting off a play still running. */
	public void play(float volume) {
		if (SoundManager.muted || player == null) {
			return;
		}
		volume = Math.max(0.0f, Math.min(volume, 1.0f));
		player.setVolume(volume, volume);
		player.seekTo(0);
		player.start();
	}

	/** Plays only when the sound is not already playing. */
	public void playOnce(float volume) {
		if (player != null && !player.isPlaying()) {
			play(volume);
		}
	}
}
