/*
 * Performs raw RSA on a byte array read as an unsigned big-endian number. It uses the Chinese
 * remainder method when a private key is held and plain modular exponentiation with a public key.
 * initialize caches the key's numbers as BigIntegers, and setKey then clears the other key field,
 * because encrypt prefers the private key whenever one is set.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.AsymmetricKey;
import com.milador.infra.core.security.EncryptionFailedException;
import com.milador.infra.core.security.Encryptor;
import com.milador.infra.core.security.KeyNotFoundException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.util.Log;

import java.math.BigInteger;

public class EncryptorImpl implements Encryptor {
	
	public EncryptorImpl(AsymmetricKey key){
		
		try {
			initialize(key);
		} catch (KeyNotFoundException knfe) {
			Log.logError(" Invalid asymmetric key type ");
		}
	}
	
	/*
	 *  Implementation
	 */
	
	public byte[] encrypt(byte[] data) throws EncryptionFailedException {
		
		BigInteger tmp = new BigInteger(1, data);

		BigInteger encrypted = null;
		if (privKey != null){
			
		// Exponentiates modulo p and q with the reduced exponents, then recombines as cp +
		// p*(u*(cq-cp) mod q), which gives the result modulo p*q when u is p's inverse modulo q;
		// BigInteger.mod keeps that middle term in 0..q-1.
		BigInteger mp = tmp.mod(primeP);
		BigInteger cp = mp.modPow(privKey.getDp(), primeP);
		BigInteger mq = tmp.mod(primeQ);
		BigInteger cq = mq.modPow(privKey.getDq(), primeQ);
		BigInteger temp = privKey.getU().multiply(cq.add(primeQ).subtract(cp));
		temp = temp.mod(primeQ);
		encrypted = cp.add(temp.multiply(primeP)); 
		}
		else if (pubKey != null) {
			encrypted = tmp.modPow(exponent, modulus);
		} else {
			throw new EncryptionFailedException(" Invalid asymmetric key type ");
		}
		if (encrypted.compareTo(BigInteger.ZERO) < 0) {
			encrypted = encrypted.add(modulus);
			encrypted = encrypted.mod(modulus);
		}
		byte[] result = encrypted.toByteArray();

		// Strip eventually first byte if 0.
		if (result[0] == 0) {
			byte[] retur = new byte[result.length - 1];
			System.arraycopy(result, 1, retur, 0, retur.length);
			return retur;
		} else {
			return result;
		}
	}

	
	public AsymmetricKey getKey() {

		if (privKey != null){
			return privKey;
		}
		return pubKey;
	}
	
	public void setKey(AsymmetricKey key) {

		try {
			initialize(key);
			// Clearing the other field matters when switching to a public key, since encrypt would
			// otherwise keep using the earlier private key.
			if(key instanceof PrivateKey){
				pubKey = null;
			}
			else{
				privKey = null;
			}
		} catch (KeyNotFoundException knfe) {
			Log.logError(" Invalid asymmetric key type. No key set.");
		}
	}

	public void initialize(AsymmetricKey key) throws KeyNotFoundException {

		if (key instanceof PrivateKey) {
			privKey = (PrivateKey) key;
			exponent = new BigInteger(1, privKey.getExponent());
			primeP = new BigInteger(1, privKey.getPrimeP());
			primeQ = new BigInteger(1, privKey.getPrimeQ());
			modulus = (primeP).multiply(primeQ);
		} else if (key instanceof PublicKey) {
			pubKey = (PublicKey) key;
			exponent = new BigInteger(1, pubKey.getExponent());
			modulus = new BigInteger(1, pubKey.getModulus());
		} else {
			throw new KeyNotFoundException();
		}
	}

	// Instance data
	private PrivateKey privKey = null;
	private PublicKey pubKey = null;
	private BigInteger exponent = null;
	private BigInteger modulus = null;
	private BigInteger primeP = null;
	private BigInteger primeQ = null;
}
