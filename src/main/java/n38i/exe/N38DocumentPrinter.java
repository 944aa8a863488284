package n38i.exe;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.xml.transform.Templates;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Clase que proporciona métodos estáticos para imprimir documentos XML
 * mediante N38Printer, incluido el uso de plantillas XSLT.
 * @see N38Printer
 */
public class N38DocumentPrinter{

	/**
	 * Convertir el documento XML a String.
	 * @param documento Objeto a imprimir. 
	 * @param cabecera Indica si se incluye la cabecera XML.
	 * @return String con la salida producida  
	 */
	public static String print (Node documento, boolean cabecera){
	  N38Printer printer = null;
	  String salida = null;
		try{
      printer = new N38Printer();
			salida = printer.print (documento, cabecera);
			
			// Descarga de las referencias.	
			documento = null;
      printer = null;
			
		} catch (Exception e){
			System.out.println("Error en N38DocumentPrinter. String print (Node documento, boolean cabecera)");
			e.printStackTrace();	
			// Régimen de excepción.
			// Devolver un XML con un error de tipo E115. 
			// (E115 = Excepción genérica).
			return stringErrorGenerico(e);
		}	
    
    return salida;
	}
  
  /**
   *  Convertir el documento XML a String con cabecera.
   *  @param documento Objeto a imprimir 
   *  @return String con la salida producida 
   */
  public static String print (Document documento) { 
    return N38DocumentPrinter.print (documento.getDocumentElement(), true); 
  }
  
	/**
	 * Imprimir el documento XML.
	 * @param documento Objeto a imprimir. 
	 * @param out Salida.
	 * @param cabecera Indica si se incluye la cabecera XML.
	 */
	public static void print (Document documento, Object out, boolean cabecera){                                                            
	  N38Printer printer = null;
    
		try{
      printer = new N38Printer();
			printer.print (documento, out, cabecera);
			
			// Descarga de las referencias.	
			documento = null;
      printer = null;
		} catch (Exception e) {
			System.out.println("Error en N38DocumentPrinter. void print (Node documento, Object out, boolean cabecera)");
			e.printStackTrace();	
			// Régimen de excepción.
			// Imprimir en la salida un XML con un error de tipo E115. 
			// (E115 = Excepción genérica).
			N38DocumentPrinter.imprimirErrorGenerico(e, out);
		}
	}
  
  public static void print (Document documento, Object out) { N38DocumentPrinter.print (documento, out, true);}

	/**
	 * Imprimir el documento XML en la salida que recibe como argumento
	 * aplicando las plantillas indicadas.
	 * @param documento Objeto a imprimir. 
	 * @param out Salida.
	 * @param templates Reglas sobre como convertirlo a XML. 
	 */
	public static void print (Document documento, Object out, 
                            Templates templates){	
	  N38Printer printer = null;
    
    // Obtención de la instancia del gestor de referencias.
    N38GestorReferenciasDebiles.getInstancia();
		
		try{
      printer = new N38Printer();
			printer.print (documento, out, templates);
			
			// Descarga de las referencias.	
			documento = null;
      printer = null;
      templates = null;
		} catch (Exception e){
			System.out.println("Error en N38DocumentPrinter. void print (Document documento, Object out, Templates templates)");
			e.printStackTrace();	
			// Régimen de excepción.
			// Imprimir en la salida un XML con un error de tipo E115. E115 = Excepción genérica.
			N38DocumentPrinter.imprimirErrorGenerico(e, out);
		}
	}

	/**
	 * Imprimir el documento XML en la salida que recibe como argumento
	 * aplicando una hoja de estilos XSL.
	 * @param documento Objeto a imprimir. 
	 * @param out Salida.
	 * @param xsl Ruta del fichero que se utilizará como hoja de estilos XSL. 
	 * @param cabecera Indica si se incluye la cabecera XML.
	 */
	public static void print (Document documento, PrintWriter out, 
                            String xsl, boolean cabecera) throws Exception{	
	  N38Printer printer = null;
    
    // Obtención de la instancia del gestor de referencias.
    N38GestorReferenciasDebiles.getInstancia();
		
		try{
			
			printer = new N38Printer();
			printer.print (documento, out, xsl, cabecera);
			
			// Descarga de las referencias.	
			xsl = null;
			documento = null;
      printer = null;
		} catch (Exception e){
			System.out.println("Error al Imprimir el Documento como String e intentar enviarlo a una salida predeterminada");
			e.printStackTrace();	
			throw e;
		}
	}
	
