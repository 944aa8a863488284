package n38i.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.distribucion.N38ConectorHTTP;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 6, 7 and 16: the servlet-side classes, called by small servlets in a Jetty container on
 * loopback, and real HTTP requests to them.
 */
public class N38ServletsTest {

	private static Server jetty;
	private static String base;

	/** Redirects with the request's cookies, URL and dom parameters; "comienzo" starts a redirection. */
	public static class RedireccionServlet extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			if (req.getParameter("comienzo") != null) req.getSession(true).setAttribute("comienzoRedireccion", "true");
			Cookie[] cookies = req.getCookies() == null ? new Cookie[0] : req.getCookies();
			try {
				new N38Redireccion().n38Redireccionar(res, req, cookies, req.getParameterValues("URL"), req.getParameterValues("dom"),
						"http://login.intranet.example/");
			} catch (javax.servlet.ServletException e) {
				throw new IOException(e);
			}
		}
	}

	public static class CookiesServlet extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse res) {
			if (req.getParameter("firma") == null)
				new N38CookiesManager().n38GenerarCookies("sesion1", "dominiointranet", req.getParameter("dominio"), res);
			else
				new N38CookiesManager().n38GenerarCookies("sesion1", "dominiointranet", req.getParameter("firma"), req.getParameter("dominio"), res);
		}
	}

	public static class GestorCSServlet extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			HashMap post = new HashMap();
			post.put("n38uidsesion", "sesion1");
			post.put("n38urlfinal", "http://app/final?a=1&b=2");
			String redireccion = req.getParameter("redireccion");
			req.setAttribute("redireccion", redireccion != null ? redireccion : "http://sgsd.intranet.example/N38SGSD");
			req.setAttribute("N38InformacionRedirecciones", new N38InformacionRedirecciones(post));
			try {
				N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitGestorCS(req, res);
			} catch (javax.servlet.ServletException e) {
				throw new IOException(e);
			}
		}
	}

	/** The remote proxy: reads the N38HashMap sent and answers with its keys in order. */
	public static class ProxyServlet extends HttpServlet {
		protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
			N38ConectorHTTP conector = new N38ConectorHTTP();
			try {
				N38HashMap consulta = conector.obtenerDatosConsulta(req);
				conector.responderPeticion("metodo " + consulta.get("metodo") + " " + consulta.dameKeysEnOrdenInsercion(), res);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}

	/** Answers with the form parameters it received (the first character of "dos" as its code), or the body as text. */
	public static class EcoServlet extends HttpServlet {
		protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
			req.setCharacterEncoding("ISO-8859-1");
			String texto = "texto".equals(req.getQueryString()) ? texto(req.getInputStream())
					: req.getParameter("uno") + "|" + req.getParameter("dos").codePointAt(0) + req.getParameter("dos").substring(1);
			res.getWriter().print(texto);
		}
	}

	public static class PingServlet extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			res.setStatus("ping".equals(req.getParameter("ping")) ? 200 : 400);
		}
	}

	@BeforeClass
	public static void arrancar() throws Exception {
		EntornoPruebas.iniciar();
		jetty = new Server();
		ServerConnector conector = new ServerConnector(jetty);
		conector.setHost("127.0.0.1");
		conector.setPort(0);
		jetty.addConnector(conector);
		ServletContextHandler contexto = new ServletContextHandler(ServletContextHandler.SESSIONS);
		contexto.addServlet(new ServletHolder(new RedireccionServlet()), "/redireccion");
		contexto.addServlet(new ServletHolder(new CookiesServlet()), "/cookies");
		contexto.addServlet(new ServletHolder(new GestorCSServlet()), "/gestorcs");
		contexto.addServlet(new ServletHolder(new ProxyServlet()), "/proxy");
		contexto.addServlet(new ServletHolder(new EcoServlet()), "/eco");
		contexto.addServlet(new ServletHolder(new PingServlet()), "/ping");
		jetty.setHandler(contexto);
		jetty.start();
		base = "http://127.0.0.1:" + conector.getLocalPort();
	}

	@AfterClass
	public static void parar() throws Exception {
		jetty.stop();
	}

	private static HttpURLConnection pedir(String ruta, String cookies) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + ruta).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookies != null) c.setRequestProperty("Cookie", cookies);
		return c;
	}

	private static String texto(InputStream in) {
		Scanner s = new Scanner(in, "ISO-8859-1").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	@Test
	public void redirigeAlSiguienteSegmentoConLasCookies() throws Exception {
		HttpURLConnection c = pedir("/redireccion?URL=http://seg2/N38RServlet&URL=http://seg3/N38RServlet&dom=.seg2&dom=.seg3",
				"n38UidSesion=sesion1; n38DominioUid=dominiointranet; otra=x");
		assertEquals(302, c.getResponseCode());
		String destino = c.getHeaderField("Location");
		assertTrue(destino, destino.matches("http://seg2/N38RServlet\\?n38UidSesion=sesion1&n38DominioUid=dominiointranet"
				+ "&n38DominioCookies=\\.seg3&URL=http://seg3/N38RServlet&n38InicioLogin=http://login\\.intranet\\.example/&n38id=-?\\d+"));
		assertEquals("no-cache", c.getHeaderField("Cache-Control"));
	}

	@Test
	public void alComenzarOSinUrlsVaALaPaginaDeLogin() throws Exception {
		HttpURLConnection c = pedir("/redireccion?comienzo=1&URL=http://seg2/N38RServlet&dom=.seg2", "n38UidSesion=sesion1");
		assertEquals(302, c.getResponseCode());
		// the container adds the new session's id to the URL
		assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").matches("http://login\\.intranet\\.example/N38LoginInf\\.jsp;jsessionid=.*\\?n38id=-?\\d+"));
		c = pedir("/redireccion", null);
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location").startsWith("http://login.intranet.example/N38LoginInf.jsp?n38id="));
	}

	private static List<String> cookies(String ruta) throws Exception {
		HttpURLConnection c = pedir(ruta, null);
		assertEquals(200, c.getResponseCode());
		List<String> lista = c.getHeaderFields().get("Set-Cookie");
		return lista == null ? new ArrayList<String>() : lista;
	}

	@Test
	public void creaLasCookiesDeSesionConDominioSoloSiEmpiezaPorPunto() throws Exception {
		List<String> dos = cookies("/cookies?dominio=.intranet.example");
		assertEquals(2, dos.size());
		assertTrue(dos.toString(), dos.contains("n38UidSesion=sesion1; Path=/; Domain=.intranet.example"));
		assertTrue(dos.toString(), dos.contains("n38DominioUid=dominiointranet; Path=/; Domain=.intranet.example"));
		List<String> tres = cookies("/cookies?dominio=intranet.example&firma=f1");
		assertEquals(3, tres.size());
		assertTrue(tres.toString(), tres.contains("n38Firma=f1; Path=/"));
		assertFalse(tres.toString(), tres.toString().contains("Domain"));
	}

	@Test
	public void formularioAutosubmitComoTexto() throws Exception {
		HashMap datos = new HashMap();
		datos.put("n38uidsesion", "a\"b&c<d>'e");
		datos.put("vacio", " ");
		datos.put("nulo", "NULL");
		String html = N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella(datos, "http://seg2/r?x=1&y=2");
		assertTrue(html, html.contains("action=\"http://seg2/r?x=1&amp;y=2\""));
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"n38uidsesion\" value=\"a&quot;b&amp;c&lt;d&gt;&#39;e\"/>"));
		assertFalse(html, html.contains("vacio") || html.contains("nulo"));
		assertTrue(html.contains("document.datosCookies.submit()"));
		// a line break in the URL stays inside the script's comment
		html = N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella(datos, "http://seg2/r?x=1\n2");
		assertTrue(html, html.contains("//alert(\"autosubmithttp://seg2/r?x=1\\u000a2\");\r\n"));
	}

	@Test
	public void formularioAutosubmitEscritoEnLaRespuesta() throws Exception {
		HttpURLConnection c = pedir("/gestorcs", null);
		assertEquals(200, c.getResponseCode());
		String html = texto(c.getInputStream());
		assertTrue(html, html.contains("action=\"http://sgsd.intranet.example/N38SGSD\""));
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"metodo\" value=\"get\"/>"));
		assertTrue(html, html.contains("name=\"n38urlfinal\" value=\"http://app/final?a=1&amp;b=2\""));
		assertTrue(html, html.contains("name=\"n38uidsesion\" value=\"sesion1\""));
		html = texto(pedir("/gestorcs?redireccion=http://sgsd/N38SGSD%3Fa%3D1%0D%0A2", null).getInputStream());
		assertTrue(html, html.contains("//alert(\"autosubmit SGSDhttp://sgsd/N38SGSD?a=1\\u000d\\u000a2\");\r\n"));
	}

	@Test
	public void elConectorHttpLlamaAlProxyRemoto() throws Exception {
		N38HashMap consulta = new N38HashMap();
		consulta.put("metodo", "n38APIResolverDominio");
		consulta.put("ip", "192.168.222.35");
		assertEquals("metodo n38APIResolverDominio [metodo, ip]", new N38ConectorHTTP().enviarPeticion(consulta, base + "/proxy"));
		try {
			new N38ConectorHTTP().enviarPeticion(consulta, "http://127.0.0.1:" + EntornoPruebas.puertoLibre() + "/proxy");
			fail();
		} catch (N38Excepcion e) {
			// the failure reaches the caller as N38Excepcion
		}
	}

	@Test
	public void postDeParametrosYDeTexto() throws Exception {
		N38PostHttpUrlConnection post = new N38PostHttpUrlConnection(base + "/eco");
		// only this connection leaves redirects alone
		assertFalse(post.getConexion().getInstanceFollowRedirects());
		assertTrue(HttpURLConnection.getFollowRedirects());
		HashMap parametros = new HashMap();
		parametros.put("uno", "a b&c");
		parametros.put("dos", "ñ=2");
		assertTrue(post.enviarHashMapParametros(parametros));
		assertEquals("a b&c|241=2", post.recibirTexto());
		post.cerrarConexionHttp();
		post = new N38PostHttpUrlConnection(base + "/eco?texto");
		assertTrue(post.enviarString("texto libre"));
		assertEquals("texto libre", post.recibirTexto());
		post.cerrarConexionHttp();
	}

	@Test
	public void recibirObjetoRechazaClasesAjenasAlProtocolo() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream salida = new ObjectOutputStream(bytes)) {
			salida.writeObject(new File("fichero"));
		}
		N38PostHttpUrlConnection respuesta = new N38PostHttpUrlConnection();
		respuesta.setInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		try {
			respuesta.recibirObjeto();
			fail();
		} catch (InvalidClassException e) {
			assertEquals("java.io.File", e.classname);
		}
	}

	@Test
	public void pingEsCiertoSoloCon200() throws Exception {
		assertTrue(N38PingURL.isAlive(base + "/ping"));
		assertFalse(N38PingURL.isAlive(base + "/no-existe"));
		assertFalse(N38PingURL.isAlive("http://127.0.0.1:" + EntornoPruebas.puertoLibre() + "/ping"));
	}
}
