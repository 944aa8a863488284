/*
 * An in-memory LDAP server is started on loopback with no schema and loaded with organisations,
 * people and two CA entries. The CA entries carry certificates and revocation lists signed with
 * freshly generated RSA keys. The library's netscape.ldap-based classes are then run against that
 * server: connections, single and multi-attribute searches, organisation lookup by DNI, N38Dni
 * suffixes, DN escaping, documents turned into LDAP entries, CA loading and mapping of PKI
 * exceptions to codes. All entries are added before startListening, and the port is read only
 * after it.
 */
package n38i.exe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;

import n38i.exe.pki.N38GeneradorExcepcionCertificado;
import n38i.exe.pki.crls.N38CargadorCRLs;
import n38i.exe.pki.crls.N38ElementoCRLChain;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

/**
 * Jobs 12 and 13: the library's netscape.ldap client against a real LDAP server on loopback.
 */
public class N38DirectorioTest {

	/**
	 * Built once in directorio and shut down in parar; every test reads the same entries.
	 */
	private static InMemoryDirectoryServer servidor;
	/**
	 * Kept as a String because N38ConectaLdap takes the port in that form.
	 */
	private static String puerto;
	/**
	 * Kept so the loaded CA map can be keyed by this certificate's subject DN and its content
	 * compared.
	 */
	private static X509Certificate certificadoCA1;
	private static X509Certificate certificadoCA2;

	@BeforeClass
	public static void directorio() throws Exception {
		EntornoPruebas.iniciar();
		// Base DN o=n38; every entry added below must lie under it.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=n38");
		// With no schema, custom classes and attributes such as n38persona and n38uidorg are
		// stored without definitions.
		config.setSchema(null);
		// Keeps the server from adding its own operational attributes, so the modifytimestamp
		// values set on the CA entries are the ones read back.
		config.setGenerateOperationalAttributes(false);
		// The test binds with these credentials; the same DN with another password must fail.
		config.addAdditionalBindCredentials("cn=admin,o=n38", "secreto");
		// Port 0 lets the system pick a free loopback port.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress(), 0, null));
		servidor = new InMemoryDirectoryServer(config);
		servidor.add("dn: o=n38", "objectClass: organization", "o: n38");
		servidor.add("dn: o=empresa1,o=n38", "objectClass: n38organization", "o: empresa1", "n38uidorg: ORG1");
		// Accented and Ñ characters check the non-ASCII round trip and the N38dni suffix letters.
		servidor.add("dn: dni=12345678,o=empresa1,o=n38", "objectClass: n38persona", "dni: 12345678",
				"givenname: Álvaro", "sn: Ñúñez Ibáñez");
		// This entry is an organizationalUnit with no n38uidorg, so the person placed under it has
		// no organisation uid to find.
		servidor.add("dn: o=fantasma,o=n38", "objectClass: organizationalUnit", "o: fantasma");
		servidor.add("dn: dni=999,o=fantasma,o=n38", "objectClass: n38persona", "dni: 999", "givenname: Ana", "sn: Sola");
		servidor.add("dn: ou=pki,o=n38", "objectClass: organizationalUnit", "ou: pki");

		// Two separate key pairs let each CA certificate be self-signed with its own key.
		KeyPairGenerator generador = KeyPairGenerator.getInstance("RSA");
		generador.initialize(2048);
		KeyPair claves1 = generador.generateKeyPair();
		KeyPair claves2 = generador.generateKeyPair();
		certificadoCA1 = certificado("CN=CA1,O=N38", claves1);
		Entry ca1 = new Entry("cn=CA1,ou=pki,o=n38");
		ca1.addAttribute("objectClass", "certificationAuthority");
		ca1.addAttribute("cn", "CA1");
		ca1.addAttribute("modifytimestamp", "20261217120000Z");
		ca1.addAttribute(new Attribute("cacertificate;binary", certificadoCA1.getEncoded()));
		// The CRL revokes serial 7 and the ARL serial 9, so the test can tell which attribute
		// ended up in which field.
		ca1.addAttribute(new Attribute("certificaterevocationlist;binary", lista("CN=CA1,O=N38", claves1, 7)));
		ca1.addAttribute(new Attribute("authorityrevocationlist;binary", lista("CN=CA1,O=N38", claves1, 9)));
		servidor.add(ca1);
		// CA2 gets a certificate but no revocation lists, which checks that absent lists load as
		// null.
		Entry ca2 = new Entry("cn=CA2,ou=pki,o=n38");
		ca2.addAttribute("objectClass", "certificationAuthority");
		ca2.addAttribute("cn", "CA2");
		ca2.addAttribute("modifytimestamp", "20261201080000Z");
		certificadoCA2 = certificado("CN=CA2,O=N38", claves2);
		ca2.addAttribute(new Attribute("cacertificate;binary", certificadoCA2.getEncoded()));
		servidor.add(ca2);
		servidor.startListening();
		puerto = String.valueOf(servidor.getListenPort());
	}

