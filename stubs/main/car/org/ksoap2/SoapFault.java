// Stand-in for ksoap2's SoapFault (repackaged as car.org.ksoap2): a soap:Fault reply.
package car.org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
