// Stand-in for ksoap2's SoapSerializationEnvelope: writes the method element with typed properties and reads the first result.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	private Object response;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		return response;
	}

	@Override
	protected void writeBody(XmlSerializer serializer) throws IOException {
		SoapObject method = (SoapObject) bodyOut;
		String namespace = dotNet ? method.namespace : "";
		if (dotNet) {
			serializer.setPrefix("", method.namespace);
		}
		serializer.startTag(method.namespace, method.name);
		serializer.attribute(null, "id", "o0");
		serializer.attribute(ENC, "root", "1");
		for (int i = 0; i < method.names.size(); i++) {
			Object value = method.values.get(i);
			serializer.startTag(namespace, method.names.get(i));
			if (value == null) {
				serializer.attribute(XSI, "null", "true");
			} else {
				// A Long goes out as d:string here, where ksoap2 writes d:long.
				serializer.attribute(XSI, "type", value instanceof Integer ? "d:int" : value instanceof Boolean ? "d:boolean" : "d:string");
				serializer.text(value.toString());
			}
			serializer.endTag(namespace, method.names.get(i));
		}
		serializer.endTag(method.namespace, method.name);
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		response = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			StringBuilder text = null;
			for (int type = parser.next(); type == XmlPullParser.TEXT; type = parser.next()) {
				text = (text == null ? new StringBuilder() : text).append(parser.getText());
			}
			// Only text is read: where ksoap2 makes child elements into properties of a
			// SoapObject, this returns an empty one.
			response = text == null ? new SoapObject(XSD, "anyType") : new SoapPrimitive(text.toString());
		}
	}
}
