// Stand-in for ksoap2's HttpResponseException (repackaged as car.org.ksoap2.transport): an HTTP error status.
package car.org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {
	public HttpResponseException(String message) {
		super(message);
	}
}
