package com.welleno.idiet;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.welleno.idiet.models.IDFood;
import com.welleno.idiet.requests.IDRegisterRequest;
import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.responses.IDError;
import com.welleno.idiet.responses.IDRegisterResponse;
import com.welleno.idiet.responses.IDResponse;
import com.welleno.idiet.responses.IDResponseListener;
import com.welleno.idiet.server.StubServer;

import java.net.URI;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/**
 * Runs the stub backend (stubs/server) on the port of the idiet.server property for each test:
 * {@code @Rule public ServerRule rule = new ServerRule();} then {@code rule.server} is what it holds.
 */
public class ServerRule extends ExternalResource {

	/**
	 * Read once, from the idiet.server system property. A URL without a port gives -1.
	 */
	public static final int PORT = URI.create(System.getProperty("idiet.server")).getPort();

	public StubServer server;

	@Override
	protected void before() throws Exception {
		server = new StubServer(PORT);
		server.start();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/**
	 * Idles the main looper and lets AsyncTask's serial executor (the requests and the database tasks
	 * their answers start) run dry, until no IDRequest is under way two rounds running (at most 10 s).
	 */
	public static void await() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// quiet counts rounds in a row with no request under way. Any running request resets it to
		// 0.
		for (int quiet = 0; quiet < 2; quiet = IDRequest.getRequestCount() == 0 ? quiet + 1 : 0) {
			if (System.currentTimeMillis() > end) throw new AssertionError(IDRequest.getRequestCount() + " requests still running");
			shadowOf(Looper.getMainLooper()).idle();
			CountDownLatch drained = new CountDownLatch(1);
			// The serial executor runs tasks one at a time in order, so this one runs only after
			// every task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
			// The result is not checked: a stuck task only costs this round, and the 10 s limit
			// ends the loop.
			drained.await(10, TimeUnit.SECONDS);
			// Idles again for what the finished tasks posted back to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * One static slot, so only one send() may be waiting at a time.
	 */
	private static Object answer;

	/** Keeps the answer of a request for send(): its IDResponse or its IDError. */
	public static final IDResponseListener LISTENER = new IDResponseListener() {
		public void requestFinishedWithResponse(IDRequest request, IDResponse response) { answer = response; }
		public void requestFinishedWithError(IDRequest request, IDError error) { answer = error; }
	};

	/** Sends a request made with LISTENER, waits and returns its answer. */
	public static Object send(IDRequest request) throws InterruptedException {
		// Cleared first, so a request that never answers returns null.
		answer = null;
		request.sendRequest();
		await();
		return answer;
	}

	/** Registers anna@example.com (password "secret", a woman born 5 March 1990) and returns her access key. */
	public static String registerAnna(int height, float weight) throws InterruptedException {
		// GregorianCalendar months are 0-based, so month 2 is March.
		return ((IDRegisterResponse) send(new IDRegisterRequest("anna@example.com", "secret", "Anna", height, weight, false,
				new GregorianCalendar(1990, 2, 5).getTime(), LISTENER))).accessKey;
	}

	/** A diary entry as the food screens make it. */
	public static IDFood food(int id, String type, int amount) {
		IDFood food = new IDFood();
		food.FoodId = id;
		food.Type = type;
		food.Amount = amount;
		return food;
	}
}
