/*
 * Implements PayApi as a lazily created singleton. Each operation fills a fresh ApiRequest with an
 * HTTP method, a path relative to one fixed base address, a body and a description, then passes it
 * to sendRequest. sendRequest sends it through HttpRequestBuilder and turns the reply text into
 * the requested model class with ResponseParser. Bodies come either from a SignatureBuilder method
 * or, in the WithParams methods, from the caller's string as given. Only method, path, body and
 * description are set on each request; headers, queryParams and signed keep their defaults.
 */
package com.quavivex.smspaysdk.api;

import com.quavivex.smspaysdk.api.http.HttpRequestBuilder;
import com.quavivex.smspaysdk.error.ErrorMessage;
import com.quavivex.smspaysdk.error.ExceptionType;
import com.quavivex.smspaysdk.error.SdkException;
import com.quavivex.smspaysdk.json.BaseJsonModel;
import com.quavivex.smspaysdk.json.PayConfirmInfo;
import com.quavivex.smspaysdk.json.QueryOrderInfo;
import com.quavivex.smspaysdk.json.ResponseParser;
import com.quavivex.smspaysdk.json.SmsPayOrderInfo;

public class PayApiClient implements PayApi {

    /**
     * Shared path for every call. A null answer from the builder becomes a CONNET_FAIL_EXCEPTION, so
     * callers get an SdkException rather than a null result.
     */
    private <T extends BaseJsonModel> T sendRequest(Class<T> clazz, ApiRequest request) throws SdkException {
        String response = fetchResponse(request);

        if (response == null) {
            throw new SdkException(ExceptionType.CONNET_FAIL_EXCEPTION, null);
        }

        ResponseParser<T> parser = new ResponseParser<T>();
        return parser.parseResponse(response, clazz);
    }

    /**
     * Single shared client, set only inside the synchronized getOrCreateInstance.
     */
    private static PayApiClient instance;

    /**
     * Checks the field without locking and takes the lock only when no instance exists yet;
     * callers receive it typed as the PayApi interface.
     */
    public static PayApi getInstance() {
        if (instance == null) {
            // The return value is ignored because getOrCreateInstance stores the new client in the
            // field that is returned next.
            getOrCreateInstance();
        }
        return instance;
    }

    /**
     * Obtains the builder for the fixed base address on every call, so request.path must stay
     * relative to that address.
     */
    private String fetchResponse(ApiRequest request) {
        return HttpRequestBuilder.getInstance("https://pay.service.example/").execute(request);
    }

    public static synchronized PayApiClient getOrCreateInstance() {
        // Checked again under the lock so that two threads which both saw null in getInstance
        // still create only one client.
        if (instance == null) {
            instance = new PayApiClient();
        }
        return instance;
    }

    @Override
    public ErrorMessage uploadBehaviorData(String appKey, String token, String timestamp, String data, String type, String userMobile) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "POST";
        request.path = "smspay/user_behavior_data_collection.json";
        // buildUploadQuery uses the key app_key, not client_app_key as the other builders do, and
        // appends data as given.
        request.body = SignatureBuilder.buildUploadQuery(appKey, token, timestamp, data, type, userMobile);
        request.description = "数据上传";

