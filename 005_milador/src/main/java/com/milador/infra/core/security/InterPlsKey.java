/*
 * Holds a key-transport blob, a symmetric key, and the server and client key ids, and compares
 * keys by the contents of their byte arrays rather than by identity.
 */
package com.milador.infra.core.security;

public class InterPlsKey {

    private byte[] keyTransport;
    private byte[] symmetricKey;
    private int serverKeyId;
    private int clientKeyId;

    public InterPlsKey() {
    }

    public InterPlsKey(byte[] keyTransport, byte[] symmetricKey, int serverKeyId, int clientKeyId) {
        this.keyTransport = keyTransport;
        this.symmetricKey = symmetricKey;
        this.serverKeyId = serverKeyId;
        this.clientKeyId = clientKeyId;
    }

    public int getServerKeyId() {
        return serverKeyId;
    }
    public int getClientKeyId() {
        return clientKeyId;
    }

    public byte[] getKeyTransport() {
        return keyTransport;
    }

    public byte[] getSymmetricKey() {
        return symmetricKey;
    }

    /**
     * This is an overload, not an override, so it is chosen only when the argument is typed
     * byte[]. It compares the transport bytes, checking length first and then each element; for
     * example {1,2,3} against {1,2} fails at the length check. Both arrays must be non-null.
     */
    public boolean equals(byte[] transport) {
        if (transport.length != keyTransport.length) {
            return false;
        }

        for (int i = 0; i < transport.length; ++i) {
            if (transport[i] != keyTransport[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Two keys are equal when their symmetric keys and transports match byte for byte; the key ids
     * are not compared. Both instances need non-null arrays, because the no-argument constructor
     * leaves them null.
     */
    public boolean equals(Object o) {
        if (!(o instanceof InterPlsKey)) {
            return false;
        }

        InterPlsKey comp = (InterPlsKey) o;

        byte[] comp_key = comp.getSymmetricKey();
        byte[] comp_transport = comp.getKeyTransport();

        if (comp_key.length != symmetricKey.length) {
            return false;
        }

        for (int i = 0; i < comp_key.length; ++i) {
            if (comp_key[i] != symmetricKey[i]) {
                return false;
            }
        }

        // The transport comparison is delegated to the byte[] overload.
        return equals(comp_transport);
    }

}
