// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: a named
// element in a namespace with ordered properties, used for the call body and for complex replies.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace == null ? "" : namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		// The caller may reuse and change its PropertyInfo later, so a copy is kept.
		PropertyInfo copy = new PropertyInfo();
		copy.setName(propertyInfo.getName());
		copy.setValue(propertyInfo.getValue());
		properties.add(copy);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public PropertyInfo getPropertyInfo(int index) {
		return properties.get(index);
	}

	public Object getProperty(int index) {
		return properties.get(index).getValue();
	}
}
