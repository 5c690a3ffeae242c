/*
 * Stand-in for java.rmi.activation.ActivationSystem (removed in JDK 17): the activation daemon's
 * registration interface (served by ActivationDaemon, the rmid stand-in).
 */
package java.rmi.activation;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The JDK interface's unregisterGroup, setActivationDesc and setActivationGroupDesc are not here.
 */
public interface ActivationSystem extends Remote {
    /** The daemon's default port, as rmid's. */
    int SYSTEM_PORT = 1098;

    ActivationID registerObject(ActivationDesc desc) throws ActivationException, RemoteException;

    void unregisterObject(ActivationID id) throws ActivationException, RemoteException;

    ActivationGroupID registerGroup(ActivationGroupDesc desc) throws ActivationException, RemoteException;

    ActivationMonitor activeGroup(ActivationGroupID id, ActivationInstantiator group, long incarnation)
        throws ActivationException, RemoteException;

    ActivationDesc getActivationDesc(ActivationID id) throws ActivationException, RemoteException;

    ActivationGroupDesc getActivationGroupDesc(ActivationGroupID id) throws ActivationException, RemoteException;

    void shutdown() throws RemoteException;
}
