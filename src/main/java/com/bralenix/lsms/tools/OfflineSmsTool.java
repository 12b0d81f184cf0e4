package com.bralenix.lsms.tools;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The base-94 field encoding of the signed SMS contents.
 */
public class OfflineSmsTool {

	/** The printable ASCII characters from space to '~', less the field separator '&'. */
	private static final String DIGITS;
	static {
		StringBuilder sb = new StringBuilder();
		for (char c = ' '; c <= '~'; c++) {
			if (c != '&') {
				sb.append(c);
			}
		}
		DIGITS = sb.toString();
	}
	private static final BigInteger BASE = BigInteger.valueOf(DIGITS.length());

	/** The number in base 94, most significant digit first. */
	public static String toBase94(BigInteger number) {
		if (number.signum() == 0) {
			return DIGITS.substring(0, 1);
		}
		StringBuilder sb = new StringBuilder();
		while (number.signum() > 0) {
			BigInteger[] qr = number.divideAndRemainder(BASE);
			sb.append(DIGITS.charAt(qr[1].intValue()));
			number = qr[0];
		}
		return sb.reverse().toString();
	}

	/** The MD5 digest of data followed by key (UTF-8), written with toBase94. */
	public static String sig(String data, String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("MD5").digest((data + key).getBytes("UTF-8"));
		return toBase94(new BigInteger(1, digest));
	}
}
