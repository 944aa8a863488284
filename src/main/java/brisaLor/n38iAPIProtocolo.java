/*
 * Remote EJB interface; peticionProtocolo sends a message under a server key and returns the text
 * reply.
 */
package brisaLor;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Interfaz remota del EJB n38i.brisaLor (n38iAPIProtocoloBean).
 */
public interface n38iAPIProtocolo extends EJBObject
{
    public String peticionProtocolo(String aMensaje, String aKey)
        throws RemoteException, IOException;
}
