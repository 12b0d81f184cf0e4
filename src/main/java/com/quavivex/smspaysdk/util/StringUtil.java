/*
 * Splits and joins ampersand-separated name=value text with no URL encoding or decoding in either
 * direction.
 */
package com.quavivex.smspaysdk.util;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Converts between "a=1&b=2" query text and lists of name/value pairs.
 */
public class StringUtil {

	public static List<NameValuePair> stringToPair(String params) {
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		if (params == null) {
			return list;
		}
		// Empty pieces from doubled or trailing ampersands are skipped. A piece without '='
		// becomes a name with an empty value, and only the first '=' splits, so 'a=b=c' gives name
		// a and value 'b=c'.
		for (String item : params.split("&")) {
			if (item.length() == 0) {
				continue;
			}
			int eq = item.indexOf('=');
			if (eq < 0) {
				list.add(new BasicNameValuePair(item, ""));
			} else {
				list.add(new BasicNameValuePair(item.substring(0, eq), item.substring(eq + 1)));
			}
		}
		return list;
	}

	/** The index of the first pair with that name, or -1. */
	public static int isContainParams(List<NameValuePair> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public static String getPairString(List<NameValuePair> list) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : list) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Pairs are joined in list order, so stringToPair then getPairString gives back
			// 'a=1&b=2' unchanged, but a bare 'a' comes back as 'a='.
			sb.append(pair.getName()).append('=').append(pair.getValue());
		}
		return sb.toString();
	}

	public static String getCommonPairString(List<NameValuePair> list) {
		return getPairString(list);
	}
}
