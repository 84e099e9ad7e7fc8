package com.brivira.tgcar3d2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.engine.audio.MusicManager;
import com.brivira.tgcar3d2.view.GameView;
import com.jallatro.pay2.PayManager;
import com.jallatro.sdk.ApiSdk;

/**
 * Hosts the GameView. The constructor publishes the newest instance through the static instance
 * field.
 */
public class Car3DActivity extends Activity {

	private GameView gameView;
	private SensorManager sensorManager;
	private Sensor accelerometer;

	public static Car3DActivity instance = null;
	public ApiSdk statsSdk;
	PayManager sdkHelper;
	public Dialog loadingDialog;
	public LinearLayout loadingBg;

	public static boolean isResumed = false;
	AppConfig appConfig;

	public static int loadingPercent;
	public static int loadingStep;

	public Handler updateHandler = new Car3DHandler(this);

	public Car3DActivity() {
		// Each new activity overwrites this, so instance always points to the most recently
		// constructed one.
		instance = this;
	}

	/**
	 * Shows an upgrade prompt that cannot be cancelled. Its text comes from the "upmemo"
	 * preference, with a built-in default when that key is absent.
	 */
	public final void showUpgradeDialog() {
		String upgradeMemo = GamePrefs
				.getStringPref("upmemo", "\u60a8\u597d,\u7531\u4e8e\u60a8\u5f53\u524d\u7248\u672c\u8f83\u4f4e,\u8bf7\u8fdb\u884c\u7248\u672c\u5347\u7ea7.");
		new AlertDialog.Builder(this)
				.setTitle("\u5347\u7ea7\u63d0\u9192")
				.setMessage(upgradeMemo)
				.setPositiveButton("\u7acb\u5373\u5347\u7ea7",
						new UpdateClickListener(this))
				.setNegativeButton("\u9000\u51fa\u6e38\u620f", new ExitClickListener(this))
				.setOnKeyListener(new Car3DDialogKeyListener(this))
				.setCancelable(false).create().show();
	}

	public void finish() {
		// Runs onPause's cleanup before finishing, and the lifecycle may run onPause again, so
		// those steps must tolerate repeats.
		onPause();
		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 is handled, by calling onResume directly. requestCode and data are
		// ignored.
		switch (resultCode) {
		case 10:
			onResume();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GamePrefs.load(this);
		// Failures while building the loading dialog are swallowed, so the sensor setup and the
		// game view are still created.
		try {
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// loadingDialog is null on a fresh instance, so this builds a full-screen loading
			// overlay sized to the display.
			if (loadingDialog == null) {
				loadingDialog = new Dialog(this, R.style.FullScreenDialog);
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = li.inflate(R.layout.loading, null);
				loadingDialog.addContentView(v, new ViewGroup.LayoutParams(width, height));
				loadingDialog.setOnKeyListener(new Car3DSearchKeyListener(this));
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
			if (!loadingDialog.isShowing())
				loadingDialog.show();
			loadingBg = (LinearLayout) loadingDialog
					.findViewById(R.id.loading_bg);
			loadingBg.setBackgroundResource(R.drawable.load_load);
			// loadingRunnable and mainHandler are field initializers, so they already exist here
			// even though they are declared below.
			mainHandler.post(loadingRunnable);
		} catch (Exception localException) {
		}
		this.sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
		this.accelerometer = this.sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		gameView = new GameView(this, width, height);
		gameView.setRenderer(new SplashRenderer(getBaseContext(), gameView));

		// These are static, so every onCreate replaces the scenes that all GameView code sees.
		GameView.gameLogic = new RaceScene(getBaseContext());
		GameView.menu = new GameMenuRenderer(getBaseContext());

		setContentView(gameView);
		GameView.state = 1;
		this.updateHandler.sendEmptyMessage(0);
		MyApplication.getInstance().registerActivity(this);
		this.statsSdk = new ApiSdk(getApplicationContext(), LogActivity.sdkKey,
				LogActivity.appId, LogActivity.screenWidth,
				LogActivity.screenHeight);

		// First launch: seed the starting money and unlock states
		if (GamePrefs.getIntPref("money", -1) < 0) {
			// Only an absent money key (read as -1) triggers this. A saved balance of 0 counts as
			// an existing save.
			GamePrefs.saveInt("money", 50000);
			GamePrefs.saveInt("sdunlock", 0);
			GamePrefs.saveInt("sdunlock0", 0);
			GamePrefs.saveInt("sdunlock1", 0);
			GamePrefs.saveInt("sdunlock2", 0);
			GamePrefs.saveInt("car0", 1);
		}
	}

	final Handler mainHandler = new Handler();
	final Runnable loadingRunnable = new ProgressUpdater(this);

	@Override
	protected void onDestroy() {
		// Repeats onPause's cleanup, so onPause may run twice in a row on teardown.
		onPause();
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	/**
	 * Key events go straight to gameView, which only exists once onCreate has run.
	 */
	public boolean onKeyDown(int kc, KeyEvent event) {
		return this.gameView.onKeyDown(kc, event);
	}

	public boolean onKeyUp(int kc, KeyEvent event) {
		return this.gameView.onKeyUp(kc, event);
	}

	/**
	 * Sound is stopped first. Exceptions from ApiSdk.onPause are only printed, so the sensor and
	 * the view still get paused.
	 */
	protected void onPause() {
		if (RaceScene.engineSound != null)
			RaceScene.engineSound.stop();
		MusicManager.stopAll();
		try {
			isResumed = false;
			ApiSdk.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
		// Pairs with the registerListener call in onResume.
		this.sensorManager.unregisterListener(gameView);
		this.gameView.onPause();
		Log.w(getClass().getName(), "SIS onPause");
	}

	protected void onResume() {
		super.onResume();
		try {
			isResumed = true;
			ApiSdk.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GamePrefs.load(this);
		this.gameView.onResume();
		// The listener is removed again in onPause.
		this.sensorManager.registerListener(gameView, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
		Log.w(getClass().getName(), "SIS onResume");
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.w(getClass().getName(), "SIS called");
		Log.w(getClass().getName(), "SIS onSaveInstanceState");
	}

	protected void onStop() {
		super.onStop();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// The switch has no cases, so this always returns false.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		default:
			break;
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Music follows window focus, so anything that takes focus, such as a dialog, pauses it.
		if (hasWindowFocus)
			MusicManager.resume();
		else
			MusicManager.pause();
	}
}
