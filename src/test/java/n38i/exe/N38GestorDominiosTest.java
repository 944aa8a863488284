package n38i.exe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Job 4: resolving a user's domain by IP or domain uid through the facade, its two caches, a
 * domain parameter, and the timer that empties the caches.
 */
public class N38GestorDominiosTest {

	private N38GestorDominios gestor;

	@Before
	public void entorno() throws Exception {
		EntornoPruebas.iniciar();
		gestor = N38GestorDominios.getInstancia();
		gestor.refrescaCache();
	}

	@Test
	public void resuelvePorIpYDespuesRespondeDeSusCaches() throws Exception {
		Document dominio = gestor.getN38Dominio(null, "192.168.222.35");
		assertEquals("dominiointranet", gestor.getParametroDominio(dominio, "n38uiddominio")[0]);
		assertSame(dominio, gestor.getN38Dominio(null, "192.168.222.35"));
		// by uid, the cached document even for an IP that the domain does not serve
		assertSame(dominio, gestor.getN38Dominio("dominiointranet", "172.16.0.1"));
		assertArrayEquals(new String[] { ".intranet.example", ".segmento2.example", ".segmento3.example" },
				(String[]) gestor.getParametroDominio(null, "192.168.222.35", "n38dominioscookies"));
	}

	@Test
	public void unaIpSinDominioDaUnErrorQueNoSeCachea() throws Exception {
		Document error = gestor.getN38Dominio(null, "172.16.0.1");
		assertEquals("W009", new N38ManejadorDOM().n38getError(error).n38getCodigo());
		assertNotSame(error, gestor.getN38Dominio(null, "172.16.0.1"));
		assertTrue(N38GestorDominios.isEmptyCache());
	}

	@Test(expected = N38ParameterException.class)
	public void unaIpNulaSeRechaza() throws Exception {
		gestor.getN38Dominio(null, null);
	}

	@Test
	public void elTemporizadorVaciaLasCaches() throws Exception {
		Document dominio = gestor.getN38Dominio(null, "10.0.0.7");
		assertTrue(!N38GestorDominios.isEmptyCache());
		gestor.iniciarTimeOut(50);
		for (int i = 0; i < 50 && !N38GestorDominios.isEmptyCache(); i++) Thread.sleep(100);
		assertTrue(N38GestorDominios.isEmptyCache());
		assertNotSame(dominio, gestor.getN38Dominio(null, "10.0.0.7"));
	}
}
