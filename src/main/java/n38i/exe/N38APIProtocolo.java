/*
 * Sends one request line to a security server and returns its reply as a String. peticionProtocolo
 * loads the constants if needed, asks a gestor chosen by key for a socket, writes the request in
 * the configured encoding and reads the answer. It closes the streams and socket in finally.
 * Exceptions inside the try are turned into error XML from N38GeneradorXMLError, so the caller
 * gets a String either way.
 */
package n38i.exe;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.ejb.EJBException;

import org.w3c.dom.Document;

public class N38APIProtocolo
{
  /**
   * Reassigned from N38GestorConexionesFactory.newInstance on each call before it is used.
   */
  private N38GestorConexionesFactory gcf;


  public String peticionProtocolo(String envio, String key) throws EJBException,
      IOException
  {

     Socket conexionServidorSeguridad = null;
     InputStream flujoEntrada = null;
     OutputStream flujoSalida = null;
     OutputStreamWriter escritorCodificado = null;
     BufferedWriter escritorBuffer = null;
     PrintWriter escritorImpresion = null;

     String salida = null;
     Log miLog = null;

        try
        {

       // Cargamos Constantes
        if (N38Constantes.n38Estado == null || (!N38Constantes.n38Estado.equalsIgnoreCase("cargado")))
        {
            // Cargar las constantes en la clase N38Constantes
            new N38Constantes(N38ConstantesEJBs.n38FicheroPropiedades);
        }

        // miLog is built only when logging is on. Otherwise it stays null, and each later use sits
        // behind an n38Log check.
        if(N38ConstantesEJBs.n38Log.equals("true"))
        {
          miLog= new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
        }

        if(N38Constantes.n38Log.equals("true"))
        {
          miLog.getCat(Log.DEBUG,"Llamamos al Gestor de Conexiones que nos devuelve un servidor valido");
          miLog.getCat(Log.DEBUG,"********************N38GestorConexionesFactory************************");
          miLog.getCat(Log.DEBUG,"*************************************************************************");
          miLog.getCat(Log.DEBUG, "====>Vamos a obtener un Gestor Conexion");
          miLog.getCat(Log.DEBUG, "==>Key " + key);
        }

        // Vamos al Gestor de Conexion que nos da el socket del servidor de seguridad a donde nos tenemos que conectar
        gcf = N38GestorConexionesFactory.newInstance();
        // key picks the gestor that supplies the socket for this request.
        N38GestorConexiones g = gcf.getInstanceGestorConexiones(key);

        if(N38Constantes.n38Log.equals("true"))
        {
          miLog.getCat(Log.DEBUG,"\n\n********************** GESTOR DE CONEXIONES***********************************");
        }

        // n38ObtenerConexion can return null. The log block below reads the address only when it
        // is not null.
        conexionServidorSeguridad= g.n38ObtenerConexion();

        if (N38Constantes.n38Log.equals("true") && conexionServidorSeguridad != null)
        {
          miLog.getCat(Log.DEBUG, "Me voy a " + conexionServidorSeguridad.getInetAddress().
                          getHostAddress());
          miLog.getCat(Log.DEBUG, conexionServidorSeguridad.getInetAddress().getHostAddress());
          miLog.getCat(Log.DEBUG, (new Integer(conexionServidorSeguridad.getPort()).toString()));
        }
        // A null connection is logged and answered as the gestor's time-out, I000.
        if (conexionServidorSeguridad == null)
        {
          if(N38Constantes.n38Log.equals("true"))
          {
            miLog.getCat(Log.DEBUG, "\nExcepcion o Time-out en el Gestor de Conexiones");
            miLog.getCat(Log.WARN, "Excepcion o Time-out en el Gestor de Conexiones");
          }
          // Caught by the N38Excepcion handler below, which renders code I000 as error XML.
          throw new N38Excepcion("I000");
        }
        else
        {
          if(N38Constantes.n38Log.equals("true"))
          {
           miLog.getCat(Log.DEBUG, "\nEl gestor de conexiones nos devolvio un host valido");
           miLog.getCat(Log.DEBUG, "El gestor de conexiones nos devolvio un host valido:"+conexionServidorSeguridad.getInetAddress());
          }
        }

        if(N38Constantes.n38Log.equals("true"))
        {
          miLog.getCat(Log.DEBUG,"\n\n********************** END GESTOR DE CONEXIONES******************************" +
                         "*\n\n");
        }

        flujoSalida = conexionServidorSeguridad.getOutputStream();
        flujoEntrada = conexionServidorSeguridad.getInputStream();
        if(N38Constantes.n38Log.equals("true")){
          miLog.getCat(Log.DEBUG, "*******envio"+envio);
          miLog.getCat(Log.DEBUG, " VA A ENVIAR");
        }
        // The same n38FileEncoding is used for writing the request and for reading the reply.
        escritorCodificado = new OutputStreamWriter(flujoSalida, N38Constantes.n38FileEncoding);
        // The writer buffer is sized to the socket's send buffer.
        escritorBuffer = new BufferedWriter(escritorCodificado,conexionServidorSeguridad.getSendBufferSize());
        escritorImpresion = new PrintWriter(escritorBuffer);

        
        escritorImpresion.println(envio);
        // The flush pushes the line through the buffered writers to the socket before the blocking
        // read. Without it, the request could sit in the buffer while readLine waits.
        escritorImpresion.flush();
        if(N38Constantes.n38Log.equals("true"))
          miLog.getCat(Log.DEBUG, " VA A RECIBIR");

        InputStreamReader lectorCodificado = new InputStreamReader(flujoEntrada,N38Constantes.n38FileEncoding);

        N38InputStreamReader lectorRespuesta = new N38InputStreamReader(lectorCodificado,conexionServidorSeguridad.getReceiveBufferSize());

        // salida holds the reply read by one readLine call on the N38InputStreamReader, which is
        // sized to the socket's receive buffer.
        salida = lectorRespuesta.readLine();

        if(N38Constantes.n38Log.equals("true"))
          miLog.getCat(Log.DEBUG, " HA RECIBIDO Y VA A CERRAR CONEXION");

      } 
      catch (N38Excepcion e)
        {
          // Errors are answered with error XML printed to a String, so callers get the same return
          // type as for a normal reply.
          N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError(
            "n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
          Document docErr = generadorXMLError.n38getXMLError(e.getCodigo());
          salida = N38DocumentPrinter.print(docErr);
        }
        catch (Exception e)
        {
          N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError(
            "n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
          // Any other exception becomes code E115, with the exception passed to the generator.
          Document docErr = generadorXMLError.n38getXMLError("E115", e);
          salida = N38DocumentPrinter.print(docErr);
        }
        finally
        {
            // Cerramos los Streams y Socket de comunicación con el servidor de seguridad
              if (flujoSalida != null)
              {
                // Closing happens whether the request succeeded or not. An IOException from these
                // close calls leaves the method, which declares IOException.
                flujoSalida.close();
                flujoSalida = null;
              }
              if (flujoEntrada != null)
              {
                flujoEntrada.close();
                flujoEntrada = null;
              }
              if (conexionServidorSeguridad != null)
              {
                conexionServidorSeguridad.close();
                conexionServidorSeguridad = null;
              }
        }

        // Runs after the streams are closed, so the logged salida is either the reply or the error
        // XML.
        if(N38Constantes.n38Log.equals("true"))
        {
          miLog.getCat(Log.DEBUG,"\n\r********************+++Salida ejb protocolo:"+salida);
        }
        return salida;
  }

	/**
	 * The EJB lifecycle callbacks do nothing. The class keeps no state between calls apart from
	 * gcf.
	 */
	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void ejbRemove() throws EJBException {
	}
}
