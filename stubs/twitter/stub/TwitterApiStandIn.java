// Stand-in for the Twitter API (OAuth PIN flow over TLS, statuses/update) on loopback; twitter4j reaches it as its HTTP proxy.
package twitter.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class TwitterApiStandIn implements HttpHandler {
	private static TwitterApiStandIn running;

	private final HttpServer server;
	private final HttpsServer tls;
	private final ServerSocket proxy;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> pins = new ConcurrentHashMap<String, String>();
	private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
	private final List<String> statuses = new CopyOnWriteArrayList<String>();
	private volatile boolean reachable = true;

	/** Starts the server once and points twitter4j's proxy settings at it. */
	public static synchronized TwitterApiStandIn start() throws IOException, GeneralSecurityException {
		if (running == null) {
			running = new TwitterApiStandIn();
			System.setProperty("twitter4j.http.proxyHost", running.proxy.getInetAddress().getHostAddress());
			System.setProperty("twitter4j.http.proxyPort", String.valueOf(running.proxy.getLocalPort()));
		}
		return running;
	}

	private TwitterApiStandIn() throws IOException, GeneralSecurityException {
		InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		server = HttpServer.create(loopback, 0);
		server.createContext("/", this);
		server.start();
		SSLContext context = tlsContext();
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		tls = HttpsServer.create(loopback, 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(context));
		tls.createContext("/", this);
		tls.start();
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = proxy.accept();
					new Thread(() -> tunnel(client)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	/** A self-signed certificate for api.twitter.com, made by the JDK's keytool, that this JVM's HTTPS trusts. */
	private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
		File file = File.createTempFile("api", ".p12");
		file.delete();
		file.deleteOnExit();
		char[] password = "standin".toCharArray();
		try {
			int exit = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
					"-keyalg", "RSA", "-dname", "CN=api.twitter.com", "-ext", "SAN=dns:api.twitter.com", "-validity", "2",
					"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(password))
					.redirectErrorStream(true).start().waitFor();
			if (exit != 0)
				throw new IOException("keytool exited with " + exit);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(store, password);
		TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		trust.init(store);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	/** The HTTP proxy: CONNECT opens a tunnel to the TLS server, any other request goes to the plain one. */
	private void tunnel(Socket client) {
		try (Socket c = client) {
			if (!reachable)
				return; // the connection drops, as on a device that is offline
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1 && b != '\n'; b = in.read())
				head.write(b);
			head.write('\n');
			boolean connect = head.toString("ISO-8859-1").startsWith("CONNECT ");
			if (connect) {
				// The rest of the CONNECT head ends at its first empty line.
				for (int b = 0, run = 1; run < 2 && (b = in.read()) != -1; )
					run = b == '\n' ? run + 1 : b == '\r' ? run : 0;
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), (connect ? tls : server).getAddress().getPort())) {
				s.getOutputStream().write(connect ? new byte[0] : head.toByteArray());
				Thread up = new Thread(() -> {
					try {
						in.transferTo(s.getOutputStream());
					} catch (IOException e) {
						// the other side has closed
					}
				});
				up.start();
				s.getInputStream().transferTo(c.getOutputStream());
			}
		} catch (IOException e) {
			// the client has gone
		}
	}

	/** The PIN the authorization page shows for a request token, or null. */
	public String pin(String requestToken) {
		return pins.get(requestToken);
	}

	public List<String> statuses() {
		return statuses;
	}

	/** Whether the service can be reached at all. */
	public void setReachable(boolean up) {
		reachable = up;
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange);
		boolean secure = exchange instanceof HttpsExchange; // the sign-in endpoints answer over TLS only
		String path = exchange.getRequestURI().getPath(), token = p.getOrDefault("oauth_token", "");
		String pin = pins.get(token);
		int code = 200;
		String type = "text/plain", body;
		if (path.equals("/oauth/request_token") && secure) {
			// Any TLS request gets a request token, with no consumer key, signature or callback
			// checked, unlike Twitter, which refuses requests whose OAuth signature does not
			// verify.
			String requestToken = newToken();
			pins.put(requestToken, String.format("%07d", random.nextInt(10000000)));
			body = "oauth_token=" + requestToken + "&oauth_token_secret=" + newToken() + "&oauth_callback_confirmed=true";
		} else if ((path.equals("/oauth/authorize") || path.equals("/oauth/authenticate")) && secure && pin != null) {
			// The PIN page is shown to anyone holding a live request token, with no account
			// sign-in, which Twitter asks for before it shows a PIN.
			type = "text/html";
			body = "<html><body><p>PIN</p><code id=\"oauth_pin\">" + pin + "</code></body></html>";
		} else if (path.equals("/oauth/access_token") && secure && pin != null && pin.equals(p.get("oauth_verifier"))) {
			pins.remove(token);
			String accessToken = "1-" + newToken(), secret = newToken(); // twitter4j reads the user id before the dash
			accessTokens.put(accessToken, secret);
			// Every sign-in gets user id 1 and the same screen name, where Twitter returns the
			// account that entered the PIN.
			body = "oauth_token=" + accessToken + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=player";
		} else if (path.equals("/1/statuses/update.json") && accessTokens.containsKey(token) && p.get("status") != null) {
			// Any text is accepted, with no length limit and no duplicate check; Twitter rejects a
			// status that is too long or repeats a recent one.
			statuses.add(p.get("status"));
			type = "application/json";
			body = status(statuses.size(), p.get("status"));
		} else {
			// Unknown paths also get 401 here, where Twitter answers them with 404.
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
