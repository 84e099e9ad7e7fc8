/*
 * Handles the confirming button of the app exit dialog. It reads the activity and the launch
 * values kept in static fields, and creates an ApiSdk from the activity, key, app id and screen
 * size. It then reports an "exit" event and quits through GamePrefs.exit.
 */
package com.brivira.tgcar3d2.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.brivira.tgcar3d2.LogActivity;
import com.brivira.tgcar3d2.engine.GamePrefs;
import com.jallatro.sdk.ApiSdk;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final GameView owner;
	ExitDialogListener(GameView view) {
		this.owner = view;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Activity activity=GamePrefs.activity;
		String sdkKey=LogActivity.sdkKey;
		String appId=LogActivity.appId;
		int width=LogActivity.screenWidth;
		int height=LogActivity.screenHeight;
		String versionName=LogActivity.versionName;
		int versionCode=LogActivity.versionCode;
		new ApiSdk(activity,sdkKey,appId,width,height);
		ApiSdk.trackEvent("exit", "exit", "1");
		GamePrefs.exit();
	}
}
