// Stand-in for ksoap2's SoapFault: a soap:Fault reply.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	/**
	 * Code and string live only in the message, not ksoap2's public fields.
	 */
	SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
