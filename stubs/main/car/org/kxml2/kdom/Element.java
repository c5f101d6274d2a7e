// Stand-in for kxml2's kdom Element (repackaged as car.org.kxml2.kdom): a named element of a SOAP header.
package car.org.kxml2.kdom;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class Element extends Node {
	private String namespace;
	private String name;

	public Element createElement(String namespace, String name) {
		Element element = new Element();
		element.namespace = namespace;
		element.name = name;
		return element;
	}

	public void write(XmlSerializer serializer) throws IOException {
		serializer.setPrefix("", namespace);
		serializer.startTag(namespace, name);
		writeChildren(serializer);
		serializer.endTag(namespace, name);
	}
}
