/*
 * Stand-in for java.rmi.activation.ActivationMonitor (removed in JDK 17): a group tells the
 * daemon that one of its objects went inactive, so the next call activates it again.
 */
package java.rmi.activation;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Only inactiveObject is here, while the JDK interface also has activeObject and inactiveGroup.
 */
public interface ActivationMonitor extends Remote {
    void inactiveObject(ActivationID id) throws UnknownObjectException, RemoteException;
}
