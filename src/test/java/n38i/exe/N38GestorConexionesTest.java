/*
 * Two loopback listeners are opened before each test, and extra server lists are registered in
 * N38Constantes under new keys. N38GestorConexiones is then checked for turn rotation, skipping a
 * dead server, and I000 once no server answers. Constants are reloaded after each test to drop the
 * added keys and changed timeouts.
 */
package n38i.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 3: choosing a security server by round robin, moving past a dead one, and I000 after the
 * timeout; the protocol class that talks to the chosen server without the container.
 */
public class N38GestorConexionesTest {

	private ServerSocket uno;
	private ServerSocket dos;

	@Before
	public void servidores() throws Exception {
		EntornoPruebas.iniciar();
		// Connections to these complete through the listen backlog even though accept is never
		// called; the client socket's port shows which server was chosen.
		uno = new ServerSocket(0);
		dos = new ServerSocket(0);
	}

	@After
	public void cerrar() throws Exception {
		uno.close();
		dos.close();
		// Undoes setItemHashServidores and the timeout change made by the tests.
		EntornoPruebas.cargarConstantes();
	}

	private static int puertoDe(N38GestorConexiones gestor) throws Exception {
		try (Socket s = gestor.n38ObtenerConexion()) {
			return s.getPort();
		}
	}

	@Test
	public void elProtocoloPideAlServidorDeLaClave() throws Exception {
		N38ParametrosInterprete parametros = new N38ParametrosInterprete("n38APIResolverDominio");
		parametros.addParametro("192.168.222.35");
		String peticion = new N38InterpreteToolkit().getMensaje(parametros);
		// The ten digits after pn38 equal the number of characters that follow: 36 here, and 1 for
		// the single x sent in the I000 test.
		assertEquals("pn380000000036n38APIResolverDominio@192.168.222.35", peticion);
		String respuesta = new N38APIProtocolo().peticionProtocolo(peticion, "GS");
		assertTrue(respuesta, respuesta.contains("<valor>dominiointranet</valor>"));
	}

	@Test
	public void elTurnoPasaAlSiguienteTrasSuQuantum() throws Exception {
		// The third field, 300, is how long in ms a server keeps its turn, as the sleeps show: two
		// quick calls both reach uno, and after 400 ms the turn passes to dos, then back to uno.
		N38Constantes.setItemHashServidores("TURNO", new String[] {
				"127.0.0.1:" + uno.getLocalPort() + ":300", "127.0.0.1:" + dos.getLocalPort() + ":300" });
		N38GestorConexiones gestor = N38GestorConexionesFactory.newInstance().getInstanceGestorConexiones("TURNO");
		assertEquals(uno.getLocalPort(), puertoDe(gestor));
		assertEquals(uno.getLocalPort(), puertoDe(gestor));
		Thread.sleep(400);
		assertEquals(dos.getLocalPort(), puertoDe(gestor));
		Thread.sleep(400);
		assertEquals(uno.getLocalPort(), puertoDe(gestor));
	}

	@Test
	public void unServidorCaidoSeSalta() throws Exception {
		// The first entry's port has no listener, and 60000 keeps the turn from rotating during
		// the test, so the manager has to move on to dos.
		N38Constantes.setItemHashServidores("CAIDO", new String[] {
				"127.0.0.1:" + EntornoPruebas.puertoLibre() + ":60000", "127.0.0.1:" + dos.getLocalPort() + ":60000" });
		assertEquals(dos.getLocalPort(), puertoDe(new N38GestorConexiones("CAIDO")));
	}

	@Test
	public void sinServidoresVivosLlegaI000() throws Exception {
		N38Constantes.setItemHashServidores("MUERTO", new String[] { "127.0.0.1:" + EntornoPruebas.puertoLibre() + ":60000" });
		// Lowered from 2500 so the test reaches I000 sooner.
		N38Constantes.n38TimeOutGestorConexiones = "1500";
		// With no live server, the call returns an error document as text with code I000 instead
		// of throwing.
		String respuesta = new N38APIProtocolo().peticionProtocolo("pn380000000001x", "MUERTO");
		assertEquals("I000", new N38ManejadorDOM().n38getError(N38StringToDocument.toDocument(respuesta, false)).n38getCodigo());
	}
}
