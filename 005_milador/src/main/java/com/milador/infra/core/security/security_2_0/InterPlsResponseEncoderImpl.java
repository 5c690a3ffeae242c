/*
 * Builds the secured reply to an inter-server request. Callers write the plain payload through
 * getProtocolOutputStream and then call encode. When a request decoder was given, encode first
 * encrypts the payload under that request's key. It then hashes the headers, IV, random padding
 * and payload, and returns the bytes produced by SecurityDataEncoder. The state shared by encrypt
 * and createHash (cipher, hash, IV, padding and payload snapshot) is set up once by initiate. This
 * class sets the encryption flag only in initiate, so a reply built without a decoder and without
 * an encrypt call carries the payload in plain form.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.InterPlsRequestDecoder;
import com.milador.infra.core.security.InterPlsResponseEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Cryptographic wrapper for encoding InterPlsResponse messages
 *
 */
public class InterPlsResponseEncoderImpl implements InterPlsResponseEncoder{
	
	
	
	/**
	 * With no request decoder, encode does not encrypt; the round trip id can be supplied later
	 * through setRoundTripId.
	 */
	public InterPlsResponseEncoderImpl() {
		secEncoder = new SecurityDataEncoder();
		secEncoder.setCommunicationType((byte) 5);
	}

	/**
	 * Copies the request's round trip id into the reply's session id and keeps the decoder, so
	 * encode can later fetch its inter-server key.
	 */
	public InterPlsResponseEncoderImpl(InterPlsRequestDecoder decoder) {
		secEncoder = new SecurityDataEncoder();
		plsDecoder = decoder;
		secEncoder.setSessionId(plsDecoder.getRoundTripId());
		secEncoder.setCommunicationType((byte) 5);
	}

	// InterPlsMessage

	public void setServerId(byte[] plsId) {
		secEncoder.setPlsId(plsId);
	}

	public void setRoundTripId(long roundTripId) {
		secEncoder.setSessionId(roundTripId);
	}

	/**
	 * Each call wraps the same buffer, so all writes land in one payload; they must finish before
	 * encrypt or encode, which snapshot the buffer.
	 */
	public OutputStream getProtocolOutputStream() throws IOException {
		DataOutputStream ppOut = new DataOutputStream(protocolStream);
		return ppOut;
	}

	public byte[] encode() throws IOException, MiladorException {
        if (plsDecoder != null) {
			try {
				// Any failure from the key lookup or the encryption is rethrown as
				// MiladorException, carrying the cause's text.
				encrypt(plsDecoder.getInterPlsKey().getSymmetricKey());
			} catch (Exception e) {
				throw new MiladorException
                (" Error when calling encrypt " + e);
			}
		}
		// Bit value 2 marks encrypted content; in this class only initiate sets it, so the hash is
		// only computed after encryption has run.
		if ((secEncoder.getEncryptionFlags() & 2)
				> 0) {
			createHash();
		} else {
			// The unencrypted path puts the raw buffer into the message and adds no hash.
			secEncoder.setPenProtocolData(protocolStream.toByteArray());
		}
		return secEncoder.getBytes();
	}		
	
	
	
	// Response-specific

	public void encrypt(byte[] symKey) throws
	        MiladorException, IOException {
        // The guard makes repeated encrypt calls reuse one IV, padding and payload snapshot; only
        // the key is set again.
        if (!initiated) {
            initiate();
        }
        crypto.setKey(symKey); 
        // The cipher returns the encrypted padding followed by the encrypted payload in one array;
        // for a 64-byte result with 16 bytes of padding, the first 16 bytes become the padding and
        // the other 48 the data.
        byte[] tmp = crypto.encrypt(ppData, 0, ppData.length, randomPadding);
        byte[] encRndPad = new byte[randomPadding.length];
        System.arraycopy(tmp, 0, encRndPad, 0, encRndPad.length);
        byte[] encryptedData = new byte[tmp.length-encRndPad.length];
        System.arraycopy(tmp, encRndPad.length, encryptedData, 0, encryptedData.length);
        secEncoder.setEncryptedRandomPadding(encRndPad);
        // The plaintext length is passed along with the ciphertext.
        secEncoder.setEncryptedPenData(encryptedData, ppData.length);
	}

