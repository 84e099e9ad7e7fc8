package com.brivira.tgcar3d2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.brivira.tgcar3d2.view.GameView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Host;

/** Starts the game activity and plays it through GameView: frames, taps in 800x480 px, keys, dialogs. */
final class Play {
	static Car3DActivity activity;
	static GameView view;

	/** Builds Car3DActivity and draws until the menu shows (GameView.state 3). */
	static Car3DActivity start() throws Exception {
		Host.media(1000);
		GameMenuRenderer.purchaseDialogOpen = GameMenuRenderer.purchaseDialogShown = GameMenuRenderer.quitDialogShown = false;
		AppConfig.instance = null;
		activity = Robolectric.buildActivity(Car3DActivity.class).setup().get();
		view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < 10 && GameView.state != 3; i++) frames(1);
		frames(1);
		return activity;
	}

	static void frames(int n) throws Exception {
		Host.frames(view, n);
	}

	static void tap(float x, float y) throws Exception {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void key(int code) {
		view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With no SIM the payment asked for ends in this toast. */
	static final String NO_SIM = "SIM卡无效，请使用电信手机卡支付。";

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the latest dialog. */
	static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Top menu button i: campaign, solo, shop, settings, activation code, quit. */
	static void menu(int i) throws Exception {
		tap(400, 115 + i * 62);
	}

	/** Plays the current race to its result: it rebuilds, then finishes won in first place. */
	static void win() throws Exception {
		frames(3);
		RaceScene.finished = true;
		RaceScene.rank = 1;
		RaceScene.state = 3;
		frames(2);
	}
}
