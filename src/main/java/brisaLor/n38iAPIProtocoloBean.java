package brisaLor;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import n38i.exe.Log;
import n38i.exe.N38Constantes;
import n38i.exe.N38ConstantesEJBs;
import n38i.exe.N38DocumentPrinter;
import n38i.exe.N38Excepcion;
import n38i.exe.N38GeneradorXMLError;
import n38i.exe.N38GestorConexiones;
import n38i.exe.N38GestorConexionesFactory;
import n38i.exe.N38InputStreamReader;

import org.w3c.dom.Document;

/**
 *
 * Clase n38iAPIProtocoloBean.
 * EJB-SessionBean de conexion a socket. Recibe una peticion XML de un tipo de servico, obtiene una conexion
 * del gestor de conexiones, envia la peticion por el socket y devuelve la respuesta 
 * en formato XML al interprete.
 *
 */
public class n38iAPIProtocoloBean
    implements SessionBean
{
    SessionContext miContexto;

    private n38i.exe.N38GestorConexionesFactory gcf;


    public n38iAPIProtocoloBean()
    {
    }

    public void ejbCreate()
        throws CreateException
    {
    }

    /**
    *Recibimos un String con el mensaje de peticion del interprete y
    * un String con la Key (TipoServicio) y devolvemos un String con XML
    *
    */
    public String peticionProtocolo(String aMensaje, String aKey)
        throws EJBException,IOException
    {
        Socket aConexionServidorSeguridad = null;
        InputStream flujoEntrada = null;
        OutputStream flujoSalida = null;
        OutputStreamWriter escritorCodificado = null;
        BufferedWriter escritorBuffer = null;
        PrintWriter escritorImpresion = null;
        
        String aSalida = null;
        
        Log miLog = null;
        try
        {
            //Si no se ha instanciado el objeto de tipo N38Constante
            if(N38Constantes.n38Estado==null || !N38Constantes.n38Estado.equalsIgnoreCase("cargado"))                                              {          
                                // The constants are reloaded while n38Estado is null or differs
                                // from "cargado", ignoring case.
                                new N38Constantes(N38ConstantesEJBs.n38FicheroPropiedades);
            }
            //Instanciamos la clase Log para volcar los datos de salida a ficheros
            if(N38ConstantesEJBs.n38Log.equals("true")){
                        miLog = new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
                    }	
                    //Obtenemos su instancia
            if(N38Constantes.n38Log.equals("true")){

                    miLog.getCat(Log.DEBUG,"Llamamos al Gestor de Conexiones que nos devuelve un servidor valido");
                    miLog.getCat(Log.DEBUG,"********************N38GestorConexionesFactory************************");
                    miLog.getCat(Log.DEBUG,"*************************************************************************");
                    miLog.getCat(Log.DEBUG,"====>Vamos a obtener un Gestor Conexion");
                    miLog.getCat(Log.DEBUG,"==>Key " + aKey);
            }
            // A new factory is created on every call and overwrites the field, so nothing from a
            // previous call is kept in gcf.
            gcf = N38GestorConexionesFactory.newInstance();
                        
                    //Retornamos el gestor de conexiones que se encarga de
                    //negociar los host
            N38GestorConexiones aGestorConexiones = gcf.getInstanceGestorConexiones(aKey);
                    if(N38Constantes.n38Log.equals("true")){
                        miLog.getCat(Log.DEBUG,"\n\n********************** GESTOR DE CONEXIONES***********************************");
            }
                    //Obtenemos una conexion del Pool
                    aConexionServidorSeguridad = aGestorConexiones.n38ObtenerConexion();
            if(N38Constantes.n38Log.equals("true") && aConexionServidorSeguridad != null){
                        miLog.getCat(Log.DEBUG,"Me voy a "+aConexionServidorSeguridad.getInetAddress().getHostAddress());
                        miLog.getCat(Log.DEBUG,aConexionServidorSeguridad.getInetAddress().getHostAddress());
                        miLog.getCat(Log.DEBUG, new Integer(aConexionServidorSeguridad.getPort()).toString());
            }
                    //Si el gestor de conexiones no pudo asignarnos un serv
                    //valido, lo registramos en el log
            if(aConexionServidorSeguridad == null){	
                        if(N38Constantes.n38Log.equals("true")){
                          miLog.getCat(Log.DEBUG,"\nExcepcion o Time-out en el Gestor de Conexiones");
                          miLog.getCat(Log.WARN,"Excepcion o Time-out en el Gestor de Conexiones");
                     }
                     // Se responde como el time-out del gestor de conexiones
                     throw new N38Excepcion("I000");
            }
                    //debug Log
            else {
                    if(N38Constantes.n38Log.equals("true")){
                           miLog.getCat(Log.DEBUG,"\nEl gestor de conexiones nos devolvio un host valido");
                           miLog.getCat(Log.DEBUG,"El gestor de conexiones nos devolvio un host valido:"+aConexionServidorSeguridad.getInetAddress());
            }
            }//else
            if(N38Constantes.n38Log.equals("true")){
                miLog.getCat(Log.DEBUG,"\n\n********************** END GESTOR DE CONEXIONES*******************************\n\n");
            }
            //El stream de salida para enviar el mensaje al servidor
            flujoSalida = aConexionServidorSeguridad.getOutputStream();
            //El stream de entrada para recibir el mensaje del servidor
            flujoEntrada = aConexionServidorSeguridad.getInputStream();
            if(N38Constantes.n38Log.equals("true")){
                miLog.getCat(Log.DEBUG,"*******envio" + aMensaje);
                miLog.getCat(Log.DEBUG," VA A ENVIAR");
            }
            //realizamos el volcado
            escritorCodificado = new OutputStreamWriter(flujoSalida,N38Constantes.n38FileEncoding);
             // The write buffer is sized to the socket's send buffer.
             escritorBuffer = new BufferedWriter(escritorCodificado, aConexionServidorSeguridad.getSendBufferSize());
             escritorImpresion = new PrintWriter(escritorBuffer);//le digo que el destino es el socket
             // println ends the request with the platform line separator, and the reply is read as
             // a single line. Each exchange is therefore one line in each direction.
             escritorImpresion.println(aMensaje);
             // Without this flush the request could stay in the buffer while the read below waits
             // for a reply.
             escritorImpresion.flush();
             if(N38Constantes.n38Log.equals("true")){
                 miLog.getCat(Log.DEBUG," VA A RECIBIR");
            }
              //leemos la respuesta
             InputStreamReader lectorCodificado = new InputStreamReader(flujoEntrada,N38Constantes.n38FileEncoding);
             // The read buffer is sized to the socket's receive buffer.
             N38InputStreamReader lectorRespuesta = new N38InputStreamReader(lectorCodificado,aConexionServidorSeguridad.getReceiveBufferSize());
            aSalida = lectorRespuesta.readLine();
            if(N38Constantes.n38Log.equals("true")){
                miLog.getCat(Log.DEBUG," HA RECIBIDO Y VA A CERRAR CONEXION");
             }
         }//try principal
		catch(N38Excepcion e)
                 {
                    N38GeneradorXMLError generadorError = new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0);
        	Document aDocErr = generadorError.n38getXMLError(e.getCodigo()); 
                    // The error document is printed to a string so the caller always receives XML
                    // text, whether the call succeeded or failed.
                    aSalida = N38DocumentPrinter.print(aDocErr);
                 }
		catch(Exception e)
                 {
                     N38GeneradorXMLError generadorError = new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0);
        	Document aDocErr = generadorError.n38getXMLError("E115", e);
                    aSalida = N38DocumentPrinter.print(aDocErr);
                 }
                 finally
                 {
                     // Closing either stream of a Socket also closes the socket. The connection is
                     // therefore closed after every call, never handed back open, and the final
                     // close on an already closed socket has no further effect.
                     if(flujoSalida != null) 
                     {
                                     //cerramos el flujo de salida
                                 flujoSalida.close();
                                 flujoSalida = null;
                             }
                             if(flujoEntrada != null) 
                     {
                                     //cerramos el flujo de entrada
                                 flujoEntrada.close();
                                 flujoEntrada = null;
                             }

                             if(aConexionServidorSeguridad != null) 
                     {
                                     //cerrar la conexion al servidor
                                 aConexionServidorSeguridad.close();
                                 aConexionServidorSeguridad = null;
                             }
                 }//finally
          // This runs after the finally block, so it logs error strings as well as normal replies.
          if(N38Constantes.n38Log.equals("true")){
              miLog.getCat(Log.DEBUG,"\n\r********************+++Salida ejb protocolo:"+aSalida);

          }

          return aSalida;
     }//fin peticionProtocolo

    public void setSessionContext(SessionContext aContexto)
        throws EJBException
    {
        miContexto = aContexto;
    }

    public void ejbActivate()
        throws EJBException
    {
    }

    public void ejbPassivate()
        throws EJBException
    {
    }

    public void ejbRemove()
        throws EJBException
    {
    }
}
