/*
 * Stand-in for the game's pay servers at pay.example and pay.company.example (stubs/hosts):
 * payInfo_allpay.jsp answers with the pay configuration of stubs/data/pay/payInfo_allpay.json;
 * gamePayjh.jsp is the unlock licence check, which always refuses; addPayjh.jsp keeps the
 * purchase record (purchases); the purchase report page keeps each report that names its order,
 * fee code and status (reports) and answers {"ErrorCode":"0"}, else {"ErrorCode":"1"}.
 */
package stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PayServer {
	public static final Path DATA = Path.of("stubs/data/pay");
	/** Query of each purchase record and each accepted report, in arrival order. */
	public static final List<String> purchases = Collections.synchronizedList(new ArrayList<>());
	public static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

	private PayServer() {
	}

	public static void start() throws IOException {
		byte[] config = Files.readAllBytes(DATA.resolve("payInfo_allpay.json"));
		StubServer.page("/androidpay/MmSMSsdkpay/payInfo_allpay.jsp", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			return config;
		});
		StubServer.page("/androidpay/gamePayjh.jsp", exchange -> StubServer.text("{\"payReturn\":[\"error\"]}"));
		StubServer.page("/androidpay/addPayjh.jsp", exchange -> {
			purchases.add(exchange.getRequestURI().getRawQuery());
			return StubServer.text("ok");
		});
		StubServer.page("/mpay/mmsms/callback_clientdjcar2_ct.jsp", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			if (param(query, "orderid").isEmpty() || param(query, "code").isEmpty() || param(query, "status").isEmpty())
				return StubServer.text("{\"ErrorCode\":\"1\"}");
			reports.add(query);
			return StubServer.text("{\"ErrorCode\":\"0\"}");
		});
	}

	private static String param(String query, String name) {
		for (String pair : String.valueOf(query).split("&"))
			if (pair.startsWith(name + "="))
				return pair.substring(name.length() + 1);
		return "";
	}
}
