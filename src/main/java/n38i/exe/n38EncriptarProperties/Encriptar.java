package n38i.exe.n38EncriptarProperties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import n38i.exe.N38Constantes;
import n38i.exe.Rc4Cipher;

import org.w3c.dom.Document;

import stec.net.Codecs;

/**
 *
 * Entrada: fichero properties con datos a encriptar
 * Salida: fichero properties modificado con datose encriptados.
 *
 */
public class Encriptar{

    /**
     * Lee el fichero de parametros ficheroXML en busca del parametro parametro y lo guarda encriptado en el mismo fichero.
     */
     public void buscarYCodificar(String parametro, String valor, String ficheroXML){

          //Parsear.
          Document docFichero = null;

          try{
     		     DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
               //No se resuelven entidades externas
               dBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
               dBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               DocumentBuilder dB = dBF.newDocumentBuilder();
               docFichero = dB.parse(ficheroXML);

          }catch (Exception e) {
               System.out.println(e);
          }

          //Encriptamos el valor.
          Rc4Cipher encriptador = new Rc4Cipher(N38Constantes.n38Zona);
          byte[] bytFichero = valor.getBytes();
          byte[] bytEncriptado = new byte[bytFichero.length];

          encriptador.encrypt(bytFichero,0,bytEncriptado,0,0);
          System.out.println("bytEncriptado: [" + new String(bytEncriptado) + "]");

          byte[] strEscr = Codecs.base64Encode(bytEncriptado);

          System.out.println("strEscr: [" + new String(strEscr) + "]");

          //Llevamos el nuevo valor encriptado al fichero xml.
          ModificarFicheroXml modificador = new ModificarFicheroXml();
          modificador.escribirEnFicheroXml(parametro, ficheroXML, new String(strEscr));
     }
}