	/**
	 * Imprimir el documento XML en la salida que recibe como argumento
	 * aplicando una hoja de estilos XSL con parámetros.
	 * @param documento Objeto a imprimir. 
	 * @param out Salida.
	 * @param xsl Ruta del fichero que se utilizará como hoja de estilos XSL. 
	 * @param parametrosXSL HashMap que contiene a los parámetros que se adjuntarán a la plantilla XSL
	 * @param cabecera Indica si se incluye la cabecera XML.
	 */
	public static void print (Document documento, PrintWriter out, 
                            String xsl, HashMap parametrosXSL, boolean cabecera)  throws Exception{	
	  N38Printer printer = null;
    
    // Obtención de la instancia del gestor de referencias.
    N38GestorReferenciasDebiles.getInstancia();
		
		try{
			
			printer = new N38Printer();
			printer.print (documento, out, xsl, parametrosXSL, cabecera);
			
			// Descarga de las referencias.	
			xsl = null;
			documento = null;
      printer = null;
		} catch (Exception e){
			System.out.println("Error al Imprimir el Documento como String e intentar enviarlo a una salida predeterminada");
			e.printStackTrace();	
			throw e;
		}
	}
	
	
  public static void print (Document documento, Object out, 
                            Templates templates, HashMap parametrosXSL, boolean cabecera) {
    if (parametrosXSL == null) 
      N38DocumentPrinter.print (documento, out, templates);
    else{
        N38Printer printer = null;
        
        // Obtención de la instancia del gestor de referencias.
        N38GestorReferenciasDebiles.getInstancia();
        
        try{
          printer = new N38Printer();
          printer.print (documento, out, templates, parametrosXSL, cabecera);
          
          // Descarga de las referencias.	
          documento = null;
          printer = null;
          templates = null;
        } catch (Exception e){
          System.out.println("Error en N38DocumentPrinter. void print (Document documento, Object out, Templates templates)");
          e.printStackTrace();	
          // Régimen de excepción.
          // Imprimir en la salida un XML con un error de tipo E115. E115 = Excepción genérica.
          N38DocumentPrinter.imprimirErrorGenerico(e, out);
        }
    }
	}
  
	/**
	 * Imprimir el documento XML recibido como argumento utilizando una serie de plantillas
   * establecidas.
	 * @param documento Objeto a imprimir. 
	 * @param templates Reglas sobre como convertirlo a XML. 
	 * @param parametrosXSL HashMap con los parámetros de la plantilla.
	 * @param cabecera Indica si se incluye la cabecera XML.
	 * @return StringBuffer con la salida producida
	 */
	public static StringBuffer print (Node documento, Templates templates, HashMap parametrosXSL, boolean cabecera){	
	  N38Printer printer = null;
	  StringBuffer salida = null;
    
    // Obtención de la instancia del gestor de referencias.
    N38GestorReferenciasDebiles.getInstancia();
		
		try{
      printer = new N38Printer();
      salida = printer.print (documento, templates, parametrosXSL, cabecera);			
			
			// Descarga de referencias de la aplicación.	
			documento = null;
      printer = null;
      templates = null;
			
		} catch (Exception e){
			System.out.println("Error en N38DocumentPrinter. String print (Node documento, boolean cabecera)");
			e.printStackTrace();	
			// Régimen de excepción.
			// Devolver un XML con un error de tipo E115. 
			// (E115 = Excepción genérica).
			return new StringBuffer(stringErrorGenerico(e));
		}	
    
    return salida;
	}
  	
	
	
	// *****************************************************************************
	// ************** MÉTODOS PRIVADOS Y AUXILIARES DE CLASE ***********************
	// *****************************************************************************  
 
  /**
   * Método que genera un documento con información acerca de un error genérico
   * y lo devuelve como String.
   * @param e Excepción producida por el sistema. 
   * @return String con el XML del error
   */
  private static String stringErrorGenerico (Exception e){
    N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError("", "", 0);
    Document documento = null;
    
    documento = generadorXMLError.n38getXMLError("E115", e);  
    e.printStackTrace ();   
    String salida = N38DocumentPrinter.print(documento, true);
    
    documento = null;
    generadorXMLError = null;
    
    return salida;
  }
  
  /**
   * Método que imprime en la salida un documento con información acerca de un error genérico.
   * @param e Excepción producida por el sistema. 
   * @param out Objeto de salida donde se colocará el documento con el error.
   */
  private static void imprimirErrorGenerico (Exception e, Object out){
    N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError("", "", 0);
    Document documento = null;
    
    documento = generadorXMLError.n38getXMLError("E115", e);  
    e.printStackTrace ();   
    // Printed straight through N38Printer: if the output can't take the error document either,
    // that failure is only reported, instead of coming back here.
    try{
      new N38Printer().print(documento, out, true);
    } catch (Exception ex){
      ex.printStackTrace();
    }
    
    documento = null;
    generadorXMLError = null;
  }
}
