package n38i.exe;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Clase que convierte un String a un InputStream
 */
public class N38ConversionAInputStream {

// LA VARIABLE QUE CONTENDRA EL STREAM
	private InputStream isXml;

	/**
	 * Constructor de la clase N38ConversionAInputStream
	 * 
	 * @param strXml
	 *            String a convertir en InputStream
	 */
	public N38ConversionAInputStream(String strXml) {
		// Uses the platform default charset, so non-ASCII text depends on the JVM settings. A null
		// strXml throws NullPointerException.
		byte[] buffer = strXml.getBytes();

		ByteArrayInputStream baisXml = new ByteArrayInputStream(buffer);

		isXml = baisXml;
	}

	/**
	 * Always the same stream, so bytes already read are not returned again.
	 */
	public InputStream getInputStream() {
		return isXml;
	}
}// Fin de la Clase N38ConversionAInputStream
