// Stand-in for stec.net.Codecs, which no registry serves: base64 through the JDK's Base64.
package stec.net;

import java.util.Base64;

public class Codecs {

	public static byte[] base64Encode(byte[] datos) {
		return Base64.getEncoder().encode(datos);
	}

	public static byte[] base64Decode(byte[] datos) {
		return Base64.getDecoder().decode(datos);
	}
}
