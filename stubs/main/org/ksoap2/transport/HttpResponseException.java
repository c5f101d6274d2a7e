// Stand-in for ksoap2's HttpResponseException: an HTTP error status.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {
	/**
	 * Carries no status code, unlike ksoap2's getStatusCode().
	 */
	public HttpResponseException(String message) {
		super(message);
	}
}
