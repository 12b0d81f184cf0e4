/*
 * Builds the key=value query strings used as request bodies, joining the fields with & in a fixed
 * order for each endpoint. Each value is appended exactly as given, without escaping, and a null
 * value appears as the text null because StringBuffer.append writes it that way. Parameter names
 * do not always match output keys, so the key written for each argument is set here and not by its
 * name. The same inputs always give the same string.
 */
package com.quavivex.smspaysdk.api;

/**
 * 拼接请求参数
 */
public class SignatureBuilder {
    /**
     * Example: ("k","s","o1") gives "client_app_key=k&client_secret=s&order_no=o1".
     */
    public static String buildSecretQuery(final String client_app_key, final String client_secret, final String order_no) {
        final StringBuffer query = new StringBuffer();
        query.append("client_app_key=").append(client_app_key);
        query.append("&client_secret=").append(client_secret);
        query.append("&order_no=").append(order_no);
        return query.toString();
    }

    /**
     * Order is key, token, timestamp, order number. queryOrder sends this string as its body.
     */
    public static String buildTokenQuery(final String client_app_key, final String tokenInfo, final String timestamp, final String orderNo) {
        final StringBuffer query = new StringBuffer();
        query.append("client_app_key=").append(client_app_key);
        query.append("&token=").append(tokenInfo);
        query.append("&timestamp=").append(timestamp);
        query.append("&order_no=").append(orderNo);
        return query.toString();
    }

    /**
     * The timestamp parameter is written under the key submit_time, and token comes last, so
     * callers of this method and of buildUmpConfirmQuery must not swap their arguments.
     */
    public static String buildPayConfirmQuery(final String client_app_key, final String order_no, final String timestamp, final String auth_code, final String token) {
        final StringBuffer query = new StringBuffer();
        query.append("client_app_key=").append(client_app_key);
        query.append("&order_no=").append(order_no);
        query.append("&submit_time=").append(timestamp);
        query.append("&auth_code=").append(auth_code);
        query.append("&token=").append(token);
        return query.toString();
    }

    /**
     * Key names differ from the other builders (app_key, user_mobile); data is inserted raw, so
     * any & or = inside it becomes part of the query text.
     */
    public static String buildUploadQuery(final String app_key, final String token, final String timestamp, final String data, final String type, final String user_mobile) {
        final StringBuffer query = new StringBuffer();
        query.append("app_key=").append(app_key);
        query.append("&token=").append(token);
        query.append("&timestamp=").append(timestamp);
        query.append("&data=").append(data);
        query.append("&type=").append(type);
        query.append("&user_mobile=").append(user_mobile);
        return query.toString();
    }

    /**
     * Field order here fixes the query layout. For example, if client_app_key is "k" and timestamp
     * is "1", the query starts "client_app_key=k&timestamp=1&...", and token always comes last.
     */
    public static String buildOrderQuery(final String client_app_key, final String timestamp, final String open_product_id, final String out_trade_no, final String user_mobile, final String notify_url, final String version, final String order_desc,
                                         final String token) {
        final StringBuffer query = new StringBuffer();
        query.append("client_app_key=").append(client_app_key);
        query.append("&timestamp=").append(timestamp);
        query.append("&open_product_id=").append(open_product_id);
        query.append("&out_trade_no=").append(out_trade_no);
        query.append("&user_mobile=").append(user_mobile);
        query.append("&notify_url=").append(notify_url);
        query.append("&version=").append(version);
        query.append("&order_desc=").append(order_desc);
        query.append("&token=").append(token);
        return query.toString();
    }

    /**
     * The submit_time parameter is written under the key timestamp, the reverse of
     * buildPayConfirmQuery. Example: ("k","o1","t","a","tok") gives
     * "client_app_key=k&token=tok&timestamp=t&order_no=o1&auth_code=a".
     */
    public static String buildUmpConfirmQuery(final String client_app_key, final String order_no, final String submit_time, final String auth_code, final String token) {
        final StringBuffer query = new StringBuffer();
        query.append("client_app_key=").append(client_app_key);
        query.append("&token=").append(token);
        query.append("&timestamp=").append(submit_time);
        query.append("&order_no=").append(order_no);
        query.append("&auth_code=").append(auth_code);
        return query.toString();
    }
}
