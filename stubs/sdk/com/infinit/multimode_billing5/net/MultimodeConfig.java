/*
 * Stand-in for the China Unicom WO multimode SDK's configuration (outside code): the SMS fee ids,
 * which the game only logs; the stand-in has none.
 */
package com.infinit.multimode_billing5.net;

public final class MultimodeConfig {
	private MultimodeConfig() {
	}

	public static String getFidsms() {
		return "";
	}
}
