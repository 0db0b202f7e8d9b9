package com.welleno.idiet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welleno.idiet.requests.IDRequest;
import com.welleno.idiet.server.StubServer;

import java.net.URI;

import org.junit.rules.ExternalResource;

/**
 * Runs the stub backend (stubs/server) on the port of the idiet.server property for each test:
 * {@code @Rule public ServerRule rule = new ServerRule();} then {@code rule.server} is what it holds.
 */
public class ServerRule extends ExternalResource {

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

	/** Idles the main looper until every sent IDRequest has called back (at most 10 s). */
	public static void await() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (IDRequest.getRequestCount() == 0) return;
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError(IDRequest.getRequestCount() + " requests still running");
	}
}
