/*
 * Covers XML output and n38 documents. N38DocumentPrinter writes to text, streams and writers,
 * with or without the ISO-8859-1 declaration, and through an XSL sheet or Templates;
 * N38DocumentTransformer compiles the sheet. N38CrearXML edits a session document that
 * N38ManejoXML reads back, and N38HashMap keeps insertion order. The sheet is written once into
 * the test environment before all tests, and documento gives several tests the same two-element
 * input.
 */
package n38i.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Jobs 10 and 11: printing and transforming XML, and building, editing and reading n38 documents.
 */
public class N38XmlTest {

	/**
	 * Puts the parameter saludo into an attribute and copies the first uid value. With documento
	 * this gives <salida saludo="hola">u1</salida>, because value-of keeps only the first of the
	 * matching nodes u1 and u2.
	 */
	private static final String HOJA = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:param name=\"saludo\"/><xsl:template match=\"/\"><salida saludo=\"{$saludo}\">"
			+ "<xsl:value-of select=\"/n38/elementos/elemento/parametro[@id='uid']/valor\"/></salida></xsl:template></xsl:stylesheet>";

	private static File hoja;

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoPruebas.iniciar();
		hoja = new File(EntornoPruebas.entorno, "hoja.xsl");
		Files.write(hoja.toPath(), HOJA.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Two elemento nodes: the first has uid u1 and a two-valued mail, the second has only uid u2,
	 * so compound reads must handle a missing parameter.
	 */
	private static Document documento() throws Exception {
		return N38StringToDocument.toDocument("<n38><elementos tipo=\"t\"><elemento tipo=\"e\">"
				+ "<parametro id=\"uid\"><valor>u1</valor></parametro>"
				+ "<parametro id=\"mail\"><valor>a@n38</valor><valor>b@n38</valor></parametro></elemento>"
				+ "<elemento tipo=\"e\"><parametro id=\"uid\"><valor>u2</valor></parametro></elemento></elementos></n38>", false);
	}

	private static HashMap saludo() {
		HashMap p = new HashMap();
		p.put("saludo", "hola");
		return p;
	}

	@Test
	public void imprimeConYSinCabeceraATextoYAUnFlujo() throws Exception {
		Document doc = N38StringToDocument.toDocument("<n38><a>x</a></n38>", false);
		// The plain print adds the declaration; the element form with false leaves it out.
		assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><n38><a>x</a></n38>", N38DocumentPrinter.print(doc));
		assertEquals("<n38><a>x</a></n38>", N38DocumentPrinter.print(doc.getDocumentElement(), false));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream flujo = new PrintStream(bytes);
		N38DocumentPrinter.print(doc, flujo, false);
		flujo.flush();
		// The bytes are read back as ISO-8859-1, the encoding the declaration names.
		assertEquals("<n38><a>x</a></n38>", bytes.toString("ISO-8859-1"));
		StringWriter texto = new StringWriter();
		N38DocumentPrinter.print(doc, new PrintWriter(texto), true);
		assertTrue(texto.toString(), texto.toString().startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"") && texto.toString().endsWith("<n38><a>x</a></n38>"));
	}

	@Test
	public void unaSalidaQueNoSeSabeEscribirSoloSeInforma() throws Exception {
		// neither the document nor its E115 error can be written to it; the call returns
		N38DocumentPrinter.print(N38StringToDocument.toDocument("<n38/>", false), new StringBuilder(), false);
	}

	@Test
	public void imprimeConHojaXslParametrosYTemplates() throws Exception {
		StringWriter texto = new StringWriter();
		PrintWriter salida = new PrintWriter(texto);
		N38DocumentPrinter.print(documento(), salida, hoja.getPath(), saludo(), false);
		salida.flush();
		assertEquals("<salida saludo=\"hola\">u1</salida>", texto.toString());
		Templates plantilla = TransformerFactory.newInstance().newTemplates(new StreamSource(hoja));
		assertEquals("<salida saludo=\"hola\">u1</salida>", N38DocumentPrinter.print(documento(), plantilla, saludo(), false).toString());
	}

	@Test
	public void transformaConUnTransletCompilado() throws Exception {
		N38DocumentTransformer transformador = new N38DocumentTransformer(hoja.getPath());
		Document resultado = transformador.transformar(documento(), saludo(), false);
		assertEquals("hola", resultado.getDocumentElement().getAttribute("saludo"));
		assertEquals("u1", resultado.getDocumentElement().getTextContent());
		// Compiling the sheet leaves translet files under aplic/n38/xsl in the test environment;
		// the test only checks that some exist.
		File[] translets = new File(EntornoPruebas.entorno, "aplic/n38/xsl").listFiles();
		assertTrue(translets != null && translets.length > 0);
	}

