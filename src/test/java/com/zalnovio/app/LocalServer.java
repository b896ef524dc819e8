/*
 * Also provides await, which polls a condition while running main-looper work.
 */
package com.zalnovio.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The app's backend on this machine: answers each request with one JSON and keeps its URI and body. */
public class LocalServer {
	/**
	 * Written by server threads while the test reads, hence a thread-safe list; a GET leaves an
	 * empty body after the space.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer mServer;

	public LocalServer(String json) throws Exception {
		// Port 0 lets the system pick a free port; url reads it back.
		mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		mServer.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI() + " " + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8));
			// Length 0 means the body is sent chunked, so its size need not be known first.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(json.getBytes(UTF_8));
			exchange.close();
		});
		mServer.start();
	}

	public String url(String path) {
		return "http://localhost:" + mServer.getAddress().getPort() + path;
	}

	public static void await(BooleanSupplier condition) throws Exception {
		// At most 1000 rounds of 10 ms, about ten seconds, idling the main looper each round so
		// posted callbacks run.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A condition still false at timeout fails the test here.
		assertTrue(condition.getAsBoolean());
	}
}
