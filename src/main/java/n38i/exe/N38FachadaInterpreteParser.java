package n38i.exe;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import quaviVex.n38iAPIInterpreteParser;
import quaviVex.n38iAPIInterpreteParserHome;

import org.w3c.dom.Document;

/**
 * Uses the remote interpreter EJB when configured, and otherwise the local N38APIInterpreteParser.
 */
public class N38FachadaInterpreteParser
{
	private n38iAPIInterpreteParser interpreteParser     = null;
	private Context                 n38APISesionCtx      = null;
	private N38LogManager           log                  = null;
    
    public N38FachadaInterpreteParser ()
    {
		log = N38LogManager.getInstancia();
		log.addLog (this.getClass().getName());
		log.getCat (this.getClass().getName (),Log.DEBUG,"-->>N38FachadaInterpreteParser");
        interpreteParser=getInterpreteParser ();
    }
    
    private n38iAPIInterpreteParser getInterpreteParser()
    {
    	// Only the exact, case-sensitive string "true" selects the EJB. Any other value goes
    	// straight to the local class.
    	if ("true".equals (N38Constantes.n38EJBInterpreteParser))
		{
	    	try
	    	{
				n38iAPIInterpreteParserHome interpreteParserHome = null;
				interpreteParserHome = (n38iAPIInterpreteParserHome)getSesionContext ().lookup ("n38i.quaviVex");
				// Any failure in lookup or create is logged and falls back to the local
				// implementation.
				return interpreteParserHome.create();
	    	} catch (Exception e)
	    	{
	    		e.printStackTrace();
			    log.getCat (this.getClass().getName (),Log.DEBUG,"-->>N38FachadaInterpreteParser !!!Excepcion "+ e);    		
				// Si el EJB no está disponible, instanciar directamente N38APIInterpreteParser                        
	            return new N38APIInterpreteParser ();
	    	}
		}
		else
		{
			// Si no se ha configurado para acceso a EJB, directamente invocar la clase N38APIInterpreteParser
                return new N38APIInterpreteParser ();
		}     
    }
    
    
    public Document n38Peticion (N38ParametrosInterprete parametros)
    	throws EJBException, RemoteException
    {
        Document resultado=null;       

        log.getCat (this.getClass ().getName (),Log.DEBUG, "-->>N38FachadaInterpreteParser n38Peticion:"+parametros); 

        // The bean is removed right after the request, also when it fails, so each facade
        // instance serves a single request; its naming context is closed then too. A remove or
        // close failure is only printed, and the result is still returned.
        try
        {
            resultado=interpreteParser.n38Peticion (parametros);    
        }
        finally
        {
		try
		{
			interpreteParser.remove ();
		}
		catch ( RemoveException  e)
		{
			e.printStackTrace();
		}
		if (n38APISesionCtx != null)
		{
			try
			{
				n38APISesionCtx.close ();
			}
			catch ( NamingException  e)
			{
				e.printStackTrace();
			}
			n38APISesionCtx = null;
		}
        }

        return resultado ;         
    }
    
    private Context getSesionContext()
		throws NamingException
    {
		// Created on first use and kept until n38Peticion closes it.
		if (n38APISesionCtx == null)
		{
			Properties p = new Properties ();
			p.put (Context.INITIAL_CONTEXT_FACTORY,N38Constantes.n38InitialContextFactory);
			p.put (Context.PROVIDER_URL,N38Constantes.n38ProveedorURL);
			n38APISesionCtx = new javax.naming.InitialContext(p);
		}
		return n38APISesionCtx;
    } 
    
}
