/*
 * Shows a non-cancellable progress dialog while a payment runs. dismissWithResult closes it and
 * forwards the status to the PayStatusListener.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.app.ProgressDialog;

public class PaymentProgressDialog {
	ProgressDialog dialog;

	public String channelKey = "";
	public Activity activity;
	PayStatusListener listener;

	public PaymentProgressDialog(Activity act, PayStatusListener l) {
		this.activity = act;
		this.listener = l;
	}

	public final void show() {
		// The same dialog object is reused by repeated show calls until dismissWithResult clears
		// it.
		if (this.dialog == null) {
			this.dialog = new ProgressDialog(this.activity);
		}
		this.dialog.setTitle("等待");
		this.dialog.setMessage("正在支付");
		this.dialog.setCancelable(false);
		this.dialog.show();
	}

	public final void dismissWithResult(int status) {
		if ((this.dialog != null) && (this.dialog.isShowing()))
			this.dialog.dismiss();
		// Cleared even when the dialog was not showing, so the next show builds a new one.
		this.dialog = null;
		if (this.listener != null)
			this.listener.onStatusChanged(status);
	}
}
