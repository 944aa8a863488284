/*
 * Checks that a domain-resolution request built by resolver comes back as a document whose
 * n38uiddominio value matches the address sent. The request goes through the facade's local
 * parser, through the bean chosen when N38Constantes.n38EJBInterpreteParser is "true", or comes
 * back as unparsed text. Each test starts from EntornoPruebas.iniciar and reloads the constants
 * afterwards, so a flag set by one test does not reach the next.
 */
package n38i.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Jobs 1 and 2: interpreter requests to the security server, locally and through the two beans.
 */
public class N38InterpreteTest {

	@Before
	public void entorno() throws Exception {
		EntornoPruebas.iniciar();
	}

	@After
	public void restaurar() throws Exception {
		EntornoPruebas.cargarConstantes();
	}

	/**
	 * Builds a request for n38APIResolverDominio with two parameters added in order: the address
	 * first, then "GS".
	 */
	static N38ParametrosInterprete resolver(String ip) {
		N38ParametrosInterprete p = new N38ParametrosInterprete("n38APIResolverDominio");
		p.addParametro(ip);
		p.addParametro("GS");
		return p;
	}

	/**
	 * Returns only the first value of n38uiddominio in the answer document.
	 */
	static String uidDominio(Document d) throws Exception {
		return N38GestorDominios.getInstancia().getParametroDominio(d, "n38uiddominio")[0];
	}

	/**
	 * Reads the facade's private interpreteParser field by reflection, so the tests can see which
	 * implementation the constructor picked.
	 */
	private static Object interprete(N38FachadaInterpreteParser fachada) throws Exception {
		Field f = N38FachadaInterpreteParser.class.getDeclaredField("interpreteParser");
		f.setAccessible(true);
		return f.get(fachada);
	}

	@Test
	public void laFachadaLocalDevuelveElDocumentoDeDominio() throws Exception {
		N38FachadaInterpreteParser fachada = new N38FachadaInterpreteParser();
		assertTrue(interprete(fachada) instanceof N38APIInterpreteParser);
		assertEquals("dominiointranet", uidDominio(fachada.n38Peticion(resolver("192.168.222.35"))));
	}

	@Test
	public void laFachadaPorElEjbDevuelveElDocumentoDeDominio() throws Exception {
		// Set before the facade is built, because the test then expects a parser other than
		// N38APIInterpreteParser from the constructor.
		N38Constantes.n38EJBInterpreteParser = "true";
		N38FachadaInterpreteParser fachada = new N38FachadaInterpreteParser();
		assertFalse(interprete(fachada) instanceof N38APIInterpreteParser);
		assertEquals("dominioextranet", uidDominio(fachada.n38Peticion(resolver("10.1.2.3"))));
	}

	@Test
	public void sinParserLaRespuestaLlegaComoTexto() throws Exception {
		String texto = new N38APIInterpreteParser().n38PeticionSinParser(resolver("192.168.222.35"));
		assertTrue(texto, texto.contains("<valor>dominiointranet</valor>"));
	}
}
