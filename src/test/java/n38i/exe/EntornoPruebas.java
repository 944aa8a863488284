package n38i.exe;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import servidorseguridad.ServidorSeguridad;

/**
 * Test environment shared by the tests of one JVM: the stand-in security server on a free loopback
 * port, and a copy of the shipped configuration under a temporary N38ENTORNO that points at it,
 * with short timeouts. The library loads it itself, as its callers do.
 */
public final class EntornoPruebas {

	public static ServidorSeguridad servidor;
	public static File entorno;

	public static synchronized void iniciar() throws Exception {
		if (servidor == null) {
			servidor = new ServidorSeguridad(0, "stubs/servidorseguridad/dominios.xml");
			Thread hilo = new Thread(servidor);
			hilo.setDaemon(true);
			hilo.start();
			entorno = Files.createTempDirectory("n38entorno").toFile();
			File config = new File(entorno, "config/n38a");
			config.mkdirs();
			String texto = new String(Files.readAllBytes(new File("config/n38a/n38a.properties").toPath()), StandardCharsets.ISO_8859_1)
					.replace("127.0.0.1:38380:", "127.0.0.1:" + servidor.getPuerto() + ":")
					.replace("<valor>10000</valor>", "<valor>2500</valor>")
					.replace("config/n38a/errores/", new File("config/n38a/errores").getAbsolutePath() + "/")
					.replace("config/n38a/log4j.xml", new File("config/n38a/log4j.xml").getAbsolutePath());
			Files.write(new File(config, "n38a.properties").toPath(), texto.getBytes(StandardCharsets.ISO_8859_1));
			System.setProperty("N38ENTORNO", entorno.getAbsolutePath());
		}
		cargarConstantes();
	}

	/** Loads the test configuration again, undoing what a test changed in the constants. */
	public static void cargarConstantes() throws Exception {
		new N38Constantes("/config/n38a/n38a.properties");
	}

	/** A loopback port that nothing listens on. */
	public static int puertoLibre() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
