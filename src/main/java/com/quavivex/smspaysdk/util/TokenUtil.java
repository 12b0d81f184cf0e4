/*
 * Only the first pair of each name is used, and a name missing from the list is passed to
 * SignatureBuilder as null.
 */
package com.quavivex.smspaysdk.util;

import com.quavivex.smspaysdk.api.SignatureBuilder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The query token: the MD5 hex digest of the secret query (client_app_key, client_secret,
 * order_no) built from the request's pairs.
 */
public class TokenUtil {

	public static String getQueryToken(List<NameValuePair> pairs) {
		return md5Hex(SignatureBuilder.buildSecretQuery(valueOf(pairs, "client_app_key"),
				valueOf(pairs, "client_secret"), valueOf(pairs, "order_no")));
	}

	private static String valueOf(List<NameValuePair> pairs, String name) {
		int index = StringUtil.isContainParams(pairs, name);
		return index == -1 ? null : pairs.get(index).getValue();
	}

	private static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes print as two hex digits, e.g. byte -1
				// gives 'ff', so the 16-byte digest always yields 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
