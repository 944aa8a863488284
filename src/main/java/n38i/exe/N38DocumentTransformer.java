package n38i.exe;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import n38i.exe.constantesdist.N38PathsFileSystemConocidos;

import org.w3c.dom.Document;

/**
 * Esta clase aplica una hoja XSL a un documento XML con el Motor XSLT. 
 * Se obtiene la hoja XSL como parámetro y el documento XML como
 * Document, y se devuelve el documento transformado también como
 * Document, sin necesidad de escribir el documento XML a disco.
 *
 */
public class N38DocumentTransformer implements N38PathsFileSystemConocidos {
	
	private StreamSource streamSource = null;	
	private Templates templates = null;
	
	/**
	 * Constructor vacío. 
	 */
	public N38DocumentTransformer() {
	}
	
	/**
	 * Normal constructor. Recibe el nombre de la hoja XSL
	 * @param xsl
	 * @throws TransformerConfigurationException
	 * @throws IOException
	 */
	public N38DocumentTransformer(String xsl)
		throws TransformerConfigurationException, IOException {
			// Compiles the stylesheet once. The Templates can be shared, and each transformar call
			// creates its own Transformer from it.
			templates = generarTemplate(xsl);
	}

	/**
	 * Allows to reuse the previously generated template in the web container
	 * @param template
	 * @throws TransformerConfigurationException
	 * @throws IOException
	 */
	public N38DocumentTransformer(Templates template)
		throws TransformerConfigurationException, IOException {

			templates = template;

	}
       
       /**
        * Always returns null and transforms nothing. The working overload takes a document,
        * parameters and a header flag.
        */
       public Document transformar () {
          return null;
       }
	

	// ============================================================================= 
	// === GENERACION DE LOS TEMPLATE REQUERIDOS ================================= 
	// ============================================================================= 
	
	/*
	 * Compila la hoja XSL como translet con XSLTC
	 */
	private Templates generarTemplate (String xsl) throws IOException, TransformerConfigurationException
		{
			// Obtención del Factory
			Properties props = System.getProperties();
			// This sets a JVM-wide system property, so every later
			// TransformerFactory.newInstance() in the process picks XSLTC, not just this class. It
			// must be set before the factory is obtained below.
			props.put ("javax.xml.transform.TransformerFactory", 
			  "org.apache.xalan.xsltc.trax.TransformerFactoryImpl");
				System.setProperties(props);
	
			TransformerFactory tFactory = TransformerFactory.newInstance();

			// Fijación de las propiedades para generar las clases Java
			String destinoXsl=N38Constantes.n38AnteponeEntorno ("/aplic/n38/xsl/");
			
			// XSLTC writes the generated translet classes under the environment-prefixed
			// directory. The translet name is the xsl argument exactly as given.
			tFactory.setAttribute ("destination-directory",destinoXsl);
			tFactory.setAttribute ("translet-name",xsl);
			tFactory.setAttribute ("generate-translet", Boolean.TRUE);


    	    StreamSource source=null;
    	    // Only the constructor calls this method, on a fresh instance, so the field is still
    	    // null here and the source is always built.
    	    if (streamSource==null)
    	    {
    		   source=obtenerStylesource(xsl);
	           streamSource=source;
	        }
 
			Templates template=null;
			try
			{
				template=tFactory.newTemplates(source);
			}
			finally
			{
				// The stream opened for an http address is not needed once the sheet is compiled
				if (source.getInputStream()!=null)
					source.getInputStream().close();
			}
   							   
			source=null;
			tFactory=null;
			props=null;  
			xsl=null;  
			return template;
		}
	
	/**
	 * Obtiene el StreamSource a partir del nombre de la hoja.
	 * @param xsl
	 * @return StreamSource
	 */
	private StreamSource obtenerStylesource(String xsl) throws IOException
		{
			StreamSource stylesource=null;
	        // Si es una URL 
	        if (xsl.startsWith ("http"))
	        {
	    		URL url=null;
	    		InputStream inputStream=null;
	    		url = new java.net.URL (xsl);
	    		xsl=null;
	    		inputStream = url.openStream();
	    		url=null;
	    		stylesource = new StreamSource(inputStream);
	    		inputStream=null;
	        }
	        else 
	        {
			   File stylesheet=null;
			   stylesheet = new File(xsl);
			   xsl=null;
	     	   stylesource = new StreamSource(stylesheet);
               stylesheet=null;
	        }
	        return stylesource;
		}
		
	/**
	 * Devuelve la plantilla compilada.
	 */
	public Templates getTemplate (){
		return this.templates;
		
	}
	
