/*
 * Stand-in for the China Unicom WO multimode SMS billing SDK (outside code): a purchase is not
 * billed and answers unpaid (result 2), unless a test sets result (1 paid, 3 timeout).
 */
package com.multimode_billing_sms.ui;

import android.app.Activity;

public final class MultiModePay {
	public interface SMSCallBack {
		void ButtonCLick(int button);

		void SmsResult(int result, String message);
	}

	private static final String[] MESSAGES = { "", "支付成功", "支付失败", "支付超时" };
	public static int result = 2;
	private static MultiModePay instance;

	public static MultiModePay getInstance() {
		if (instance == null)
			instance = new MultiModePay();
		return instance;
	}

	public void pay(Activity activity, String payCode, SMSCallBack callBack) {
		callBack.SmsResult(result, MESSAGES[result]);
	}

	/** The stand-in shows no progress dialog, so there is none to dismiss. */
	public void DismissProgressDialog() {
	}
}
