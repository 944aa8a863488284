/*
 * Home interface whose create call returns the remote n38iAPIInterpreteParser bean.
 */
package quaviVex;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Interfaz home del EJB n38i.quaviVex.
 */
public interface n38iAPIInterpreteParserHome extends EJBHome
{
    public n38iAPIInterpreteParser create()
        throws CreateException, RemoteException;
}
