package quaviVex;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import n38i.exe.N38ParametrosInterprete;

import org.w3c.dom.Document;

/**
 * Interfaz remota del EJB n38i.quaviVex (n38iAPIInterpreteParserBean); N38APIInterpreteParser la
 * implementa para el acceso local.
 */
public interface n38iAPIInterpreteParser extends EJBObject
{
    public Document n38Peticion(N38ParametrosInterprete aParmsInt)
        throws RemoteException;
}
