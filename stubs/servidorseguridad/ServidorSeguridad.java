// Stand-in for the security server, which can't be had here: it answers n38APIResolverDominio(ip)
// over the framed protocol (pn38 + ten-digit length + body) from a data file of domains.
package servidorseguridad;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Uso: java servidorseguridad.ServidorSeguridad puerto ficheroDominios
 * Escucha en 127.0.0.1:puerto; cada conexion lleva una trama de peticion y recibe una de respuesta.
 */
public class ServidorSeguridad implements Runnable {

	private final ServerSocket servidor;
	private final Document dominios;

	public ServidorSeguridad(int puerto, String ficheroDominios) throws Exception {
		dominios = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ficheroDominios));
		servidor = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
	}

	public int getPuerto() {
		return servidor.getLocalPort();
	}

	public void cerrar() throws Exception {
		servidor.close();
	}

	public void run() {
		while (!servidor.isClosed()) {
			try (Socket conexion = servidor.accept()) {
				Reader entrada = new InputStreamReader(conexion.getInputStream(), "UTF-8");
				Writer salida = new OutputStreamWriter(conexion.getOutputStream(), "UTF-8");
				String cuerpo = responder(leerTrama(entrada));
				salida.write("pn38" + String.format("%010d", cuerpo.length()) + cuerpo + "\n");
				salida.flush();
			} catch (Exception e) {
				if (!servidor.isClosed()) e.printStackTrace();
			}
		}
	}

	/** Devuelve el cuerpo de la trama, o null si la cabecera o la longitud no son validas. */
	private static String leerTrama(Reader entrada) throws Exception {
		String cabecera = leer(entrada, 14);
		if (cabecera == null || !cabecera.matches("pn38[0-9]{10}")) return null;
		return leer(entrada, Integer.parseInt(cabecera.substring(4)));
	}

	private static String leer(Reader entrada, int longitud) throws Exception {
		StringBuilder texto = new StringBuilder();
		while (texto.length() < longitud) {
			int c = entrada.read();
			if (c == -1) return null;
			texto.append((char) c);
		}
		return texto.toString();
	}

	String responder(String peticion) throws Exception {
		if (peticion == null) return error("E000", "Trama incorrecta");
		String[] partes = peticion.split("@", -1);
		if (!partes[0].equals("n38APIResolverDominio") || partes.length != 2)
			return error("E115", "Funcion desconocida: " + partes[0]);
		NodeList lista = dominios.getElementsByTagName("dominio");
		for (int i = 0; i < lista.getLength(); i++) {
			Element dominio = (Element) lista.item(i);
			for (String red : dominio.getAttribute("redes").trim().split("\\s+")) {
				if (enRed(partes[1], red)) return documentoDominio(dominio);
			}
		}
		return error("W009", "Ningun dominio sirve la IP " + partes[1]);
	}

	/** red con la forma a.b.c.d/bits. */
	static boolean enRed(String ip, String red) {
		String[] r = red.split("/");
		long mascara = r.length > 1 ? (0xFFFFFFFFL << (32 - Integer.parseInt(r[1]))) & 0xFFFFFFFFL : 0xFFFFFFFFL;
		long direccion = aNumero(ip);
		return direccion >= 0 && (direccion & mascara) == (aNumero(r[0]) & mascara);
	}

	private static long aNumero(String ip) {
		String[] octetos = ip.split("\\.");
		if (octetos.length != 4) return -1;
		long numero = 0;
		for (String o : octetos) {
			if (!o.matches("[0-9]{1,3}") || Integer.parseInt(o) > 255) return -1;
			numero = (numero << 8) | Integer.parseInt(o);
		}
		return numero;
	}

	private String documentoDominio(Element dominio) throws Exception {
		StringWriter elemento = new StringWriter();
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(dominio.getElementsByTagName("elemento").item(0)), new StreamResult(elemento));
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><n38><elementos tipo=\"dominio\">" + elemento + "</elementos></n38>";
	}

	private static String error(String codigo, String motivo) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><n38><error codigo=\"" + codigo + "\"><descripcionCA>" + motivo
				+ "</descripcionCA><descripcionEU>" + codigo + "</descripcionEU><componente>servidorseguridad</componente><motivo>"
				+ motivo + "</motivo></error></n38>";
	}

	public static void main(String[] args) throws Exception {
		ServidorSeguridad s = new ServidorSeguridad(Integer.parseInt(args[0]), args[1]);
		System.out.println("Servidor de seguridad (stand-in) en 127.0.0.1:" + s.getPuerto());
		s.run();
	}
}
