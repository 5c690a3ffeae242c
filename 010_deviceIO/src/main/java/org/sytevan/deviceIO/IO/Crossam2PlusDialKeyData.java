/*
 * Holds one dial and key record and its byte payload as a plain CORBA struct.
 */
package org.sytevan.deviceIO.IO;

public final class Crossam2PlusDialKeyData implements org.omg.CORBA.portable.IDLEntity {
    public int dial = 0;
    public int key = 0;
    public byte[] data = null;
    /**
     * The constructor stores dataLen as given, with no check against data.length. It also keeps
     * the caller's array without copying, so later changes to that array show through.
     */
    public int dataLen = 0;

    public Crossam2PlusDialKeyData () {}

    public Crossam2PlusDialKeyData (int _dial, int _key, byte[] _data, int _dataLen) {
        dial = _dial;
        key = _key;
        data = _data;
        dataLen = _dataLen;
    }
}
