package com.brivira.tgcar3d2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallatro.sdk.ApiSdk;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reads LogActivity's static fields, which hold their initial values until
		// LogActivity.onCreate runs in this process.
		ApiSdk	sdk = new ApiSdk(context, LogActivity.sdkKey,
				LogActivity.appId, LogActivity.screenWidth,
				LogActivity.screenHeight);
		ApiSdk.setHourlyInterval();
		ApiSdk.setShortInterval();
		ApiSdk.disableLogging();
		sdk.showDialog();
	}
}