	// ============================================================================= 
	// === TRANSFORMACION PROPIAMENTE DICHA ======================================== 
	// ============================================================================= 
	/**
	 * Realiza la transformación del documento con la hoja XSL suministrada.
	 *
	 *  @param documentoOrigen Origen de Datos
	 *  @param parametrosXSL Hashmap con parejas <nombre,valor> de los parámetros requeridos por la XSL, en caso de necesitar parametrizar alguna sección de la misma
	 *  @param cabecera Indica si hay que poner o no la cabecera del XML
	 *  @throws TransformerException  
	 */
	public Document transformar (
		Document documentoOrigen,
		HashMap parametrosXSL,
		boolean cabecera) throws TransformerException {


                // Transformer is not thread-safe while Templates is, so a new one is created for
                // every call.
                Transformer    transformer = templates.newTransformer();

				// Colocar los parámetros de la plantilla
			if ( parametrosXSL!=null && !parametrosXSL.isEmpty() )
			{
				Iterator iterador=null;
                iterador=parametrosXSL.keySet().iterator();
				while (iterador.hasNext())
				{
					// Keys and values are cast to String, so a non-String entry throws
					// ClassCastException.
					String nombreParametroXSL=(String)iterador.next();
					String valorParametroXSL=(String)parametrosXSL.get(nombreParametroXSL);
					transformer.setParameter (nombreParametroXSL,valorParametroXSL);
				}
				iterador=null;
			}
			else
			{
				// A null or empty map is only reported on standard output. The transformation
				// still runs, with the stylesheet's default parameter values.
				System.out.println ("PARAMETROS XSL VACIOS en N38DocumentTransformer.transformar ()");
			}
				
			// Si tiene o no cabecera

			if (cabecera)
			{
				// The header is declared as XML 1.0 in ISO-8859-1. Without the header, only the
				// declaration is suppressed.
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
			}
			else
			{
				
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}

			// Hacer la Transformación   
			DOMSource source=null;
			DOMResult result=null;
			
			source=new DOMSource (documentoOrigen);
			result=new DOMResult ();
			transformer.transform (source, result);


			// The DOMResult was given no node, so the transformer creates a Document to hold the
			// output, which makes this cast valid.
			return (Document)result.getNode ();
		}
	
	
	/**
	 * Test helper that reads a fixed local path. On any failure it prints the stack trace and
	 * returns null.
	 */
	private Document obtenerDocumento ()
		{
			String path = "c:/aplic/xml/asercion.xml";
			Document docOrigen = null;
   										
			FileInputStream xmlFichero=null;
	   		try
	   		{
	            xmlFichero = new FileInputStream(path);
	            DocumentBuilderFactory dBF=null;
	            DocumentBuilder dB=null;
	            dBF = DocumentBuilderFactory.newInstance();
	            dB = dBF.newDocumentBuilder();
	           	docOrigen = dB.parse(xmlFichero);
	   		 }
	   		 catch (Exception e)
	   		 {
	        	e.printStackTrace ();
	   		 }	
	   		 finally
	   		 {
	   		 	try
	   		 	{
	   		 		if (xmlFichero!=null)
	   		 			xmlFichero.close();
	   		 	}
	   		 	catch (IOException e)
	   		 	{
	   		 		e.printStackTrace ();
	   		 	}
	   		 }
	   		 return docOrigen;
		}
			
			
	/**
	 * Manual test entry point. The transformed document is computed but not used.
	 */
	public static void main(String[] args)
		{
			String plantilla="c:/aplic/n38/xsl/N38GeneracionAsercionSesion_ProbandoTest.xsl";

			Document origen=null;
   			try
   			{
			   N38DocumentTransformer n38DocumentTransformer=null;
			   n38DocumentTransformer=new N38DocumentTransformer (plantilla);

			   origen = n38DocumentTransformer.obtenerDocumento ();

			   // Inicio - PARAMETRIZACION
			   HashMap hashParametros=new HashMap ();
			   hashParametros.put("n38uidasercion", "uidasercionPasadoComoParametro");
			   hashParametros.put("n38firmaasercion", "DEFECTO");
			   
			   // Fin - PARAMETRIZACION
			   
			   boolean cabecera=false;
			   n38DocumentTransformer.transformar (origen, hashParametros, cabecera); 
		       
		
   			} catch (TransformerConfigurationException e)
   			{
   				e.printStackTrace();
   			} catch (IOException e)
   			{
   				
   				e.printStackTrace();
   			}
   			catch (Exception e)
   			{
   				e.printStackTrace();
   			}
		}
}
