// Stand-in for the ksoap2-android library: a parsed reply element with text and without element
// children; toString() is its text (an empty element is an empty SoapObject, see SoapEnvelope).
package org.ksoap2.serialization;

/**
 * SOAP简单值
 */
public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
