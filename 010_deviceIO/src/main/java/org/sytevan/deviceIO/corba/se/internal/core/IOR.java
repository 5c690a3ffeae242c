package org.sytevan.deviceIO.corba.se.internal.core;

/**
 * Reference to an object reached through a multicast group: its repository id, the group address
 * and port, and its object key. No naming service is involved; callers build it from settings.
 */
public class IOR {
    private final ORB orb;
    private final String typeId;
    private final String host;
    private final int port;
    private final byte[] objectKey;
    private final Object servant;

    /**
     * Stores every argument as given; the key array is shared with the caller, so changing it
     * afterwards changes this reference.
     */
    public IOR(ORB orb, String typeId, String host, int port, byte[] objectKey, Object servant) {
        this.orb = orb;
        this.typeId = typeId;
        this.host = host;
        this.port = port;
        this.objectKey = objectKey;
        this.servant = servant;
    }

    public String getTypeId() { return typeId; }
    public String getHost() { return host; }
    public int getPort() { return port; }

    /**
     * Shows only the repository id and group address; the key and servant are left out.
     */
    public String toString() {
        return "IOR[" + typeId + " @ " + host + ":" + port + "]";
    }
}
