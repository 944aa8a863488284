package n38i.exe;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class N38GeneradorXMLError {

	/**
	 * The path is copied when the object is built, so a later change to
	 * N38Constantes.n38PathXmlError does not affect this instance.
	 */
	String pathDocumentosError = N38Constantes.n38PathXmlError;
	/**
	* <BR> DESCRIPCION: Devuelve el documento Xml para el error pasado como argumento. El fichero Xml
	* 						debe estar debajo de N38Constantes.n38PathXmlError con el nombre 	 
	* 						pasado como parametro con el sufijo ERROR.xml. Si no existe,
	* 						entonces se devuelve un documento que contiene
	* 						un  error del modelo Xml utilizado por n38 (el codigo de error en este caso es
	* 						el 116). Cualquier otro error se propaga.
	* @param codigo (String) - Código de error de n38i
	* @return doc (Document) - El documento representado por dicho fichero Xml.
	*/
	private Document obtenerDocumentoXML(String codigo) throws Exception{
		Document docResultado = null;
	    FileInputStream xmlSesion = null;
		
	    try {
			DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
			DocumentBuilder dB = dBF.newDocumentBuilder();
			// No separator is added between the configured path and the code, so the path must end
			// with one; for example, codigo "E001" reads the path followed by "E001ERROR.xml".
			String path = (new StringBuffer(String.valueOf(pathDocumentosError))).append(codigo).append("ERROR").append(".xml").toString();	
			xmlSesion = new FileInputStream(path);
			docResultado = dB.parse(xmlSesion);
		}
		catch (FileNotFoundException fileException){ //El Xml no existe; se construye un Xml con el E116
		try {
		 		DocumentBuilderFactory dBF =
				DocumentBuilderFactory.newInstance();
				DocumentBuilder dB = dBF.newDocumentBuilder();
				// Returning here still runs the finally block, where xmlSesion is null because the
				// stream was never opened.
				return dB.parse(new N38ConversionAInputStream(
							N38Constantes.n38XMLError116
							).getInputStream());
			}catch(Exception excepcion){
			throw excepcion;
			}
		}    
		catch (Exception excepcionSesion ) {
			// The trace is printed and the exception is still rethrown, so the caller decides how
			// to recover.
			excepcionSesion.printStackTrace();
			throw excepcionSesion;
		} 
		finally {
			// Closes the stream on every path, including after a parse failure.
			if (xmlSesion!=null ) xmlSesion.close();
		}
		return docResultado;
	}

    /**
    * <BR> DESCRIPCION: Modifica el xml pasado como parametro
    * con la inclusion del componente de n38
    * @param doc (Document) - Xml origen
    * @return doc (Document) - Xml con el componente correspondiente
    * a este componente (n38i)
    */ 
    private Document anadeComponente(Document doc){
    	Node componente,hijo;
    	Text textoComponente;
    	NodeList componentes;
    	//añadir componente
    	componentes = doc.getElementsByTagName(N38Constantes.XML_ERROR_COMPONENTE);
    	if (componentes != null){
    		// Only the first componente element is updated.
    		componente = componentes.item(0);
    		textoComponente = doc.createTextNode(N38Constantes.n38Componente);
    		//borramos el texto que hubiera antes...
    		if (componente.hasChildNodes()){
    			// Only the first child is removed, so any further children stay and the new text
    			// goes after them.
    			hijo = componente.getFirstChild();
    			componente.removeChild(hijo);
    			componente.appendChild(textoComponente);
    		}
    		else componente.appendChild(textoComponente);
    	}
    	return doc;
    }		


	/**
	* <BR> DESCRIPCION: Devuelve el documento Xml para el error pasado como argumento. El fichero Xml
	* 						debe estar debajo de N38Constantes.n38PathXmlError con el nombre 	 
	* 						pasado como parametro con el sufijo ERROR.xml. Si no existe o se produce 
	* 						algun error en este metodo,   entonces se devuelve un documento que contiene
	* 						un  error del modelo Xml utilizado por n38 (el codigo de error en este caso es
	* 						el 116)
	* Anade la parte de componente al documento Xml generado
	* @see N38GeneradorXMLError.obtenerDocumentoXML
	* @see N38GeneradorXMLError.anadeComponente
	*
	* @param codigo (String) - Código de error de n38i
	* @return doc (Document) - El documento representado por dicho fichero Xml.
	*/	
	public Document n38getXMLError(String codigo) {
	
		try {
			// Any failure while reading the file or setting the component falls back to the fixed
			// E116 text. That text keeps componente "n38i" because anadeComponente is not applied
			// to it.
			return anadeComponente(obtenerDocumentoXML(codigo));
		} 
		catch (Exception excepcion) {
			try {
			
				DocumentBuilderFactory dBF =
				DocumentBuilderFactory.newInstance();
				DocumentBuilder dB = dBF.newDocumentBuilder();
				return dB.parse(new N38ConversionAInputStream(
													N38Constantes.n38XMLError116
												).getInputStream()
								);
								
			} catch(Exception excepcion2){
				// Null is returned only when even the fixed text cannot be parsed, so callers must
				// handle null.
				return null;
			}
		}
	}

	/**
	* <BR> DESCRIPCION: Devuelve el documento Xml para el error pasado como argumento. El fichero Xml
	* 						debe estar debajo de N38Constantes.n38PathXmlError con el nombre 	 
	* 						pasado como parametro con el sufijo ERROR.xml. Al nodo "motivo" del
	* 						documento se le anade un mensaje que viene dado por el argumento e.
	* 						Si no puede construirse el Xml entonces se devuelve un documento que
	* 						contiene otro error del modelo Xml utilizado por n38 (el codigo de error
	* 						en este caso es el 116)
	* Anade la parte de componente al documento Xml generado
	* @see N38GeneradorXMLError.obtenerDocumentoXML
	* @see N38GeneradorXMLError.anadeComponente
	*
	* @param codigo (String) - Código de error de n38p
	* @param e (Exception) - Excepcion a incluir en el campo "motivo" del documento Xml, si este existe
	* @return doc (Document) - El documento representado por dicho fichero Xml.
	*/	
	public Document n38getXMLError(String codigo, Exception e) {
		Document doc = null;
		try {
			doc = obtenerDocumentoXML(codigo);	
			NodeList motivos = doc.getElementsByTagName("motivo");
			Node motivo = motivos.item(0);
			// A null e, or a document without a motivo element, throws here and ends in the E116
			// fallback without the exception text.
			String strMotivo = e.toString();
			Text textoMotivo = doc.createTextNode(strMotivo);	
			// The text is appended after any existing motivo text. With the E116 document this
			// gives "Excepcion debida a fallo en Informacion de " followed by e.toString().
			motivo.appendChild(textoMotivo);
			return anadeComponente(doc);
		} catch (Exception excepcion) {
		
			try {
			
				DocumentBuilderFactory dBF =
				DocumentBuilderFactory.newInstance();
				DocumentBuilder dB = dBF.newDocumentBuilder();
				return dB.parse(new N38ConversionAInputStream(
													N38Constantes.n38XMLError116
												).getInputStream()
								);
								
			} catch(Exception excepcion2){
				return null;
			}
		}						
	}
	

	public N38GeneradorXMLError(){
		
	}
	
	/**
	 * The arguments are ignored, so this behaves like the no-argument constructor.
	 */
	public N38GeneradorXMLError(String pConstantes, 
	                            String pConfiguracion,
	                            int pDynLoader) {
	}


}
