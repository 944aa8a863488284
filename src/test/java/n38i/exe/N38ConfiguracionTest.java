/*
 * Tests load the configuration copied by EntornoPruebas and check constants read from it,
 * including defaults for absent parameters. They also cover error documents built from a code and
 * parsed back by N38ManejadorDOM, registry lookup in a properties file, and parsing of responses
 * that carry indentation, comments and empty elements. Every test starts from freshly loaded
 * constants, so values changed elsewhere do not leak in.
 */
package n38i.exe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Jobs 8 and 9: loading the configuration file with its defaults, and error documents.
 */
public class N38ConfiguracionTest {

	@Before
	public void entorno() throws Exception {
		// iniciar starts the server and writes the file only once per JVM, but it reloads
		// N38Constantes on every call, which resets constants that another test changed.
		EntornoPruebas.iniciar();
	}

	@Test
	public void laConfiguracionSeCargaConSusValoresYSusDefectos() throws Exception {
		assertEquals("cargado", N38Constantes.n38Estado);
		// EntornoPruebas rewrites each <valor>10000</valor> in the copied file to 2500, so this
		// expectation follows that replace and not the shipped file.
		assertEquals("2500", N38Constantes.n38TimeOutGestorConexiones);
		// The single GS entry keeps its host and trailing 60000 from the file, but its port is the
		// one EntornoPruebas put in place of 38380.
		assertArrayEquals(new String[] { "127.0.0.1:" + EntornoPruebas.servidor.getPuerto() + ":60000" },
				(String[]) N38Constantes.n38HashServidores.get("GS"));
		// absent from the file: the default, or "1" where there is none
		assertEquals("50000", N38Constantes.n38TimeOutConexion);
		assertEquals("1", N38Constantes.n38KeyRC4);
	}

	@Test
	public void unDocumentoDeErrorLlevaSuCodigo() throws Exception {
		// Round trip: the generator builds a document from the code W014, and the DOM handler
		// reads back type, code and component.
		N38Error error = new N38ManejadorDOM().n38getError(new N38GeneradorXMLError().n38getXMLError("W014"));
		assertEquals("error", error.n38getTipo());
		assertEquals("W014", error.n38getCodigo());
		assertEquals("n38i", error.n38getComponente());
		Document conMotivo = new N38GeneradorXMLError().n38getXMLError("E115", new IllegalStateException("roto"));
		assertEquals("E115", new N38ManejadorDOM().n38getError(conMotivo).n38getCodigo());
		// The motivo text ends with the cause's toString, which is the class name, a colon and the
		// message.
		assertTrue(N38DocumentPrinter.print(conMotivo).contains("java.lang.IllegalStateException: roto</motivo>"));
	}

	@Test
	public void unRegistroQueNoEstaNoEsElUltimoLeido() throws Exception {
		File fichero = new File(EntornoPruebas.entorno, "otro.properties");
		// The file holds one elemento of tipo "otro" and no other registry.
		Files.write(fichero.toPath(), "<n38><elementos><elemento tipo=\"otro\"><parametro id=\"n38Log\"><valor>true</valor></parametro></elemento></elementos></n38>"
				.getBytes(StandardCharsets.UTF_8));
		N38Propiedades propiedades = new N38Propiedades(fichero.getPath());
		assertEquals("otro", propiedades.n38GetRegistro("otro").n38getName());
		// Asking for a name the file lacks gives null, not whatever element was read last.
		assertNull(propiedades.n38GetRegistro("ficheroConfiguracion"));
	}

	@Test
	public void unaRespuestaSangradaDaSusEntradas() throws Exception {
		Document respuesta = N38StringToDocument.toDocument("<n38>\n <elementos tipo=\"dominio\">\n  <elemento tipo=\"d\">\n"
				+ "   <parametro id=\"uid\">\n    <valor>u1</valor>\n   </parametro>\n  </elemento>\n </elementos>\n</n38>", false);
		N38Entrada entrada = (N38Entrada) new N38ManejadorDOM().n38getEntradas(respuesta).get(0);
		// One parameter only, so the whitespace text nodes between the indented tags are not taken
		// as parameters.
		assertEquals(1, entrada.n38getParametros().size());
		assertEquals(Arrays.asList("u1"), entrada.getParametro("uid").n38getValores());
	}

	@Test
	public void unErrorSangradoOConTextosVaciosSeLee() throws Exception {
		// Comments before and inside the root, plus whitespace, must be skipped to reach the error
		// element.
		N38Error error = new N38ManejadorDOM().n38getError(N38StringToDocument.toDocument("<!-- respuesta --><n38>\n <!-- error -->\n"
				+ " <error codigo=\"E115\"><descripcionCA/><descripcionEU>e</descripcionEU><motivo></motivo></error>\n</n38>", false));
		assertEquals("error", error.n38getTipo());
		assertEquals("E115", error.n38getCodigo());
		// Empty elements, whether self-closed or open and close, read as the empty string, not
		// null.
		assertEquals("", error.n38getDescripcionCA());
		assertEquals("", error.n38getMotivo());
		assertEquals("e", error.n38getDescripcionEU());
	}

	@Test
	public void unCodigoSinFicheroDaE116() throws Exception {
		// A code that has no error text falls back to E116, so even unknown codes yield a readable
		// error.
		assertEquals("E116", new N38ManejadorDOM().n38getError(new N38GeneradorXMLError().n38getXMLError("X999")).n38getCodigo());
	}

	@Test
	public void unaRespuestaConElementosNoEsError() throws Exception {
		// A root holding elementos instead of error gives null, which lets callers tell data from
		// errors.
		assertEquals(null, new N38ManejadorDOM().n38getError(
				N38StringToDocument.toDocument("<n38><elementos tipo=\"t\"/></n38>", false)));
	}
}
