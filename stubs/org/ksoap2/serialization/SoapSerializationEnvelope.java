// Stand-in for the ksoap2-android library: the envelope type callers create; all the writing
// and reply parsing is in SoapEnvelope (see there for the expected reply shape).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * SOAP序列化信封
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}
}
