/*
 * Contract for turning encrypted bytes back into plain bytes using a settable asymmetric key.
 */
package com.milador.infra.core.security;

public interface Decryptor
{
    public byte[] decrypt(byte[] src) throws DecryptionFailedException;    
    public void setKey(AsymmetricKey key);
    public AsymmetricKey getKey();
}
