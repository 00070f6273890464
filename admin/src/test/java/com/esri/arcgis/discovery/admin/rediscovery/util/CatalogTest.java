/*
 * Checks how Catalog.handleRequest reacts to interruption, reaching its logger and inQueue fields
 * directly. A caller already interrupted gets InterruptedException without queuing anything; a
 * caller interrupted while it waits for the response gets one too.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.servicelib.impl.ShutdownRequest;
import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class CatalogTest {

	@Test
	void interruptedCallerGetsInterruptedException() throws Exception {
		Catalog catalog = new Catalog();
		// The factory uses only the statistics directory, so null directories are accepted here.
		catalog.logger = LoggerFactory.getServerLogger(null, null, null);
		Request request = new ShutdownRequest();

		// interrupted before its request is queued: nothing is queued and the caller does not wait
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			Thread.currentThread().interrupt();
			assertThrows(InterruptedException.class, () -> catalog.handleRequest(request));
		});
		assertTrue(catalog.inQueue.isEmpty());

		// interrupted while it waits for the response
		FutureTask<Response> waiting = new FutureTask<>(() -> catalog.handleRequest(request));
		Thread caller = new Thread(waiting);
		caller.start();
		// take blocks until the caller has queued its request, so the interrupt below reaches the
		// caller while it waits for its response.
		assertSame(request, catalog.inQueue.take());
		caller.interrupt();
		ExecutionException e = assertThrows(ExecutionException.class, () -> waiting.get(5, TimeUnit.SECONDS));
		// FutureTask wraps whatever handleRequest throws in an ExecutionException.
		assertInstanceOf(InterruptedException.class, e.getCause());
	}
}
