package com.milador.infra.core.security;

/**
 * Interface representing a public key that is used in the asymmetric RSA cryptographic function.
 */
public interface PublicKey extends AsymmetricKey
{
    /**
     * Retrieves the modulus of the RSA public key.
     */
    public byte[] getModulus();
}
