package com.milador.infra.core.security.common;

import com.milador.infra.core.security.KeyCreationFailedException;
import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Generates a pair of asymmetric RSA style keys {public, private}.
 */
public class AsymmetricKeyPairGenerator
{
    /** Defines how many bits the public exponent is composed of. */
    public static final int    DEFAULT_BITS_IN_PUBLIC_EXPONENT    = 32;

    /**
     * Default certainty used when generating probable primes.
     */
    public static final int    DEFAULT_PRIME_CREATION_CERTAINTY    = 10;

    /**
     * Higher certainty means slower but more reliable primality testing.
     */
    private int                primeCreationCertainty    = DEFAULT_PRIME_CREATION_CERTAINTY;
    private PrivateKey         privateKey;
    private PublicKey          publicKey;
    private SecureRandom       rand;

    /**
     * Generates a pair of asymmetric keys (public, private). The modulus is
     * the product of two random primes and the public exponent is a random
     * prime coprime to the totient of the modulus.
     *
     * @param    numberOfBitsInKey The length of the key 
     * @param    keyId An identifier for the keys
     * 
     * @throws   KeyCreationFailedException Indicates that something went wrong 
     *           during the key creation
     */
    public void generateKeyPair(int numberOfBitsInKey, int keyId)
    throws KeyCreationFailedException
    {
        try
        {
        	// A new generator is obtained on each call.
        	rand = SecureRandom.getInstance("SHA1PRNG");
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw new KeyCreationFailedException(
                  new StringBuffer().append(" Random number generation failed ").append(nsae).toString());
        }

        try
        {
            generate(numberOfBitsInKey, keyId);
        }
        catch (Exception e)
        {
            // Any failure in generate is rethrown as KeyCreationFailedException, keeping only its
            // text.
            throw new KeyCreationFailedException(e.toString());
        }
    }

    
    /**
     * Returns the private key.
     * 
     * @return   PrivateKey The generated private key.
     * 
     * @throws   MiladorException Thrown if the keys not have been generated.
     */
    public PrivateKey getPrivateKey() throws MiladorException
    {
        // Stays null until generateKeyPair has succeeded.
        if (privateKey == null)
        {
            throw new MiladorException(" Keys not created! ");            
        }
        
        return privateKey;
    }

    
    /**
     * Returns the public key.
     * 
     * @return   PublicKey The generated public key.
     * 
     * @throws   MiladorException Thrown if the keys not have been generated.
     */
    public PublicKey getPublicKey() throws MiladorException
    {
        if (publicKey == null)
        {
            throw new MiladorException(" Keys not created! ");            
        }
        
        return publicKey;
    }
    
    
    public int getPrimeCreationCertainty()
    {
        return primeCreationCertainty;
    }
    
    public void setPrimeCreationCertainty(int certainty)
    {
        // Zero or negative values are ignored and the previous certainty is kept.
        if (certainty > 0)
        {
            this.primeCreationCertainty = certainty;
        }
    }

    
    private void generate(int keylength, int keyId) throws Exception
    {        
        // Each prime gets half the key length, e.g. 1024 gives two 512-bit primes.
        BigInteger primeP = new BigInteger(keylength / 2, primeCreationCertainty, rand);
        BigInteger primeQ = new BigInteger(keylength / 2, primeCreationCertainty, rand);

        BigInteger modulus = primeP.multiply(primeQ);                
        BigInteger totientOfModulus = (primeP.subtract(BigInteger.ONE)).multiply(primeQ.subtract(BigInteger.ONE));

        // The public exponent is a random 32-bit probable prime.
        BigInteger publicExponent = new BigInteger(DEFAULT_BITS_IN_PUBLIC_EXPONENT, primeCreationCertainty, rand);

        // The exponent must be coprime to the totient, otherwise modInverse has no result.
        while (totientOfModulus.gcd(publicExponent).compareTo(BigInteger.ONE) != 0)
        {
            Log.trace(this, " A new public exponent had to be choosed ");
            publicExponent = new BigInteger(DEFAULT_BITS_IN_PUBLIC_EXPONENT, primeCreationCertainty, rand);
        } 

        // The private exponent is the inverse of the public one modulo the totient.
        BigInteger privateExponent = publicExponent.modInverse(totientOfModulus);
        
        // The private key keeps both primes; the public key keeps only the modulus.
        this.privateKey = KeyFactory.createPrivateKey(privateExponent.toByteArray(), primeP.toByteArray(), primeQ.toByteArray(), keyId);        
        this.publicKey = KeyFactory.createPublicKey(publicExponent.toByteArray(), modulus.toByteArray(), keyId);
    }

}
