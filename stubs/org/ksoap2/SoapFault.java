// Stand-in for the ksoap2-android library: a SOAP 1.1 Fault from the reply Body, thrown by
// HttpTransportSE.call as an IOException (callers catch IOException). The message is the
// faultstring.
package org.ksoap2;

import java.io.IOException;

/**
 * SOAP错误
 */
public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
