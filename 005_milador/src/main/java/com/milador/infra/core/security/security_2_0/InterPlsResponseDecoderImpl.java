/*
 * Decodes a response between two PLS peers, read through a SecurityDataDecoder that must report
 * communication type 5. Encryption is optional and is signalled by the value-2 bit of the
 * encryption flags. When that bit is clear, the payload is served as read and no crypto objects
 * exist. When it is set, the caller must call decrypt with the symmetric key. Decrypt fills
 * randomPadding and ppData and checks the hash before it sets decrypted, which
 * getProtocolInputStream requires.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.InterPlsResponseDecoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of Decoder for an encrypted PLS to PLS response 
 * @see com.milador.infra.core.security.security_2_0.SecurityDataDecoder
 */
public class InterPlsResponseDecoderImpl implements InterPlsResponseDecoder {

	/**
	 * Creates a decoder reading the response data. Fails if the data 
	 * is not an inter PLS response.
	 */
	public InterPlsResponseDecoderImpl(InputStream responseData) throws IOException, MiladorException {
		secDecoder = new SecurityDataDecoder(responseData);
	    if (secDecoder.getCommunicationType() != 5) {
	        throw new MiladorException("Invalid decoder for communication type "+
							      secDecoder.getCommunicationType());
	    }
    	// The crypto and hash objects are created only for encrypted responses. They stay null
    	// otherwise, which is why decrypt and getProtocolInputStream test isEncrypted first.
    	if (isEncrypted()) {
			try {
				crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			} catch (Exception e) {
				Log.logFatal(" Failed to initiate symmetric crypto : " + e);
				throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
			}
		} 
	}

    public byte[] getServerId() {
    	return secDecoder.getPLSId();
    }

    public long getRoundTripId() {
    	return secDecoder.getSessionId();
    }

	public boolean isEncrypted() {
		// Tests only the value-2 bit: flags 3 give true and flags 1 give false.
		if ((secDecoder.getEncryptionFlags() & 2) > 0) 
			return true;
		else return false;
	}

    /**
     * Uses the same layout as the request side. Encrypted padding and payload are joined,
     * decrypted together, and the first blockSize plaintext bytes become randomPadding. The first
     * ppDataSize bytes of the rest become ppData.
     */
    public void decrypt(byte[] symKey) throws IOException, MiladorException {
    	if (isEncrypted()) {
		    int blockSize = secDecoder.getRandomPaddingSize();
		    int ppDataSize = secDecoder.getPenProtocolDataSize();

			crypto.setBlockSize(blockSize);
			crypto.setKey(symKey);
			crypto.setInitialVector(secDecoder.getIv());
			byte[] encryptedData = new byte[secDecoder.getEncryptedPenData().length + 
											secDecoder.getEncryptedRandomPadding().length];
					
			System.arraycopy(secDecoder.getEncryptedRandomPadding(),0,encryptedData,0,secDecoder.getEncryptedRandomPadding().length);
			System.arraycopy(secDecoder.getEncryptedPenData(),0,encryptedData,secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length);
					    			    
			byte[] tmp = crypto.decrypt(encryptedData,0,encryptedData.length);
			byte[] decryptedData = new byte[tmp.length - blockSize];
			System.arraycopy(tmp,blockSize,decryptedData,0,decryptedData.length);
			randomPadding = new byte[blockSize];
			System.arraycopy(tmp,0,randomPadding,0,randomPadding.length);
			    
			ppData = new byte[ppDataSize];
			System.arraycopy(decryptedData,0,ppData,0,ppDataSize);
			
			// The hash is checked before decrypted is set, so a mismatch throws and leaves the
			// protocol stream unavailable.
			checkHash();
			decrypted = true;
    	} else {
    		// Calling decrypt on an unencrypted response is an error, since crypto and hash were
    		// never created.
    		throw new MiladorException("Content not encrypted");
    	}
    }

    public InputStream getProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
    	if (isEncrypted()) {
	    	if (!decrypted) {
	    		throw new ContentNotDecryptedException();
	    	} 
	    	return new ByteArrayInputStream(ppData);
    	} else {
   			// An unencrypted payload is returned directly from the decoder, with no hash check.
   			return new ByteArrayInputStream(secDecoder.getPenProtocolData());
    	}
    }

    /**
	 * Checks that hash is correct
	 * @throws IOException
	 * @throws MiladorException if the hash does not match
	 */
	private void checkHash() throws IOException, MiladorException {
		
		// The hash input is the communication header, security header, IV, padding and payload, in
		// that order. The computed hash is then compared byte by byte with the received one.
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
		
		if (hashCode.length != originalHash.length) throw new MiladorException("Hashcode length mismatch");
		
		for (int i = 0 ; i < hashCode.length; i++) {
			if (hashCode[i] != originalHash[i]) throw new MiladorException("Hashcode mismatch");
		}
	}

	private SecurityDataDecoder secDecoder = null;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private boolean decrypted = false;
	private byte[] randomPadding = null;
	private byte[] ppData = null;
}
