/*
 * Stand-in for java.rmi.activation.Activator (removed in JDK 17): activates a registered object
 * and hands back a live reference to it.
 */
package java.rmi.activation;

import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Activator extends Remote {
    MarshalledObject<? extends Remote> activate(ActivationID id, boolean force)
        throws ActivationException, RemoteException;
}