        return sendRequest(ErrorMessage.class, request);
    }

    @Override
    public PayConfirmInfo confirmUnifiedPay(String clientAppKey, String orderNo, String submitTime, String authCode, String token) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "GET";
        request.path = "smspay/uni_pay_confirm.json";
        // The submitTime argument goes into the timestamp parameter of buildPayConfirmQuery, which
        // writes it under the key submit_time.
        request.body = SignatureBuilder.buildPayConfirmQuery(clientAppKey, orderNo, submitTime, authCode, token);
        request.description = "联通支付确认接口";

        return sendRequest(PayConfirmInfo.class, request);
    }

    @Override
    public QueryOrderInfo queryOrder(String clientAppKey, String token, String timestamp, String orderNo) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "GET";
        request.path = "smspay/query_order.json";
        // Example: ("k","tok","1","o1") gives
        // "client_app_key=k&token=tok&timestamp=1&order_no=o1".
        request.body = SignatureBuilder.buildTokenQuery(clientAppKey, token, timestamp, orderNo);
        request.description = "订单查询接口";

        return sendRequest(QueryOrderInfo.class, request);
    }

    @Override
    public SmsPayOrderInfo generateOrderWithParams(String params) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "POST";
        request.path = "smspay/generate_order.json";
        // Same path as generateOrder, but the caller's string is sent verbatim, so it must already
        // hold every field that buildOrderQuery would produce.
        request.body = params;
        request.description = "三网订单生成接口_2";

        return sendRequest(SmsPayOrderInfo.class, request);
    }

    @Override
    public SmsPayOrderInfo generateOrder(String clientAppKey, String timestamp, String openProductId, String outTradeNo, String userMobile, String notifyUrl, String version, String orderDesc, String token) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "POST";
        request.path = "smspay/generate_order.json";
        request.body = SignatureBuilder.buildOrderQuery(clientAppKey, timestamp, openProductId, outTradeNo, userMobile, notifyUrl, version, orderDesc, token);
        request.description = "三网订单生成接口";

        return sendRequest(SmsPayOrderInfo.class, request);
    }

    @Override
    public PayConfirmInfo confirmUnifiedPayWithParams(String params) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "GET";
        request.path = "smspay/uni_pay_confirm.json";
        // Sent unchanged to the same path as confirmUnifiedPay; the string must use submit_time
        // for the time field to match that method's body.
        request.body = params;
        request.description = "联通支付确认接口_2";

        return sendRequest(PayConfirmInfo.class, request);
    }

    @Override
    public PayConfirmInfo confirmUmpPay(String clientAppKey, String orderNo, String timestamp, String authCode, String token) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "GET";
        request.path = "smspay/ump_pay_confirm.json";
        // This body uses the key timestamp for the time field and puts token second, unlike the
        // unified confirm body.
        request.body = SignatureBuilder.buildUmpConfirmQuery(clientAppKey, orderNo, timestamp, authCode, token);
        request.description = "移动支付确认接口";

        return sendRequest(PayConfirmInfo.class, request);
    }

    @Override
    public SmsPayOrderInfo generateTelecomOrder(String clientAppKey, String timestamp, String openProductId, String outTradeNo, String userMobile, String notifyUrl, String version, String orderDesc, String token) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "POST";
        request.path = "ctpay/generate_order.json";
        // Identical body to generateOrder; only the path prefix selects the carrier route.
        request.body = SignatureBuilder.buildOrderQuery(clientAppKey, timestamp, openProductId, outTradeNo, userMobile, notifyUrl, version, orderDesc, token);
        request.description = "电信订单生成接口";

        return sendRequest(SmsPayOrderInfo.class, request);
    }

    @Override
    public PayConfirmInfo confirmUmpPayWithParams(String params) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "GET";
        request.path = "smspay/ump_pay_confirm.json";
        // Sent verbatim to the same path as confirmUmpPay; the string should follow
        // buildUmpConfirmQuery's keys.
        request.body = params;
        request.description = "移动支付确认接口_2";

        return sendRequest(PayConfirmInfo.class, request);
    }

    @Override
    public SmsPayOrderInfo generateMobileOrder(String clientAppKey, String timestamp, String openProductId, String outTradeNo, String userMobile, String notifyUrl, String version, String orderDesc, String token) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "POST";
        request.path = "cmpay/generate_order.json";
        request.body = SignatureBuilder.buildOrderQuery(clientAppKey, timestamp, openProductId, outTradeNo, userMobile, notifyUrl, version, orderDesc, token);
        request.description = "移动订单生成接口";

        return sendRequest(SmsPayOrderInfo.class, request);
    }

    @Override
    public QueryOrderInfo queryOrderWithParams(String params) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "GET";
        request.path = "smspay/query_order.json";
        // Sent verbatim to the same path as queryOrder, so the string replaces what
        // buildTokenQuery would produce.
        request.body = params;
        request.description ="订单查询接口_2";

        return sendRequest(QueryOrderInfo.class, request);
    }

    @Override
    public SmsPayOrderInfo generateUnicomOrder(String clientAppKey, String timestamp, String openProductId, String outTradeNo, String userMobile, String notifyUrl, String version, String orderDesc, String token) throws SdkException {
        ApiRequest request = new ApiRequest();
        request.method = "GET";
        request.path = "cupay/generate_order.json";
        // Same body as the other order methods; the path prefix selects this carrier route.
        request.body = SignatureBuilder.buildOrderQuery(clientAppKey, timestamp, openProductId, outTradeNo, userMobile, notifyUrl, version, orderDesc, token);
        request.description = "联通订单生成接口";
        
        return sendRequest(SmsPayOrderInfo.class, request);
    }

}
