package n38i.exe;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Clase para pasar de un string a un objeto documento
 * 
 */
public final class N38StringToDocument {
	
	/**
	 * M&eacute;todo para pasar de XML (String) a documento (xml dom)
	 * @param documento parametro 
	 * @param cabecera parametro
	 * @return Documento
	 * @throws Exception lanza excepci&oacute;n si el procedimiento falla
	 */
	public static Document toDocument (String documento, boolean cabecera) throws Exception {

		Document docResultado = null;
		 
		 if(cabecera)
		 {		 	
		 	documento = N38Constantes.n38Cabecera + documento;
		 }
		 
		 
		InputStream isDoc = new N38ConversionAInputStream(documento).getInputStream();
		try 
	    {
		   
	  	   DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
	  	   // no se resuelven entidades externas
	  	   dBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
	  	   dBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		   DocumentBuilder dB = dBF.newDocumentBuilder();
		   docResultado = dB.parse(isDoc);

		} catch (Exception e) {
			System.out.println ("Error en pasar un string a document: "+ e.getMessage());
			if(documento==null)
			{
				System.out.println ("El String es NULO");
			}
			else{
				System.out.println ("String a convertir -> " + documento);
			}
		   throw e; 
		}
		finally
		{
			if(isDoc!=null)
			{			
				isDoc.close();

			}
			isDoc=null;
		}
		
	   return docResultado;
	}
}
