package com.brivira.tgcar3d2.engine.audio;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

/**
 * A looping sound whose playback rate can follow the game, such as an engine.
 */
public final class SoundEffect {
	private MediaPlayer player;

	SoundEffect(MediaPlayer player) {
		this.player = player;
	}

	public void setRate(float rate) {
		if (player != null && player.isPlaying()) {
			player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
		}
	}

	public void stop() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}
}
