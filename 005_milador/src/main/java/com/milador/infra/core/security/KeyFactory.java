/*
 * Static entry points that build RSA key objects from raw byte arrays and an integer id, returning
 * the PrivateKey and PublicKey interfaces instead of the implementation classes.
 */
package com.milador.infra.core.security;

import com.milador.infra.core.security.common.PrivateKeyImpl;
import com.milador.infra.core.security.common.PublicKeyImpl;

public final class KeyFactory
{
    /**
     * Arguments reach PrivateKeyImpl in the same order: the exponent, then the two primes, then
     * the id.
     */
    public static final PrivateKey createPrivateKey(byte[] aPrivateExponent, byte[] aPrimeP,
            byte[] aPrimeQ, int aId)
    {
        return new PrivateKeyImpl(aPrivateExponent, aPrimeP, aPrimeQ, aId);
    }

    public static final PublicKey createPublicKey(byte[] aPublicExponent, byte[] aModulus, int aId)
    {
        return new PublicKeyImpl(aPublicExponent, aModulus, aId);
    }
}
