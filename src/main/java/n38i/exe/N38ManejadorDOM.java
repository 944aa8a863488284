/*
 * Turns parsed XML replies into objects. n38getEntradas maps each "elemento" element to an
 * N38Entrada through getEntrada and obtenerParametros. n38getError builds an N38Error from a reply
 * that has no "elementos" element, and n38obtenerTipoElementos reads the attribute of the first
 * "elementos". Tag lookups use getElementsByTagName, so they match at any depth, in document
 * order. Names and codes come from the first attribute of an element, so each such element must
 * carry at least one attribute.
 */
package n38i.exe;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class N38ManejadorDOM
{

	private NodeList obtenerNodos(Document documento, String etiq)
	{
		return (documento.getElementsByTagName(etiq));
	}
	
	public void n38imprimeVector(Vector resul)
	{
    	N38ParametroXML nuevop;
    	for (int i=0; i+1 <= resul.size(); i++)
	    {
			nuevop = (N38ParametroXML) resul.elementAt(i);
  	    }
	}

	/**Obtener todos los parametros de una entrada
	*/
	private Vector obtenerParametros(Node nodo)
	{
		N38ParametroXML paramActual;
		Vector resul = new Vector();
		int j = 0;

		// Example, whatever the tag names: a parameter element with attribute value "x" and value
		// children holding "1" and nothing gives a parameter "x" with the values "1" and "".
		NodeList parametros = nodo.getChildNodes();
		// Every element child of an entry is a parameter with at least one attribute. Other
		// children, such as indentation, are skipped.
		for (int i=0; i+1 <= parametros.getLength(); i++)
		{
			if (parametros.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;
			paramActual = new N38ParametroXML();
			Node parametro = parametros.item(i);
			paramActual.n38setParametro(parametro.getAttributes().item(0).getNodeValue());

			NodeList valores = parametro.getChildNodes();

			for (j=0; j+1 <= valores.getLength(); j++)
			{

				Node valor = valores.item(j);
				if (valor.getNodeType() != Node.ELEMENT_NODE)
					continue;

				// Only the value of the first child is taken, so text split across several nodes
				// keeps only its first piece.
				if (valor.hasChildNodes())
				{
					NodeList Textos = valor.getChildNodes();
					Node Texto = Textos.item(0);
					paramActual.n38addValor(Texto.getNodeValue());

				}
				else
					paramActual.n38addValor("");

			}
			resul.addElement(paramActual);
		}
		return (resul);
	}



  private N38Entrada getEntrada(Node nodo)
  {
	String tipo = nodo.getAttributes().item(0).getNodeValue();

	N38Entrada resul = new N38Entrada();
	resul.n38setName(tipo);
	resul.n38setParametros(obtenerParametros(nodo));

	return resul;
  }

  public Vector n38getEntradas(Document doc)
  {
  	N38Entrada entradaActual = new N38Entrada();
    NodeList entradas = obtenerNodos(doc, "elemento");
    Vector resul = new Vector();
    for (int i=0; i+1 <= entradas.getLength(); i++)
	   {
	    Node nodoActual = entradas.item(i);
	    entradaActual = getEntrada(nodoActual);
	    resul.addElement(entradaActual);
	   }
	// Returns null rather than an empty Vector when the document has no "elemento", so callers
	// must check for null.
	if (resul.size()==0)
		resul=null;
     return (resul);
  }

  private String obtenerTexto(Document nodo, String etiqueta)
  {
  	NodeList nodos = null;

	nodos = obtenerNodos(nodo, etiqueta);
	if (nodos.getLength() > 0)
	{
		// Uses the text of the first matching element only; returns null when the tag is absent
		// and an empty string when it is empty.
		if (nodos.item(0).getFirstChild() == null)
			return "";
		return(nodos.item(0).getFirstChild().getNodeValue());
	}
	else
		return null;
  }

  public N38Error n38getError(Document nodo)
  {

  	// A document containing "elementos" is a normal reply, so null here means there is no error.
  	// The sibling walk below requires the root to have at least one element child.
  	if (nodo.getElementsByTagName("elementos").getLength()>0)
		return null;
		
	String codigo = null;
	String tipo = null;
	String textoDescripcionCA = null;
	String textoDescripcionEU = null;
	String textoDescripcionCortaCA = null;
	String textoDescripcionCortaEU = null;
	String textoComponente = null;
	String textoMotivo = null;


	// The type is the tag name of the root's first child element, and the code is that element's
	// first attribute.
	Node error = nodo.getDocumentElement().getFirstChild();
	while (error.getNodeType() != Node.ELEMENT_NODE)
		error = error.getNextSibling();
	tipo = error.getNodeName();
	codigo = error.getAttributes().item(0).getNodeValue();
	System.out.println("codigo -> " + codigo);
	// Each text is looked up anywhere in the document; a missing tag leaves null in the N38Error.
	textoDescripcionEU = obtenerTexto(nodo, "descripcionEU");
	textoDescripcionCA = obtenerTexto(nodo, "descripcionCA");
	textoDescripcionCortaEU = obtenerTexto(nodo, "descripcionCortaEU");
	textoDescripcionCortaCA = obtenerTexto(nodo, "descripcionCortaCA");
	textoComponente = obtenerTexto(nodo, N38Constantes.XML_ERROR_COMPONENTE);
	textoMotivo = obtenerTexto(nodo, "motivo");

	return (new N38Error(tipo,codigo,textoDescripcionCA,textoDescripcionEU, textoDescripcionCortaCA, textoDescripcionCortaEU, textoComponente,textoMotivo));

  }

  public String n38obtenerTipoElementos(Document doc)
  {
  		NodeList lista = null;
		
		lista = doc.getElementsByTagName("elementos");
		if (lista.getLength()>0){
			// Value of the first attribute of the first "elementos" element, or an empty string
			// when there is none.
			return(lista.item(0).getAttributes().item(0).getNodeValue());
		}
		else
			return "";
  }
}
