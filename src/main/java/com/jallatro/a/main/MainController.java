/*
 * A PaymentProgressDialog subclass whose constructor publishes itself through a static field,
 * keeps the activity, and sets a fixed channel key. Its SmsOperation callback wraps this same
 * controller.
 */
package com.jallatro.a.main;

import android.app.Activity;
import android.content.IntentFilter;

import com.jallatro.pay.PayStatusListener;
import com.jallatro.pay.PaymentProgressDialog;
import com.jallatro.sms.SmsOperation;

public final class MainController extends PaymentProgressDialog {
	public static MainController instance;
	String gameName = "";
	SmsOperation callback = new ControllerHolder(this);
	String channelName = "";
	boolean enabled = true;
	public Activity activity3;

	public MainController(Activity activity,
			PayStatusListener listener) {
		super(activity, listener);
		// Each construction replaces the static instance, so the most recently built controller is
		// the one reachable through it.
		instance = this;
		// The filter is built but never registered.
		new IntentFilter("android.provider.Telephony.SMS_RECEIVED")
				.setPriority(10000);
		this.activity3 = activity;
		this.channelKey = "cmcccar2";
	}
}
