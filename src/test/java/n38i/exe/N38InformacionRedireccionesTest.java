/*
 * N38InformacionRedirecciones is built three ways: from a domain document resolved by
 * N38GestorDominios plus POST data, from POST data alone, and from a session document. The tests
 * walk the redirection chain, checking each step's URL, return URL and final flag. They also check
 * the maps handed to the redirect, that state survives Java serialisation, and that input with
 * missing or unmatched parameters is rejected with IllegalArgumentException.
 */
package n38i.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Job 5: redirection information from a domain document and POST data, from POST data alone, and
 * from a session document.
 */
public class N38InformacionRedireccionesTest {

	@Before
	public void entorno() throws Exception {
		EntornoPruebas.iniciar();
	}

	/**
	 * Starts at the first redirection and follows the chain by each step's cookie domain until
	 * null. Only the third step may be final; it returns to the application's final URL, while
	 * earlier steps return to the dispatcher.
	 */
	private static List<String> recorrer(N38InformacionRedirecciones info) {
		List<String> urls = new ArrayList<String>();
		N38InformacionRedireccion r = info.obtenerPrimeraRedireccion();
		while (r != null) {
			urls.add(r.getUrlRedireccion());
			// The message carries the cookie domain so a failure names the step.
			assertEquals(r.getDominioCookies() + " final", urls.size() == 3, r.getEsUrlFinal());
			if (r.getEsUrlFinal()) assertEquals("http://app.intranet.example/final", r.getUrlRetorno());
			else assertEquals("http://n38.intranet.example/n38i/N38Dispatcher", r.getUrlRetorno());
			r = info.obtenerSiguienteRedireccion(r.getDominioCookies());
		}
		return urls;
	}

	@Test
	public void desdeElDominioYLosDatosPost() throws Exception {
		// This domain lists three redirection URLs and three cookie domains, which gives the three
		// expected steps.
		Document dominio = N38GestorDominios.getInstancia().getN38Dominio(null, "192.168.222.35");
		HashMap post = new HashMap();
		post.put("n38uidsesion", "sesion1");
		post.put("N38API", "http://app.intranet.example/final");
		post.put("ip", "192.168.222.35");
		N38InformacionRedirecciones info = new N38InformacionRedirecciones(dominio, post);

		List<String> esperadas = new ArrayList<String>();
		esperadas.add("http://web.intranet.example/n38i/N38Redireccion");
		esperadas.add("http://web.segmento2.example/n38i/N38Redireccion");
		esperadas.add("http://web.segmento3.example/n38i/N38Redireccion");
		assertEquals(esperadas, recorrer(info));
		// The session uid comes from the POST data and the domain uid from the domain document.
		assertEquals("sesion1", info.obtenerPrimeraRedireccion().getCookieSesionUid());
		assertEquals("dominiointranet", info.obtenerPrimeraRedireccion().getCookieDominioUid());

		// The first call carries N38API from the POST data and the dispatcher URL from the domain.
		HashMap primera = info.obtenerHashMap2Redirect();
		assertEquals("http://app.intranet.example/final", primera.get("N38API"));
		assertEquals("http://n38.intranet.example/n38i/N38Dispatcher", primera.get("n38urldispatcher"));
		// From the second call on, N38API is absent; a copy is kept to compare with the
		// deserialised object.
		HashMap siguiente = new HashMap(info.obtenerHashMap2Redirect());
		assertFalse(siguiente.containsKey("N38API"));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream salida = new ObjectOutputStream(bytes);
		salida.writeObject(info);
		salida.close();
		N38InformacionRedirecciones leida = (N38InformacionRedirecciones) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The deserialised object's first call already matches the original's second, so the fact
		// that N38API was handed out is part of the serialised state.
		assertEquals(siguiente, leida.obtenerHashMap2Redirect());
		// The chain walks the same after deserialisation.
		assertEquals(esperadas, recorrer(leida));
	}

