// Stand-in for the conference web service that the app's lobbyday.properties points at (the real
// server can't be had). A small HTTPS server on localhost that answers each service from a JSON data
// file, the way the app's screens call and read them, and serves the files the items point at.
// Start it on its own with: ConferenceServer <data file> <port>, or from Java with start() and stop().
package conference;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConferenceServer {
	/** The self-signed key for localhost that the build makes; the app's JVM trusts it. */
	static final String KEYSTORE = System.getProperty("stub.keystore", "target/stub-server.jks");
	static final char[] PASSWORD = "changeit".toCharArray();

	private final JSONObject data;
	private final File filesDir;
	private final int port;
	private HttpsServer server;
	private ExecutorService executor;
	/** Milliseconds each answer waits before it is sent, to play a slow server. */
	public volatile long delay;

	public ConferenceServer(File dataFile, int port) throws IOException, JSONException {
		this(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)),
				new File(dataFile.getParentFile(), "files"), port);
	}

	public ConferenceServer(JSONObject data, File filesDir, int port) {
		this.data = data;
		this.filesDir = filesDir;
		this.port = port;
	}

	public JSONObject data() {
		return data;
	}

	public void start() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public static void main(String[] args) throws Exception {
		ConferenceServer server = new ConferenceServer(new File(args[0]), Integer.parseInt(args[1]));
		server.start();
		System.out.println("Conference service on https://localhost:" + args[1] + "/api");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (delay > 0) {
				Thread.sleep(delay);
			}
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				File file = new File(filesDir, path.substring("/files/".length()));
				if (!file.isFile() || !file.getCanonicalPath().startsWith(filesDir.getCanonicalPath())) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				}
				return;
			}
			Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				params.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			JSONObject answer = answer(path.startsWith("/api/") ? path.substring(5) : path, params);
			if (answer == null) {
				send(exchange, 404, "application/json", "{\"message\":\"Unknown service\"}".getBytes(StandardCharsets.UTF_8));
			} else {
				String host = "localhost:" + port;
				send(exchange, 200, "application/json", answer.toString().replace("{host}", host).getBytes(StandardCharsets.ISO_8859_1));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The answer of one service, or null for an unknown one. */
	JSONObject answer(String service, Map<String, String> params) throws JSONException {
		switch (service) {
		case "app_info":
			return new JSONObject().put("result", appInfo()).put("date", data.getString("date"));
		case "app_info_status":
			String sent = params.containsKey("date") ? params.get("date") : "";
			return new JSONObject().put("result", data.getString("date").compareTo(sent) > 0);
		case "schedule":
			return schedule(params.get("time"));
		case "session_selection":
		case "news":
		case "speakers":
		case "attendees":
		case "sponsors":
		case "videos":
		case "maps":
			return list(service);
		case "tweets":
			String html = data.optString("live_updates");
			return html.isEmpty() ? empty("live updates") : new JSONObject().put("result", html);
		case "list_of_industries":
			return new JSONObject().put("result", new JSONObject().put("tags", new JSONArray(tags())));
		case "attendees_by_search":
			return search(params.get("search_term"), params.get("tags"));
		case "attendees_password":
			boolean right = data.getString("attendees_password").equals(params.get("password"));
			return new JSONObject().put("result", String.valueOf(right));
		case "support":
			return new JSONObject().put("result", new JSONObject().put("attendees", data.getString("support")));
		default:
			return null;
		}
	}

	private JSONObject appInfo() throws JSONException {
		JSONObject share = data.getJSONObject("share");
		JSONObject info = new JSONObject();
		info.put("session_selection", section("session_selection", share));
		info.put("news", section("news", share));
		info.put("speakers", section("speakers", share));
		info.put("sponsors", section("sponsors", share));
		info.put("videos", new JSONObject().put("count", count("videos")));
		info.put("attendees", new JSONObject().put("count", count("attendees"))
				.put("password_protected", data.getString("attendees_password_protected")));
		info.put("agenda", count("schedule"));
		info.put("maps", count("maps"));
		info.put("live_updates", data.optString("live_updates").isEmpty() ? "0" : "1");
		info.put("app_alert_title", data.getString("app_alert_title"));
		info.put("google_analytic_id", data.getString("google_analytic_id"));
		return info;
	}

	private JSONObject section(String name, JSONObject share) throws JSONException {
		return new JSONObject().put("count", count(name)).put("allow_share", share.getString(name));
	}

	/** The number of entries of a section; a sponsors section counts the sponsors of all levels. */
	private String count(String section) throws JSONException {
		JSONArray entries = data.optJSONArray(section);
		int count = entries == null ? 0 : entries.length();
		if (section.equals("sponsors")) {
			count = 0;
			for (int i = 0; entries != null && i < entries.length(); i++) {
				count += entries.getJSONObject(i).getJSONArray("sponsors").length();
			}
		}
		return String.valueOf(count);
	}

	private JSONObject empty(String section) throws JSONException {
		return new JSONObject().put("result", new JSONArray()).put("message", "No " + section + " available at this time.");
	}

	private JSONObject list(String section) throws JSONException {
		JSONArray entries = data.optJSONArray(section);
		if (entries == null || entries.length() == 0) {
			return empty(section.replace('_', ' '));
		}
		if (!section.equals("sponsors")) {
			return new JSONObject().put("result", entries);
		}
		// Sponsors go by level: [{level: [sponsors]}]
		JSONArray levels = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject level = entries.getJSONObject(i);
			levels.put(new JSONObject().put(level.getString("level"), level.getJSONArray("sponsors")));
		}
		return new JSONObject().put("result", levels);
	}

	/**
	 * The events by day, keyed by their start date, each with its times in the app's 12-hour form
	 * and "inprogress" on the events that enclose the time sent (yyyy-MM-dd HH:mm).
	 */
	private JSONObject schedule(String time) throws JSONException {
		JSONArray events = data.optJSONArray("schedule");
		if (events == null || events.length() == 0) {
			return empty("events");
		}
		Map<String, List<JSONObject>> days = new TreeMap<String, List<JSONObject>>();
		for (int i = 0; i < events.length(); i++) {
			JSONObject source = events.getJSONObject(i);
			String start = source.getString("start_datetime");
			String end = source.getString("end_datetime");
			JSONObject event = new JSONObject();
			event.put("title", source.getString("title"));
			event.put("description", source.getString("description"));
			event.put("start_time", twelveHour(start));
			event.put("end_time", twelveHour(end));
			event.put("address", source.getString("address"));
			event.put("start_datetime", start);
			event.put("end_datetime", end);
			event.put("start_date", start.substring(0, 10));
			if (time != null && start.compareTo(time) <= 0 && time.compareTo(end) < 0) {
				event.put("status", "inprogress");
			}
			event.put("description_non_html", source.getString("description").replaceAll("<[^>]*>", "").trim());
			List<JSONObject> day = days.get(start.substring(0, 10));
			if (day == null) {
				days.put(start.substring(0, 10), day = new ArrayList<JSONObject>());
			}
			day.add(event);
		}
		JSONObject result = new JSONObject();
		for (Map.Entry<String, List<JSONObject>> day : days.entrySet()) {
			day.getValue().sort((a, b) -> a.optString("start_datetime").compareTo(b.optString("start_datetime")));
			result.put(day.getKey(), new JSONArray(day.getValue()));
		}
		return new JSONObject().put("result", result);
	}

	/** "yyyy-MM-dd HH:mm" to "hh:mm am". */
	static String twelveHour(String dateTime) {
		int hour = Integer.parseInt(dateTime.substring(11, 13));
		int twelve = hour % 12 == 0 ? 12 : hour % 12;
		return String.format("%02d:%s %s", twelve, dateTime.substring(14, 16), hour < 12 ? "am" : "pm");
	}

	/** The attendees' distinct tags, sorted. */
	private List<String> tags() throws JSONException {
		TreeSet<String> tags = new TreeSet<String>();
		JSONArray attendees = data.optJSONArray("attendees");
		for (int i = 0; attendees != null && i < attendees.length(); i++) {
			tags.addAll(split(attendees.getJSONObject(i).getString("tags")));
		}
		return new ArrayList<String>(tags);
	}

	private static List<String> split(String list) {
		List<String> parts = new ArrayList<String>();
		for (String part : list.split(",")) {
			if (!part.trim().isEmpty()) {
				parts.add(part.trim());
			}
		}
		return parts;
	}

	/**
	 * The attendees whose name, title or company contains the term, in any case, and who carry one
	 * of the tags; an empty term or an empty tag list leaves that condition out.
	 */
	private JSONObject search(String term, String tagList) throws JSONException {
		String needle = term == null ? "" : term.trim().toLowerCase();
		List<String> wanted = split(tagList == null ? "" : tagList);
		JSONArray found = new JSONArray();
		JSONArray attendees = data.optJSONArray("attendees");
		for (int i = 0; attendees != null && i < attendees.length(); i++) {
			JSONObject attendee = attendees.getJSONObject(i);
			String text = (attendee.getString("firstname") + " " + attendee.getString("lastname") + "\n"
					+ attendee.getString("title") + "\n" + attendee.getString("company")).toLowerCase();
			boolean tagged = wanted.isEmpty();
			for (String tag : split(attendee.getString("tags"))) {
				tagged |= wanted.contains(tag);
			}
			if (text.contains(needle) && tagged) {
				found.put(attendee);
			}
		}
		if (found.length() == 0) {
			return new JSONObject().put("result", "").put("message", "No attendees match your search.");
		}
		return new JSONObject().put("result", found);
	}

	private static Map<String, String> query(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] parts = pair.split("=", 2);
				params.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
			}
		}
		return params;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		for (String[] type : Arrays.asList(new String[] { ".pdf", "application/pdf" }, new String[] { ".png", "image/png" },
				new String[] { ".html", "text/html" })) {
			if (lower.endsWith(type[0])) {
				return type[1];
			}
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
