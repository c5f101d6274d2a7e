// Stand-in for kxml2's kdom Node (repackaged as car.org.kxml2.kdom): an XML node holding text and element children.
package car.org.kxml2.kdom;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Node {
	public static final int ELEMENT = 2;
	public static final int TEXT = 4;

	private final List<Integer> types = new ArrayList<Integer>();
	private final List<Object> children = new ArrayList<Object>();

	public void addChild(int type, Object child) {
		types.add(type);
		children.add(child);
	}

	protected void writeChildren(XmlSerializer serializer) throws IOException {
		for (int i = 0; i < children.size(); i++) {
			if (types.get(i) == ELEMENT) {
				((Element) children.get(i)).write(serializer);
			} else {
				serializer.text(children.get(i).toString());
			}
		}
	}
}
