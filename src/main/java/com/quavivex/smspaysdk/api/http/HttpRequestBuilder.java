package com.quavivex.smspaysdk.api.http;

import com.quavivex.smspaysdk.api.ApiRequest;
import com.quavivex.smspaysdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends an ApiRequest to the base address plus its path and hands back the answer's text. The
 * system property smspaysdk.base.url, when set, replaces the base address given by the caller.
 */
public class HttpRequestBuilder {

	public static final String BASE_URL_PROPERTY = "smspaysdk.base.url";
	private static final String TAG = HttpRequestBuilder.class.getSimpleName();

	private final String baseUrl;

	private HttpRequestBuilder(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public static HttpRequestBuilder getInstance(String baseUrl) {
		return new HttpRequestBuilder(System.getProperty(BASE_URL_PROPERTY, baseUrl));
	}

	/**
	 * GET sends the body as the query string, POST as a form. Returns null when no answer comes.
	 */
	public String execute(ApiRequest request) {
		boolean isGet = "GET".equalsIgnoreCase(request.method);
		String url = baseUrl + request.path;
		if (isGet && request.body != null && request.body.length() > 0) {
			url += "?" + request.body;
		}
		LogUtil.v(TAG, request.description + " " + request.method + " " + url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(isGet ? "GET" : request.method);
			for (Map.Entry<String, String> header : request.headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (!isGet && request.body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(request.body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				text.write(buffer, 0, n);
			}
			in.close();
			return text.toString("UTF-8");
		} catch (IOException e) {
			LogUtil.v(TAG, "no answer: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
