/*
 * Stand-in for java.rmi.activation.ActivationGroupID (removed in JDK 17): names one registered
 * activation group and the activation system it was registered with.
 */
package java.rmi.activation;

import java.io.Serializable;
import java.rmi.server.UID;

public class ActivationGroupID implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ActivationSystem system;
    private final UID uid = new UID();

    public ActivationGroupID(ActivationSystem system) {
        this.system = system;
    }

    public ActivationSystem getSystem() {
        return system;
    }

    public int hashCode() {
        return uid.hashCode();
    }

    /**
     * Unlike the JDK class, this ignores the system.
     */
    public boolean equals(Object obj) {
        return obj instanceof ActivationGroupID && uid.equals(((ActivationGroupID) obj).uid);
    }

    public String toString() {
        return "ActivationGroupID[" + uid + "]";
    }
}
