/*
 * Builds an encrypted PLS to PLS request in three steps: callers write protocol data through the
 * stream from getProtocolOutputStream, then call one of the encrypt methods, then call encode.
 * initiate copies that buffer once and creates three Rijndael instances, one each for encryption,
 * hashing and key derivation. It also fixes the IV and a 16-byte random padding and records both
 * in the shared SecurityDataEncoder. encode hashes the headers, IV, padding and plain data into a
 * 32-byte value and returns the assembled bytes, so data written after initiate is never sent.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.InterPlsKey;
import com.milador.infra.core.security.InterPlsRequestEncoder;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.Signature;
import com.milador.infra.core.security.Signer;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.SignerImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementation of Encoder for an encrypted PLS to PLS request 
 * @see com.milador.infra.core.security.security_2_0.SecurityDataEncoder
 */
public class InterPlsRequestEncoderImpl implements InterPlsRequestEncoder {

	/**
	 * Creates an encoder for an inter PLS request.
	 */
	public InterPlsRequestEncoderImpl() {
		secEncoder = new SecurityDataEncoder();
		secEncoder.setCommunicationType((byte) 4);
	}

	/**
	 * Sets the round trip id.
	 */
	public void setRoundTripId(long roundTripId) {
		secEncoder.setSessionId(roundTripId);
	}

    /**
     * Retrieves the internal output stream.
     * @return OutputStream the output stream to write to 
     */
    public OutputStream getProtocolOutputStream() throws IOException {
        // Every call wraps the same buffer, so writes through any returned stream add up in
        // protocolStream; they must happen before encrypt copies it.
        DataOutputStream ppOut = new DataOutputStream(protocolStream);
    	return ppOut;
    }

    /**
     * Sets the client PLS id.
     */
	public void setClientId(byte[] plsId) {
		secEncoder.setPlsId(plsId);
    }

    /**
     * Returns the byte array message to send. Must be called after 
     * one of the corresponding encrypt() method and after PP(s) have written 
     * to the underlying output stream, that is the stream returned from 
     * getProtocolOutputStream() 
     * @return the byte[] array to send
     * @throws IOException
     * @throws MiladorException
     */
    public byte[] encode() throws IOException, MiladorException {
		// createHash reads iv, randomPadding and ppData, which only initiate sets, so an encrypt
		// method must run first.
		createHash();
		return secEncoder.getBytes();
    }

	public void encrypt(InterPlsKey key) throws IOException, MiladorException {
		// A later call with another key reuses the same copied data, IV and padding rather than
		// initiating again.
		if (!initiated) initiate();
		crypto.setKey(key.getSymmetricKey());
		// The first randomPadding.length bytes of the output are taken as encrypted padding and
		// the rest as encrypted data; with 16 bytes of padding and 48 bytes of output, that is 16
		// and 32.
		byte[] tmp = crypto.encrypt(ppData, 0, ppData.length,randomPadding);

		byte[] encRndPad = new byte[randomPadding.length];
		System.arraycopy(tmp,0,encRndPad,0,encRndPad.length);

		byte[] encryptedData = new byte[tmp.length - encRndPad.length];
		System.arraycopy(tmp,encRndPad.length,encryptedData,0,encryptedData.length);

		secEncoder.setEncryptedRandomPadding(encRndPad);
		// The plain length is stored next to the ciphertext, whose length can differ from it.
		secEncoder.setEncryptedPenData(encryptedData, ppData.length);
		secEncoder.setClientPlsKeyId(key.getClientKeyId());
		secEncoder.setServerPlsKeyId(key.getServerKeyId());
		secEncoder.setKeyTransport(key.getKeyTransport());
	}
		
	public InterPlsKey encrypt(PrivateKey clientKey, PublicKey serverKey) throws IOException, MiladorException {

		// Always initiates, taking a fresh copy of the data and new IV and padding; the nested
		// encrypt(key) then skips initiation.
		initiate();
			
		// Create the signing
		Signer signer = new SignerImpl(clientKey,serverKey);
		Signature signature = signer.getSignature();
		secEncoder.setClientPlsKeyId(signer.getSigningKey().getKeyId());
		secEncoder.setServerPlsKeyId(signer.getEncryptionKey().getKeyId());
		// The signed value is sent as key transport, while the plain signature value is hashed by
		// keyMaker into the symmetric key.
		byte[] keyTransport = signature.getSignedValue();
		secEncoder.setKeyTransport(keyTransport);
			
		// Create the key
		byte[] keyBase = signature.getValue();
		byte[] symKey = keyMaker.hashCode(keyBase,0,keyBase.length);
		// The returned key can be passed to encrypt(InterPlsKey) for later requests, which skips
		// signing.
		InterPlsKey key = new InterPlsKey(keyTransport,symKey,serverKey.getKeyId(),clientKey.getKeyId());
		encrypt(key);
		return key;
	}

	private void initiate() throws IOException, MiladorException {
		// Set the encryptionFlag
		secEncoder.setEncryptionFlag((byte) 2);

		// Set the PP data
		ppData = protocolStream.toByteArray();
		secEncoder.setPenProtocolDataSize(ppData.length);
		
		try {			
			// Separate instances keep their own settings: block size 16 for crypto and keyMaker,
			// 32 for hash.
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			keyMaker = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");			
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + e);
			throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
		}
		crypto.setBlockSize(16);
		crypto.setInitialVector(null);
				hash.setBlockSize(32);
		
		keyMaker.setBlockSize(16);
		keyMaker.setInitialVector(null);
			
		// The IV is read back from crypto after setting null, so whatever crypto holds then goes
		// into the header and the hash.
		iv = crypto.getInitialVector();			
		secEncoder.setIv(iv);
				
      	try {
	    	RandomGenerator rgen = new RandomGenerator();
	    	randomPadding = rgen.getRandom(16);
    	} catch (IOException ioe) {
	    	Log.logInformation("Failed to generate new random padding." +
							   "Using default."+ioe);
	    	// On failure the IV bytes serve as padding, while the header still declares a size of
	    	// 16.
	    	randomPadding=iv;
		}
      	
		secEncoder.setRandomPaddingSize((byte)16);
		initiated = true;
	}

	private void createHash() throws IOException, MiladorException {
		byte[] hashCode = new byte[32];
		// A 32-byte placeholder is set first so the headers read back below already hold the hash
		// field at full size; the real hash replaces it at the end.
		secEncoder.setHashedOutput(hashCode);
		
		SecurityHashDecoder secDecoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));
		
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byteStream.write(secDecoder.getCommunicationHeader());
		byteStream.write(secDecoder.getSecurityHeader());
		byteStream.write(iv);
		byteStream.write(randomPadding);
		// The hash covers the plain protocol data, not the ciphertext.
		byteStream.write(ppData);
		
		byte[] dataToHash = byteStream.toByteArray();		
		Utilities.traceByteArray(this,dataToHash,"Hash base");

		// Keeps the hash length equal to the 32-byte field reserved above.
		hash.setBlockSize(hashCode.length);
		hashCode = hash.hashCode(dataToHash,0,dataToHash.length);
		Utilities.traceByteArray(this,hashCode,"Hash");
		secEncoder.setHashedOutput(hashCode);
	}

	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private SymmetricCrypto keyMaker = null;
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
	private SecurityDataEncoder secEncoder = null;
	/**
	 * A copy of protocolStream taken by initiate; later writes do not change it.
	 */
	private byte[] ppData = null;
	private byte[] randomPadding = null;
	private byte[] iv = null;
	/**
	 * Set only by initiate and never cleared.
	 */
	private boolean initiated = false;
}