	@Test
	public void desdeLosDatosPostSolos() {
		HashMap post = new HashMap();
		post.put("n38urlfinal", "http://app/final");
		post.put("n38uidsesion", "sesion2");
		post.put("n38dominiouid", "dominiointranet");
		post.put("n38urldispatcher", "http://n38/dispatcher");
		post.put("otro", "valor");
		// Only the four known keys are copied; other POST entries such as "otro" are dropped.
		HashMap devuelto = new N38InformacionRedirecciones(post).obtenerHashMap2Redirect();
		assertEquals("http://app/final", devuelto.get("n38urlfinal"));
		assertEquals("sesion2", devuelto.get("n38uidsesion"));
		assertEquals("dominiointranet", devuelto.get("n38dominiouid"));
		assertEquals("http://n38/dispatcher", devuelto.get("n38urldispatcher"));
		assertNull(devuelto.get("otro"));
	}

	@Test
	public void unDominioConMenosDominiosDeCookiesQueUrlsNoDaObjeto() throws Exception {
		// Removing the third cookie domain leaves three URLs but only two cookie domains.
		String dominio = N38DocumentPrinter.print(N38GestorDominios.getInstancia().getN38Dominio(null, "192.168.222.35"))
				.replace("<valor>.segmento3.example</valor>", "");
		try {
			// The mismatch is rejected in the constructor, not later while walking the chain.
			new N38InformacionRedirecciones(N38StringToDocument.toDocument(dominio, false), new HashMap());
			fail();
		} catch (IllegalArgumentException e) {
			// the caller learns that the domain document can't be used
		}
	}

	/** A session document with every parameter that the redirections read, but the one named sin. */
	private static Document documentoDeSesion(String sin) throws Exception {
		// The caller may omit one named parameter, or none when sin is null.
		StringBuffer doc = new StringBuffer("<n38><elementos tipo=\"sesion\"><elemento tipo=\"sesion\">");
		String[][] parametros = { { "n38urldispatcher", "http://n38/dispatcher" }, { "n38urlsredireccion", "http://seg1/r" },
				{ "n38dominioscookies", ".seg1" }, { "n38dominiouid", "dominiointranet" }, { "n38uidsesion", "sesion3" },
				{ "n38comportamientofirma", "true" }, { "n38valorhash", "firma3" }, { "n38urlfinal", "http://app/final" },
				{ "n38loginasociado", "http://login" }, { "n38urlsgsd", "http://sgsd" }, { "n38uidsesionglobal", "global3" },
				{ "n38dominiocomuncookie", ".comun" }, { "n38sistemaxlnetsuid", "sistema3" }, { "iphostnumber", "10.0.0.9" } };
		for (String[] p : parametros)
			if (!p[0].equals(sin)) doc.append("<parametro id=\"").append(p[0]).append("\"><valor>").append(p[1]).append("</valor></parametro>");
		doc.append("</elemento></elementos></n38>");
		return N38StringToDocument.toDocument(doc.toString(), false);
	}

	@Test
	public void desdeUnDocumentoDeSesion() throws Exception {
		// The cast to String selects the session-document constructor rather than the one taking a
		// HashMap.
		N38InformacionRedirecciones info = new N38InformacionRedirecciones(documentoDeSesion(null), (String) null);

		assertEquals("sesion3", info.getN38UidSesion());
		assertEquals("http://app/final", info.getUrlFinal());
		assertEquals("10.0.0.9", info.getIp());
		assertEquals("global3", info.getUidSesionGlobal());
		assertEquals("sistema3", info.getN38uidsistemaxlents());
		N38InformacionRedireccion r = info.obtenerPrimeraRedireccion();
		// With one URL in n38urlsredireccion, the first step is already final; its cookie firma
		// comes from n38valorhash.
		assertTrue(r.getEsUrlFinal());
		assertEquals("firma3", r.getCookieFirma());
		assertEquals("http://app/final", r.getUrlRetorno());
	}

	@Test
	public void unDocumentoDeSesionIncompletoNoDaObjeto() throws Exception {
		try {
			// Omitting only n38uidsesionglobal is enough for the constructor to reject the
			// document.
			new N38InformacionRedirecciones(documentoDeSesion("n38uidsesionglobal"), (String) null);
			fail();
		} catch (IllegalArgumentException e) {
			// not an object with its redirections missing
		}
	}
}
