package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * @see com.milador.infra.core.security.ApplicationResponseEncoder
 */
public class ApplicationResponseEncoderImpl 
	implements ApplicationResponseEncoder{

	private SecurityProtocolRecord secEncoder;
	private SymmetricCrypto crypto=null, hash=null;
	private ByteArrayOutputStream protocolStream;
        /**
         * Key taken from the request decoder; encode() uses it if encrypt() was not called.
         */
        private byte[] autoEncryptKey;
	/**
	 * Set for replies to encrypted requests so encode() refuses to send them in plain form.
	 */
	private boolean encryptionRequired = false;

	/**
	 * Constructs an encoder for a secure response. The user must insert
	 * all required information as defined in the protocol. (See javadoc
	 * for security protocol).
	 */
	public ApplicationResponseEncoderImpl(){
		this.protocolStream = new ByteArrayOutputStream();
		autoEncryptKey = null;
		
		secEncoder = new SecurityProtocolRecord();
		secEncoder.setCommunicationType((byte)3);		
	}

	/**
	 * Constructs an encoder from its secure counterpart.
	 * Fields corresponding to those of the secure request will be
	 * inserted in this response.
	 */
	public ApplicationResponseEncoderImpl(ApplicationRequestDecoder decoder){
		this.protocolStream = new ByteArrayOutputStream();		
		secEncoder = new SecurityProtocolRecord();
		secEncoder.setPenId(decoder.getPenId());
		secEncoder.setRoundTripId(decoder.getRoundTripId());
		secEncoder.setDataBlockSize(decoder.getPenProtocolBlockSize());
		// if the request is encrypted, reuse the symKey when the user calls encode if
		// no encrypt(symKey) has been performed. If no symKey exists, the failure is logged
		// and encode() refuses to produce a plain response.
		if(decoder.isEncrypted()){
			encryptionRequired = true;
			try{
			   // This throws when the request was not yet decrypted; the key then stays null and
			   // encode() fails later.
			   autoEncryptKey = decoder.getSymmetricKey();
			}catch(Exception e){
			  Log.logFatal(" Failed extract symmetric key : " + e);
			}
		}

		secEncoder.setCommunicationType((byte)3);
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationResponseEncoder#setPenId(long)
	 */
	public void setPenId(long penId){
		secEncoder.setPenId(penId);
	}

	
	/**
	 * @see com.milador.infra.core.security.ApplicationResponseEncoder#setRoundTripId(long)
	 */
	public void setRoundTripId(long roundTripId){
		secEncoder.setRoundTripId(roundTripId);
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationResponseEncoder#setPenProtocolBlockSize(short)
	 */
	public void setPenProtocolBlockSize(short ppBlockSize){
		secEncoder.setDataBlockSize(ppBlockSize);
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationResponseEncoder#getPenProtocolOutputStream()
	 */
	public OutputStream getPenProtocolOutputStream() throws IOException{
		return new DataOutputStream(protocolStream); 
	}
	
	/**
	 * @see com.milador.infra.core.security.ApplicationResponseEncoder#encrypt(byte[])
	 */
	public void encrypt(byte[] symKey) throws MiladorException, IOException{
		// Create crypto layer with the given symmetric key and populate the encoder
	        autoEncryptKey = null;
		initiate(symKey);
		
		byte[] ppData = protocolStream.toByteArray();
		// The data size must be set before the common hash, which covers the filled-in fields.
		secEncoder.setDataSize(ppData.length);
		
		createCommonHash(); // Now all fields are filled in
                // The record hash seeds the per-block hashes, linking each block to this record.
                hash.setInitialVector(secEncoder.getCommonHash()); // Create hasher seed
		
                Utilities.traceByteArray(this,ppData,"Data to encrypt");
						
		BlockEncryptor blockEnc = new BlockEncryptor(
			  ppData,
			  secEncoder.getDataBlockSize(),
			  secEncoder.getRandomPadding(), 
			  crypto,
			  hash);
		secEncoder.setEncryptedData(blockEnc.getEncryptedArray());
		secEncoder.setEncryptedRandomPadding(blockEnc.getEncryptedRandomPadding());
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationResponseEncoder#encode()
	 */
	public byte[] encode() throws IOException, MiladorException{
	        // If request was encrypted and encryption has not been performed
           if(autoEncryptKey!=null){
                encrypt(autoEncryptKey);
            }
	    // If encryption has not been performed, setup plain record
	    if((secEncoder.getEncryptionFlags()&2)==0){
			// Encrypted flag unset with encryption required means no key was obtained from the
			// request.
			if(encryptionRequired)
				throw new MiladorException("Symmetric key not available for encrypted request");
			byte[] ppData = protocolStream.toByteArray();
			secEncoder.setDataSize(ppData.length);
			secEncoder.setData(ppData);
	    }
	    secEncoder.validate();
	    return secEncoder.getBytes();
	}
	
	private void initiate(byte[] symKey) throws IOException, MiladorException{
		secEncoder.setEncryptionFlag((byte)2);
		
		try{
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");			
		}
		catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + e);
			throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
		}
		
		// Set block size to 128 bit
		crypto.setBlockSize(16);
		// Use previously created symmetric crypto key
		crypto.setKey(symKey);
		// Generate initial vector
		crypto.setInitialVector(null);
		hash.setBlockSize(32);
		   
		// Store the generated initial vector in the record
		secEncoder.setIv(crypto.getInitialVector());
		
		try{
		  // Generate a new random padding
		  RandomGenerator rg = new RandomGenerator();	
		  secEncoder.setRandomPadding(rg.getRandom(16));// 128 bit block
		} catch(IOException ioe) {
		  Log.logInformation("Failed to generate new random padding." +
			      "Using default." + ioe);
		  // Use initial vector
		  secEncoder.setRandomPadding(secEncoder.getIv());
	    }

		// Set block size to a predefined default in case the user haven't set it
		if(secEncoder.getDataBlockSize()==0)
		  secEncoder.setDataBlockSize((short)16); // This is 16 byte
		
		secEncoder.setDataBlockHashSize((short)32); // 256 bit
	}
	
	private void createCommonHash() throws IOException, MiladorException {
		secEncoder.createCommonHash(hash);
	}
	
}
