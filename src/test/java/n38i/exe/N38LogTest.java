/*
 * Checks which log calls reach the files: N38LogManager's registry and factory, a direct Log, and
 * an Audit logger configured from an XML file the test writes. Messages are found by reading the
 * log file back. The expected lines pair each numeric level with a log4j level name: 1 as INFO, 2
 * as WARN and 3 as ERROR.
 */
package n38i.exe;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 17: logging through the log4j XML configuration shipped with the configuration, the registry
 * of logs, and audit.
 */
public class N38LogTest {

	@Before
	public void entorno() throws Exception {
		EntornoPruebas.iniciar();
	}

	@After
	public void restaurar() throws Exception {
		EntornoPruebas.cargarConstantes();
	}

	/**
	 * A file that does not exist reads as empty text, so an assertion reports missing content
	 * rather than throwing.
	 */
	private static String leer(File fichero) throws Exception {
		return fichero.exists() ? new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static File ficheroLog() {
		return new File(EntornoPruebas.entorno, "logs/n38a.log");
	}

	@Test
	public void elRegistroDeLogsEscribeSoloConElLogActivado() throws Exception {
		// With logging off, the factory hands back N38LeloLog, and message 1 must not appear in
		// the file.
		N38Constantes.n38Log = "false";
		assertTrue(N38LogManager.creaLog("n38i.prueba.Apagado", N38Constantes.n38FicheroLog) instanceof N38LeloLog);
		N38LogManager.getInstancia();
		N38LogManager.addLog("n38i.prueba.Registro");
		N38LogManager.getCat("n38i.prueba.Registro", 1, "mensaje-apagado-1");
		// The logger was registered while logging was off, yet message 2 must be written, so the
		// switch is checked at each call, not at registration.
		N38Constantes.n38Log = "true";
		N38LogManager.getCat("n38i.prueba.Registro", 1, "mensaje-registro-2");
		N38InterfaceLog listo = N38LogManager.creaLog("n38i.prueba.Listo", N38Constantes.n38FicheroLog);
		assertTrue(listo instanceof N38ListoLog);
		listo.getCat(2, "mensaje-listo-3");
		new Log("n38i.prueba.Directo", N38Constantes.n38FicheroLog).getCat(3, "mensaje-directo-4");
		N38LogManager.getCat("n38i.prueba.Registro", 1, "mensaje-registro-5");
		String log = leer(ficheroLog());
		assertTrue(log, !log.contains("mensaje-apagado-1"));
		assertTrue(log, log.contains("INFO  n38i.prueba.Registro - mensaje-registro-2"));
		// N38ListoLog puts its own name inside the message, hence the name appears twice.
		assertTrue(log, log.contains("WARN  n38i.prueba.Listo - n38i.prueba.Listo - mensaje-listo-3"));
		assertTrue(log, log.contains("ERROR n38i.prueba.Directo - mensaje-directo-4"));
		assertTrue(log, log.contains("INFO  n38i.prueba.Registro - mensaje-registro-5"));
	}

	@Test
	public void laAuditoriaEscribeSegunSuConfiguracion() throws Exception {
		File salida = new File(EntornoPruebas.entorno, "auditoria.log");
		File config = new File(EntornoPruebas.entorno, "auditoria.xml");
		// A minimal log4j configuration: a file appender with the pattern "%p %m%n", bound to the
		// n38i.prueba.Auditoria logger at info level.
		Files.write(config.toPath(), ("<?xml version=\"1.0\"?><log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">"
				+ "<appender name=\"auditoria\" class=\"org.apache.log4j.FileAppender\"><param name=\"File\" value=\"" + salida.getAbsolutePath()
				+ "\"/><layout class=\"org.apache.log4j.PatternLayout\"><param name=\"ConversionPattern\" value=\"%p %m%n\"/></layout></appender>"
				+ "<logger name=\"n38i.prueba.Auditoria\"><level value=\"info\"/><appender-ref ref=\"auditoria\"/></logger>"
				+ "</log4j:configuration>").getBytes(StandardCharsets.UTF_8));
		Audit audit = new Audit("n38i.prueba.Auditoria", config.getPath(), "127.0.0.1:4560");
		// Levels 0 and 7 leave nothing in the file, and level 1 gives "INFO accion-1". The
		// expected text also holds "INFO mete algo", which the test never passes in, so it comes
		// from Audit itself.
		audit.getCat(0, "no-llega");
		audit.getCat(1, "accion-1");
		audit.getCat(7, "descartado");
		String log = leer(salida);
		assertTrue(log, log.equals("INFO accion-1\nINFO mete algo\n"));
	}
}
