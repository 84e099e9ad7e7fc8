/*
 * Stand-in for the outside web servers the app calls by name. stubs/hosts points those names at
 * this machine (-Djdk.net.hosts.file); this one HttpServer listens on port 80 of the address given
 * there for pay.example, and each area's stand-in adds its pages with page(path, handler). Every
 * request is kept in requests.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {
	/** "host path?query" of every request, in arrival order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private static HttpServer server;

	private StubServer() {
	}

	/** Serves path (and below it) with the bytes the handler makes from the request. */
	public static synchronized void page(String path, Function<HttpExchange, byte[]> handler) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("pay.example"), 80), 0);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		try {
			server.removeContext(path);
		} catch (IllegalArgumentException notYet) {
		}
		server.createContext(path, exchange -> {
			requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI());
			byte[] body = handler.apply(exchange);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	public static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
