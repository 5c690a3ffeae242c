/*
 * Stand-in for java.rmi.activation.ActivationDesc (removed in JDK 17): what the activation system
 * needs to create an object: its group, class name, code location and initialization data.
 */
package java.rmi.activation;

import java.io.Serializable;
import java.rmi.MarshalledObject;

/**
 * Unlike the JDK class, there is no field-wise equals or hashCode here.
 */
public final class ActivationDesc implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ActivationGroupID groupID;
    private final String className;
    private final String location;
    private final MarshalledObject<?> data;

    public ActivationDesc(ActivationGroupID groupID, String className, String location,
                          MarshalledObject<?> data) {
        if (groupID == null) {
            throw new IllegalArgumentException("groupID can't be null");
        }
        this.groupID = groupID;
        this.className = className;
        this.location = location;
        this.data = data;
    }

    public ActivationGroupID getGroupID() {
        return groupID;
    }

    public String getClassName() {
        return className;
    }

    public String getLocation() {
        return location;
    }

    public MarshalledObject<?> getData() {
        return data;
    }
}
