package n38i.exe;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// Esta clase controla los registros del fichero de properties, devolviendo el
// registro con el nombre que se le indique
public class N38Propiedades
{
	public  N38Propiedades(String nombreFicheroConfiguracion){
    		
    		 try{
				xmlFichero = new FileInputStream(nombreFicheroConfiguracion);
    		    DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();    		    
        	    DocumentBuilder dB = dBF.newDocumentBuilder();
        	    documentoConfiguracion = dB.parse(xmlFichero);
        	    	
    		 }catch(Exception e){
    		 	 e.printStackTrace();
    		 }
    	}

    // Esta función recibe el nombre del registro a devolver; si no lo encuentra
    // devuelve null
	public N38Entrada n38GetRegistro(String idRegistro)
	{
		
		Vector vectorEntradas;
		N38Entrada entrada=null;
		String nombreEntrada=null;
		
		// recuperar la lista de registros que hay en el fichero y compararlos con el que busco
		vectorEntradas = manipuladorDocumento.n38getEntradas(documentoConfiguracion);
		for (int i=0; i<vectorEntradas.size();i++)
		{
			entrada=(N38Entrada)vectorEntradas.elementAt(i);
			nombreEntrada=entrada.n38getName();
			// si he encontrado el registro buscado salgo
			if (nombreEntrada.equals(idRegistro))
			{
				return entrada;
			}
		}
		return null;
	}

	// Recorre el documento de configuración sin producir ninguna salida
	public void printDocumentoConfig(){
		Element elementox = null;
		elementox = documentoConfiguracion.getDocumentElement();
		elementox.toString();
		Vector v = manipuladorDocumento.n38getEntradas(documentoConfiguracion);
		for(int i=0; i<v.size(); i++){
			N38Entrada entrada= (N38Entrada) v.elementAt(i);

		}	
	}

	// Función que cierra todos los ficheros y resetea todas las varibles
	public void cerrarFicheros()
	{
		try{
			System.out.println("Cerrando ficheros de configuracionnnnnn1"); 
			System.out.println("Cerrando ficheros de configuracionnnnnn2"); 
			System.out.println("Cerrando ficheros de configuracionnnnnn3");
			xmlFichero.close();
			documentoConfiguracion=null;
			manipuladorDocumento=null;
			xmlFichero=null;
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
  	// Variables internas a clase
    private n38i.exe.N38ManejadorDOM manipuladorDocumento = new n38i.exe.N38ManejadorDOM();
	private Document documentoConfiguracion = null;
	private FileInputStream xmlFichero = null;
}