	@Test
	public void creaYModificaElDocumentoDeSesion() throws Exception {
		N38CrearXML crear = new N38CrearXML();
		N38ManejoXML leer = new N38ManejoXML();
		Document sesion = crear.crearXMLSesionVacio();
		// An empty session document starts with the objectClass values top and n38Sesion.
		assertEquals(Arrays.asList("top", "n38Sesion"), leer.obtenerAtributoDeXMLSimple(sesion, "objectClass"));
		crear.insertarParametro(sesion, "uid", "u1");
		// insertarValorEnParametro appends to the existing parameter, while modificarParametros
		// below replaces all of its values with one.
		crear.insertarValorEnParametro(sesion, "uid", "u2");
		assertEquals(Arrays.asList("u1", "u2"), leer.obtenerAtributoDeXMLSimple(sesion, "uid"));
		crear.modificarParametros(sesion, "uid", "u3");
		assertEquals(Arrays.asList("u3"), leer.obtenerAtributoDeXMLSimple(sesion, "uid"));
		// Value matching ignores case, so "TOP" removes "top".
		crear.borrarValor(sesion, "objectClass", "TOP");
		assertEquals(Arrays.asList("n38Sesion"), leer.obtenerAtributoDeXMLSimple(sesion, "objectClass"));
		crear.borrarParametro(sesion, "uid");
		// Once the parameter is removed, the reader returns an empty list, not null.
		assertEquals(new ArrayList(), leer.obtenerAtributoDeXMLSimple(sesion, "uid"));
		Document sangrado = N38StringToDocument.toDocument("<n38><elementos><elemento>\n <parametro id=\"mail\">\n"
				+ "  <valor>a@n38</valor>\n  <valor/>\n  <valor>b@n38</valor>\n </parametro>\n</elemento></elementos></n38>", false);
		// In indented text with an empty valor, removing "A@N38" leaves two valor elements, the
		// empty one and b@n38. The reader lists only b@n38, skipping the empty value.
		crear.borrarValor(sangrado, "mail", "A@N38");
		assertEquals(Arrays.asList("b@n38"), leer.obtenerAtributoDeXMLSimple(sangrado, "mail"));
		assertEquals(2, sangrado.getElementsByTagName("valor").getLength());
	}

	@Test
	public void leeValoresSimplesYCompuestos() throws Exception {
		N38ManejoXML leer = new N38ManejoXML();
		assertEquals(Arrays.asList("u1", "u2"), leer.obtenerAtributoDeXMLSimple(documento(), "uid"));
		// Returns one N38HashMap per elemento, keyed by the requested ids, each holding a list of
		// values. An id that an elemento lacks has no entry, hence the null for mail in the second
		// map.
		ArrayList compuesto = leer.obtenerAtributosDeXMLCompuesto(documento(), new ArrayList(Arrays.asList("uid", "mail")));
		assertEquals(2, compuesto.size());
		assertEquals(Arrays.asList("a@n38", "b@n38"), ((N38HashMap) compuesto.get(0)).get("mail"));
		assertEquals(Arrays.asList("u2"), ((N38HashMap) compuesto.get(1)).get("uid"));
		assertNull(((N38HashMap) compuesto.get(1)).get("mail"));
		assertTrue(leer.docToString(documento()).contains("<valor>b@n38</valor>"));
		// The properties file is parsed as XML, and the value of its first elemento's first
		// attribute is expected to be ficheroConfiguracion.
		assertEquals("ficheroConfiguracion", leer.fileTOdocument("config/n38a/n38a.properties")
				.getElementsByTagName("elemento").item(0).getAttributes().item(0).getNodeValue());
		// A missing file gives null rather than an exception.
		assertNull(leer.fileTOdocument("config/n38a/no-existe.xml"));
		Document analizado = new N38Parser(new N38ParserParametros("doc",
				new N38ConversionAInputStream("<n38><elementos/></n38>").getInputStream())).getDocument();
		assertEquals("elementos", analizado.getDocumentElement().getFirstChild().getNodeName());
	}

	@Test
	public void elMapaGuardaElOrdenDeInsercion() {
		N38HashMap mapa = new N38HashMap();
		mapa.put("b", "1");
		mapa.put("a", "2");
		mapa.put("c", "3");
		// Replacing a's value keeps its place, and after removing b and adding d the order is a,
		// c, d.
		mapa.put("a", "4");
		mapa.remove("b");
		mapa.put("d", "5");
		assertEquals(Arrays.asList("a", "c", "d"), mapa.dameKeysEnOrdenInsercion());
		// toString separates entries with "\n\r" and shows each value in brackets.
		assertEquals("N38HashMap\n\r{a: [4]\n\rc: [3]\n\rd: [5]}", mapa.toString());
	}
}
