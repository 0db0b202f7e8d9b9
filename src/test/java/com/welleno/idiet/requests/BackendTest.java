/*
 * Robolectric tests of the account requests and the offline write queue against StubServer, which
 * ServerRule provides. Tests stop and start that server so that requests fail with a connection
 * error and are later sent again.
 */
package com.welleno.idiet.requests;

import static com.welleno.idiet.ServerRule.LISTENER;
import static com.welleno.idiet.ServerRule.registerAnna;
import static com.welleno.idiet.ServerRule.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.welleno.idiet.ServerRule;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDGetPaymentResponse;
import com.welleno.idiet.responses.IDGetWeightResponse;
import com.welleno.idiet.responses.IDLoginResponse;
import com.welleno.idiet.server.StubServer;
import com.welleno.idiet.tools.IDSavedValues;

import java.util.GregorianCalendar;

import org.apache.http.conn.HttpHostConnectException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account calls and the offline write queue against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

	/**
	 * JUnit makes a new instance of this class for each test method, so every test gets its own
	 * rule, and rule.server is what the test stops, starts and inspects.
	 */
	@Rule public ServerRule rule = new ServerRule();

	@Test
	public void registerThenLogIn() throws Exception {
		String key = registerAnna(168, 61.5f);
		StubServer.User anna = rule.server.users.get("anna@example.com");
		assertEquals("05.03.1990", anna.birthday);
		assertEquals(61.5, anna.weight, 0);
		assertSame(anna, rule.server.keys.get(key));
		// The login differs only in case, and StubServer trims and lower-cases logins before
		// looking them up, so this collides with Anna's account; the client is expected to report
		// the failure as result code 5.
		assertEquals(5, ((IDError) send(new IDRegisterRequest("Anna@example.com", "x", "A", 170, 60f, true,
				new GregorianCalendar(1980, 0, 1).getTime(), LISTENER))).resultCode.intValue());

		// A wrong password makes StubServer answer ACCESS_DENIED, which this test expects to
		// surface as result code 4.
		assertEquals(4, ((IDError) send(new IDLoginRequest("anna@example.com", "wrong", LISTENER))).resultCode.intValue());
		String second = ((IDLoginResponse) send(new IDLoginRequest("anna@example.com", "secret", LISTENER))).accessKey;
		// Every login makes a fresh random key, and StubServer never removes old keys, so the
		// registration key still maps to Anna afterwards.
		assertNotEquals(key, second);
		assertSame(anna, rule.server.keys.get(second));
		assertSame(anna, rule.server.keys.get(key));
	}

	@Test
	public void offlineWriteIsQueuedAndResent() throws Exception {
		IDSavedValues.setAccessKey(registerAnna(168, 61.5f));
		rule.server.stop();
		IDError error = (IDError) send(new IDSetWeightRequest(70.5f, LISTENER));
		// The server is stopped, so the connection is refused, and that exception is kept as
		// innerException instead of being thrown.
		assertSame(HttpHostConnectException.class, error.innerException.getClass());
		assertEquals("me/setWeight", IDDelayedData.getRequestsFromDelayedQueue().get(0).methodName);

		rule.server.start();
		// The write queued above must reach the server before this read is answered, or it would
		// still see 61.5.
		assertEquals(70.5f, ((IDGetWeightResponse) send(new IDGetWeightRequest(LISTENER))).weight, 0);
		assertEquals(70.5, rule.server.users.get("anna@example.com").weight, 0);
		// After the resend the saved queue is null, not an empty list.
		assertNull(IDSavedValues.delayedQueue());
	}

	@Test
	public void identicalQueuedWritesAreEachSentOnce() throws Exception {
		IDSavedValues.setAccessKey(registerAnna(168, 61.5f));
		rule.server.stop();
		send(new IDSetPaymentRequest(IDSetPaymentRequest.RECIPE_PAYMENT, LISTENER));
		send(new IDSetPaymentRequest(IDSetPaymentRequest.RECIPE_PAYMENT, LISTENER));

		rule.server.start();
		// Two equal queued writes give two timestamps, so the queue neither merges duplicates nor
		// sends one twice.
		assertEquals(2, ((IDGetPaymentResponse) send(new IDGetPaymentRequest("recipe", LISTENER))).timePaids.size());
		assertNull(IDSavedValues.delayedQueue());
	}
}
