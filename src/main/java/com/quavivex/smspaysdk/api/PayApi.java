/*
 * Declares the calls the SDK makes to the payment service: order creation, payment confirmation,
 * order query and behaviour-data upload. Each returns a parsed response model or throws
 * SdkException. Most calls come in two forms: one takes separate fields, and its "WithParams" twin
 * takes a ready-made query string. In PayApiClient, the twin sends that string unchanged, so the
 * caller must supply every field the endpoint expects, token included.
 */
package com.quavivex.smspaysdk.api;

import com.quavivex.smspaysdk.error.ErrorMessage;
import com.quavivex.smspaysdk.error.SdkException;
import com.quavivex.smspaysdk.json.PayConfirmInfo;
import com.quavivex.smspaysdk.json.QueryOrderInfo;
import com.quavivex.smspaysdk.json.SmsPayOrderInfo;

public interface PayApi {

    ErrorMessage uploadBehaviorData(String appKey, String token, String timestamp, String data, String type, String userMobile) throws SdkException;

    /**
     * In PayApiClient, submitTime is sent under the key submit_time and tokenEncodeStr under
     * token.
     */
    PayConfirmInfo confirmUnifiedPay(String clientAppKey, String orderNo, String submitTime, String authCode, String tokenEncodeStr) throws SdkException;

    QueryOrderInfo queryOrder(String clientAppKey, String token, String timestamp, String orderNo) throws SdkException;

    SmsPayOrderInfo generateOrderWithParams(String params) throws SdkException;

    /**
     * The plain, Telecom, Mobile and Unicom order calls take the same nine fields; in PayApiClient
     * they build an identical body and differ only in the target path.
     */
    SmsPayOrderInfo generateOrder(String clientAppKey, String timestamp, String openProductId, String outTradeNo, String userMobile, String notifyUrl, String version, String orderDesc, String token) throws SdkException;

    PayConfirmInfo confirmUnifiedPayWithParams(String params) throws SdkException;

    PayConfirmInfo confirmUmpPay(String clientAppKey, String orderNo, String timestamp, String authCode, String token) throws SdkException;

    SmsPayOrderInfo generateTelecomOrder(String clientAppKey, String timestamp, String openProductId, String outTradeNo, String userMobile, String notifyUrl, String version, String orderDesc, String token) throws SdkException;

    PayConfirmInfo confirmUmpPayWithParams(String params) throws SdkException;

    SmsPayOrderInfo generateMobileOrder(String clientAppKey, String timestamp, String openProductId, String outTradeNo, String userMobile, String notifyUrl, String version, String orderDesc, String token) throws SdkException;

    QueryOrderInfo queryOrderWithParams(String params) throws SdkException;

    SmsPayOrderInfo generateUnicomOrder(String clientAppKey, String timestamp, String openProductId, String outTradeNo, String userMobile, String notifyUrl, String version, String orderDesc, String token) throws SdkException;
}
