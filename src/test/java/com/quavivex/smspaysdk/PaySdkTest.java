/*
 * Exercises the pay SDK under Robolectric against a PayServer started fresh for each test. It
 * covers PayApiClient's synchronous calls for generating, confirming and querying orders, how
 * server errors and missing answers map to SdkException, the binding of JSON models, and
 * QueryOrderOpenFunc's asynchronous query, which reports through the Callback lists. Before each
 * test the base-URL system property points HttpRequestBuilder at that server, and the property is
 * cleared afterwards. Asynchronous results are posted to the main looper, so the tests call
 * Wait.until, which idles that looper until a list fills and fails the test when its time limit
 * runs out. An order's status changes only through setOrderStatus, because each generated order
 * starts unpaid.
 */
package com.quavivex.smspaysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quavivex.smspaysdk.api.PayApi;
import com.quavivex.smspaysdk.api.PayApiClient;
import com.quavivex.smspaysdk.api.http.HttpRequestBuilder;
import com.quavivex.smspaysdk.error.ExceptionType;
import com.quavivex.smspaysdk.error.SdkException;
import com.quavivex.smspaysdk.json.BaseJsonModel;
import com.quavivex.smspaysdk.json.JsonField;
import com.quavivex.smspaysdk.json.JsonList;
import com.quavivex.smspaysdk.json.QueryOrderInfo;
import com.quavivex.smspaysdk.json.SmsPayOrderInfo;
import com.quavivex.smspaysdk.open.AbsPayOpenFunction;
import com.quavivex.smspaysdk.open.QueryOrderOpenFunc;
import com.quavivex.smspaysdk.open.entity.QueryOrderCallbackInfo;
import com.quavivex.smspaysdk.task.BackPollingManager;
import com.renrevel.baike.Wait;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {

	private PayServer server;
	/**
	 * The synchronous calls below go through this shared client, and they reach the test server
	 * only because startServer sets the base URL before any of them runs.
	 */
	private final PayApi api = PayApiClient.getInstance();
	/**
	 * JUnit creates a new PaySdkTest for each test method, so each test starts with empty lists
	 * here.
	 */
	private final Callback callback = new Callback();

	static class Callback implements AbsPayOpenFunction.AbilltyPayOpenCallback {
		/**
		 * The params of each onPostCallback, in arrival order; a cancel appears as a null entry,
		 * as aSecondStartWhileOnePollsGives303 expects.
		 */
		final List<Object> posted = new ArrayList<Object>();
		/**
		 * Error codes from onFailCallback, such as 303 for a second start and 300 for no network.
		 */
		final List<Integer> failed = new ArrayList<Integer>();

		public void onPostCallback(Object params, String requestTag, boolean isSuccess, boolean isLastCallback) {
			posted.add(params);
		}

		public void onFailCallback(int errorCode, String errorFormat) {
			failed.add(errorCode);
		}
	}

	/**
	 * Its only job is to name the target component for startBackResultNotify; the test reads the
	 * broadcast from Robolectric's record of sent intents, so onReceive needs no body.
	 */
	public static class Receiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
		}
	}

	@Before
	public void startServer() throws Exception {
		server = new PayServer();
		// Each server gets its own port, so the property is set again before each test makes any
		// call.
		System.setProperty(HttpRequestBuilder.BASE_URL_PROPERTY, server.getBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so the property does not outlive this test's server.
		System.clearProperty(HttpRequestBuilder.BASE_URL_PROPERTY);
	}

	private SmsPayOrderInfo newOrder() throws SdkException {
		// PayServer prices P200 at 200 fen and would refuse a product it lacks with code 2001; the
		// new order starts with status 1, unpaid.
		return api.generateOrder("app1", "20261219000000", "P200", "T42", "13800000000", "http://n", "1.0", "desc", "tok");
	}

	private String queryParams(String orderNo) {
		// The form-encoded parameter string that QueryOrderOpenFunc.startRequest takes, ending in
		// the number of the order to query.
		return "client_app_key=app1&client_secret=s3&order_no=" + orderNo;
	}

	@Test
	public void anOrderIsGeneratedConfirmedAndQueried() throws Exception {
		SmsPayOrderInfo order = newOrder();
		assertEquals(Integer.valueOf(0), order.getResultCode());
		assertEquals(Integer.valueOf(0), order.getPayType());
		// PayServer builds the uplink SMS from the product id, a '#' and the order number, for
		// example P200# followed by the generated number.
		assertEquals("P200#" + order.getOrderNo(), order.getUplinkSms());
		// PayServer gives pay type 1 only on its cmpay route, and generateOrder's orders come back
		// with type 0, so generateMobileOrder must use a different route.
		assertEquals(Integer.valueOf(1), api.generateMobileOrder("app1", "1", "P100", "T43", "1", "n", "1", "d", "t").getPayType());

		assertEquals(Integer.valueOf(0), api.confirmUnifiedPay("app1", order.getOrderNo(), "1", "4321", "tok").getCode());
		// The confirm call stores the auth code on the order, and getAuthCode reads it straight
		// from the server's map.
		assertEquals("4321", server.getAuthCode(order.getOrderNo()));

		QueryOrderInfo query = api.queryOrder("app1", "tok", "1", order.getOrderNo());
		// The status is still 1, unpaid: confirming records the auth code but does not change the
		// status.
		assertEquals(Integer.valueOf(1), query.getOrderStatus());
		assertEquals(Integer.valueOf(200), query.getPrice());
		// Price and out_trade_no come from the stored order, so they repeat the P200 price and the
		// T42 given when the order was generated.
		assertEquals("T42", query.getOutTradeNo());
	}

	public static class Item extends BaseJsonModel {
		@JsonField(key = "name")
		String name;
		/**
		 * With an empty key, the test expects this field in the JSON under its own name, count.
		 */
		@JsonField(key = "")
		int count;
		@JsonField(key = "weight")
		float weight;
		@JsonField(key = "size")
		short size;
		@JsonField(key = "code")
		byte[] code;
	}

	public static class Basket extends BaseJsonModel {
		@JsonField(key = "items", elementClass = Item.class)
		JsonList<Item> items;
		@JsonField(key = "owner")
		Item owner;
	}

	@Test
	public void jsonModelsMapToJsonAndBack() throws Exception {
		Basket basket = new Basket();
		basket.items = new JsonList<Item>(Item.class);
		for (String name : Arrays.asList("a", "b")) {
			Item item = new Item();
			item.name = name;
			// The counts come out as 1 for "a" (length 1 plus 0 items so far) and 2 for "b" (1
			// plus 1), so the owner, item 1, has count 2.
			item.count = name.length() + basket.items.size();
			item.weight = 0.1f;
			item.size = 7;
			item.code = name.getBytes();
			basket.items.add(item);
		}
		// The owner is the same object as item "b", so the nested owner object and the list's
		// second element carry the same values.
		basket.owner = basket.items.get(1);
		// The JSON is parsed again from text, so the assertions see only what serialization
		// produced.
		JSONObject json = new JSONObject(basket.toJson().toString());
		assertEquals(2, json.getJSONObject("owner").getInt("count"));

		Basket back = new Basket();
		back.fromJson(json);
		assertEquals(2, back.items.size());
		assertEquals("a", back.items.get(0).name);
		assertEquals(2, back.items.get(1).count);
		assertEquals("b", back.owner.name);
		// With a delta of 0, the float must survive the JSON round trip exactly.
		assertEquals(0.1f, back.owner.weight, 0f);
		assertEquals(7, back.owner.size);
		// The byte array must come back as the same bytes, whatever text form toJson gives it.
		assertArrayEquals("b".getBytes(), back.owner.code);
	}

	@Test
	public void aServerErrorCodeGivesSdkExceptionWithItsMessage() {
		try {
			// PayServer answers an unknown order number inside a normal 200 response, with code
			// 1002 and a msg naming the number; the client must turn that into
			// SERVICE_RESPONSE_ERROR_EXCEPTION.
			api.queryOrderWithParams("order_no=nope");
			fail();
		} catch (SdkException e) {
			assertEquals(ExceptionType.SERVICE_RESPONSE_ERROR_EXCEPTION, e.getType());
			assertEquals("1002", e.getErrorMessage().getErrorCode());
			assertTrue(e.getErrorMessage().getDescription().contains("nope"));
		}
	}

	@Test
	public void noAnswerGivesAConnectFailure() {
		// With nothing listening there is no HTTP answer at all, so unlike the 1002 case there is
		// no error message to carry.
		server.stop();
		try {
			api.queryOrderWithParams("order_no=x");
			fail();
		} catch (SdkException e) {
			assertEquals(ExceptionType.CONNET_FAIL_EXCEPTION, e.getType());
			assertNull(e.getErrorMessage());
		}
	}

	@Test
	public void queryingAPaidOrderReachesTheCallbackWithCode100() throws Exception {
		String orderNo = newOrder().getOrderNo();
		// PayServer treats status 3 as paid, and the callback is expected to report it as code
		// 100.
		server.setOrderStatus(orderNo, 3);
		QueryOrderOpenFunc func = new QueryOrderOpenFunc(RuntimeEnvironment.getApplication(), callback);
		func.startRequest(queryParams(orderNo));
		// The query runs off the main thread and posts its result; Wait.until idles the main
		// looper so that post can run, and fails after 15 seconds.
		Wait.until("the query's result", 15000, () -> !callback.posted.isEmpty());
		QueryOrderCallbackInfo info = (QueryOrderCallbackInfo) callback.posted.get(0);
		assertEquals(100, info.getCode());
		assertEquals(orderNo, info.getOrderNo());
		assertEquals(Integer.valueOf(200), info.getPrice());
	}

	@Test
	public void aSecondStartWhileOnePollsGives303() throws Exception {
		QueryOrderOpenFunc func = new QueryOrderOpenFunc(RuntimeEnvironment.getApplication(), callback);
		// The new order stays unpaid, so the first request is still running when the second start
		// arrives.
		func.startRequest(queryParams(newOrder().getOrderNo()));
		func.startRequest(queryParams("other"));
		// This is checked without Wait.until, so the 303 refusal is expected synchronously inside
		// the second startRequest.
		assertEquals(Arrays.asList(303), callback.failed);
		func.cancel();
		// Cancelling the running request posts exactly one callback, with null params.
		assertEquals(Arrays.asList((Object) null), callback.posted);
	}

	@Test
	public void aQueryWithoutNetworkIsRefusedWith300() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With no active network, the SDK is expected to fail with 300 before it reaches the
		// server, and nothing is posted.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		QueryOrderOpenFunc func = new QueryOrderOpenFunc(app, callback);
		func.startRequest(queryParams(newOrder().getOrderNo()));
		Wait.until("the refusal", 10000, () -> !callback.failed.isEmpty());
		assertEquals(Arrays.asList(300), callback.failed);
		assertTrue(callback.posted.isEmpty());
	}

	@Test
	public void backResultNotifyReachesTheGivenReceiver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String orderNo = newOrder().getOrderNo();
		QueryOrderOpenFunc func = new QueryOrderOpenFunc(app, callback);
		// startBackResultNotify takes no order number, yet the preferences later hold this one, so
		// it comes from this earlier request.
		func.startRequest(queryParams(orderNo));
		func.cancel();
		// The status is set after the cancel, so only the background notify sees the final status
		// 4, which PayServer treats as failed.
		server.setOrderStatus(orderNo, 4);
		List<NameValuePair> extra = Arrays.<NameValuePair>asList(new BasicNameValuePair("user", "u1"));
		// Request code 7 and the extra pairs come back as extras on the broadcast intent checked
		// below.
		assertTrue(func.startBackResultNotify(7, Receiver.class, extra));
		// The pending order is kept in SharedPreferences under its number until its result has
		// been broadcast.
		assertTrue(app.getSharedPreferences(BackPollingManager.PREFS_NAME, 0).contains(orderNo));

		Wait.until("the broadcast", 15000, () -> !shadowOf(app).getBroadcastIntents().isEmpty());
		Intent intent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Receiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra(BackPollingManager.EXTRA_REQUEST_CODE, 0));
		assertEquals(orderNo, intent.getStringExtra(BackPollingManager.EXTRA_ORDER_NO));
		assertEquals(4, intent.getIntExtra(BackPollingManager.EXTRA_ORDER_STATUS, 0));
		assertEquals(200, intent.getIntExtra(BackPollingManager.EXTRA_PRICE, 0));
		// The extra pairs arrive joined into a single name=value string.
		assertEquals("user=u1", intent.getStringExtra(BackPollingManager.EXTRA_PARAMS));
		// Once the result is broadcast, the order's entry is removed and the preferences are empty
		// again.
		assertTrue(app.getSharedPreferences(BackPollingManager.PREFS_NAME, 0).getAll().isEmpty());
	}
}
