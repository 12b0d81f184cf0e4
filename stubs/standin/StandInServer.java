/*
 * Binds port 0 on loopback so the system picks a free port, and handles every path on daemon
 * threads.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The part the stand-in servers share: an HTTP server on 127.0.0.1 at a free port, with the
 * query and form fields of each request decoded.
 */
public abstract class StandInServer implements HttpHandler {

	private final HttpServer server;

	protected StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, getClass().getSimpleName());
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The fields of the query string and of a form body. */
	static Map<String, String> fields(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), fields);
		// Body fields are parsed second, so they replace query fields of the same name.
		parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
		return fields;
	}

	private static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try (in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	protected static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells HttpServer that no body follows.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
