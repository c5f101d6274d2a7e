// Stand-in for ksoap2's SoapEnvelope: writes a SOAP 1.1 envelope and reads the reply's Body.
package org.ksoap2;

import org.kxml2.kdom.Element;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Element[] headerOut;
	public Object bodyOut;

	public void write(XmlSerializer serializer) throws IOException {
		serializer.setPrefix("i", XSI);
		serializer.setPrefix("d", XSD);
		serializer.setPrefix("c", ENC);
		serializer.setPrefix("v", ENV);
		serializer.startTag(ENV, "Envelope");
		if (headerOut != null) {
			serializer.startTag(ENV, "Header");
			for (Element element : headerOut) {
				element.write(serializer);
			}
			serializer.endTag(ENV, "Header");
		}
		serializer.startTag(ENV, "Body");
		writeBody(serializer);
		serializer.endTag(ENV, "Body");
		serializer.endTag(ENV, "Envelope");
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (!"Body".equals(parser.getName())) {
				// Header is skipped, not kept in headerIn as ksoap2 does.
				skip(parser);
			} else if (parser.nextTag() == XmlPullParser.START_TAG) {
				if ("Fault".equals(parser.getName())) {
					String code = null, text = null;
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						if ("faultcode".equals(parser.getName())) {
							code = parser.nextText();
						} else if ("faultstring".equals(parser.getName())) {
							text = parser.nextText();
						} else {
							skip(parser);
						}
					}
					// Thrown during parse, so it comes out of HttpTransportSE.call; ksoap2 keeps
					// the fault as the body and throws it from getResponse.
					throw new SoapFault(code, text);
				}
				parseBody(parser);
				return;
			}
		}
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		for (int depth = 1; depth > 0; ) {
			int type = parser.next();
			depth += type == XmlPullParser.START_TAG ? 1 : type == XmlPullParser.END_TAG ? -1 : 0;
		}
	}

	protected abstract void writeBody(XmlSerializer serializer) throws IOException;

	protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;
}
