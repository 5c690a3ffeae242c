/*
 * Derives a symmetric key from a random number and carries that number between parties under an
 * asymmetric key. generateKey hashes the given number with the symmetric crypto object to form the
 * key, and keeps the number encrypted with the asymmetric key for getEncryptedRandomNumber.
 * resolveKey decrypts a received number, keeps it for getRandomNumber and hashes it the same way,
 * so whoever recovers the same number gets the same key.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.AsymmetricKey;
import com.milador.infra.core.security.Decryptor;
import com.milador.infra.core.security.Encryptor;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricKeyTransport;
import com.milador.util.MiladorException;

/** See interface
 */
public class SymmetricKeyTransportImpl implements SymmetricKeyTransport {
	
	/**
	 * Constructor
	 * @param sc the wanted symmetric algorithm
	 * @param rsaKey the key used when encrypting/decrypting the random number
     * 
	 * @throws MiladorException
	 */
	public SymmetricKeyTransportImpl(SymmetricCrypto sc, AsymmetricKey rsaKey) throws MiladorException {
		try {
		  this.sc = sc;
		  this.rsaKey = rsaKey;
		} catch( Exception e) {
			throw new MiladorException(" SymmetricKeyTransportImpl, Error: ", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.security.SymmetricKeyTransport#getRandomNumber()
	 */
	public byte[] getRandomNumber() {
		// Null until resolveKey has decrypted a number.
		return rndNum;
	}
    /* (non-Javadoc)
     * @see com.milador.infra.core.security.SymmetricKeyTransport#getEncryptedRandomNumber()
     */
    public byte[] getEncryptedRandomNumber() {
        // Null until generateKey has encrypted a number.
        return encRndNum;
    }

	/* (non-Javadoc)
	 * @see com.milador.infra.core.security.SymmetricKeyTransport#generateKey(byte[])
	 */
	public byte[] generateKey(byte[] rnd) throws MiladorException {
		try {
			// The key is hashed first; if encryption then fails, encRndNum keeps its earlier
			// value.
			byte[] k = sc.hashCode(rnd, 0, rnd.length);
			Encryptor enc = new EncryptorImpl(rsaKey);
			encRndNum = enc.encrypt(rnd);
			return k;
		} catch (Exception e) {
			throw new MiladorException(" SymmetricKeyTransportImpl, Error in generateKey: ", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.milador.infra.core.security.SymmetricKeyTransport#resolveKey(byte[])
	 */
	public byte[] resolveKey(byte[] encryptedKey) throws MiladorException {
		try {
			Decryptor dec = new DecryptorImpl(rsaKey);
			// Stored before hashing, so a failing hash still leaves the decrypted number readable.
			rndNum = dec.decrypt( encryptedKey);
			return sc.hashCode(rndNum, 0, rndNum.length);
		} catch (Exception e) {
			throw new MiladorException(" SymmetricKeyTransportImpl, Error in resolveKey: ", e);
		}
	}

	private SymmetricCrypto sc = null;
	private byte[] rndNum = null;
    private byte[] encRndNum = null;
	private AsymmetricKey rsaKey = null;

}
