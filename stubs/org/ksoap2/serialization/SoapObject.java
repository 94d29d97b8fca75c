// Stand-in for the ksoap2-android library: an element with a namespace, a name and ordered
// named properties (repeated names allowed). Used both for the request (method element +
// parameters) and for parsed reply elements that have element children or are empty.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * SOAP对象
 */
public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	/**
	 * 第一个同名属性；没有时抛出 RuntimeException
	 */
	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name + " in " + this.name);
		}
		return values.get(index);
	}

	/** "" for an object without properties (an empty reply element) */
	@Override
	public String toString() {
		if (values.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
