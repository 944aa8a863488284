package n38i.exe.n38EncriptarProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *
 * Entrada: fichero con datos a encriptar
 * Salida: fichero modificado con datose encriptados.
 *
 */
public class StartModificar {

     /**
     * Constructor por defecto.
     */
     public StartModificar() {
     }


     /**
      * Método <CODE>main</CODE>: pide por consola el campo, el valor y el fichero, y guarda el valor encriptado.
      */
     public static void main(String[] args) {
          StartModificar startModificar = new StartModificar();
          startModificar.invokedStandalone = true;

          //Cogemos el campo a leer.
          String parametro = "";
          System.out.println("Introduce el nombre del campo que se desea guardar encriptado: \n");
          try {
               BufferedReader brParametro = new BufferedReader(new InputStreamReader(System.in));
               parametro = brParametro.readLine();
          }
          catch(IOException ioe) {
               System.out.println(ioe);
          }
          parametro = parametro.trim();

          //Cogemos el valor a encriptar.
          String strValor = "";
          System.out.println("Introduce el valor a encriptar: \n");
          try {
               BufferedReader brValor = new BufferedReader(new InputStreamReader(System.in));
               strValor = brValor.readLine();
          }
          catch(IOException ioe) {
               System.out.println(ioe);
          }
          strValor = strValor.trim();
          System.out.println("Hemos leido="+strValor+" que mide" + strValor.length());

          //Cogemos el path del fichero ca
          String ficheroXML = "";
          System.out.println("Introduce el path del ficheroCA (C:\\\\n38x.properties): \n");
          try {
               BufferedReader brFicheroXML = new BufferedReader(new InputStreamReader(System.in));
               ficheroXML = brFicheroXML.readLine();
          }
          catch(IOException ioe) {
               System.out.println(ioe);
          }
          ficheroXML = ficheroXML.trim();


          //Encriptado
          Encriptar encriptado = new Encriptar();
          encriptado.buscarYCodificar(parametro, strValor, ficheroXML);

          //Fin
          try {
               BufferedReader brParametro = new BufferedReader(new InputStreamReader(System.in));
               parametro = brParametro.readLine();
          }
          catch(IOException ioe) {
               System.out.println(ioe);
          }
     }

     /**
      * Indica si se ha lanzado desde <CODE>main</CODE>.
      */
     private boolean invokedStandalone = false;
}
