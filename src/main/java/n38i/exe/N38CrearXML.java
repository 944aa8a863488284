package n38i.exe;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import n38i.exe.constantesdist.N38NombresEtiquetasN38XML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Clase que contiene una serie de métodos auxiliares para el trabajo con
 * documentos W3C Document o DOM. Para utilizar eficientemente esta clase es
 * necesario asimilar como funcionan las clases y métodos disponibles en el API
 * DOM.
 */
public class N38CrearXML implements N38NombresEtiquetasN38XML {
  /**
   * Variable de la clase que contiene el String de cabecera.
   */
  private String cabecera = "";

  /**
   * Variable de la clase que contiene el String de base principal para hacer el
   * XML.
   */
  private String base = "";

  /**
   * Variable de la clase que contiene el String de finalización del XML.
   */
  private String fin = "";

  /**
   * Constructor de la clase.
   */
  public N38CrearXML() {
  }

  /**
   * Constructor de la clase que asigna la cabecera
   * 
   * @param cabecera
   *          String XML de la cabecera
   */
  public N38CrearXML(String cabecera) {
    this.cabecera = cabecera;
  }

  /**
   * Método que genera el XML de creación de una sesión con solo su objectClass
   * 
   * @return Un objeto Document con la salida generada
   */
  public Document crearXMLSesionVacio() {
    Document documento = null;
    base = "<n38><elementos tipo=\"n38APISesionCrearUP\"><elemento subtipo=\"N38Sesion\"><parametro id=\"objectClass\"><valor>top</valor><valor>n38Sesion</valor></parametro>";
    fin = "</elemento></elementos></n38>";
    N38ConversionAInputStream is = new N38ConversionAInputStream(base + fin);
    try {
      DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
      DocumentBuilder dB = dBF.newDocumentBuilder();
      documento = dB.parse(is.getInputStream());
    } catch (Exception e) {
      System.out.println(e);
    }
    return (documento);
  }

  /**
   * Método que convierte una cadena de texto en un documento
   * 
   * @param strXml
   *          Cadena de texto que representa al XML
   * 
   * @return Un objeto Document que representa al XML
   */
  public Document StringToDocument(String strXml) {
    Document documento = null;
    N38ConversionAInputStream is = new N38ConversionAInputStream(strXml);
    try {
      DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
      // No external entities or external DTDs are resolved
      dBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder dB = dBF.newDocumentBuilder();
      documento = dB.parse(is.getInputStream());
    } catch (Exception e) {
      System.out.println(e);
    }
    return (documento);
  }

  /**
   * Método que genera un documento vacío
   * 
   * @return Un objeto Document con la salida generada
   */
  public Document crearXMLVacio() {
    Document documento = null;
    try {
      DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
      DocumentBuilder dB = dBF.newDocumentBuilder();
      documento = dB.newDocument();
    } catch (Exception e) {
      System.out.println(e);
    }
    return (documento);
  }

  /**
   * Método que sustituye los valores de un parametro existente de un
   * Document-XML. El método trabaja con objetos Document
   * 
   * @param documento
   *          Objeto Document-XML inicial al que se le modificarán los
   *          parámetros
   * @param parametro
   *          String con el nombre del parámetro
   * @param valor
   *          String con el valor del parámetro
   * 
   * @return Un objeto Document con la salida generada
   * @exception Exception
   *              Si se produce algún error en el proceso
   */
  public Document modificarParametros(Document documento, String parametro, String valor) throws Exception {
    N38HashMap mapa = new N38HashMap();
    ArrayList valorLista = new ArrayList();
    valorLista.add(valor);
    mapa.put(parametro, valorLista);

    return modificarParametros(documento, mapa);
  }

  /**
   * Método que sustituye los valores de los parametros existentes de un
   * Document-XML. El método trabaja con objetos Document
   * 
   * @param documento
   *          Objeto Document-XML inicial al que se le modificarán los parámetros
   * @param valores
   *          N38HashMap formado por claves String con el nombre del parámetro y
   *          un valor ArrayList con los valores asociados al parámetro
   * 
   * @return Un objeto Document con la salida generada
   * @exception Exception
   *              Si se produce algún error en el proceso
   */
  public Document modificarParametros(Document documento, N38HashMap valores) throws Exception {
    NodeList lista = documento.getElementsByTagName("parametro");
    int i = 0;
    int j = 0;
    org.w3c.dom.Text nodoNuevo = null;

    while (i < lista.getLength() && j < valores.size()) {
      String c = lista.item(i).getAttributes().item(0).getNodeValue();
      if (valores.get(c) != null) {
        //Primero hay que borrar los valores para ese parámetro.
        while (lista.item(i).getFirstChild() != null && lista.item(i).hasChildNodes()) {
          lista.item(i).removeChild(lista.item(i).getFirstChild());
        }

        //Después se insertará un valor tras otro. Puede haber más de uno.
        for (int z = 0; z < ((ArrayList) valores.get(c)).size(); z++) {
          Element evalor = documento.createElement("valor");
          nodoNuevo = documento.createTextNode((String) ((ArrayList) valores.get(c)).get(z));
          evalor.appendChild(nodoNuevo);
          lista.item(i).appendChild(evalor);
        }
        j++;
        i++;
      } else
        i++;
    }/*Loop que recorre todos los parámetros hasta que llega el fin de la lista*/

    return documento;
  }

