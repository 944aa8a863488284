package n38i.exe.n38EncriptarProperties;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import n38i.exe.N38DocumentPrinter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 *
 * Entrada: fichero xml.
 * Salida: misma fichero XML
 *
 */
public class ModificarFicheroXml{

    /**
     * Atributo <CODE>String</CODE> de cabecera de fichero XML.
     */
    private String Cabecera = "";

    /**
     * Método público para coger el parámetro parametro y escribirlo en
     * el fichero de parámetros pathFichero con el valor nuevoValor.
     */
     public void escribirEnFicheroXml(String parametro, String pathFichero, String nuevoValor){

          //Parsear
          Document docFichero = null;

          try {
               DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
               //No se resuelven entidades externas
               dBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
               dBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               DocumentBuilder dB = dBF.newDocumentBuilder();
               docFichero = dB.parse(pathFichero);
          }
          catch (Exception e) {
               System.out.println(e);
               //Sin documento no hay nada que modificar
               return;
          }

          //Rescatamos los nodos con el nombre parametro.
          NodeList lista = docFichero.getElementsByTagName("parametro");
          Text nodoNuevo = docFichero.createTextNode(nuevoValor);
          Node nodo;
          int i = 0;
          String c = "";
          String strFichero = "";
          while (i < lista.getLength()) {
              c = lista.item(i).getAttributes().item(0).getNodeValue();
              if (c.equals(parametro)){
                    //Si no existe hijo
                    if(lista.item(i).getFirstChild().getFirstChild()==null) {
                         lista.item(i).getFirstChild();
                         lista.item(i).getFirstChild().appendChild(nodoNuevo);
                    }
                    else{
                         //Coge el nodo texto
                         nodo = lista.item(i).getFirstChild().getFirstChild();
                         lista.item(i).getFirstChild().replaceChild(nodoNuevo,nodo);
                    }
                    break;
              }
              i++;
          }

          //Escribir de nuevo, con la cabecera y la codificacion del propio fichero.
          strFichero = N38DocumentPrinter.print(docFichero.getDocumentElement(), false);
          String codificacion = (docFichero.getXmlEncoding() != null) ? docFichero.getXmlEncoding() : "UTF-8";
          Cabecera = "<?xml version=\"1.0\" encoding=\"" + codificacion + "\"?>\n";

          FileOutputStream fichero = null;
          try{
              fichero = new FileOutputStream(pathFichero);
                OutputStreamWriter escritor = new OutputStreamWriter(fichero,codificacion);
                strFichero = Cabecera + strFichero;
                escritor.write(strFichero);
                escritor.close();
          }
          catch(IOException e){
               System.out.println(e);
          }
          finally{
               //Si la escritura falla, el fichero se cierra aqui
               try{
                    if (fichero != null) fichero.close();
               }
               catch(IOException e){
                    System.out.println(e);
               }
          }
     }
}
