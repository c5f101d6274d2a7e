// Stand-in for ksoap2's SoapPrimitive (repackaged as car.org.ksoap2.serialization): a result element's text.
package car.org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
