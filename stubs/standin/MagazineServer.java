/*
 * Answers the reader's three JSON calls from magazine.json and serves PNG pictures, acting as the
 * HTTP proxy so the app's own host names reach it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the magazine server. It answers Api/Book_case?recordsID=, Api/Directory?bookID= and
 * Api/Introduce?introduceID= in the JSON the reader parses, looked up by the id asked from
 * magazine.json beside this file, and serves the pictures/ folder there. The app's URLs stay as
 * written: useAsProxy() points http.proxyHost/http.proxyPort at this server, which answers as
 * that proxy.
 */
public class MagazineServer extends StandInServer {

	private final JsonObject data;

	public MagazineServer() throws IOException {
		try (InputStreamReader in = new InputStreamReader(
				MagazineServer.class.getResourceAsStream("magazine.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> fields = fields(exchange);
		JsonElement answer = null;
		if (path.endsWith("/Api/Book_case")) {
			JsonArray ids = data.getAsJsonObject("shelves").getAsJsonArray(fields.get("recordsID"));
			if (ids != null) {
				JsonArray books = new JsonArray();
				for (JsonElement id : ids) {
					// Copied before directory_list is removed, so the stored book still has it for
					// Directory.
					JsonObject book = data.getAsJsonObject("books").getAsJsonObject(id.getAsString()).deepCopy();
					book.remove("directory_list");
					books.add(book);
				}
				JsonObject shelf = new JsonObject();
				shelf.add("book_list", books);
				answer = shelf;
			}
		} else if (path.endsWith("/Api/Directory")) {
			JsonObject book = data.getAsJsonObject("books").getAsJsonObject(fields.get("bookID"));
			if (book != null) {
				JsonObject directory = new JsonObject();
				directory.add("directory_list", book.get("directory_list"));
				answer = directory;
			}
		} else if (path.endsWith("/Api/Introduce")) {
			answer = data.getAsJsonObject("introduces").get(fields.get("introduceID"));
		} else if (path.contains("/pictures/")) {
			InputStream picture = MagazineServer.class.getResourceAsStream(
					"pictures/" + path.substring(path.lastIndexOf('/') + 1));
			if (picture != null) {
				send(exchange, 200, "image/png", readAll(picture));
				return;
			}
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}