  /**
   * Efectua la búsqueda, sin distinguir mayúsculas, de un String en un
   * ArrayList de String
   * 
   * @param valor
   *          String que se desea buscar
   * @param target
   *          Array donde se busca
   * 
   * @return boolean indicando si se ha encontrado o no el valor
   */
  private boolean EstaEn(String valor, ArrayList target) {
    boolean resul = false;
    int i = 0;
    if (target != null) {
      while (!resul & (i < target.size())) {
        if (valor.equalsIgnoreCase(((String) target.get(i)))) {
          resul = true;
        } else
          i++;
      }

      return resul;
    } else
      return resul;
  }

  /**
   * Método que borra un parámetro de un Document W3C y sus valores asociados
   * 
   * @param documento
   *          Objeto Document del que se borrará el parámetro
   * @param parametro
   *          String con el nombre del parámetro que se desea borrar
   * 
   * @return Un objeto Document con el XML generado
   * @exception Exception
   *              Si se produce algún error en el proceso
   */
  public Document borrarParametro(Document documento, String parametro) throws Exception {
    ArrayList parametros = new ArrayList();
    parametros.add(parametro);

    return borrarParametros(documento, parametros);
  }

  /**
   * Método que borra un parámetro de un Document W3C y sus valores asociados
   * 
   * @param documento
   *          Objeto Document del que se borrará el parámetro
   * @param parametros
   *          Array que contiene los nombres (String) de los parámetros que se
   *          desean borrar
   * 
   * @return Un objeto Document con el XML generado
   * @exception Exception
   *              Si se produce algún error en el proceso
   */
  public Document borrarParametros(Document documento, ArrayList parametros) throws Exception {
    NodeList lista = documento.getElementsByTagName("parametro");
    Node nodo = null;
    Node padre = null;
    int j = 0;
    for (int i = 0; i < lista.getLength() && j < parametros.size(); i++) {
      String c = lista.item(i).getAttributes().item(0).getNodeValue();
      if (EstaEn(c, parametros)) {
        nodo = lista.item(i);
        padre = nodo.getParentNode();
        padre.removeChild(nodo);
        j++;
        i--; // La lista es dinámica: el siguiente parámetro ocupa ahora la posición i
      }
    }/*Loop que recorre todos los parámetros hasta que llega el fin del Document o los valores del ArrayList*/

    return documento;
  }

  /**
   * Método que borra un valor de un parametro de un Document-XML Este método
   * trabaja con objetos Document
   * 
   * @param documento
   *          Objeto Document-XML inicial del que se borrará el valor
   * @param parametro
   *          String con el nombre del parámetro
   * @param valor
   *          String con el nombre del valor que se desean borrar
   * 
   * @return Un objeto Document con el XML generado
   * @exception Exception
   *              Si se produce algún error en el proceso
   */
  public Document borrarValor(Document documento, String parametro, String valor) throws Exception {
    NodeList lista = documento.getElementsByTagName("parametro");
    int i = 0;
    boolean encontrado = false;

    while (i < lista.getLength() && !encontrado) {
      String c = lista.item(i).getAttributes().item(0).getNodeValue();
      if (c.equalsIgnoreCase(parametro)) {
        encontrado = true;
      } else
        i++;
    }

    Node hijo = null;
    String value = null;
    if (encontrado) {
      NodeList hijos = lista.item(i).getChildNodes(); //Cogemos los valores del parametro
      for (int j = hijos.getLength() - 1; j >= 0; j--) {
        hijo = hijos.item(j);
        // Whitespace text and empty valor elements have no first child and hold no value
        value = (hijo.getFirstChild() == null) ? null : (hijo.getFirstChild()).getNodeValue();
        if (valor.equalsIgnoreCase(value)) {
          lista.item(i).removeChild(hijo);
        }
      }
      return documento;
    } else
      return documento;
  }

  /**
   * Método que inserta un parametro al final de un Document-XML y sus valores
   * Este método trabaja con objetos Document
   * 
   * @param documento
   *          Objeto Document-XML inicial al que se le añadirán los parámetros
   * @param parametro
   *          String con el nombre del parámetro
   * @param valor
   *          String con el valor del parámetro
   * 
   * @return Un objeto Document con la salida generada
   * @exception Exception
   *              Si se produce algún error en el proceso
   */
  public Document insertarParametro(Document documento, String parametro, String valor) throws Exception {
    ArrayList entrada = new ArrayList(), valores = new ArrayList(), parametroValor = new ArrayList();
    valores.add(valor);
    parametroValor.add(parametro);
    parametroValor.add(valores);
    entrada.add(parametroValor);
    return insertarParametros(documento, entrada);
  }

