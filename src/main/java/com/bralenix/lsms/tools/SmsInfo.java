package com.bralenix.lsms.tools;

import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

public class SmsInfo
{
	/**
	 * Builds a signed message of eight '&'-joined base-94 fields followed by a signature. All
	 * fields except the fourth must be decimal; the fourth is hex. Non-numeric or null input
	 * throws before anything is built.
	 */
	public static String getContent_Code(String key,String string, String string2,
			String string3, String string4, String string5, String string6,
			String string7, String string8) throws IOException, NoSuchAlgorithmException {

		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "data_one");
		BigInteger data = new BigInteger(string, 10);
		string = OfflineSmsTool.toBase94(data);
		string2 = OfflineSmsTool.toBase94(new BigInteger(string2, 10));
		string3 = OfflineSmsTool.toBase94(new BigInteger(string3, 10));
		// This field is parsed as hex, unlike the others, so callers must pass it in base 16.
		string4 = OfflineSmsTool.toBase94(new BigInteger(string4, 16));
		string5 = OfflineSmsTool.toBase94(new BigInteger(string5, 10));
		string6 = OfflineSmsTool.toBase94(new BigInteger(string6, 10));
		string7 = OfflineSmsTool.toBase94(new BigInteger(string7, 10));
		string8 = OfflineSmsTool.toBase94(new BigInteger(string8, 10));
		StringBuilder sb = new StringBuilder();
		sb.append(string);
		sb.append("&");
		sb.append(string2);
		sb.append("&");
		sb.append(string3);
		sb.append("&");
		sb.append(string4);
		sb.append("&");
		sb.append(string5);
		sb.append("&");
		sb.append(string6);
		sb.append("&");
		sb.append(string7);
		sb.append("&");
		sb.append(string8);
		// The signature covers only the joined fields. It must be computed before the trailing "&"
		// and signature are appended.
		String signatureStr = sb.toString();
		String dataS = OfflineSmsTool.sig(signatureStr, key);
		sb.append("&");
		sb.append(dataS);
		String datelen = sb.toString();
		
		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "datelen:"+datelen.length()+"\r\n");
		return  datelen;
	}
	
	/**
	 * Same layout with seven fields. The fifth and seventh are appended as given, so they must not
	 * contain '&'.
	 */
	public static String getContent_Pay(String key,String string, String string2,
			String string3, String string4, String string5, String string6,
			String string7) throws IOException, NoSuchAlgorithmException {
		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "data_two");
		BigInteger data = new BigInteger(string, 10);
		string = OfflineSmsTool.toBase94(data);
		string2 = OfflineSmsTool.toBase94(new BigInteger(string2, 10));
		string3 = OfflineSmsTool.toBase94(new BigInteger(string3, 10));
		string4 = OfflineSmsTool.toBase94(new BigInteger(string4, 10));
		string6 = OfflineSmsTool.toBase94(new BigInteger(string6, 10));
		StringBuilder sb = new StringBuilder();
		sb.append(string);
		sb.append("&");
		sb.append(string2);
		sb.append("&");
		sb.append(string3);
		sb.append("&");
		sb.append(string4);
		sb.append("&");
		// This field is not base-94 encoded and is sent verbatim.
		sb.append(string5);
		sb.append("&");
		sb.append(string6);
		sb.append("&");
		sb.append(string7);
		String signatureStr = sb.toString();
		String dataS = OfflineSmsTool.sig(signatureStr, key);
		sb.append("&");
		sb.append(dataS);
		String datelen = sb.toString();
		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "datelen:"+datelen.length()+"\r\n");
		return  datelen;
	}
	
	/**
	 * Five fields. The first is the message type, and the third is parsed as hex. The signature is
	 * appended last.
	 */
	public static String getContent_QuitPay(String key,String string, String string2,
			String string3, String string4, String string5) throws IOException, NoSuchAlgorithmException {
		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "data_three");
		BigInteger data = new BigInteger(string, 10);
		string = OfflineSmsTool.toBase94(data);
		string2 = OfflineSmsTool.toBase94(new BigInteger(string2, 10));
		// Hex input here, decimal everywhere else.
		string3 = OfflineSmsTool.toBase94(new BigInteger(string3, 16));
		string4 = OfflineSmsTool.toBase94(new BigInteger(string4, 10));
		string5 = OfflineSmsTool.toBase94(new BigInteger(string5, 10));
		StringBuilder sb = new StringBuilder();
		sb.append(string);
		sb.append("&");
		sb.append(string2);
		sb.append("&");
		sb.append(string3);
		sb.append("&");
		sb.append(string4);
		sb.append("&");
		sb.append(string5);
		String signatureStr = sb.toString();
		String dataS = OfflineSmsTool.sig(signatureStr, key);
		sb.append("&");
		sb.append(dataS);
		String datelen = sb.toString();
		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "datelen:"+datelen.length()+"\r\n");
		return  datelen;
	}

}
