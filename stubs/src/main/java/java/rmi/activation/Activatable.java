/*
 * Stand-in for java.rmi.activation.Activatable (removed in JDK 17): exports an activatable
 * object in its group JVM, registers descriptors with the activation daemon and gives out
 * stubs that activate the object on their first call.
 */
package java.rmi.activation;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;

public abstract class Activatable extends RemoteServer {
    private static final long serialVersionUID = 1L;

    private final ActivationID id;

    protected Activatable(ActivationID id, int port) throws RemoteException {
        this.id = id;
        exportObject(this, id, port);
    }

    protected ActivationID getID() {
        return id;
    }

    /** Registers the descriptor with its group's activation system; returns the activating stub. */
    public static Remote register(ActivationDesc desc) throws ActivationException, RemoteException {
        ActivationID id = desc.getGroupID().getSystem().registerObject(desc);
        return ActivatableRef.getStub(desc, id);
    }

    /** Exports an activated object and records it in this JVM's group. */
    public static Remote exportObject(Remote obj, ActivationID id, int port) throws RemoteException {
        // Exports through LoopbackSocketFactory as the server socket factory, where the JDK's
        // Activatable uses the default socket factories.
        Remote stub = UnicastRemoteObject.exportObject(obj, port, null, LoopbackSocketFactory.INSTANCE);
        ActivationGroup.activeObject(id, obj);
        return stub;
    }

    /** Unexports the object (if no call is pending) and tells the daemon it is inactive. */
    public static boolean inactive(ActivationID id) throws ActivationException, RemoteException {
        return ActivationGroup.currentGroup().inactiveObject(id);
    }

    public static void unregister(ActivationID id) throws ActivationException, RemoteException {
        ActivationGroup.getSystem().unregisterObject(id);
    }

    public static boolean unexportObject(Remote obj, boolean force) throws NoSuchObjectException {
        return UnicastRemoteObject.unexportObject(obj, force);
    }
}
