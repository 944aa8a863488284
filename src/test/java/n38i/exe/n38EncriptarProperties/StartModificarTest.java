/*
 * Runs the StartModificar console program against a temporary copy of config/n38a/n38a.properties,
 * answering its prompts through a replaced System.in, and then reads the file back through
 * N38Propiedades. The tests check that the stored value differs from the typed one but comes back
 * through n38Decrypt. They also check that an unknown field leaves every value unchanged.
 */
package n38i.exe.n38EncriptarProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import n38i.exe.N38Constantes;
import n38i.exe.N38Entrada;
import n38i.exe.N38Propiedades;

import org.junit.After;
import org.junit.Test;

/**
 * Job 14: the console program that stores a value RC4-encrypted in a configuration file, and
 * n38Decrypt reading it back.
 */
public class StartModificarTest {

	/**
	 * Captured when the test object is built, before any test replaces the global streams, so
	 * restaurar can put them back.
	 */
	private final InputStream entradaOriginal = System.in;
	private final PrintStream salidaOriginal = System.out;

	@After
	public void restaurar() {
		System.setIn(entradaOriginal);
		System.setOut(salidaOriginal);
	}

	/** Standard input as a terminal gives it: one line for each read. */
	private static InputStream terminal(final String... lineas) {
		// Each read hands out at most the rest of the current line. A reader asking for 8192 bytes
		// still gets only "n38ProveedorURL\n", 16 bytes, so later answers stay queued for later
		// reads.
		return new InputStream() {
			private int linea = 0;
			private byte[] actual = new byte[0];
			private int pos = 0;

			public int read() throws IOException {
				byte[] uno = new byte[1];
				// The mask keeps results in 0..255; 'ñ' is byte 0xF1, which would otherwise come
				// back as -15.
				return read(uno, 0, 1) == -1 ? -1 : uno[0] & 0xff;
			}

			public int read(byte[] b, int off, int len) {
				if (pos == actual.length) {
					// After the last line, every read reports end of stream.
					if (linea == lineas.length) return -1;
					actual = (lineas[linea++] + "\n").getBytes(StandardCharsets.ISO_8859_1);
					pos = 0;
				}
				// With 10 bytes wanted and 16 left, 10 are copied and the other 6 wait for the
				// next call.
				int n = Math.min(len, actual.length - pos);
				System.arraycopy(actual, pos, b, off, n);
				pos += n;
				return n;
			}
		};
	}

	private static File copiaConfiguracion() throws Exception {
		// REPLACE_EXISTING is needed because createTempFile has already created the empty target
		// file.
		File copia = File.createTempFile("n38a", ".properties");
		Files.copy(new File("config/n38a/n38a.properties").toPath(), copia.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return copia;
	}

	private static void ejecutar(String campo, String valor, File fichero) {
		// The answers are the field name, the value, the file path and a trailing empty line.
		System.setIn(terminal(campo, valor, fichero.getPath(), ""));
		// Output is discarded.
		System.setOut(new PrintStream(new java.io.ByteArrayOutputStream()));
		StartModificar.main(new String[0]);
	}

	private static String valores(File fichero) {
		Vector parametros = new N38Propiedades(fichero.getPath()).n38GetRegistro("ficheroConfiguracion").n38getParametros();
		return parametros.toString();
	}

	private static String valor(File fichero, String campo) {
		N38Entrada entrada = new N38Propiedades(fichero.getPath()).n38GetRegistro("ficheroConfiguracion");
		// Takes the first of the parameter's values.
		return (String) entrada.getParametro(campo).n38getValores().get(0);
	}

	@Test
	public void guardaElValorCifradoYN38DecryptLoDevuelve() throws Exception {
		File fichero = copiaConfiguracion();
		ejecutar("n38ProveedorURL", "clave secreta 2026", fichero);
		String guardado = valor(fichero, "n38ProveedorURL");
		assertNotEquals("clave secreta 2026", guardado);
		assertEquals("clave secreta 2026", new N38Constantes().n38Decrypt(guardado));
		String texto = new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(texto, texto.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
		assertEquals("cargado", valor(fichero, "n38Estado"));
	}

	@Test
	public void unValorConMasBytesQueCaracteresSeGuardaEntero() throws Exception {
		File fichero = copiaConfiguracion();
		// "ñandú" has five characters but seven bytes in UTF-8, so a length counted in characters
		// would cut the value short.
		new Encriptar().buscarYCodificar("n38ProveedorURL", "ñandú", fichero.getPath());
		assertEquals("ñandú", new N38Constantes().n38Decrypt(valor(fichero, "n38ProveedorURL")));
	}

	@Test
	public void unCampoQueNoEstaNoCambiaLosValores() throws Exception {
		File fichero = copiaConfiguracion();
		String antes = valores(fichero);
		ejecutar("n38NoExiste", "valor", fichero);
		// The values are compared as the text of the whole parameter Vector, so any changed value
		// fails the test.
		assertEquals(antes, valores(fichero));
	}
}