  /**
   * Método que inserta un parametro al final de un Document-XML y sus valores
   * Este método trabaja con objetos Document
   * 
   * @param documento
   *          Objeto Document-XML inicial al que se le añadirán los parámetros
   * @param valores
   *          ArrayList formado por ArrayLists de dos posiciones, la primera
   *          posición para el nombre del parámetro y la segunda para un
   *          ArrayList con los valores para dicho parámetro.
   * 
   * @return Un objeto Document con la salida generada
   * @exception Exception
   *              Si se produce algún error en el proceso
   */
  public Document insertarParametros(Document documento, ArrayList valores) throws Exception {
    NodeList lista = documento.getElementsByTagName("elemento");
    Node nodo = lista.item(0); //Los parámetros se insertan en el primer elemento
    ArrayList atemp = null;
    org.w3c.dom.Text nodoNuevo = null;

    for (int i = 0; i < valores.size(); i++) {
      atemp = (ArrayList) valores.get(i);

      Element nomparam = documento.createElement("parametro");
      nomparam.setAttribute("id", (String) atemp.get(0));

      if (atemp.size() > 1) //Hay valores
      {
        //Se insertará un valor tras otro. Puede haber más de uno.
        for (int z = 0; z < ((ArrayList) atemp.get(1)).size(); z++) {
          Element evalor = documento.createElement("valor");
          nodoNuevo = documento.createTextNode((String) ((ArrayList) atemp.get(1)).get(z));
          evalor.appendChild(nodoNuevo);
          nomparam.appendChild(evalor);
        }
      }

      nodo.appendChild(nomparam);
    }/*Bucle para todas las posiciones del ArrayList de parámetros*/

    return documento;
  }

  /**
   * Método que añade un valor a un parametro existente de un Document-XML.
   * Este método trabaja con objetos Document
   * 
   * @param documento
   *          Objeto Document-XML inicial al que se le añadirán los valores
   * @param parametro
   *          String con el nombre del parámetro
   * @param valor
   *          String con el valor que se desea añadir al parámetro
   * 
   * @return Un objeto Document con la salida generada
   * @exception Exception
   *              Si se produce algún error en el proceso
   */
  public Document insertarValorEnParametro(Document documento, String parametro, String valor) throws Exception {
    N38HashMap mapa = new N38HashMap();
    ArrayList valorLista = new ArrayList();
    valorLista.add(valor);
    mapa.put(parametro, valorLista);

    return insertarValoresEnParametros(documento, mapa);
  }

  /**
   * Método que añade valores a los parametros existentes de un Document-XML.
   * Este método trabaja con objetos Document
   * 
   * @param documento
   *          Objeto Document-XML inicial al que se le añadirán los valores
   * @param valores
   *          N38HashMap formado por claves String con el nombre del parámetro y
   *          un valor ArrayList con los valores que se desean insertar en el
   *          parámetro
   * 
   * @return Un objeto Document con la salida generada
   * @exception Exception
   *              Si se produce algún error en el proceso
   */
  public Document insertarValoresEnParametros(Document documento, N38HashMap valores) throws Exception {
    NodeList lista = documento.getElementsByTagName("parametro");
    int i = 0;
    int j = 0;
    org.w3c.dom.Text nodoNuevo = null;

    while (i < lista.getLength() && j < valores.size()) {
      String c = lista.item(i).getAttributes().item(0).getNodeValue();
      if (valores.get(c) != null) {
        for (int z = 0; z < ((ArrayList) valores.get(c)).size(); z++) {
          Element evalor = documento.createElement("valor");
          nodoNuevo = documento.createTextNode((String) ((ArrayList) valores.get(c)).get(z));
          evalor.appendChild(nodoNuevo);
          lista.item(i).appendChild(evalor);
        }
        j++;
        i++;
      } else
        i++;
    }/*Loop que recorre todos los parámetros hasta que llega el fin de la lista*/

    return documento;
  }

  /**
   * Método que genera una estructura ArrayList que se puede utilizar con
   * insertarParametros
   * 
   * @param parametro
   *          Atributo del ArrayList que representa al parámetro a insertar
   * @param valores
   *          Atributo del ArrayList que representa a los valores a insertar
   * 
   * @return Un ArrayList con la estructura generada
   */
  public ArrayList parametroValores(String parametro, ArrayList valores) {
    ArrayList global = new ArrayList();
    ArrayList parametros = new ArrayList();
    parametros.add(parametro);
    parametros.add(valores);
    global.add(parametros);

    return global;
  }

  /**
   * Método que genera una estructura ArrayList que se puede utilizar con
   * insertarParametros
   * 
   * @param parametro
   *          Atributo del ArrayList que representa al parámetro a insertar
   * @param valores
   *          Atributo del ArrayList que representa a los valores a insertar
   * 
   * @return Un ArrayList con la estructura generada
   */
  public ArrayList parametroValores(String parametro, String[] valores) {
    ArrayList global = new ArrayList();
    ArrayList parametros = new ArrayList();
    ArrayList valor = new ArrayList();

    for (int i = 0; i < valores.length; i++) {
      valor.add(valores[i]);
    }
    parametros.add(parametro);
    parametros.add(valor);
    global.add(parametros);

    return global;
  }
}
