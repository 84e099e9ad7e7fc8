/*
 * Handler that builds the activity's AppConfig and pay2 PayManager when it gets message 0 and
 * ignores every other message code.
 */
package com.brivira.tgcar3d2;

import android.os.Handler;
import android.os.Message;

final class Car3DHandler extends Handler {
    final Car3DActivity activity;

    Car3DHandler(Car3DActivity car3DActivity) {
        activity = car3DActivity;
    }

    @Override
    public final void handleMessage(Message message) {
    	switch (message.what) {
    	case 0:
    		try {
				// AppConfig is assigned first, so if PayManager construction throws, appConfig
				// stays set while sdkHelper keeps its old value.
				activity.appConfig = AppConfig.getInstance(activity, activity);
				activity.sdkHelper = new com.jallatro.pay2.PayManager(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
    	}
    }
}
