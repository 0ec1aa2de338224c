/*
 * Stand-in for the tracking server, which can't be had here: a small HTTP server on this
 * machine (com.sun.net.httpserver) with only what TestHttpGet calls. GET /report.php takes a
 * report as query parameters, POST /bulkreport.php takes the form field bulk; each report is
 * kept, and the answer says what was stored and how many reports are held. Anything else: 404.
 */
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrackingServer {
	private final HttpServer server;
	private final List<Map<String, String>> reports = new ArrayList<>();

	/** Starts on a free port of the loopback address. */
	public TrackingServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to give the app as its host, ending in a slash. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<>(reports);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		String form = null;
		if (path.equals("/report.php") && method.equals("GET"))
			form = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
		else if (path.equals("/bulkreport.php") && method.equals("POST"))
			form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

		int status = 404;
		String answer = "not found: " + method + " " + path;
		if (form != null) {
			Map<String, String> report = parse(form);
			int held;
			synchronized (this) {
				reports.add(report);
				held = reports.size();
			}
			status = 200;
			answer = "stored " + report + "\nreports held: " + held;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (form.isEmpty())
			return fields;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}
}