	@AfterClass
	public static void parar() {
		// true also closes any client connections that are still open.
		servidor.shutDown(true);
	}

	/**
	 * Self-signed, with issuer and subject the same DN and serial 1, valid from now for 86400000
	 * ms, which is one day.
	 */
	private static X509Certificate certificado(String dn, KeyPair claves) throws Exception {
		ContentSigner firmante = new JcaContentSignerBuilder("SHA256withRSA").build(claves.getPrivate());
		Date ahora = new Date();
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(dn), BigInteger.ONE,
				ahora, new Date(ahora.getTime() + 86400000L), new X500Name(dn), claves.getPublic()).build(firmante));
	}

	/**
	 * Builds a list from the issuer with one entry for serial revocado, revoked now with reason
	 * code 0, signed by the CA key, and returns its DER bytes.
	 */
	private static byte[] lista(String emisor, KeyPair claves, int revocado) throws Exception {
		X509v2CRLBuilder crl = new X509v2CRLBuilder(new X500Name(emisor), new Date());
		crl.addCRLEntry(BigInteger.valueOf(revocado), new Date(), 0);
		return crl.build(new JcaContentSignerBuilder("SHA256withRSA").build(claves.getPrivate())).getEncoded();
	}

	private static LDAPConnection anonima() throws Exception {
		// The literal string "null" for user and password is what the first test uses for an
		// anonymous connection.
		return new N38ConectaLdap("127.0.0.1", puerto, "null", "null").getConexionLdap();
	}

	@Test
	public void conectaAnonimoYConUsuarioReutilizaYDesconecta() throws Exception {
		N38ConectaLdap anonimo = new N38ConectaLdap("127.0.0.1", puerto, "null", "null");
		LDAPConnection conexion = anonimo.getConexionLdap();
		assertTrue(conexion.isConnected());
		// A second call returns the same connection object, not a new one.
		assertSame(conexion, anonimo.getConexionLdap());
		anonimo.destruirN38ConectaLdap();
		// Destroying the wrapper disconnects the connection it handed out.
		assertFalse(conexion.isConnected());

		N38ConectaLdap usuario = new N38ConectaLdap("127.0.0.1", puerto, "cn=admin,o=n38", "secreto");
		assertEquals("cn=admin,o=n38", usuario.getConexionLdap().getAuthenticationDN());
		usuario.destruirN38ConectaLdap();
		try {
			// A wrong password surfaces as a netscape LDAPException with result code
			// INVALID_CREDENTIALS.
			new N38ConectaLdap("127.0.0.1", puerto, "cn=admin,o=n38", "otra").getConexionLdap();
			fail();
		} catch (LDAPException e) {
			assertEquals(LDAPException.INVALID_CREDENTIALS, e.getLDAPResultCode());
		}
	}

	@Test
	public void consultasSimpleYMultiple() throws Exception {
		N38ConsultasLDAP consultas = new N38ConsultasLDAP();
		LDAPConnection con = anonima();
		// consultaSimple returns every value of one attribute of the entry matched under the base,
		// or null if nothing matches.
		assertArrayEquals(new String[] { "Ñúñez Ibáñez" }, consultas.consultaSimple("(dni=12345678)", "o=n38", "sn", con));
		assertNull(consultas.consultaSimple("(dni=1)", "o=n38", "sn", con));
		// consultaMultiple maps each requested attribute name to its String[] of values; it
		// returns null when no entry matches.
		N38HashMap campos = consultas.consultaMultiple("(n38uidorg=ORG1)", "o=n38", new String[] { "o", "n38uidorg" }, con);
		assertArrayEquals(new String[] { "empresa1" }, (String[]) campos.get("o"));
		assertArrayEquals(new String[] { "ORG1" }, (String[]) campos.get("n38uidorg"));
		assertNull(consultas.consultaMultiple("(n38uidorg=ORG9)", "o=n38", new String[] { "o" }, con));
		// a field that the entry found does not have
		assertNull(consultas.consultaSimple("(dni=12345678)", "o=n38", "mail", con));
		campos = consultas.consultaMultiple("(dni=12345678)", "o=n38", new String[] { "mail", "sn" }, con);
		assertArrayEquals(new String[] { "Ñúñez Ibáñez" }, (String[]) campos.get("sn"));
		// A requested attribute the entry lacks has no value in the map, while the others are
		// still returned.
		assertNull(campos.get("mail"));
	}

	/**
	 * Expects the DNI lookup to fail with an N38Excepcion whose code is E115.
	 */
	private static void assertE115(N38OrganizacionUsuario org, String dni) throws Exception {
		try {
			org.obtenerN38OrganizacionDNI(dni);
			fail(dni);
		} catch (N38Excepcion e) {
			assertEquals("E115", e.getCodigo());
		}
	}

	@Test
	public void organizacionDelUsuario() throws Exception {
		N38OrganizacionUsuario org = new N38OrganizacionUsuario("o=n38", anonima());
		// Lookup by DNI and by full DN both give the n38uidorg of the enclosing organisation.
		assertEquals("ORG1", org.obtenerN38OrganizacionDNI("12345678"));
		assertEquals("ORG1", org.obtenerN38Organizacion("dni=12345678,o=empresa1,o=n38"));
		// "*" is escaped in the filter, so it matches no one
		assertE115(org, "1234*");
		// Person 999 exists, but its parent has no n38uidorg, which gives the same E115 as a
		// missing person.
		assertE115(org, "999");
	}

	@Test
	public void n38dniDeUnaEntradaYSusSufijos() throws Exception {
		N38Dni dni = new N38Dni();
		LDAPEntry entrada = anonima().read("dni=12345678,o=empresa1,o=n38");
		// These expectations are consistent with a suffix made of the first letter of each name
		// part with accents dropped, and X for any missing part. Álvaro, Ñúñez and Ibáñez give
		// AÑI; juan and pérez give JP plus X; an empty name and a digits-only surname give XXX.
		assertEquals("12345678AÑI", dni.generarN38dni(entrada));
		assertEquals("JPX", dni.generarSufijo("juan", "pérez"));
		assertEquals("ÑCX", dni.generarSufijo("ñoño", "Çaballero"));
		assertEquals("XXX", dni.generarSufijo("", "123"));
	}

	@Test
	public void escapaLosCaracteresEspecialesDelDN() {
		// Each of , + " # ; < > \ gets a backslash before it, while = is left as it is.
		assertEquals("a\\,b\\+c\\\"d\\#e\\;f\\<g\\>h\\\\i=j", new N38EscapeDN().Convertir("a,b+c\"d#e;f<g>h\\i=j"));
	}

	@Test
	public void unDocumentoComoEntradaLDAP() throws Exception {
		// The DN is built from the value of the parameter named by the second argument plus the
		// base, here dni=555 followed by o=empresa1,o=n38.
		LDAPEntry entrada = new N38ManejoXML().documentTOldapentry(N38StringToDocument.toDocument(
				"<n38><elementos><elemento><parametro id=\"dni\"><valor>555</valor></parametro>"
						+ "<parametro id=\"mail\"><valor>a@n38</valor><valor>b@n38</valor></parametro>"
						+ "<parametro id=\"vacio\"/></elemento></elementos></n38>", false), "dni", "o=empresa1,o=n38");
		assertEquals("dni=555,o=empresa1,o=n38", entrada.getDN());
		// each valor is added as an attribute of its own
		java.util.List<String> correos = new java.util.ArrayList<String>();
		for (java.util.Enumeration e = entrada.getAttributeSet().getAttributes(); e.hasMoreElements();) {
			netscape.ldap.LDAPAttribute a = (netscape.ldap.LDAPAttribute) e.nextElement();
			if (a.getName().equals("mail")) correos.add(a.getStringValueArray()[0]);
		}
		assertEquals(java.util.Arrays.asList("a@n38", "b@n38"), correos);
		// A parametro with no valor becomes an attribute with one empty-string value.
		assertArrayEquals(new String[] { "" }, entrada.getAttribute("vacio").getStringValueArray());
		// The same input with indentation must give the same DN, so whitespace text nodes are
		// skipped.
		entrada = new N38ManejoXML().documentTOldapentry(N38StringToDocument.toDocument(
				"<n38><elementos><elemento>\n <parametro id=\"dni\">\n  <valor>555</valor>\n </parametro>\n</elemento></elementos></n38>", false),
				"dni", "o=empresa1,o=n38");
		assertEquals("dni=555,o=empresa1,o=n38", entrada.getDN());
	}

	@Test
	public void cargaCadaCAConSuCertificadoCRLYARL() throws Exception {
		// obtenerCRLs reads the CA entries under ou=pki,o=n38 and keys each N38ElementoCRLChain by
		// its certificate's subject DN string, which gives two entries here.
		HashMap cas = new N38CargadorCRLs("ou=pki,o=n38").obtenerCRLs(anonima());
		assertEquals(2, cas.size());
		N38ElementoCRLChain ca1 = (N38ElementoCRLChain) cas.get(certificadoCA1.getSubjectDN().toString());
		assertEquals(certificadoCA1, ca1.getCertificado());
		assertNotNull(ca1.getCrl().getRevokedCertificate(BigInteger.valueOf(7)));
		assertNotNull(ca1.getArl().getRevokedCertificate(BigInteger.valueOf(9)));
		// The digits of the modifytimestamp value, without the trailing Z, are read as a long.
		assertEquals(20261217120000L, ca1.getN38UltimaModificacion());
		N38ElementoCRLChain ca2 = (N38ElementoCRLChain) cas.get(certificadoCA2.getSubjectDN().toString());
		assertEquals(certificadoCA2, ca2.getCertificado());
		assertNull(ca2.getCrl());
		assertNull(ca2.getArl());
	}

	@Test
	public void cadaExcepcionPKITieneSuCodigo() throws Exception {
		// Each exception is paired with the code it should map to; an N38Excepcion keeps its own
		// code.
		Object[][] casos = { { new KeyStoreException(), "E032" }, { new NoSuchAlgorithmException(), "E027" },
				{ new CertificateExpiredException(), "E022" }, { new CRLException(), "E030" },
				{ new java.security.cert.CertificateException(), "E025" }, { new N38Excepcion("E021"), "E021" } };
		for (Object[] caso : casos) {
			try {
				new N38GeneradorExcepcionCertificado().generarN38Excepcion((Throwable) caso[0]);
				fail();
			} catch (N38Excepcion e) {
				// The exception's toString is used as the assertion message so a failure names its
				// case.
				assertEquals(caso[0].toString(), caso[1], e.getCodigo());
			}
		}
		IllegalStateException otra = new IllegalStateException();
		try {
			// Any other exception type is rethrown as the same instance, not wrapped.
			new N38GeneradorExcepcionCertificado().generarN38Excepcion(otra);
			fail();
		} catch (IllegalStateException e) {
			assertSame(otra, e);
		}
	}
}
