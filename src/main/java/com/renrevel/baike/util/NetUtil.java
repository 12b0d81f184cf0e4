package com.renrevel.baike.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * GETs a URL and hands the answer to a MyHandler: message what with the body text as obj, or
 * message -1 on failure. The http.proxyHost/http.proxyPort settings, when set, are used as the
 * proxy.
 */
public class NetUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void getData(String url, final int what, RequestParams params, final MyHandler handler) {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
		}
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				handler.obtainMessage(what, responseString).sendToTarget();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				handler.sendEmptyMessage(-1);
			}
		});
	}
}
