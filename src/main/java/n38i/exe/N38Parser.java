package n38i.exe;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;



public class N38Parser {



  N38ParserParametros parametros;


  Document documento;




  public N38Parser(N38ParserParametros param) {

    parametros = param;
  }




  /**
   * The result is also kept in the documento field. An IOException is printed and thrown as a
   * SAXException; SAX and configuration errors propagate.
   */
  public Document getDocument()
    throws SAXException, ParserConfigurationException {
    DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
    dBF.setValidating(false);
    // No external entities or external DTDs are resolved
    dBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // setFeature throws ParserConfigurationException if the parser in use does not support this
    // feature.
    dBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    dBF.setExpandEntityReferences(false);
    try{
      DocumentBuilder dB = dBF.newDocumentBuilder();
      documento = dB.parse(parametros.getDocInputStream());
    }
    catch(IOException ioe){
      System.out.println(ioe);
      throw new SAXException(ioe);
    }

    return(documento);
  }

}
