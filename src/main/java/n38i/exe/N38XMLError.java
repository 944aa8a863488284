package n38i.exe;

import org.w3c.dom.Document;

/**
 * Objeto para la exportaci&oacute;n de errores XML.
 * 
 */
public class N38XMLError {

  private String codigoError;
  private Document xmlError;

	/**
	 * M&eacute;todo Constructor
	 */
  N38XMLError() {
    codigoError = null;
    xmlError = null;
  }

	/**
	 * M&eacute;todo Constructor
	 * @param error C&oacute;digo de error
	 * @param doc XML con el error
	 */
  N38XMLError(String error, Document doc) {
    codigoError = error;
    xmlError = doc;
  }

	/**
	 * M&eacute;todo que modifica el XML
	 * @param doc Nuevo XML para sustituir el anterior
	 */
  public void setXMLError(Document doc) {
    xmlError = doc;
  }

	/**
	 * M&eacute;todo que devuelve el XML
	 * @return XML con el error
	 */
  public Document getXMLError() {
    return xmlError;
  }
	
	/**
	 * M&eacute;todo para modificar el c&oacute;digo de error.
	 * @param error Nuevo c&oacute;digo de error
	 */
	public void setCodigoError(String error) {
    codigoError = error;
  }

 	/**
	 * M&eacute;todo que devuelve el c&oacute;digo de error
	 * @return String con el c&oacute;digo de error
	 */
	public String getCodigoError() {
    return codigoError;
  }
}
