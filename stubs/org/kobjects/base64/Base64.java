// Stand-in for the kobjects Base64 helper bundled with ksoap2-android: encode() is standard
// Base64 (RFC 4648 alphabet, padded, no line breaks) via java.util.Base64.
package org.kobjects.base64;

/**
 * Base64编码
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
