/*
 * Stand-in for java.rmi.activation.ActivationInstantiator (removed in JDK 17): the group JVM's
 * side, which creates an object from its ActivationDesc.
 */
package java.rmi.activation;

import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ActivationInstantiator extends Remote {
    MarshalledObject<? extends Remote> newInstance(ActivationID id, ActivationDesc desc)
        throws ActivationException, RemoteException;
}
