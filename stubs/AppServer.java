/*
 * Stand-in for the app's PHP server, http://appserver.example/AartiApp/, which cannot be had
 * here. It serves popular_<category>.php and update_<category>.php for the rows of
 * stubs/posts.tsv and keeps the likes posted to it in memory. The app's URLs stay as they are: the
 * JVM's proxy settings (http.proxyHost=localhost, http.proxyPort=PORT) send them here, and it
 * routes on the path of the absolute URI it receives.
 * Start it from the project root: java stubs/AppServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

	static final Pattern PAGE = Pattern.compile("/AartiApp/(popular|update)_(\\w+)\\.php");

	final List<String[]> rows = new ArrayList<>();

	/** Starts the stand-in on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		AppServer app = new AppServer();
		for (String line : Files.readAllLines(Paths.get("stubs", "posts.tsv"))) {
			if (!line.startsWith("#")) {
				app.rows.add(line.split("\t", 6));
			}
		}
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", app::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	void handle(HttpExchange exchange) throws IOException {
		Matcher page = PAGE.matcher(exchange.getRequestURI().getPath());
		if (!page.matches()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		synchronized (rows) {
			if (page.group(1).equals("popular")) {
				answer = popular(page.group(2),
						Integer.parseInt(form(exchange.getRequestURI().getRawQuery()).get("question_id")));
			} else {
				answer = update(page.group(2), form(body));
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Ranks limit-19 to limit of the category, most liked first: the rows not yet listed. */
	String popular(String category, int limit) {
		List<String[]> ranked = new ArrayList<>();
		for (String[] row : rows) {
			if (row[0].equals(category)) {
				ranked.add(row);
			}
		}
		ranked.sort(Comparator.comparingInt((String[] row) -> -Integer.parseInt(row[4]))
				.thenComparing(row -> row[1]));
		List<String[]> listed = ranked.subList(Math.min(ranked.size(), Math.max(0, limit - 20)),
				Math.min(ranked.size(), limit));
		if (listed.isEmpty()) {
			return "{\"success\":0}";
		}
		StringBuilder json = new StringBuilder("{\"success\":1,\"comments\":[");
		for (String[] row : listed) {
			json.append(row == listed.get(0) ? "{" : ",{")
					.append("\"question_id\":").append(quote(row[1]))
					.append(",\"added_by\":").append(quote(row[2]))
					.append(",\"created_at\":").append(quote(row[3]))
					.append(",\"likes\":").append(quote(row[4]))
					.append(",\"content\":").append(quote(row[5])).append('}');
		}
		return json.append("]}").toString();
	}

	String update(String category, Map<String, String> form) {
		for (String[] row : rows) {
			if (row[0].equals(category) && row[1].equals(form.get("id"))) {
				row[4] = Integer.toString(Integer.parseInt(form.get("likes")));
				return "{\"success\":1}";
			}
		}
		return "{\"success\":0}";
	}

	static Map<String, String> form(String encoded) {
		Map<String, String> values = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] parts = pair.split("=", 2);
			values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

}
