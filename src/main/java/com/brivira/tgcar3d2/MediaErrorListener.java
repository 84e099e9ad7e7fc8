/*
 * Error listener that treats any playback error as the end of playback by calling
 * MediaPlay.onPlaybackFinished.
 */
package com.brivira.tgcar3d2;

import android.media.MediaPlayer;

final class MediaErrorListener implements MediaPlayer.OnErrorListener
{
	final MediaPlay mediaPlay;
	
	MediaErrorListener(MediaPlay mediaplay)
	{
		mediaPlay = mediaplay;
	}
	
	@Override
	public final boolean onError(MediaPlayer mediaplayer, int i, int j)
	{
		mediaPlay.onPlaybackFinished();
		// Returning true marks the error as handled, so MediaPlayer does not also fire its
		// OnCompletionListener.
		return true;
	}
}
