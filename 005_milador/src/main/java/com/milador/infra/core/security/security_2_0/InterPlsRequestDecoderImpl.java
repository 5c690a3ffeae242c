/*
 * Decodes an encrypted request between two PLS peers, read through a SecurityDataDecoder that must
 * report communication type 4. The decrypt method either reuses a previous InterPlsKey whose key
 * transport equals the request's, or checks the client and server key ids and rebuilds the
 * symmetric key from the key transport. It then decrypts the padding and payload and verifies the
 * hash. Decrypt must run first: it sets usedKey, randomPadding, ppData and the decrypted flag,
 * which getProtocolInputStream, getInterPlsKey and checkHash read.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.Decryptor;
import com.milador.infra.core.security.InterPlsKey;
import com.milador.infra.core.security.InterPlsRequestDecoder;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.DecryptorImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of Decoder for an encrypted PLS to PLS request 
 * @see com.milador.infra.core.security.security_2_0.SecurityDataDecoder
 */
public class InterPlsRequestDecoderImpl implements InterPlsRequestDecoder {

	/**
	 * Creates a decoder reading the secure request data. Fails if the data 
	 * is not an inter PLS request.
	 */
	public InterPlsRequestDecoderImpl(InputStream secureRequestData) throws IOException, MiladorException {
		secDecoder = new SecurityDataDecoder(secureRequestData);
		// Any communication type other than 4 is rejected here, before any crypto object is
		// created.
		if (secDecoder.getCommunicationType() != 4) {
            throw new MiladorException("Invalid decoder for communication type "+
                                      secDecoder.getCommunicationType());
		}
		try {
			// Two separate instances are created because crypto takes a new block size, key and IV
			// on each decrypt, while hash is set to block size 32.
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + e);
			throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
		}
	}

    public byte[] getClientId() {
    	return secDecoder.getPLSId();
    }

    public long getRoundTripId() {
    	return secDecoder.getSessionId();
    }

	public int getClientPlsKeyId() {
    	return secDecoder.getClientPlsKeyId();
    }

	public int getServerPlsKeyId() {
    	return secDecoder.getServerPlsKeyId();
    }

	public InputStream getProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
    	// Until decrypt has run, ppData is null, so this exception is thrown rather than exposing
    	// an empty stream.
    	if (!decrypted) {
    		throw new ContentNotDecryptedException();
    	} 
    	return new ByteArrayInputStream(ppData);    	
    }

    public InterPlsKey getInterPlsKey() throws ContentNotDecryptedException {
		if (!decrypted) {
			throw new ContentNotDecryptedException();
		}
		return usedKey;
    }

    public InterPlsKey decrypt(InterPlsKey oldKey, PublicKey clientKey, PrivateKey serverKey) throws IOException, MiladorException {
    	// When oldKey equals the request's key transport, the id checks and key resolution are
    	// skipped. A null oldKey always takes the resolve path, where a null clientKey or
    	// serverKey ends in a NullPointerException.
    	if ((oldKey != null) && oldKey.equals(secDecoder.getKeyTransport())) {
    		decrypt(oldKey.getSymmetricKey());
			usedKey = oldKey;
    	} else {
	    	// First check keys
		    if (clientKey.getKeyId() != getClientPlsKeyId()) {
    		    throw new MiladorException(" InterPLSDecoder: Request used client Pls key " + 
										 getClientPlsKeyId() + " method was called with client Pls key " +
										 clientKey.getKeyId());
    		}
    		if (serverKey.getKeyId() != getServerPlsKeyId()) {
    		    throw new MiladorException(" InterPLSDecoder: Request used server Pls key " + 
    										 getServerPlsKeyId() + " method was called with server Pls key " +
    										 serverKey.getKeyId());
        	}
			// usedKey is assigned before decryption so that getInterPlsKey and the return value
			// give the key that was actually applied.
			usedKey = resolveKeyTransport(secDecoder.getKeyTransport(), clientKey, serverKey);
	    	decrypt(usedKey.getSymmetricKey());
    	}
		// The hash check needs randomPadding and ppData, so it can only follow the decrypt step. A
		// mismatch throws, and the key is not returned.
		checkHash();
		return usedKey;
    }    

	/**
	 * Unwraps the key transport in two layers: first with the client's public key, then with the
	 * server's private key. The order is the reverse of how the layers were applied, so swapping
	 * it yields a different value. The recovered bytes are hashed into the symmetric key.
	 */
	private InterPlsKey resolveKeyTransport(byte[] keyTransport, PublicKey pubKey, PrivateKey privKey) throws IOException, MiladorException {
		    
	    	// Decrypt key transport
	    Decryptor pubDec = new DecryptorImpl(pubKey);		    
		byte[] tmp = pubDec.decrypt(keyTransport);
	    Decryptor privDec = new DecryptorImpl(privKey);		    
		byte[] rnd = privDec.decrypt(tmp);
			
	    Log.trace(this," Using private key: " + privKey.getKeyId() + " and public key : " + pubKey.getKeyId());
		Utilities.traceByteArray(this,keyTransport," Key Transport ");
		Utilities.traceByteArray(this,tmp," Middle decrypted value ");
		
		// The recovered value must be longer than 2 bytes: a 2-byte result is rejected and a
		// 3-byte result is accepted.
		if (rnd.length <= 2) {
    	    throw new MiladorException(" InterPLSDecoder: Resolved random value in key transport too short ");
		}
		
		// Create key
		
		try {
			// A fresh keyMaker is created on each resolution and kept in the field.
			keyMaker = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto for key creation : " + e);
			throw new MiladorException(" Failed to initiate symmetric crypto for key creation : " + e);
		}
	    keyMaker.setBlockSize(16);
	    keyMaker.setInitialVector(null);
		// The symmetric key is the keyMaker's hashCode output over all of rnd, with block size 16
		// and a null IV.
		byte[] symKey = keyMaker.hashCode(rnd, 0, rnd.length);
		return new InterPlsKey(keyTransport, symKey, privKey.getKeyId(), pubKey.getKeyId());
	}


	/**
	 * Joins the encrypted padding and the encrypted payload into one buffer and decrypts it. It
	 * then splits the plaintext into the random padding, the first blockSize bytes, and the
	 * payload. Example: with blockSize 16 and a 64-byte plaintext, 48 bytes remain, and a
	 * ppDataSize of 40 keeps the first 40 of them.
	 */
	private void decrypt(byte[] symKey) throws IOException, MiladorException {
	    int blockSize = secDecoder.getRandomPaddingSize();
		int ppDataSize = secDecoder.getPenProtocolDataSize();
		    
	    crypto.setBlockSize(blockSize);
	    crypto.setKey(symKey);
	    crypto.setInitialVector(secDecoder.getIv());
	    // Padding goes first and pen data second, matching the order that is split apart after
	    // decryption.
	    byte[] encryptedData = new byte[secDecoder.getEncryptedPenData().length + 
					    				secDecoder.getEncryptedRandomPadding().length];
			    
	    System.arraycopy(secDecoder.getEncryptedRandomPadding(),0,encryptedData,0,secDecoder.getEncryptedRandomPadding().length);
		System.arraycopy(secDecoder.getEncryptedPenData(),0,encryptedData,secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length);
					    			    
		byte[] tmp = crypto.decrypt(encryptedData,0,encryptedData.length);
		// A plaintext shorter than blockSize gives a negative array size here, and a ppDataSize
		// larger than the remainder makes the later arraycopy throw.
		byte[] decryptedData = new byte[tmp.length - blockSize];
		System.arraycopy(tmp,blockSize,decryptedData,0,decryptedData.length);
		randomPadding = new byte[blockSize];
		System.arraycopy(tmp,0,randomPadding,0,randomPadding.length);
		    
		ppData = new byte[ppDataSize];
		System.arraycopy(decryptedData,0,ppData,0,ppDataSize);
		decrypted = true;
	}
   
	/**
	 * Checks that hash is correct
	 * @throws IOException
	 * @throws MiladorException if the hash does not match
	 */
	private void checkHash() throws IOException, MiladorException {
		
		// The hash input is the communication header, security header, IV, decrypted padding and
		// payload, in that order. Any change in order changes the computed hash.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byteStream.write(secDecoder.getCommunicationHeader());
		byteStream.write(secDecoder.getSecurityHeader());
		byteStream.write(secDecoder.getIv());
		byteStream.write(randomPadding);
		byteStream.write(ppData);
		
		byte[] dataToHash = byteStream.toByteArray();
		Utilities.traceByteArray(this,dataToHash,"Hash base");

		byte[] originalHash = secDecoder.getHashedOutput();
		Utilities.traceByteArray(this,originalHash,"receivedHash");
		hash.setBlockSize(32);
		byte[] hashCode = hash.hashCode(dataToHash,0,dataToHash.length);
		Utilities.traceByteArray(this,hashCode,"calculatedHash");
		
		// The lengths are compared first, so that the byte loop never indexes past the received
		// hash. The first differing byte throws.
		if (hashCode.length != originalHash.length) throw new MiladorException("Hashcode length mismatch");
		
		for (int i = 0 ; i < hashCode.length; i++) {
			if (hashCode[i] != originalHash[i]) throw new MiladorException("Hashcode mismatch");
		}
	}

	/**
	 * Decrypts the padding and payload with the symmetric key.
	 */
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	/**
	 * Holds the instance that derived the most recent symmetric key from a key transport.
	 */
	private SymmetricCrypto keyMaker = null;
	private SecurityDataDecoder secDecoder = null;
	/**
	 * Set only by decrypt; guards both the protocol stream and the used key.
	 */
	private boolean decrypted = false;
	private InterPlsKey usedKey = null;
	private byte[] randomPadding = null;
	private byte[] ppData = null;
}
