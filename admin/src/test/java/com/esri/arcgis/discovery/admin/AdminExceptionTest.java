/*
 * Checks that AdminException takes its message from a filled log code and includes a cause's
 * message. It also keeps the cause, reports HTTP status 500 by default, and lets setHttpErrorCode
 * change the status while returning the exception itself for chaining.
 */
package com.esri.arcgis.discovery.admin;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AdminExceptionTest {

	@Test
	void logCodeBecomesMessageAndHttpStatus() {
		AdminException plain = new AdminException(AgsadminLogCode.METRIC_DELETE_FAILED.params("m1"));
		assertTrue(plain.getMessage().contains("m1"), plain.getMessage());

		IllegalStateException cause = new IllegalStateException("lock timed out");
		AdminException withCause = new AdminException(AgsadminLogCode.METRIC_DELETE_FAILED.params("m1"), cause);
		assertTrue(withCause.getMessage().contains("m1"), withCause.getMessage());
		assertTrue(withCause.getMessage().contains("lock timed out"), withCause.getMessage());
		assertSame(cause, withCause.getCause());

		assertEquals(500, plain.getHttpErrorCode());
		assertSame(plain, plain.setHttpErrorCode(404));
		assertEquals(404, plain.getHttpErrorCode());
	}

	@Test
	void templateFillsArgumentsInOrder() {
		// The arguments fill {0} and {1} in order. params returns a new LogCode, so the unfilled
		// template still keeps its placeholders.
		String message = AgsadminLogCode.AGS_HOST_RETURNED_ERROR.params("http://host/admin", "quota exceeded").message();
		assertEquals("The server at http://host/admin returned an error: quota exceeded", message);
		assertTrue(AgsadminLogCode.AGS_HOST_RETURNED_ERROR.message().contains("{0}"));
	}
}
