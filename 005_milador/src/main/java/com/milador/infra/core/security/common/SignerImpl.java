package com.milador.infra.core.security.common;

import com.milador.infra.core.security.Encryptor;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.Signature;
import com.milador.infra.core.security.Signer;
import com.milador.infra.core.security.SigningFailedException;
import com.milador.util.Log;

import java.math.BigInteger;

/**
 * Handles signing by generating signatures.
 *
 */

public class SignerImpl implements Signer {
    /**
     * Constructor which sets up signing keys and encryptio keys. This method is
     * similar to using setSigningKey() and setEncryptionKey() methods.
     * @param privKey
     *            Private key used for signing
     * @param pubKey
     *            Public key used for encryption
     */
    public SignerImpl(PrivateKey privKey, PublicKey pubKey) {
        this.signingKey = privKey;
        this.encryptionKey = pubKey;
        this.generator = new RandomGenerator();
        // initialize() dereferences both keys, so neither may be null.
        initialize();
    }
    /**
     * Common initialization for all constructors. Creates Encryptors and extract
     * modulus data from keys.
     */
    private void initialize() {
    	pubEnc = new EncryptorImpl(encryptionKey);
    	privEnc = new EncryptorImpl(signingKey);
        // Extracts signing keys modulus data
        BigInteger tmpP = new BigInteger(1, signingKey.getPrimeP());
        BigInteger tmpQ = new BigInteger(1, signingKey.getPrimeQ());
        // BigInteger.toByteArray() is two's complement, so a product with its top bit set gets a
        // leading 0x00 sign byte. Stripping it leaves the unsigned big-endian modulus, e.g. [0x00,
        // 0x80, ...] becomes [0x80, ...].
        byte[] tmp = tmpP.multiply(tmpQ).toByteArray();
        if (tmp[0] == 0) {
            signModulus = new byte[tmp.length - 1];
            System.arraycopy(tmp, 1, signModulus, 0, signModulus.length);
        } else
            signModulus = tmp;

        // The encryption modulus is taken from the key as-is, without sign-byte stripping.
        encryptionKeyModulus = encryptionKey.getModulus();
    }
    /** Returns the signing key */
    public PrivateKey getSigningKey() {
        return signingKey;
    }
    /** Returns the encryption key */
    public PublicKey getEncryptionKey() {
        return encryptionKey;
    }
    /** Sets the signing key */
    public void setSigningKey(PrivateKey signKey) {
        this.signingKey = signKey;
        // Rebuilds both encryptors and both moduli, not only the signing side.
        initialize();
    }
    /** Sets the encryption key */
    public void setEncryptionKey(PublicKey encKey) {
        this.encryptionKey = encKey;
        // Rebuilds both encryptors and both moduli, not only the encryption side.
        initialize();
    }
    /**
     * Implements signing of random values.
     * 
     * Generates a random value whose length is the smaller of the two key moduli,
     * rounded down to a multiple of 4, and whose first byte is below the
     * encryption key modulus. The value is encrypted with the encryption key; if
     * the result is not below the signing key modulus a new random value is
     * tried. The encrypted value is then signed with the signing key.
     */
    public Signature getSignature() throws SigningFailedException {
        byte[] randomValue = null;
        byte[] middleEncryptedValue = null;
        byte[] finalEncryptedValue = null;
        try {
            // Set up a random key
            int length = signModulus.length < encryptionKeyModulus.length ? signModulus.length
                    : encryptionKeyModulus.length;

            // Rounds down to a multiple of 4, e.g. moduli of 130 and 256 bytes give 130, then 128.
            if (length % 4 != 0)
                length = length - length % 4;

            // Generate a key which is smaller then encryption key
            short sMod = 0;
            short enc = 0;
            do {
                randomValue = generator.getRandom(length);
                // Rebuilds the unsigned value 0..255 of the first modulus byte from its top bit
                // and low 7 bits.
                byte f1 = (byte) ((encryptionKeyModulus[0] & 0x80) >>> 7);
                short eMod = (short) (((short) (encryptionKeyModulus[0] & 0x7F))
                        + ((short) f1) * 128);
                byte f2 = (byte) ((randomValue[0] & 0x80) >>> 7);
                short rnd = (short) (((short) (randomValue[0] & 0x7F))
                        + ((short) f2) * 128);

                // Makes sure the first byte of the random number is smaller
                // than that of the application key modulus
                while (rnd >= eMod) {
                    // An unsigned right shift halves the first byte, e.g. 0xc8 (200) becomes 0x64
                    // (100).
                    randomValue[0] = (byte) ((randomValue[0] & 0xFF) >>> 1);
                    // Makes sure we don't shift out everything
                    if (randomValue[0] == 0)
                        randomValue = generator.getRandom(length);
                    // Recomputes the unsigned first byte after the shift or the fresh random
                    // value.
                    f2 = (byte) ((randomValue[0] & 0x80) >>> 7);
                    rnd = (short) (((short) (randomValue[0] & 0x7F))
                            + ((short) f2) * 128);
                }

                // Encrypt the random value
                middleEncryptedValue = pubEnc.encrypt(randomValue);
                // Make sure the encrypted value is smaller than the signature
                // modulus.
                byte f3 = (byte) ((signModulus[0] & 0x80) >>> 7);
                sMod = (short) (((short) (signModulus[0] & 0x7F))
                        + ((short) f3) * 128);
                byte f4 = (byte) ((middleEncryptedValue[0] & 0x80) >>> 7);
                enc = (short) (((short) (middleEncryptedValue[0] & 0x7F))
                        + ((short) f4) * 128);
            } while (new BigInteger(1, middleEncryptedValue)
                    .compareTo(new BigInteger(1, signModulus)) >= 0);

            // Reached only once the middle value, read as an unsigned integer, is below the
            // signing modulus.
            finalEncryptedValue = privEnc.encrypt(middleEncryptedValue);
            Utilities.traceByteArray(this, randomValue, "randomValue");
            Utilities.traceByteArray(this, middleEncryptedValue,
                    "middleEncryptedValue");
            Utilities.traceByteArray(this, finalEncryptedValue,
                    "finalEncryptedValue");
            Utilities.traceByteArray(this, encryptionKeyModulus,
                    "Application key modulus");
            Utilities.traceByteArray(this, signModulus,
                    "Lookup server key modulus");

            // The signature carries the plain random value, the doubly encrypted value and both
            // key ids.
            return new SignatureImpl(randomValue, finalEncryptedValue,
                    signingKey.getKeyId(), encryptionKey.getKeyId());

        } catch (Exception e) {
            // Any failure, including one from the encryptors, is logged and replaced by
            // SigningFailedException without its cause.
            Log.logFatal(" Error when signing " + e);
            throw new SigningFailedException();
        }
    }
    private RandomGenerator generator;
    private PrivateKey signingKey;
    private PublicKey encryptionKey;
    private Encryptor pubEnc;
    private Encryptor privEnc;
    private byte[] signModulus;
    private byte[] encryptionKeyModulus;
}
