package n38i.exe;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 18: framing a message and reading framed messages back.
 */
public class N38ProtocoloTest {

	@BeforeClass
	public static void constantes() {
		N38Constantes.n38ProtocoloCabecera = "pn38";
		N38Constantes.n38Log = "false";
		N38Constantes.n38TimeOutInputStream = "5000";
		N38Constantes.n38ErrorLecturaCabecera = "E004";
	}

	private static N38InputStreamReader lector(String texto) throws Exception {
		return new N38InputStreamReader(new InputStreamReader(new ByteArrayInputStream(texto.getBytes("UTF-8")), "UTF-8"));
	}

	@Test
	public void unMensajeEnmarcadoSeLeeDeNuevo() throws Exception {
		String trama = new N38GeneradorProtocolo().setDatos("<n38>hola</n38>");
		assertEquals("pn380000000015<n38>hola</n38>", trama);
		assertEquals("<n38>hola</n38>", lector(trama + "\n").readLine());
	}
}
