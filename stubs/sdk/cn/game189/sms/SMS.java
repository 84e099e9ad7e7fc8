/*
 * Stand-in for the China Telecom 189 SMS billing SDK (outside code): a purchase is not billed and
 * answers unpaid (f.a()), unless a test sets paid, when it answers with the fee code (f.a(String)).
 */
package cn.game189.sms;

import android.app.Activity;

public final class SMS {
	public static boolean paid;

	private SMS() {
	}

	public static void a(String orderId, Activity activity, f listener, String feeCode, String prompt, String extra) {
		if (paid)
			listener.a(feeCode);
		else
			listener.a();
	}
}
