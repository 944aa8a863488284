/*
 * Home interface whose create call returns the remote n38iAPIProtocolo bean.
 */
package brisaLor;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Interfaz home del EJB n38i.brisaLor.
 */
public interface n38iAPIProtocoloHome extends EJBHome
{
    public n38iAPIProtocolo create()
        throws CreateException, RemoteException;
}
