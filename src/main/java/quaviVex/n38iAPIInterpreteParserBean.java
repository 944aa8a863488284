package quaviVex;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import n38i.exe.Log;
import n38i.exe.N38Constantes;
import n38i.exe.N38ConstantesEJBs;
import n38i.exe.N38Excepcion;
import n38i.exe.N38GeneradorXMLError;
import n38i.exe.N38InterpreteToolkit;
import n38i.exe.N38ParametrosInterprete;
import n38i.exe.N38StringToDocument;

import brisaLor.n38iAPIProtocolo;
import brisaLor.n38iAPIProtocoloHome;

import org.w3c.dom.Document;

/**
 *
 * Clase n38iAPIInterpreteParserBean.
 * EJB que traduce el interfaz de la llamada desde el interprete (Strings) a invocaciones internas del sistema. Recibe 
 *   una clase con parametros de entrada con tipo de servicio, string y variables y traduce todo a un xml de peticion 
 *   interna, que envia al EJB brisaLor.
 *
 */
public class n38iAPIInterpreteParserBean
    implements SessionBean
{
    private SessionContext n38APIInterpreteParserSessionCtx;
    private Context n38APIInterpreteParserCtx;

    public n38iAPIInterpreteParserBean()
    {
    }

    public void ejbCreate()
        throws CreateException
    {
    }

    /**
     * Translates one interpreter call into an internal request and returns the reply as a DOM.
     * Failures are never thrown to the caller: an N38Excepcion becomes an error document with its
     * own code, and any other exception becomes an error document with code E115.
     */
    public Document n38Peticion(N38ParametrosInterprete aParmsInt)
        throws EJBException, RemoteException
    {
        String aMensaje = null;
        String aTipoServicio = null;
        Document aDocErr = null;
        Log miLog = null;
        //genermos una instancia de clase N38InterpreteToolkit 
        // para generar el mensaje de peticion
        N38InterpreteToolkit aInterpreteToolkit = new N38InterpreteToolkit();
        

        Document doc = null;
        String strXml = null;
        n38iAPIProtocoloHome home = null;
        n38iAPIProtocolo protocolo = null;

        try
        {
                    //Si no se ha instanciado el objeto de tipo N38Constante
			if(N38Constantes.n38Estado==null || !N38Constantes.n38Estado.equalsIgnoreCase("cargado")) {          
				// Configuration is reloaded whenever n38Estado is null or differs from "cargado",
				// ignoring case. Only the construction matters here, since the instance is never
				// read.
				new N38ConstantesEJBs(N38ConstantesEJBs.n38FicheroPropiedades);
			}
			//Instanciamos la clase Log para volcar los datos de salida a ficheros
         	if(N38ConstantesEJBs.n38Log.equalsIgnoreCase("true")){
       			miLog = new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
        	}	

            //lookup al objeto n38iAPIProtocolo
            Context ctx = getSesionContext();
            // The lookup goes through the context built from the configured factory and provider
            // URL in getSesionContext, not through the container's SessionContext.
            home = (n38iAPIProtocoloHome) ctx.lookup("n38i.brisaLor");
            protocolo = home.create();
            //obtengo tipo de servicio
            aTipoServicio = (String) aParmsInt.remove();
            //llamo a getMensaje() de N38InterpreteToolkit para que me genere
            //el mensajeXML de peticion
            aMensaje = aInterpreteToolkit.getMensaje(aParmsInt);
            //lo envio al EJB n38iAPIProtocolo
            if(N38Constantes.n38Log.equals("true")){
                    miLog.getCat(Log.DEBUG,"Hacemos un peticion de Protocolo a N38InterpreteParserBean "+",tipo de servicio="+aTipoServicio);
            }

            strXml = protocolo.peticionProtocolo(aMensaje,aTipoServicio);
            
                    if(N38Constantes.n38Log.equals("true")){
                         miLog.getCat(Log.DEBUG,"XML recibido del Socket -> "+strXml);
                    }
            
            // The remote protocol bean is released as soon as the reply string is held, or in
            // finally if the request fails. Parsing happens afterwards.
            protocolo.remove();
            protocolo = null;
            //convierto el mensajeXML de salida en un Document
            doc = N38StringToDocument.toDocument(strXml,false);
            strXml = null;
        }
        catch(N38Excepcion e)
        {
        	N38GeneradorXMLError generadorError = new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0);
        	aDocErr = generadorError.n38getXMLError(e.getCodigo());  
            
            return aDocErr;
        }
        catch(Exception e)
        {
        	N38GeneradorXMLError generadorError = new N38GeneradorXMLError("n38i.exe.N38Constantes",N38Constantes.n38NombreFicheroPropiedades,0);
        	// Naming, remote and parse errors all end here under code E115, with the exception
        	// passed along.
        	aDocErr = generadorError.n38getXMLError("E115", e);  
        	
        	return aDocErr;
        }
        finally
        {
            // Si la peticion fallo, el bean de protocolo creado se libera aqui
            if(protocolo != null)
            {
                try
                {
                    protocolo.remove();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        //Devolve o documento XML
        return doc;
    }

    /**
     * Builds the InitialContext once per bean instance and reuses it afterwards. Later changes to
     * the factory or provider URL constants do not affect an instance that already has one.
     */
    public Context getSesionContext()
        throws NamingException
    {
        if(n38APIInterpreteParserCtx == null)
        {
            Properties p = new Properties();
            p.put("java.naming.factory.initial",N38Constantes.n38InitialContextFactory);
            p.put("java.naming.provider.url", N38Constantes.n38ProveedorURL);
            n38APIInterpreteParserCtx = new InitialContext(p);
        }
        return n38APIInterpreteParserCtx;
    }
    public void setSessionContext(SessionContext ctx)
        throws EJBException
    {
        n38APIInterpreteParserSessionCtx = ctx;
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
