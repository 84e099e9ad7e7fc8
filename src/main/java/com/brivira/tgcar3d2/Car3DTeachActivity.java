package com.brivira.tgcar3d2;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.brivira.tgcar3d2.engine.GamePrefs;

/**
 * Six-page tutorial in a ViewFlipper, driven by swipes or the skip button. Moving past page 5
 * opens Car3DActivity.
 */
public class Car3DTeachActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	private float volume = 0.5F;
	private MediaPlayer musicPlayer;
	private int currentPage = 0;
	private Button skipButton;
	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;
	private ImageView dot4;
	private ImageView dot5;
	private ImageView dot6;
	private ViewFlipper flipper;
	private GestureDetector gestureDetector;
	/**
	 * Time of the last page change. Swipes need 1000 ms since then and the skip button needs 800
	 * ms, and both share this field.
	 */
	long lastSwitchTime;

	/**
	 * Highlights the dot for currentPage 0 to 5, and page 6 clears every dot. Above 5 it also
	 * stops the music, starts Car3DActivity and finishes.
	 */
	private void updateDots() {
		if (currentPage > 5) {
			musicPlayer.stop();
			this.startActivity(new Intent(this, Car3DActivity.class));
			this.overridePendingTransition(R.anim.fade, R.anim.hold);
			this.finish();
		}
		if (currentPage == 0) {
			dot1.setBackgroundResource(R.drawable.ui_dot_01);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
		} else if (currentPage == 1) {
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_01);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
		} else if (currentPage == 2) {
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_01);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
		} else if (currentPage == 3) {
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_01);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
		} else if (currentPage == 4) {
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_01);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
		} else if (currentPage == 5) {
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_01);
		} else if (currentPage == 6) {
			dot1.setBackgroundResource(R.drawable.ui_dot_02);
			dot2.setBackgroundResource(R.drawable.ui_dot_02);
			dot3.setBackgroundResource(R.drawable.ui_dot_02);
			dot4.setBackgroundResource(R.drawable.ui_dot_02);
			dot5.setBackgroundResource(R.drawable.ui_dot_02);
			dot6.setBackgroundResource(R.drawable.ui_dot_02);
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		MyApplication.getInstance().registerActivity(this);
		GamePrefs.load(this);
		Log.w("techState", GamePrefs.getIntPref("techState", 0) + "");
		setContentView(R.layout.teach_1);
		// Looping background music at half volume. It is stopped in onPause and before leaving for
		// the game, and released in onDestroy.
		musicPlayer = MediaPlayer.create(Car3DTeachActivity.this, R.raw.mp3);
		musicPlayer.setVolume(volume, volume);
		musicPlayer.setLooping(true);
		musicPlayer.start();
		skipButton = ((Button) findViewById(R.id.skipteach));
		dot1 = (ImageView) findViewById(R.id.teach_1);
		dot2 = (ImageView) findViewById(R.id.teach_2);
		dot3 = (ImageView) findViewById(R.id.teach_3);
		dot4 = (ImageView) findViewById(R.id.teach_4);
		dot5 = (ImageView) findViewById(R.id.teach_5);
		dot6 = (ImageView) findViewById(R.id.teach_6);
		// Fed from onTouchEvent, and reports flings and taps back to this activity.
		gestureDetector = new GestureDetector(this);
		flipper = ((ViewFlipper) findViewById(R.id.viewflipper));
		// Only the skip button goes through onTouch. The rest of the screen is driven by gestures.
		skipButton.setOnTouchListener(this);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = true;
		// A horizontal travel of more than 60 px counts as a swipe. Example: a swipe from x 300 to
		// x 200 moves 100 px left, so the next page opens.
		if (e1.getX() - e2.getX() > 60) {
			if (System.currentTimeMillis() - lastSwitchTime >= 1000) {
				lastSwitchTime = System.currentTimeMillis();
				currentPage = currentPage + 1;
				// Past page 5 updateDots itself opens Car3DActivity and finishes.
				updateDots();
				if (currentPage <= 5) {
					flipper.setInAnimation(getApplicationContext(),
							R.anim.push_left_in);
					flipper.setOutAnimation(getApplicationContext(),
							R.anim.push_left_out);
					flipper.showNext();
				}
			}
		} else if (e1.getX() - e2.getX() < -60) {
			if (System.currentTimeMillis() - lastSwitchTime >= 1000) {
				lastSwitchTime = System.currentTimeMillis();
				// On page 0 a backward swipe does not flip, but it still resets the timer and
				// redraws the dots.
				if (currentPage > 0) {
					currentPage = currentPage - 1;
					flipper.setInAnimation(getApplicationContext(),
							R.anim.push_right_in);
					flipper.setOutAnimation(getApplicationContext(),
							R.anim.push_right_out);
					flipper.showPrevious();
				}
				updateDots();
			}
		} else {
			// Travel of 60 px or less is not consumed.
			result = false;
		}
		return result;
	}

	/**
	 * super is never called, so the activity's own key handling, Back included, is bypassed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	protected void onPause() {
		super.onPause();
		musicPlayer.stop();
	}

	protected void onDestroy() {
		super.onDestroy();
		musicPlayer.release();
		MyApplication.getInstance().unregisterActivity(this);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * A tap only redraws the dots and is left unconsumed.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		updateDots();
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.skipteach:
			// ACTION_DOWN is ignored. The page advances on ACTION_UP.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (System.currentTimeMillis() - lastSwitchTime >= 800) {
					lastSwitchTime = System.currentTimeMillis();
					currentPage = currentPage + 1;

					// Skipping past the last page leaves for the game, just as swiping off the end
					// does.
					if (currentPage > 5) {
						musicPlayer.stop();
						Car3DTeachActivity.this.startActivity(new Intent(
								Car3DTeachActivity.this, Car3DActivity.class));
						Car3DTeachActivity.this.overridePendingTransition(
								R.anim.fade, R.anim.hold);
						Car3DTeachActivity.this.finish();
					}
					if (currentPage <= 5) {
						updateDots();
						flipper.setInAnimation(getApplicationContext(),
								R.anim.push_left_in);
						flipper.setOutAnimation(getApplicationContext(),
								R.anim.push_left_out);
						flipper.showNext();
					}
				}
			}
			break;
		}
		// Returning false leaves the button's normal touch handling in place.
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
