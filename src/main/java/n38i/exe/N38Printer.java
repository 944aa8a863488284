/*
 * Serializes DOM trees to text through JAXP transformers, either as a plain copy or through an
 * XSLT stylesheet given as compiled Templates or as a path or URL. Each overload builds a
 * DOMSource from the node and a StreamResult, over a StringWriter or over a BufferedWriter around
 * the caller's stream. It then takes a new Transformer, sets output properties and any stylesheet
 * parameters, and runs a single transform. In most overloads the header flag sets the XML method,
 * ISO-8859-1 and version 1.0 and keeps the declaration; otherwise the declaration is omitted.
 * Failures are printed and rethrown.
 */
package n38i.exe;

import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class N38Printer{
	
	N38GestorReferenciasDebiles gestorReferenciasDebiles = N38GestorReferenciasDebiles.getInstancia();
	
	/**
	 * Used only by the overload taking a stylesheet path with parameters, to carry a failure from
	 * its catch block to its finally block; that method resets it to null on entry, so a failure
	 * left by an earlier call is not thrown again.
	 */
	Exception excepcion = null;
	
	public N38Printer(){
		
	}
	
	/**
	 * Devuelve el contenido de un documento en un <code>String</code>
	 * @param documento nodo a imprimir
	 * @param cabecera boolean true para incluir la cabecera <? xml ... ?> de declaracion en la salida
	 * @throws Exception
	 */
	public String print(Node documento, boolean cabecera) throws Exception{

		DOMSource source = null;
		StringWriter stringWriter = null;
		StreamResult result = null;
		String salida = null;
		Transformer transformer = null;
		String cabeceraXML = N38Constantes.n38Cabecera;
		
		try{
		
			source = new DOMSource(documento);
			documento = null;
			
			stringWriter = new StringWriter();
			result = new StreamResult(stringWriter);
			
			// A new factory and identity transformer (no stylesheet) are made on each call, so the
			// output is a plain copy of the node's tree.
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			transformerFactory = null;
			
			// The transformer's own declaration is always suppressed here; when cabecera is true
			// the header is the text of N38Constantes.n38Cabecera, prepended at the return
			// instead.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			
			transformer.transform(source, result);
	
			salida = stringWriter.toString();
			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			source = null;
			stringWriter = null;
			result = null;
			transformer = null;
		}
		
		// With cabecera true the result is the constant's text followed by the serialized tree;
		// for a node that is a lone empty element a, that is the constant then <a/>. With false it
		// is just <a/>.
		return (cabecera) ? new StringBuffer(String.valueOf(cabeceraXML)).append(salida).toString() : salida;
	}

	/**
	 * Imprime el contenido de un documento en el <code>PrintWriter</code>
	 * @param documento
	 * @param out <code>PrintWriter</code> de salida para imprimir
	 * @param cabecera boolean true para incluir la cabecera <? xml ... ?> de declaracion en la salida
	 * @throws Exception
	 */
	public void print(Document documento, Object out, boolean cabecera) throws Exception{
		
		PrintWriter printWriter = null; // de java.io
		BufferedWriter bufferedWriter = null; // de java.io
		DOMSource source = null;
		StreamResult result = null;
		Transformer transformer = null;
		
		try{
			
			source = new DOMSource(documento);
			documento = null;
			
			//buscar el tipo de objeto
			
			if(out instanceof PrintStream){
				// A PrintStream is first adapted to a character writer, while a PrintWriter is
				// buffered directly; an out of any other type leaves bufferedWriter null, so the
				// StreamResult below is built with no writer.
				printWriter = new PrintWriter( ((PrintStream)out) );
				bufferedWriter = new BufferedWriter( printWriter );
			}else if(out instanceof PrintWriter){
				bufferedWriter = new BufferedWriter( ((PrintWriter)out) );
			}
			
			result = new StreamResult(bufferedWriter);
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			transformerFactory = null;
			
			// Setting method, encoding and version without OMIT_XML_DECLARATION keeps the
			// declaration in the output, stating ISO-8859-1; because the result is a Writer, the
			// encoding only shapes the declaration text and which characters the serializer
			// escapes, not the bytes written.
			if(cabecera){
				
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
				
			}else{
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}
			
			transformer.transform(source, result);
			
			printWriter = null;
			bufferedWriter = null;
			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			printWriter = null;
			bufferedWriter = null;
			source = null;
			result = null;
			transformer = null;
		}
		
	}

	/**
	 * Imprime el contenido de un documento aplicandole un <code>Templates</code> con una hoja de estilos en el <code>PrintWriter</code> indicado
	 * @param documento
	 * @param out
	 * @param templates
	 */
	public void print(Document documento, Object out, Templates templates) throws Exception{
		
		PrintWriter printWriter = null;
		DOMSource source = null;
		BufferedWriter bufferedWriter = null;
		StreamResult result = null;
		Transformer transformer = null;
		
		try{
			
			source = new DOMSource(documento);
			documento = null;
			
			//buscar el tipo de objeto
			
			if(out instanceof PrintStream){
				printWriter = new PrintWriter( ((PrintStream)out) );
				bufferedWriter = new BufferedWriter( printWriter );
			}else if(out instanceof PrintWriter){
				bufferedWriter = new BufferedWriter( ((PrintWriter)out) );
			}
			
			result = new StreamResult(bufferedWriter);
			
			// Templates is an already compiled stylesheet; a new Transformer is taken from it on
			// each call, and the declaration is always omitted here, overriding any xsl:output
			// setting in the stylesheet.
			transformer = templates.newTransformer();
			
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			
			transformer.transform(source, result);
			
			printWriter = null;
			bufferedWriter = null;
			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		
		}finally{
			printWriter = null;
			bufferedWriter = null;
			source = null;
			result = null;
			transformer = null;
		}
		
	}
	
	/**
	 * Imprime el contenido de un documento aplicandole un <code>Templates</code> con una hoja de estilos en el <code>PrintWriter</code> indicado, con la posibilidad de incluir los parametros pasados a la hoja de estilos.
	 * @param documento
	 * @param out
	 * @param templates
	 */
	public void print(Document documento, Object out, Templates templates, HashMap parametrosXSL, boolean cabecera) throws Exception{
		
		PrintWriter printWriter = null;
		DOMSource source = null;
		BufferedWriter bufferedWriter = null;
		StreamResult result = null;
		Transformer transformer = null;
		
		try{
			
			source = new DOMSource(documento);
			documento = null;
			
			//buscar el tipo de objeto
			
			if(out instanceof PrintStream){
				printWriter = new PrintWriter( ((PrintStream)out) );
				bufferedWriter = new BufferedWriter( printWriter );
			}else if(out instanceof PrintWriter){
				bufferedWriter = new BufferedWriter( ((PrintWriter)out) );
			}
			
			result = new StreamResult(bufferedWriter);
			
			transformer = templates.newTransformer();
			
			// An empty map only logs a console message, whose text names a different signature,
			// and the transform still runs; a null map fails here with NullPointerException, which
			// the catch prints and rethrows.
			if(parametrosXSL.isEmpty()){
				System.out.println("PARAMETROS XSL VACIOS en N38Printer.print (Document documento, PrintWriter streamSalida, String xsl, HashMap parametrosXSL, boolean cabecera)");
			}
			
			Iterator iterador = parametrosXSL.keySet().iterator();
			String nombreParametroXSL = null;
			String valorParametroXSL = null;
			// Every key and value is cast to String, so a non-String entry throws
			// ClassCastException before any output is written; each pair becomes a stylesheet
			// parameter, readable as a top-level xsl:param of that name.
			while(iterador.hasNext()){
				nombreParametroXSL = (String)iterador.next();
				valorParametroXSL = (String)parametrosXSL.get(nombreParametroXSL);
				transformer.setParameter(nombreParametroXSL, valorParametroXSL);
			}
			iterador = null;
			
			if(cabecera){
				
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
				
			}else{
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}
			
			
			transformer.transform(source, result);
			
			printWriter = null;
			bufferedWriter = null;
			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		
		}finally{
			printWriter = null;
			bufferedWriter = null;
			source = null;
			result = null;
			transformer = null;
		}
		
	}
	
	/**
	 * Imprime el contenido de un documento aplicandole la hoja de estilos indicada en el <code>PrintWriter</code> indicado
	 * @param documento
	 * @param streamSalida
	 * @param xsl ruta o URL de la hoja de estilos
	 * @param cabecera
	 */
	public void print(Document documento, PrintWriter streamSalida, String xsl, boolean cabecera) throws Exception{
		
		StreamSource stylesource = null;
		DOMSource source = null;
		BufferedWriter bufferedWriter = null;
		StreamResult result = null;
		Transformer transformer = null;
		
		try{
		
			// Any xsl beginning with the letters http, which includes https, is read as a URL
			// stream, and every other value as a file path; a local name starting with those
			// letters, such as httpEstilos.xsl, therefore takes the URL branch and fails to parse
			// as a URL.
			if(xsl.startsWith("http")){
			
				URL url = null;
				InputStream inputStream = null;
				
				url = new URL(xsl);
				xsl = null;
				inputStream = url.openStream();
				url = null;
				stylesource = new StreamSource(inputStream);
				inputStream = null;
				
			}else{
				File stylesheet = null;
				stylesheet = new File(xsl);
				xsl = null;
				stylesource = new StreamSource(stylesheet);
				stylesheet = null;
			}
			
			source = new DOMSource(documento);
			documento = null;

			// Unlike the overloads taking Object, the target must be a PrintWriter and is always
			// wrapped, so the no-writer case cannot arise here.
			bufferedWriter = new BufferedWriter(streamSalida);
			result = new StreamResult(bufferedWriter);
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// The stylesheet is parsed and compiled from this source on every call; the Templates
			// overloads instead receive a compiled form they can reuse.
			transformer = transformerFactory.newTransformer(stylesource);
			transformerFactory = null;
			stylesource = null;
			
			if(cabecera){
				
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
				
			}else{
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}
			
			transformer.transform(source, result);	
			
		}catch(Exception e){
			e.printStackTrace();
			
			throw e;
		}finally{
			stylesource = null;
			documento = null;
			transformer = null;
			source = null;
			result = null;
			stylesource = null;
		}
		
	}

	/**
	 * Imprime el contenido de un documento aplicandole la hoja de estilos indicada, con los parametros pasados, en el <code>PrintWriter</code> indicado
	 * @param documento
	 * @param streamSalida
	 * @param xsl ruta o URL de la hoja de estilos
	 * @param parametrosXSL
	 * @param cabecera
	 */
	public void print(Document documento, PrintWriter streamSalida, String xsl, HashMap parametrosXSL, boolean cabecera) throws Exception{
		
		StreamSource stylesource = null;
		DOMSource source = null;
		BufferedWriter bufferedWriter = null;
		StreamResult result = null;
		Transformer transformer = null;
		
		excepcion = null;
		
		try{
		
			if(xsl.startsWith("http")){
			
				URL url = null;
				InputStream inputStream = null;
				
				url = new URL(xsl);
				xsl = null;
				inputStream = url.openStream();
				url = null;
				stylesource = new StreamSource(inputStream);
				inputStream = null;
				
			}else{
				File stylesheet = null;
				stylesheet = new File(xsl);
				xsl = null;
				stylesource = new StreamSource(stylesheet);
				stylesheet = null;
			}
			
			source = new DOMSource(documento);
			documento = null;

			bufferedWriter = new BufferedWriter(streamSalida);
			result = new StreamResult(bufferedWriter);
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer(stylesource);
			transformerFactory = null;
			stylesource = null;
			
			// Same empty-map message, null-map failure and String casting rules as the Templates
			// overload with parameters.
			if(parametrosXSL.isEmpty()){
				System.out.println("PARAMETROS XSL VACIOS en N38Printer.print (Document documento, PrintWriter streamSalida, String xsl, HashMap parametrosXSL, boolean cabecera)");
			}
			
			Iterator iterador = parametrosXSL.keySet().iterator();
			String nombreParametroXSL = null;
			String valorParametroXSL = null;
			while(iterador.hasNext()){
				nombreParametroXSL = (String)iterador.next();
				valorParametroXSL = (String)parametrosXSL.get(nombreParametroXSL);
				transformer.setParameter(nombreParametroXSL, valorParametroXSL);
			}
			iterador = null;
			
			if(cabecera){
				
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
				
			}else{
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}
			
			transformer.transform(source, result);	
			
		}catch(Exception e){
			e.printStackTrace();
			
			excepcion = e;
			
		}finally{
		
			// The failure is rethrown from finally rather than from the catch; when that happens
			// the statements after the throw are skipped, which only leaves some locals uncleared.
			if(excepcion != null){
				throw excepcion;
			}
			
			stylesource = null;
			documento = null;
			transformer = null;
			source = null;
			result = null;
			stylesource = null;
		}
		
	}
	
	/**
	 * Devuelve el documento transformado con un <code>Templates</code> y los parametros indicados en un <code>StringBuffer</code>
	 * @param documento
	 * @param templates
	 * @param parametrosXSL
	 * @param cabecera
	 * @return StringBufer
	 * @throws Exception
	 */
	public StringBuffer print(Node documento, Templates templates, HashMap parametrosXSL, boolean cabecera) throws Exception{
		
		// A null map means no parameters: the call goes to the three-argument Templates overload,
		// which never prints the empty-map console message.
		if(parametrosXSL == null){
			return print(documento, templates, cabecera);
		}
		
		DOMSource source = null;
		StringWriter stringWriter = null;
		StreamResult result = null;
		StringBuffer salida = null;
		Transformer transformer = null;
		
		try{
		
			source = new DOMSource(documento);
			documento = null;
			
			stringWriter = new StringWriter();
			result = new StreamResult(stringWriter);
			
			transformer = templates.newTransformer();
			
			if(cabecera){
				
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
				
			}else{
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}
	
			
			if(parametrosXSL.isEmpty()){
				System.out.println("PARAMETROS XSL VACIOS en N38Printer.print (Document documento, PrintWriter streamSalida, String xsl, HashMap parametrosXSL, boolean cabecera)");
			}
			
			Iterator iterador = parametrosXSL.keySet().iterator();
			String nombreParametroXSL = null;
			String valorParametroXSL = null;
			while(iterador.hasNext()){
				nombreParametroXSL = (String)iterador.next();
				valorParametroXSL = (String)parametrosXSL.get(nombreParametroXSL);
				transformer.setParameter(nombreParametroXSL, valorParametroXSL);
			}
			iterador = null;		
			
			transformer.transform(source, result);
			
			// getBuffer returns the StringWriter's own buffer rather than a copy, so the caller
			// gets the transformed text without one more copy being made.
			salida = stringWriter.getBuffer();
			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			source = null;
			stringWriter = null;
			result = null;
			transformer = null;
		}

		return salida;
	}
	
	
	/**
	 * Devuelve el documento transformado con un <code>Templates</code> en un <code>StringBuffer</code>
	 * @param documento
	 * @param templates
	 * @param cabecera
	 * @return StringBufer
	 * @throws Exception
	 */
	public StringBuffer print(Node documento, Templates templates, boolean cabecera) throws Exception{
		
		DOMSource source = null;
		StringWriter stringWriter = null;
		StreamResult result = null;
		StringBuffer salida = null;
		Transformer transformer = null;
		
		try{
		
			source = new DOMSource(documento);
			documento = null;
			
			stringWriter = new StringWriter();
			result = new StreamResult(stringWriter);
			
			// Same steps as the overload with parameters minus the parameter loop; it is reached
			// directly or when that overload gets a null map.
			transformer = templates.newTransformer();
			
			if(cabecera){
				
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
				
			}else{
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}
			
			transformer.transform(source, result);
			
			salida = stringWriter.getBuffer();
			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			source = null;
			stringWriter = null;
			result = null;
			transformer = null;
		}

		return salida;
	}
	
}
