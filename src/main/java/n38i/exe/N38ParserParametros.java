/*
 * Bundles what N38Parser needs: a document name, an input stream and a parser name. The parser
 * name defaults to N38Constantes.n38ParserXML unless the three-argument constructor sets it.
 */
package n38i.exe;

import java.io.InputStream;





public class N38ParserParametros {



  private String documentName;


  /**
   * N38Parser.getDocument reads this through getDocInputStream. Nothing here opens or closes the
   * stream, so the caller owns it.
   */
  private InputStream docInputStream;


  private String parser;


  public N38ParserParametros() {
    this.parser = N38Constantes.n38ParserXML;
  }



  public N38ParserParametros(String nombreDoc, InputStream iSDoc) {
    this.parser = N38Constantes.n38ParserXML;
    this.documentName = nombreDoc;
    this.docInputStream = iSDoc;
  }



  public N38ParserParametros(String nombreDoc, InputStream iSDoc,
                             String nombreParser) {
    this.parser = nombreParser;
    this.documentName = nombreDoc;
    this.docInputStream = iSDoc;
  }



  public String getDocumentName() {
    return this.documentName;
  }



  public String getNombreParser() {

    return this.parser;
  }



  public InputStream getDocInputStream() {
    return this.docInputStream;
  }



  public void setDocumentName(String nombre) {
    this.documentName = nombre;
  }



  public void setDocumentInputStream(InputStream doc) {
    this.docInputStream = doc;
  }



  public void setParser(String nombreParser) {
    this.parser = nombreParser;
  }




}
