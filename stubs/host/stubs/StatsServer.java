/*
 * Stand-in for the statistics and offer server of com.jallatro.sdk (stats.example in stubs/hosts).
 * /sdk/report takes a report (StubServer keeps every request) and answers with the update notice
 * of stubs/data/stats/update.json once one is published (update), else with "no update";
 * /sdk/offer answers with the offer of stubs/data/stats/offer.json; /sdk/apk/<file> serves that
 * file of stubs/data/stats, honouring the Range header of the download service.
 */
package stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatsServer {
	public static final Path DATA = Path.of("stubs/data/stats");
	/** Whether the server publishes the update notice; off until a test or script turns it on. */
	public static volatile boolean update;

	private StatsServer() {
	}

	public static void start() throws IOException {
		StubServer.page("/sdk/report", exchange -> update ? read("update.json") : StubServer.text("{\"update\":\"n\"}"));
		StubServer.page("/sdk/offer", exchange -> read("offer.json"));
		StubServer.page("/sdk/apk/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] file = read(path.substring(path.lastIndexOf('/') + 1));
			String range = exchange.getRequestHeaders().getFirst("Range");
			Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
			if (m == null || !m.matches())
				return file;
			int end = m.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(m.group(2)), file.length - 1);
			return Arrays.copyOfRange(file, Integer.parseInt(m.group(1)), end + 1);
		});
	}

	private static byte[] read(String name) {
		try {
			return Files.readAllBytes(DATA.resolve(name));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
