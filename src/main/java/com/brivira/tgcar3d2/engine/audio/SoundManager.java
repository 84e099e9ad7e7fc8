package com.brivira.tgcar3d2.engine.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brivira.tgcar3d2.engine.GlRenderBase;

/**
 * Loads the game's sounds from the assets. The "soundOn" setting is kept in muted.
 */
public final class SoundManager {
	public static SoundManager instance;
	public static boolean muted = false;

	/** A missing or unreadable file gives a Sound that stays silent. */
	public Sound load(String assetFile) {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor fd = GlRenderBase.appContext.getAssets().openFd(assetFile);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			player = null;
		}
		return new Sound(player);
	}
}
