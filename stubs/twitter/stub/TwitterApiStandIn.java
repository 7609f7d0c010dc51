// Stand-in for the Twitter API (OAuth PIN flow, statuses/update) on loopback; twitter4j reaches it as its HTTP proxy.
package twitter.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class TwitterApiStandIn implements HttpHandler {
	private static TwitterApiStandIn running;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> pins = new ConcurrentHashMap<String, String>();
	private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
	private final List<String> statuses = new CopyOnWriteArrayList<String>();

	/** Starts the server once and points twitter4j's proxy settings at it. */
	public static synchronized TwitterApiStandIn start() throws IOException {
		if (running == null) {
			running = new TwitterApiStandIn();
			InetSocketAddress address = running.server.getAddress();
			System.setProperty("twitter4j.http.proxyHost", address.getAddress().getHostAddress());
			System.setProperty("twitter4j.http.proxyPort", String.valueOf(address.getPort()));
		}
		return running;
	}

	private TwitterApiStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The PIN the authorization page shows for a request token, or null. */
	public String pin(String requestToken) {
		return pins.get(requestToken);
	}

	public List<String> statuses() {
		return statuses;
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		String path = exchange.getRequestURI().getPath(), token = p.getOrDefault("oauth_token", "");
		String pin = pins.get(token);
		int code = 200;
		String type = "text/plain", body;
		if (path.equals("/oauth/request_token")) {
			String requestToken = newToken();
			pins.put(requestToken, String.format("%07d", random.nextInt(10000000)));
			body = "oauth_token=" + requestToken + "&oauth_token_secret=" + newToken() + "&oauth_callback_confirmed=true";
		} else if ((path.equals("/oauth/authorize") || path.equals("/oauth/authenticate")) && pin != null) {
			type = "text/html";
			body = "<html><body><p>PIN</p><code id=\"oauth_pin\">" + pin + "</code></body></html>";
		} else if (path.equals("/oauth/access_token") && pin != null && pin.equals(p.get("oauth_verifier"))) {
			pins.remove(token);
			String accessToken = "1-" + newToken(), secret = newToken(); // twitter4j reads the user id before the dash
			accessTokens.put(accessToken, secret);
			body = "oauth_token=" + accessToken + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=player";
		} else if (path.equals("/1/statuses/update.json") && accessTokens.containsKey(token) && p.get("status") != null) {
			statuses.add(p.get("status"));
			type = "application/json";
			body = status(statuses.size(), p.get("status"));
		} else {
			code = 401;
			body = "Invalid / expired Token";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String newToken() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static String status(long id, String text) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return new JSONObject().put("id", id).put("text", text).put("source", "web")
					.put("created_at", format.format(new Date())).put("truncated", false).put("favorited", false).toString();
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Query, form body and OAuth Authorization header parameters together. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		put(p, exchange.getRequestURI().getRawQuery(), "&");
		put(p, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&");
		put(p, auth == null ? null : auth.replaceFirst("^OAuth\\s*", "").replace("\"", ""), ",\\s*");
		return p;
	}

	private static void put(Map<String, String> p, String pairs, String separator) throws IOException {
		if (pairs != null)
			for (String pair : pairs.split(separator)) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
	}
}
