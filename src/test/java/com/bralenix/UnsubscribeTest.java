/*
 * Robolectric tests of Unsubscribe and SmsInfo. setUp gives the TelephonyManager a subscriber id
 * and records each callback as 'errno description'. The tests read what the shadow SmsManager sent
 * and fire the SENT_SMS_ACTION_CTETY_QUIT broadcast by hand. They check the base-94 fields and
 * signature, the result codes, bad input and multipart sending.
 */
package com.bralenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.bralenix.lsms.tools.OfflineSmsTool;
import com.bralenix.lsms.tools.SmsInfo;
import com.bralenix.quitpay.Unsubscribe;
import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class UnsubscribeTest {

	private Application app;
	private final List<String> results = new ArrayList<String>();
	private Unsubscribe unsubscribe;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("4600012345");
		unsubscribe = new Unsubscribe(app, (errno, description) -> results.add(errno + " " + description));
		// The shadow SmsManager is shared across tests, so the last sent messages are cleared to
		// keep an earlier test's message out of the assertions.
		sms().clearLastSentTextMessageParams();
		sms().clearLastSentMultipartTextMessageParams();
	}

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	@Test
	public void monthlyUnsubscribeSendsOneSignedMessageAndReportsItsSending() throws Exception {
		// The minute is read before sending, so the timestamp field may hold this minute or the
		// next one if a minute boundary passes in between.
		long minute = System.currentTimeMillis() / 60000;
		unsubscribe.MonthlyUnsubscribe("secret", "1a2b", "500");
		ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
		assertEquals("11803085", sent.getDestinationAddress());
		String[] fields = sent.getText().split("&");
		assertEquals(6, fields.length);
		assertEquals("#", fields[0]);
		assertEquals(OfflineSmsTool.toBase94(new BigInteger("1a2b", 16)), fields[2]);
		assertEquals(OfflineSmsTool.toBase94(BigInteger.valueOf(500)), fields[3]);
		// Leading zeros do not change the number, so this field is the subscriber id from setUp
		// read as a decimal number.
		assertEquals(OfflineSmsTool.toBase94(new BigInteger("000004600012345")), fields[4]);
		assertTrue(fields[1].equals(OfflineSmsTool.toBase94(BigInteger.valueOf(minute)))
				|| fields[1].equals(OfflineSmsTool.toBase94(BigInteger.valueOf(minute + 1))));
		// The signature covers everything before the last '&', the five fields with their
		// separators, with the key appended.
		String signed = sent.getText().substring(0, sent.getText().lastIndexOf('&'));
		assertEquals(OfflineSmsTool.sig(signed, "secret"), fields[5]);

		// An ordered broadcast with an initial result code stands for the system's sent report;
		// idling the main looper lets the receiver run.
		app.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION_CTETY_QUIT"), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(app.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertTrue(results.get(0).startsWith("0 "));
		// the receiver is gone after the first result
		app.sendBroadcast(new Intent("SENT_SMS_ACTION_CTETY_QUIT"));
		shadowOf(app.getMainLooper()).idle();
		assertEquals(1, results.size());
	}

	@Test
	public void aFailedSendingReportsItsResultCode() {
		unsubscribe.MonthlyUnsubscribe("secret", "1a2b", "500");
		app.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION_CTETY_QUIT"), null, null, null,
				SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
		shadowOf(app.getMainLooper()).idle();
		assertTrue(results.get(0).startsWith(SmsManager.RESULT_ERROR_NO_SERVICE + " "));
	}

	@Test
	public void contentsHaveTheirFieldsInBase94AndASignatureOverThem() throws Exception {
		String content = SmsInfo.getContent_QuitPay("k", "3", "94", "ff", "37", "0");
		// Traced through toBase94, where space is digit 0 and '&' is skipped: 3 is '#', 94 is '!
		// ', hex ff is 255 = 2·94+67 giving '"d', 37 is 'F' and 0 is ' '.
		String fields = "#&! &\"d&F& ";
		assertTrue(content.startsWith(fields + "&"));
		byte[] md5 = MessageDigest.getInstance("MD5").digest((fields + "k").getBytes("UTF-8"));
		assertEquals(OfflineSmsTool.toBase94(new BigInteger(1, md5)), content.substring(fields.length() + 1));
		// The signature holds no '&' because DIGITS leaves it out, so nothing after the fields'
		// separator can be split off.
		assertTrue(content.indexOf('&', fields.length() + 1) < 0);

		String changed = SmsInfo.getContent_QuitPay("k", "3", "94", "ff", "38", "0");
		assertNotEquals(content.substring(fields.length()), changed.substring(fields.length()));
	}

	@Test
	public void aFieldThatIsNotANumberThrowsBeforeAnythingIsSent() {
		// The content id is parsed as hex before any receiver is registered or message sent, so
		// the failure leaves neither behind.
		assertThrows(NumberFormatException.class, () -> unsubscribe.MonthlyUnsubscribe("secret", "not hex", "500"));
		assertNull(sms().getLastSentTextMessageParams());
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void aMessageOver70CharactersGoesAsAMultipartMessage() {
		// SDK 35 asks the phone's SMS service for the subscription before dividing a message.
		ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
						: method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null);
		// The proxy answers int methods with 1, boolean methods with false, asBinder with a Binder
		// and everything else with null, which lets the multipart path proceed.
		ShadowServiceManager.addBinderService("isms", ISms.class, service);
		// 120 hex digits are 480 bits, about 74 base-94 digits, so the content id field alone
		// exceeds 70 characters.
		String contentID = "f".repeat(120);
		unsubscribe.MonthlyUnsubscribe("secret", contentID, "500");
		assertNull(sms().getLastSentTextMessageParams());
		assertEquals("11803085", sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertTrue(String.join("", sms().getLastSentMultipartTextMessageParams().getParts()).length() > 70);
	}
}
