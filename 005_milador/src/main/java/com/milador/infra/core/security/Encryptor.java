/*
 * Contract for encrypting bytes with a settable asymmetric key, failing with
 * EncryptionFailedException.
 */
package com.milador.infra.core.security;

public interface Encryptor
{
    public byte[] encrypt(byte[] src) throws EncryptionFailedException;
    public void setKey(AsymmetricKey key);
    public AsymmetricKey getKey(); 
}
