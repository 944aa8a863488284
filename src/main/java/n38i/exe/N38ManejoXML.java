/*
 * Turns XML shaped as n38/elementos/elemento/parametro, where each parametro has an id attribute
 * and valor children, into Java lists, maps and LDAP entries. The simple lookups run one XPath
 * over every elemento and collect the valor texts for one id. The compound path lists the elemento
 * nodes and gathers the parameter ids, then builds one N38HashMap per element from id to value
 * list and keeps only the requested names. The class keeps no state.
 */
package n38i.exe;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import n38i.exe.constantesdist.N38NombresEtiquetasN38XML;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class N38ManejoXML implements N38NombresEtiquetasN38XML{


    public N38ManejoXML() {
    }

    public ArrayList obtenerAtributoDeXMLSimple(Document doc, String nombre){
      ArrayList resul = new ArrayList();

      // The query spans every elemento, so one id's values from different elements come back
      // merged into one list in document order; two elements each with valor "A" give ["A","A"].
      String strFiltro = new StringBuffer("/n38/elementos/elemento/parametro[@id=\"").append(nombre).append("\"]/valor/text()").toString();
      NodeList miNodo = null;

      try {
          miNodo = XPathAPI.selectNodeList(doc, strFiltro);
        if (miNodo.getLength() > 0) {
          for (int i = 0; i < miNodo.getLength(); i++) {
            resul.add(miNodo.item(i).getNodeValue());
          }
          return resul;
        }
        else {
          return resul;
        }
      }
      catch (Exception e) {
        e.printStackTrace();

      }
      return resul;
    }


    /**
     * posicion is 1-based like XPath position(). The leading // searches from the root of the
     * document that owns doc, so any node of it gives the same result. elemento[position()=2]
     * matches each elemento that is the second elemento child of its own parent.
     */
    public ArrayList obtenerAtributoDeXMLSimple(Node doc, String nombre, int posicion){
      ArrayList resul = new ArrayList();

      String strFiltro = new StringBuffer("//elemento[position()=").append(posicion).append("]/parametro[@id=\"").append(nombre).append("\"]/valor/text()").toString();

      NodeList miNodo = null;

      try {
          miNodo = XPathAPI.selectNodeList(doc, strFiltro);
        if (miNodo.getLength() > 0) {
          for (int i = 0; i < miNodo.getLength(); i++) {
            resul.add(miNodo.item(i).getNodeValue());
          }
          return resul;
        }
        else {
          return resul;
        }
      }
      catch (Exception e) {
        e.printStackTrace();

      }
      return resul;
    }


    /**
     * The row count is the number of values found for the first name. Row j maps each name whose
     * j-th value is non-null to that name's whole value list. Example: names a and b with values
     * [x,y] and [p,q] give two maps, each {a=[x,y], b=[p,q]}. A later name with fewer values than
     * the first makes get(j) throw IndexOutOfBoundsException.
     */
    public ArrayList obtenerAtributosDeXMLSimple(Document doc, ArrayList nombres){
      ArrayList resul = new ArrayList();
      ArrayList temp = new ArrayList();
      for (int i= 0; i < nombres.size(); i++) {
        temp.add(obtenerAtributoDeXMLSimple(doc, (String)nombres.get(i)));
      }
      // An empty name list, or a first name with no values, gives an empty result.
      if(temp.size()>0 && ((ArrayList)temp.get(0)).size()>0){
        for (int j = 0; j < ((ArrayList)temp.get(0)).size(); j++) {
          N38HashMap htemp = new N38HashMap();
          for (int z = 0; z < nombres.size(); z++) {
            if(((ArrayList)temp.get(z)).get(j)!=null){
              htemp.put( nombres.get(z), temp.get(z));
            }
          }
          resul.add(htemp);
        }
      }
      else{
        return resul;
      }
      return resul;
    }




    /**
     * Each element becomes one map from parameter id to its values, and the maps are then cut down
     * to the requested names; a null name list returns the maps unfiltered.
     */
    public ArrayList obtenerAtributosDeXMLCompuesto(Document doc, ArrayList nombres){
      ArrayList resul = new ArrayList();
      ArrayList temp = new ArrayList();
      temp = obtenerRelacionesConfianza(doc);
      resul = obtenerRelacionesConfianza(temp, nombres);
      return resul;
    }


    /**
     * Keeps only requested names that have a non-empty value list. The result has one map per
     * element, in the same order, and a map is empty when none of the names applies.
     */
    private ArrayList obtenerRelacionesConfianza(ArrayList relacionesConfianza, ArrayList nombres){
      ArrayList aux = new ArrayList();
      String nombreParam = null;

      if(nombres == null){
        return relacionesConfianza;
      }
      for(int i=0;i<relacionesConfianza.size();i++){
        N38HashMap relacionAux = new N38HashMap();
        ArrayList nombresAux = (ArrayList)nombres.clone();
        for(int j=0;j<nombresAux.size();j++){
          nombreParam = (String)nombresAux.get(j);
          ArrayList valor = ((ArrayList)((N38HashMap)relacionesConfianza.get(i)).get(nombreParam));
          if( valor == null || valor.isEmpty())
            continue;
          relacionAux.put(nombreParam,valor);
        }
        aux.add(relacionAux);
      }
      return aux;
    }


    private ArrayList obtenerRelacionesConfianza(Document doc){
      ArrayList relacionesConf = new ArrayList();
      relacionesConf = documentoToArrayList(doc);
      return relacionesConf;
    }

    /**
     * Positions are passed on as i+1 because the positional lookup uses 1-based position(), while
     * NodeList indexes start at 0.
     */
    private ArrayList documentoToArrayList(Document doc){
      ArrayList aux = new ArrayList();
      NodeList elementos = null;
      Node elemento = null;
      N38HashMap elmenN38HashMap = null;

      // obtenerElementos returns null when its XPath fails, and getLength then throws
      // NullPointerException.
      elementos = obtenerElementos(doc);
      for(int i=0; i<elementos.getLength(); i++){
        elemento = obtenerElemento(elementos, i);
        elmenN38HashMap = obtenerN38HashMapElemento(elemento, (i+1));
        aux.add(elmenN38HashMap);
	  }
      return aux;
    }

    /**
     * Each id in the list gets the values it has in the element at posicion, so an id absent from
     * this element maps to an empty list.
     */
    private N38HashMap obtenerN38HashMapElemento(Node elemento, int posicion){
      String nombre =null;
      ArrayList nombresParametros = null;
      ArrayList valoresParam = null;
      N38HashMap auxElemento = new N38HashMap();
      nombresParametros = obtenerNombresParametros(elemento);
      for(int i=0;i<nombresParametros.size();i++){
        nombre = (String)nombresParametros.get(i);
        valoresParam = obtenerAtributoDeXMLSimple(elemento, nombre,posicion);
        auxElemento.put(nombre, valoresParam);
      }
      return auxElemento;
    }

    private Node obtenerElemento(NodeList elementos, int i){
      return elementos.item(i);
    }

    private NodeList obtenerElementos(Document doc){
       String strFiltro = "/n38/elementos/elemento";
       NodeList miNodo = null;

       try {
           miNodo = XPathAPI.selectNodeList(doc, strFiltro);
       } catch (Exception e) {
        e.printStackTrace();
      }
       return miNodo;
    }


    /**
     * The //elemento/parametro query starts at the document root even when doc is a single
     * element, so ids from all elements are gathered. The first attribute of each parametro serves
     * as its id, and keying the map by id drops repeats.
     */
    private ArrayList obtenerNombresParametros(Node doc){
       N38HashMap aux = new N38HashMap();
       String strFiltro = "//elemento/parametro";
	   NodeList miNodo = null;
       try {
           miNodo = XPathAPI.selectNodeList(doc, strFiltro);
           if (miNodo.getLength() > 0) {
             for (int i = 0; i < miNodo.getLength(); i++) {
               aux.put(miNodo.item(i).getAttributes().item(0).getNodeValue(), miNodo.item(i).getAttributes().item(0).getNodeValue());
             }
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
       return aux.dameKeysEnOrdenInsercion();
    }


  /**
   * Maps each name to its merged values across all elements and leaves out names with no values.
   */
  public HashMap obtenerHashAtributosDeXMLSimple(Document doc, ArrayList nombres){
    HashMap hashDocumento = null;
    hashDocumento = new HashMap();
    ArrayList valores = null;

    for (int i = 0; i < nombres.size(); i++) {
      valores = obtenerAtributoDeXMLSimple(doc, (String) nombres.get(i));
      if (valores != null && !valores.isEmpty())
        hashDocumento.put( nombres.get(i), valores);
      valores = null;
    }
    return hashDocumento;
  }


   /**
    * Walks every parametro in the document, wherever it sits, and names the attribute after the
    * parametro's first attribute value. Each child that has children of its own, such as valor,
    * adds an attribute with its first child's value. Whitespace text nodes have no children and
    * are skipped.
    */
   public LDAPEntry documentTOldapentry(Document documento, String parametroDN, String restoDN) throws Exception{

     LDAPEntry lden = null;

     String dn = restoDN;

     NodeList lista = documento.getElementsByTagName("parametro");
     NodeList valores = null;
     Node valor = null;
     LDAPAttribute ldapAtributo = null;
     LDAPAttributeSet myAttrs = new LDAPAttributeSet();

     for(int i =0; i < lista.getLength(); i++){
       valores = lista.item(i).getChildNodes();
       if(valores.getLength() !=0 ){
         for (int z=0; z < valores.getLength(); z++) {
           if (valores.item(z).hasChildNodes()) {
             ldapAtributo = new LDAPAttribute(lista.item(i).
                                              getAttributes().item(0).
                                              getNodeValue(),
                                              valores.item(z).
                                              getFirstChild().
                                              getNodeValue());
             myAttrs.add(ldapAtributo);
           }
         }
       }
       else {
         // A parametro with no child nodes still yields an attribute, with an empty string value,
         // as long as it has at least one attribute.
         if (lista.item(i).getAttributes().getLength() > 0) {
           ldapAtributo = new LDAPAttribute(lista.item(i).
                                            getAttributes().
                                            item(0).getNodeValue(), "");
           myAttrs.add(ldapAtributo);
         }
       }
       // Example: parametroDN "cn", restoDN "o=org" and a matching parametro whose valor is
       // "user1" give "cn=user1,o=org". Each further match prepends another RDN.
       if (lista.item(i).
           getAttributes().
           item(0).getNodeValue().equalsIgnoreCase(
           parametroDN)) {
         // The first child with a text child of its own, such as valor, gives the value; with none
         // the DN stays as it is. The DN uses parametroDN as passed, not the element's casing.
         valor = valores.item(0);
         while (valor != null && !valor.hasChildNodes())
           valor = valor.getNextSibling();
         if (valor != null)
           dn = new StringBuffer(String.valueOf(parametroDN)).append("=").append(valor.getFirstChild().getNodeValue()).append(",").append(dn).toString();

       }
     }

     // With no parametro elements at all the result is null rather than an entry with just
     // restoDN.
     if (lista.getLength() > 0)
       lden = new LDAPEntry(dn, myAttrs);

      return lden;
    }



    public void verArrayList(ArrayList in){
      N38HashMap temp = null;
      for(int i = 0; i < in.size(); i++){
        temp = (N38HashMap)in.get(i);
        Set keys = temp.keySet();
        Iterator it = keys.iterator();
        String k = "";
        while (it.hasNext()) {
          k = (String) it.next();
        }
      }
    }

    /**
     * Serializes the node through an identity Transformer into a StringWriter; errors are printed
     * and rethrown.
     */
    public String docToString(Node documento) throws Exception{
		DOMSource source = null;
		StringWriter stringWriter = null;
		StreamResult result = null;
		String salida = null;
		Transformer transformer = null;

		try {
			source = new DOMSource(documento);
			documento = null;

			stringWriter = new StringWriter();
			result = new StreamResult(stringWriter);
			TransformerFactory transformerFactory =
			TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			transformerFactory = null;

			transformer.transform(source, result);
			// Closing a StringWriter has no effect, so toString still returns the written text.
			stringWriter.close();
			salida = stringWriter.toString();
			stringWriter = null;
		} catch (Exception e) {
			e.printStackTrace();
			salida = null;
			throw e;
		} finally {
			try {
				source = null;
				if (stringWriter != null) {
					stringWriter.close();
					stringWriter = null;
				}
			} catch (Exception ex2) {
				ex2.printStackTrace();
				salida = null;
				throw ex2;
			}

			result = null;
			transformer = null;
		}
		return salida;
    }


  /**
   * Returns null after printing the stack trace when the file cannot be opened or parsed. The
   * stream is closed in every case.
   */
  public Document fileTOdocument(String nombreFicheroConfiguracion){
    Document doc = null;
    FileInputStream xmlFichero = null;
    try{
      xmlFichero = new FileInputStream(nombreFicheroConfiguracion);
      DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
      // No external entities or external DTDs are resolved
      dBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dBF.setExpandEntityReferences(false);
      DocumentBuilder dB = dBF.newDocumentBuilder();
      doc = dB.parse(xmlFichero);
    }
    catch(Exception e){
      e.printStackTrace();
      doc = null;
    }
    finally{
      try{
        if (xmlFichero != null) xmlFichero.close();
      }
      catch(IOException e){
        e.printStackTrace();
      }
    }
    return(doc);
  }


    /**
     * Parses a fixed test file and runs the compound lookup for four names, discarding the result.
     */
    public static void main(String[] args) {
      DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
      dBF.setValidating(false);
      try{
        DocumentBuilder dB = dBF.newDocumentBuilder();
        Document documento = dB.parse(new FileInputStream("C:/aplic/n38/xmlPrueba.xml"));
        ArrayList nombres = new ArrayList();
        nombres.add("n38uidrelacionconfianza");
        nombres.add("n38direccionproxy");
        nombres.add("n38organizacionesvisibles");
        nombres.add("n38estado");
        N38ManejoXML manejador = new N38ManejoXML();
        manejador.obtenerAtributosDeXMLCompuesto(documento, nombres);



      }
      catch(IOException ioe){
        System.out.println(ioe);
      }
      catch(ParserConfigurationException e){
        e.printStackTrace();
      }
      catch(SAXException e){
        e.printStackTrace();
      }

    }




}
