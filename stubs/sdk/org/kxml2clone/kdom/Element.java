// Stand-in for kxml2's org.kxml2.kdom.Element (repackaged as kxml2clone): a named element in a
// namespace, used for SOAP header entries.
package org.kxml2clone.kdom;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class Element extends Node {

	private String namespace = "";
	private String name;

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void write(XmlSerializer writer) throws IOException {
		// A namespace not bound yet is declared as the default namespace of this element.
		if (writer.getPrefix(namespace, false) == null) {
			writer.setPrefix("", namespace);
		}
		writer.startTag(namespace, name);
		writeChildren(writer);
		writer.endTag(namespace, name);
	}
}
