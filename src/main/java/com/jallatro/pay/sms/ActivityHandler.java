/*
 * Keeps an activity reference and passes every message to the base Handler; each message code then
 * returns without further work.
 */
package com.jallatro.pay.sms;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public final class ActivityHandler extends Handler {
    private Activity activity;

    public ActivityHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            default:
                return;
        }
    }
}
