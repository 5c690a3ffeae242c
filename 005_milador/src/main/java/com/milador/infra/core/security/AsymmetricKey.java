package com.milador.infra.core.security;

/**
 * A key of the asymmetric RSA cryptographic function: its exponent and its key id.
 */
public interface AsymmetricKey
{
    /**
     * Retrieves the exponent of the key (public or private).
     */
    public byte[] getExponent();

    /**
     * Retrieves the id of the key.
     */
    public int getKeyId();
}
