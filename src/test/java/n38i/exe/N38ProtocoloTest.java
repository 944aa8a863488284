/*
 * Exercises the n38 frame: "pn38", then ten digits giving the body length, then the body.
 * N38GeneradorProtocolo builds frames, N38InputStreamReader reads them from characters and
 * N38InputStream reads them from bytes, including frames that arrive late over a loopback socket.
 * N38Timer closes a reader once its time runs out. Depending on the reader, errors come back
 * either as an error document, whose code is read, or as N38Excepcion.
 */
package n38i.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 18: framing a message and reading framed messages back.
 */
public class N38ProtocoloTest {

	@BeforeClass
	public static void constantes() throws Exception {
		EntornoPruebas.iniciar();
		// Overrides the value loaded by iniciar for the whole class; restaurar reloads the
		// constants once all tests are done.
		N38Constantes.n38TimeOutInputStream = "300";
	}

	@AfterClass
	public static void restaurar() throws Exception {
		EntornoPruebas.cargarConstantes();
	}

	/**
	 * Parses the returned text as an error document and returns its code.
	 */
	private static String codigo(String documento) throws Exception {
		return new N38ManejadorDOM().n38getError(N38StringToDocument.toDocument(documento, false)).n38getCodigo();
	}

	private static String leerFlujo(String texto) throws Exception {
		return new N38InputStream(new ByteArrayInputStream(texto.getBytes("UTF-8"))).readLine();
	}

	private static N38InputStreamReader lector(String texto) throws Exception {
		return new N38InputStreamReader(new InputStreamReader(new ByteArrayInputStream(texto.getBytes("UTF-8")), "UTF-8"));
	}

	@Test
	public void unMensajeEnmarcadoSeLeeDeNuevo() throws Exception {
		N38GeneradorProtocolo generador = new N38GeneradorProtocolo();
		String trama = generador.setDatos("<n38>hola</n38>");
		// Example: the body "<n38>hola</n38>" has 15 characters, hence 0000000015 after pn38.
		assertEquals("pn380000000015<n38>hola</n38>", trama);
		assertEquals(trama, generador.getProtocolo());
		assertEquals("<n38>hola</n38>", lector(trama + "\n").readLine());
	}

	@Test
	public void leeCaracterACaracterYRechazaFirmaOCuerpoCortos() throws Exception {
		// read keeps the line break inside the body, returning all five characters of "ab\ncd". A
		// wrong signature, a four-character body declared as 9 or 5, or a header cut short each
		// return an error document instead.
		assertEquals("ab\ncd", lector("pn380000000005ab\ncd").read());
		assertEquals("E000", codigo(lector("xx380000000002ab").read()));
		assertEquals("E000", codigo(lector("pn380000000009abcd").read()));
		assertEquals("E000", codigo(lector("pn380000000005abcd").read()));
		assertEquals("E004", codigo(lector("pn3800").read()));
	}

	@Test
	public void elFlujoDeBytesLeeUnaTramaDentroDeSuPlazo() throws Exception {
		// From bytes, the same faults throw N38Excepcion rather than returning a document.
		assertEquals("<n38/>", leerFlujo("pn380000000006<n38/>"));
		String[][] fallos = { { "xx380000000006<n38/>", "E000" }, { "pn380000000009<n38/>", "E000" }, { "pn38000", "E004" } };
		for (String[] fallo : fallos) {
			try {
				leerFlujo(fallo[0]);
				fail(fallo[0]);
			} catch (N38Excepcion e) {
				assertEquals(fallo[0], fallo[1], e.getCodigo());
			}
		}
	}

	@Test
	public void elFlujoDeBytesLeeUnaTramaTrasOtra() throws Exception {
		// Two frames sent back to back: each readLine takes exactly its declared length and leaves
		// the next frame whole.
		N38InputStream flujo = new N38InputStream(new ByteArrayInputStream("pn380000000006<n38/>pn380000000004<a/>".getBytes("UTF-8")));
		assertEquals("<n38/>", flujo.readLine());
		assertEquals("<a/>", flujo.readLine());
	}

	/** What N38InputStreamReader.readLine reads of a frame that a peer sends in two parts, 200 ms apart. */
	private static String leerEnDosPartes(String primera, final String segunda) throws Exception {
		// Port 0 takes a free port. The client connects before accept is called, so its connection
		// waits in the backlog of one.
		try (ServerSocket servidor = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket cliente = new Socket(InetAddress.getLoopbackAddress(), servidor.getLocalPort());
				final Socket atendido = servidor.accept()) {
			atendido.getOutputStream().write(primera.getBytes("UTF-8"));
			// A daemon timer, so a pending write does not keep the JVM running.
			new Timer(true).schedule(new TimerTask() {
				public void run() {
					try {
						atendido.getOutputStream().write(segunda.getBytes("UTF-8"));
					} catch (Exception e) {
					}
				}
			}, 200);
			return new N38InputStreamReader(new InputStreamReader(cliente.getInputStream(), "UTF-8")).readLine();
		}
	}

	@Test
	public void unCuerpoQueLlegaEnDosPartesSeLeeEntero() throws Exception {
		// readLine waits for the second part, sent 200 ms later, and drops line breaks from the
		// body: the five characters "ab\ncd" come back as "abcd".
		assertEquals("abcd", leerEnDosPartes("pn380000000005ab\n", "cd\n"));
		// a body that ends with a line break, and the frame's own line break arriving later
		assertEquals("ab", leerEnDosPartes("pn380000000003ab\n", "\n"));
	}

	@Test
	public void unSocketCerradoMientrasEsperaDaE115() throws Exception {
		try (ServerSocket servidor = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket cliente = new Socket(InetAddress.getLoopbackAddress(), servidor.getLocalPort());
				Socket atendido = servidor.accept()) {
			// The header announces ten bytes that never come. Closing the client 100 ms later must
			// end the wait with an E115 error document.
			atendido.getOutputStream().write("pn380000000010".getBytes("UTF-8"));
			new Timer(true).schedule(new TimerTask() {
				public void run() {
					try {
						cliente.close();
					} catch (Exception e) {
					}
				}
			}, 100);
			assertEquals("E115", codigo(new N38InputStream(cliente.getInputStream()).readLine()));
		}
	}

	/** A reader whose close is seen. */
	private static class Cerrable extends InputStreamReader {
		boolean cerrado = false;

		Cerrable() {
			super(new ByteArrayInputStream(new byte[0]));
		}

		/**
		 * Records the call instead of closing, so the test can see whether the timer closed the
		 * reader.
		 */
		public void close() {
			cerrado = true;
		}
	}

	@Test
	public void elTemporizadorCierraElLectorSalvoQueSeFinalice() throws Exception {
		Cerrable flujo = new Cerrable();
		// After 100 the timer closes the reader. join waits at most 3000 ms, so a stuck timer
		// cannot hang the test.
		Thread hilo = new Thread(new N38Timer(100, new N38InputStreamReader(flujo)));
		hilo.start();
		hilo.join(3000);
		assertTrue(flujo.cerrado);

		flujo = new Cerrable();
		N38Timer temporizador = new N38Timer(60000, new N38InputStreamReader(flujo));
		hilo = new Thread(temporizador);
		hilo.start();
		// Ending the timer before its 60000 expires stops the thread without closing the reader.
		temporizador.n38FinalizarThread();
		hilo.join(3000);
		assertFalse(hilo.isAlive());
		assertFalse(flujo.cerrado);
	}
}
