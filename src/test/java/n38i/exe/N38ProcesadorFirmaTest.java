/*
 * Signs a two-entry parameter map with a private RSA key and checks the signature against the
 * public key. The check is also tried with a changed session id and with signature text that is
 * not Base64.
 */
package n38i.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;

import org.junit.Test;

/**
 * Job 15: signing a map of parameters and verifying it.
 */
public class N38ProcesadorFirmaTest {

	/**
	 * Generated once when the class loads and shared by both tests. A generation failure becomes
	 * IllegalStateException, which stops the class from loading.
	 */
	private static final KeyPair CLAVES;
	static {
		try {
			KeyPairGenerator generador = KeyPairGenerator.getInstance("RSA");
			generador.initialize(2048);
			CLAVES = generador.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static HashMap parametros(String uidSesion) {
		HashMap p = new HashMap();
		p.put("n38uidsesion", uidSesion);
		p.put("n38dominiouid", "dominiointranet");
		return p;
	}

	private static N38ProcesadorFirma verificador() {
		return new N38ProcesadorFirma(CLAVES.getPublic(), "SHA256withRSA");
	}

	@Test
	public void firmaYVerifica() throws Exception {
		String firma = new N38ProcesadorFirma(CLAVES.getPrivate(), "SHA256withRSA").n38GenerarFirma(parametros("sesion1"));
		assertTrue(verificador().n38ValidarFirma(parametros("sesion1"), firma));
		// Only n38uidsesion differs between the maps, and that alone must make the check return
		// false rather than throw.
		assertFalse(verificador().n38ValidarFirma(parametros("sesion2"), firma));
	}

	@Test
	public void unaFirmaQueNoEsBase64DaE220() {
		try {
			// Signature text that cannot be decoded raises N38Excepcion with code E220 instead of
			// returning false.
			verificador().n38ValidarFirma(parametros("sesion1"), "%%% no es base64 %%%");
			fail();
		} catch (N38Excepcion e) {
			assertEquals("E220", e.getCodigo());
		}
	}
}
