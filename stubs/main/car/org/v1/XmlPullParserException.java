// Stand-in for xmlpull's XmlPullParserException (repackaged as car.org.v1): a reply that is not well-formed XML.
package car.org.v1;

public class XmlPullParserException extends Exception {
	public XmlPullParserException(String message) {
		super(message);
	}
}