    private void initiate() throws IOException, MiladorException {
        secEncoder.setEncryptionFlag((byte) 2);
        // Snapshot of everything written so far; later writes to the protocol stream are not
        // encrypted.
        ppData = protocolStream.toByteArray();
        secEncoder.setPenProtocolDataSize(ppData.length);

        try {
            crypto = SymmetricCryptoFactory.create(
                    RANDOMGENERATOR_TYPE);
            hash = SymmetricCryptoFactory.create(SHA256_TYPE);
        } catch (Exception e) {
            Log.logFatal(
                    " Failed to initiate symmetric crypto : " + e);
            throw new
                    MiladorException(
                    " Failed to initiate symmetric crypto : " + e);
        }
        crypto.setBlockSize(IV_SIZE);
        // Passing null and then reading the vector back takes whatever vector the cipher now holds
        // and places it in the header.
        crypto.setInitialVector(null);
        hash.setBlockSize(HASH_SIZE);
        iv = crypto.getInitialVector();
        secEncoder.setIv(iv);
        try {
            RandomGenerator rgen = new RandomGenerator();
            randomPadding = rgen.getRandom(RANDOMPADDING_SIZE);
        } catch (IOException ioe) {
            Log.logInformation(
                    "Failed to generate new random padding." +
                    "Using default." + ioe);
            // If random bytes cannot be produced, the IV doubles as the padding, so both fields
            // carry the same 16 bytes.
            randomPadding = iv;
        }
        secEncoder.setRandomPaddingSize((byte) RANDOMPADDING_SIZE);
        initiated = true;
    }

	private void createHash() throws IOException, MiladorException {
			// A 32-byte zero placeholder is set before the headers are read, so the hashed headers
			// are built with the hash field already present; the real value replaces it at the
			// end.
			byte[] hashCode = new byte[HASH_SIZE];
			secEncoder.setHashedOutput(hashCode);
			SecurityHashDecoder secDecoder = new SecurityHashDecoder(new
			        ByteArrayInputStream(secEncoder.getHeaders()));

			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byteStream.write(secDecoder.getCommunicationHeader());
			byteStream.write(secDecoder.getSecurityHeader());
			// The order of header, IV, padding and payload fixes the hash value, so the receiver
			// has to rebuild the input in the same order.
			byteStream.write(iv);
            byteStream.write(randomPadding);
			byteStream.write(ppData);
			byte[] dataToHash = byteStream.toByteArray();
			Utilities.traceByteArray(this, dataToHash, "Hash base");
            hash.setBlockSize(hashCode.length);
			hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
			Utilities.traceByteArray(this, hashCode, "Hash");
			secEncoder.setHashedOutput(hashCode);
		}

	private SecurityDataEncoder secEncoder = null;
	private InterPlsRequestDecoder plsDecoder = null;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private ByteArrayOutputStream protocolStream = new
	        ByteArrayOutputStream();
	/**
	 * Set by initiate and read again by createHash, so the hash covers exactly the IV, padding and
	 * payload that were encrypted.
	 */
	private byte[] iv = null;
    private byte[] randomPadding = null;
	private byte[] ppData = null;
	private boolean initiated = false;

	private final static int IV_SIZE = 16;      // 128 bits
	private final static int HASH_SIZE = 32;    // 256 bits
	private final static int RANDOMPADDING_SIZE = 16;      // 128 bits
	
	private static final String RANDOMGENERATOR_TYPE = 
	    "com.milador.infra.core.security.common.Rijndael";

	private static final String SHA256_TYPE = 
	    "com.milador.infra.core.security.common.Rijndael";


}
