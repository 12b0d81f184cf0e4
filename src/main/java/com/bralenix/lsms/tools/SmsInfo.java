/*
 * Builds the signed text bodies for three kinds of SMS message, each as "&"-separated fields. Each
 * method parses its string arguments with BigInteger (decimal, or hexadecimal where noted) and
 * re-encodes them with OfflineSmsTool.toBase94. It then joins the fields with "&", signs the
 * joined text with the caller's key, and appends "&" and the signature. A log line is written to a
 * file on external storage before and after each build, and the second line records the body's
 * length.
 */
package com.bralenix.lsms.tools;

import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

public class SmsInfo
{
	/**
	 * Field4 is read as hexadecimal and the rest as decimal. A null or non-numeric field makes the
	 * BigInteger constructor throw before anything is signed.
	 */
	public static String getContent_Code(String key,String field1, String field2,
			String field3, String field4, String field5, String field6,
			String field7, String field8) throws IOException, NoSuchAlgorithmException {

		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "data_one");
		field1 = OfflineSmsTool.toBase94(new BigInteger(field1, 10));
		field2 = OfflineSmsTool.toBase94(new BigInteger(field2, 10));
		field3 = OfflineSmsTool.toBase94(new BigInteger(field3, 10));
		field4 = OfflineSmsTool.toBase94(new BigInteger(field4, 16));
		field5 = OfflineSmsTool.toBase94(new BigInteger(field5, 10));
		field6 = OfflineSmsTool.toBase94(new BigInteger(field6, 10));
		field7 = OfflineSmsTool.toBase94(new BigInteger(field7, 10));
		field8 = OfflineSmsTool.toBase94(new BigInteger(field8, 10));
		StringBuilder sb = new StringBuilder();
		sb.append(field1);
		sb.append("&");
		sb.append(field2);
		sb.append("&");
		sb.append(field3);
		sb.append("&");
		sb.append(field4);
		sb.append("&");
		sb.append(field5);
		sb.append("&");
		sb.append(field6);
		sb.append("&");
		sb.append(field7);
		sb.append("&");
		sb.append(field8);
		// The signature is taken before its own separator is appended, so the signed text is
		// everything before the last "&".
		String signature = OfflineSmsTool.sig(sb.toString(), key);
		sb.append("&");
		sb.append(signature);
		String content = sb.toString();
		
		// The logged length counts the whole body, signature included.
		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "datelen:"+content.length()+"\r\n");
		return  content;
	}
	
	/**
	 * Only fields 1, 2, 3, 4 and 6 are parsed as decimal and encoded. Field5 and field7 are
	 * appended exactly as passed.
	 */
	public static String getContent_Pay(String key,String field1, String field2,
			String field3, String field4, String field5, String field6,
			String field7) throws IOException, NoSuchAlgorithmException {
		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "data_two");
		field1 = OfflineSmsTool.toBase94(new BigInteger(field1, 10));
		field2 = OfflineSmsTool.toBase94(new BigInteger(field2, 10));
		field3 = OfflineSmsTool.toBase94(new BigInteger(field3, 10));
		field4 = OfflineSmsTool.toBase94(new BigInteger(field4, 10));
		field6 = OfflineSmsTool.toBase94(new BigInteger(field6, 10));
		StringBuilder sb = new StringBuilder();
		sb.append(field1);
		sb.append("&");
		sb.append(field2);
		sb.append("&");
		sb.append(field3);
		sb.append("&");
		sb.append(field4);
		sb.append("&");
		sb.append(field5);
		sb.append("&");
		sb.append(field6);
		sb.append("&");
		sb.append(field7);
		String signature = OfflineSmsTool.sig(sb.toString(), key);
		sb.append("&");
		sb.append(signature);
		String content = sb.toString();
		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "datelen:"+content.length()+"\r\n");
		return  content;
	}
	
	/**
	 * ContentId is hexadecimal and the other four values are decimal. Unsubscribe passes type "3",
	 * the current epoch minute and a 15-character IMSI.
	 */
	public static String getContent_QuitPay(String key,String type, String minutes,
			String contentId, String feeCode, String imsi) throws IOException, NoSuchAlgorithmException {
		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "data_three");
		type = OfflineSmsTool.toBase94(new BigInteger(type, 10));
		minutes = OfflineSmsTool.toBase94(new BigInteger(minutes, 10));
		contentId = OfflineSmsTool.toBase94(new BigInteger(contentId, 16));
		feeCode = OfflineSmsTool.toBase94(new BigInteger(feeCode, 10));
		imsi = OfflineSmsTool.toBase94(new BigInteger(imsi, 10));
		StringBuilder sb = new StringBuilder();
		sb.append(type);
		sb.append("&");
		sb.append(minutes);
		sb.append("&");
		sb.append(contentId);
		sb.append("&");
		sb.append(feeCode);
		sb.append("&");
		sb.append(imsi);
		String signature = OfflineSmsTool.sig(sb.toString(), key);
		sb.append("&");
		sb.append(signature);
		String content = sb.toString();
		Tools.writePayLog("/mnt/sdcard/localpaylog.txt", "datelen:"+content.length()+"\r\n");
		return  content;
	}

}
