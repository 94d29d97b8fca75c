// Stand-in for the small third-party BASE64Decoder jar (package "Decoder"): decodeBuffer()
// decodes Base64 text with java.util.Base64's MIME decoder (line breaks and other characters
// outside the alphabet are ignored); malformed input throws IOException.
package Decoder;

import java.io.IOException;

/**
 * Base64解码
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String s) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
