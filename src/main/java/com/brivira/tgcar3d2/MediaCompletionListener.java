/*
 * Completion listener that forwards the end of playback to MediaPlay.onPlaybackFinished.
 */
package com.brivira.tgcar3d2;

import android.media.MediaPlayer;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener
{
	final MediaPlay mediaPlay;
	
	MediaCompletionListener(MediaPlay mediaplay)
	{
		mediaPlay = mediaplay;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mediaplayer)
	{
		mediaPlay.onPlaybackFinished();
	}
}
