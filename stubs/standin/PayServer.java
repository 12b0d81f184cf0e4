package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SMS pay service, a billing service that is not rebuilt here: a plain server
 * answering PayApiClient's paths in the {"response": {...}} form. generate_order makes an order
 * with its own number, the route's pay type, an access number and an uplink SMS text; the confirm
 * calls record the auth code; query_order answers the stored order. A missing field, an unknown
 * product or an unknown order gets a non-zero code with its msg. Every order stays unpaid
 * (status 1) until a test's own call of setOrderStatus sets another status: nothing sent over
 * HTTP can. Point the SDK at it with the system property smspaysdk.base.url = getBaseUrl().
 */
public class PayServer extends StandInServer {

	public static final int UNPAID = 1;

	/** The products it sells, with their prices in fen. */
	private static final Map<String, Integer> PRICES = Map.of("P100", 100, "P200", 200, "P500", 500);
	/** pay_type and access number of each route. */
	private static final Map<String, Integer> PAY_TYPES = Map.of("smspay", 0, "cmpay", 1, "cupay", 2, "ctpay", 3);
	private static final Map<String, String> ACCESS_NUMBERS = Map.of(
			"smspay", "10660000", "cmpay", "10658000", "cupay", "10655000", "ctpay", "10659000");

	private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
	private final AtomicInteger sequence = new AtomicInteger();

	public PayServer() throws IOException {
	}

	/** The test's own call: sets an order's status (3 paid, 4 and others failed). */
	public void setOrderStatus(String orderNo, int status) {
		orders.get(orderNo).addProperty("order_status", status);
	}

	public String getAuthCode(String orderNo) {
		JsonObject order = orders.get(orderNo);
		return order == null || !order.has("auth_code") ? null : order.get("auth_code").getAsString();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String route = path.substring(1, Math.max(1, path.indexOf('/', 1)));
		String call = path.substring(path.lastIndexOf('/') + 1);
		JsonObject answer;
		try {
			answer = answer(route, call, fields(exchange));
		} catch (ServiceError e) {
			answer = new JsonObject();
			answer.addProperty("code", e.code);
			answer.addProperty("msg", e.getMessage());
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject response = new JsonObject();
		response.add("response", answer);
		send(exchange, 200, "application/json; charset=UTF-8", response.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject answer(String route, String call, Map<String, String> fields) throws ServiceError {
		if (!PAY_TYPES.containsKey(route)) {
			return null;
		}
		if (call.equals("generate_order.json")) {
			String product = require(fields, "open_product_id");
			Integer price = PRICES.get(product);
			if (price == null) {
				throw new ServiceError(2001, "unknown product: " + product);
			}
			String orderNo = "SO" + System.currentTimeMillis() + sequence.incrementAndGet();
			JsonObject order = new JsonObject();
			order.addProperty("client_app_key", require(fields, "client_app_key"));
			order.addProperty("open_product_id", product);
			order.addProperty("out_trade_no", require(fields, "out_trade_no"));
			order.addProperty("order_no", orderNo);
			order.addProperty("pay_type", PAY_TYPES.get(route));
			order.addProperty("pay_mode", 1);
			order.addProperty("access_number", ACCESS_NUMBERS.get(route));
			order.addProperty("uplink_sms", product + "#" + orderNo);
			order.addProperty("price", price);
			order.addProperty("order_status", UNPAID);
			order.addProperty("version", fields.getOrDefault("version", ""));
			orders.put(orderNo, order);
			return ok(order, "client_app_key", "order_no", "open_product_id", "pay_type", "pay_mode",
					"access_number", "uplink_sms", "version");
		}
		if (!route.equals("smspay")) {
			return null;
		}
		switch (call) {
		case "uni_pay_confirm.json":
		case "ump_pay_confirm.json": {
			JsonObject order = order(fields);
			order.addProperty("auth_code", require(fields, "auth_code"));
			return ok(order);
		}
		case "query_order.json":
			return ok(order(fields), "client_app_key", "open_product_id", "out_trade_no", "order_no",
					"pay_type", "order_status", "price", "version");
		case "user_behavior_data_collection.json":
			require(fields, "app_key");
			require(fields, "data");
			return ok(null);
		default:
			return null;
		}
	}

	private JsonObject order(Map<String, String> fields) throws ServiceError {
		String orderNo = require(fields, "order_no");
		JsonObject order = orders.get(orderNo);
		if (order == null) {
			throw new ServiceError(1002, "unknown order: " + orderNo);
		}
		return order;
	}

	private static String require(Map<String, String> fields, String name) throws ServiceError {
		String value = fields.get(name);
		if (value == null || value.isEmpty() || value.equals("null")) {
			throw new ServiceError(1001, "missing field: " + name);
		}
		return value;
	}

	/** code 0 with the named fields of the order. */
	private static JsonObject ok(JsonObject order, String... names) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 0);
		answer.addProperty("msg", "ok");
		for (String name : names) {
			answer.add(name, order.get(name));
		}
		return answer;
	}

	private static class ServiceError extends Exception {
		final int code;

		ServiceError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}
