package com.brivira.tgcar3d2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the intro video, then opens either the tutorial or the game. A touch skips the video and
 * makes the same choice.
 */
public class MediaPlay extends Activity {

	private VideoView videoView = null;
	private Uri videoUri = null;
	private MediaController mediaController = null;
	public SharedPreferences prefs;
	public int teachLogState;
	/**
	 * onPlaybackFinished does nothing while this is true. Both navigation paths reset it to false.
	 */
	boolean playbackSkipped;

	// Marks the tutorial as shown (98768) and opens it
	private void openTeachActivity() {
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs != null) {
			editor.putInt("teach_log", 98768);
			editor.commit();
		}
		playbackSkipped = false;
		startActivity(new Intent(MediaPlay.this, Car3DTeachActivity.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	public final void onPlaybackFinished() {
		Log.v("media", "finishPlay");
		if (!playbackSkipped) {
			try {
				if (prefs != null) {
					teachLogState = prefs.getInt("teach_log", 0);
				}
				// 98768 means the tutorial was already shown, so the game starts directly. Any
				// other value, including 0 for a missing key, opens the tutorial.
				if (teachLogState != 98768) {
					openTeachActivity();
					finish();
				} else {
					playbackSkipped = false;
					startActivity(new Intent(MediaPlay.this, Car3DActivity.class));
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.v("media", "finishPlay2");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_paymed);
		DisplayMetrics dm = new DisplayMetrics();
		// In this flow teach_log is read from and written to the "date121" preferences file.
		prefs = this.getSharedPreferences("date121", MODE_PRIVATE);
		videoView = (VideoView) findViewById(R.id.LinearLayout01);
		mediaController = new MediaController(this);
		videoUri = Uri
				.parse("android.resource://com.brivira.tgcar3d2/2130903052");
		videoView.setVideoURI(videoUri);
		videoView.setMediaController(mediaController);
		videoView.setEnabled(false);
		videoView.start();
		videoView.setOnCompletionListener(new MediaCompletionListener(this));
		videoView.setOnErrorListener(new MediaErrorListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null) {
			// Stops playback before the view reference is dropped.
			videoView.stopPlayback();
			videoView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so it cannot leave the video.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Any press skips the video. Every touch returns true, so all are consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			playbackSkipped = true;
			try {
				if (prefs != null) {
					teachLogState = prefs.getInt("teach_log", 0);
				}
				if (teachLogState != 98768) {
					openTeachActivity();
					finish();
				} else {
					playbackSkipped = false;
					startActivity(new Intent(MediaPlay.this, Car3DActivity.class));
					overridePendingTransition(R.anim.fade, R.anim.hold);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.v("media", "onTouchEvent");
		}
		return true;
	}
}
