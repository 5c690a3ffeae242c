package com.milador.infra.core.security;

/**
 * Interface representing a private key that is used in the asymmetric RSA cryptographic function.
 * 
 */
public interface PrivateKey extends AsymmetricKey
{
    /**
     * Retrieves the prime 'P' of the RSA private key.
     * 
     * @return prime 'P' of the RSA private key.
     */
    public byte[] getPrimeP();

    /**
     * Retrieves the prime 'Q' of the RSA private key.
     * 
     * @return prime 'Q' of the RSA private key.
     */
    public byte[] getPrimeQ();

    /**
     * Retrieves the 'D'mod(p-1) exponent of an RSA private key.
     * 
     * @return 'D'mod(p-1) exponent of an RSA private key.
     */
    public java.math.BigInteger getDp();

    /**
     * Retrieves the 'D'mod(q-1) exponent of an RSA private key.
     * 
     * @return 'D'mod(q-1) exponent of an RSA private key.
     */
    public java.math.BigInteger getDq();

    /**
     * Retrieves the 'U' value of an RSA private key.
     * 
     * @return 'U' value of an RSA private key.
     */
    public java.math.BigInteger getU();
}
