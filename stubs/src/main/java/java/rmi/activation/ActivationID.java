/*
 * Stand-in for java.rmi.activation.ActivationID (removed in JDK 17): names one registered
 * activatable object and the activator (the activation daemon) that can bring it to life.
 */
package java.rmi.activation;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UID;

public class ActivationID implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Activator activator;
    private final UID uid = new UID();

    public ActivationID(Activator activator) {
        this.activator = activator;
    }

    /**
     * Asks the activator for a live reference to the object, activating it if needed; force asks
     * for a new activation even when the activator holds a reference already.
     */
    public Remote activate(boolean force) throws ActivationException, RemoteException {
        try {
            return activator.activate(this, force).get();
        } catch (RemoteException e) {
            throw e;
        } catch (IOException | ClassNotFoundException e) {
            throw new ActivationException("unable to unmarshal the activated object", e);
        }
    }

    public int hashCode() {
        return uid.hashCode();
    }

    /**
     * Unlike the JDK class, this ignores the activator.
     */
    public boolean equals(Object obj) {
        return obj instanceof ActivationID && uid.equals(((ActivationID) obj).uid);
    }

    public String toString() {
        return "ActivationID[" + uid + "]";
    }
}
