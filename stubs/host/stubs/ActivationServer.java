/*
 * Stand-in for the activation-code (licence) server behind pay.company.example. The menu's
 * activation dialog sends the code to /androidpay/activecode.jsp?code=...; the answer "1" would
 * accept it. As a licence server stand-in, this one refuses every code with "0".
 */
package stubs;

import java.io.IOException;

public final class ActivationServer {
	private ActivationServer() {
	}

	public static void start() throws IOException {
		StubServer.page("/androidpay/activecode.jsp", exchange -> StubServer.text("0"));
	}
}
