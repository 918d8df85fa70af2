// Stand-in for kxml2's org.kxml2.kdom.Node (repackaged as kxml2clone): a node holding text and
// element children, written out with an XmlSerializer.
package org.kxml2clone.kdom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class Node {

	public static final int ELEMENT = 2;
	public static final int TEXT = 4;

	private final List<Object> children = new ArrayList<Object>();
	private final List<Integer> types = new ArrayList<Integer>();

	public Element createElement(String namespace, String name) {
		Element e = new Element();
		e.setNamespace(namespace == null ? "" : namespace);
		e.setName(name);
		return e;
	}

	public void addChild(int type, Object child) {
		if (type != TEXT && !(child instanceof Element)) {
			throw new IllegalArgumentException("element child expected");
		}
		types.add(type);
		// A null text is written as empty text.
		children.add(child == null ? "" : child);
	}

	public int getChildCount() {
		return children.size();
	}

	protected void writeChildren(XmlSerializer writer) throws IOException {
		for (int i = 0; i < children.size(); i++) {
			if (types.get(i) == TEXT) {
				writer.text(children.get(i).toString());
			} else {
				((Element) children.get(i)).write(writer);
			}
		}
	}
}
