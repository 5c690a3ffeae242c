/*
 * Builds a secure application response (communication type 3) around a pen protocol payload that
 * callers write into getPenProtocolOutputStream. The request-based constructor copies the pen id,
 * session id and block size from the request. encode then encrypts with the request's symmetric
 * key if the request was encrypted. For encryption, initiate snapshots the payload, creates two
 * Rijndael instances and stores the IV and 16-byte padding. createHash then hashes the headers, IV
 * and padding, and BlockEncryptor encrypts the payload with the hash cipher chained from that
 * hash. encode finally writes either the hash or the plain payload and returns the serialized
 * bytes.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ApplicationResponseEncoderImpl implements ApplicationResponseEncoder {

	private static final int HASHSIZE = 32;
	private static final int ENCRYPT_BLOCKSIZE = 16;
	
	public ApplicationResponseEncoderImpl(ApplicationRequestDecoder decoder){
		secEncoder= new SecurityDataEncoder();
		appDecoder = decoder;
		secEncoder.setPenId(appDecoder.getPenId());
		secEncoder.setSessionId(appDecoder.getRoundTripId());
		secEncoder.setPpBlockSize(appDecoder.getPenProtocolBlockSize());
		// Kept locally as well because initiate defaults it and BlockEncryptor reads it.
		ppBlockSize = appDecoder.getPenProtocolBlockSize();
		// 3 is the application response communication type
		secEncoder.setCommunicationType((byte)3);
	}

    public ApplicationResponseEncoderImpl(){
		secEncoder= new SecurityDataEncoder();
		secEncoder.setCommunicationType((byte)3);
    }
	
	public void setPenId(long penId) {
		secEncoder.setPenId(penId);
	}

	public void setRoundTripId(long roundTripId) {
		secEncoder.setSessionId(roundTripId);
	}

	public void setPenProtocolBlockSize(short ppBlockSize) {
		secEncoder.setPpBlockSize(ppBlockSize);
		this.ppBlockSize = ppBlockSize;
	}

	public OutputStream getPenProtocolOutputStream() throws IOException{
		// Each call wraps the same buffer; only bytes written before encryption or encode reach
		// the message.
		DataOutputStream ppOut = new DataOutputStream(protocolStream);
		return ppOut;
	} 
	
	public void encrypt (byte[] symKey) throws MiladorException, IOException{
		initiate(symKey);
		createHash();
		// Seeds the hash cipher with the header hash, tying the block hashes to the headers.
		hash.setInitialVector(commonHash);
		BlockEncryptor blockEnc = new BlockEncryptor(ppData, ppBlockSize, randomPadding, crypto, hash);
		encPpData = blockEnc.getEncryptedArray();
		secEncoder.setEncryptedPenData(encPpData,ppData.length);
		byte[] encRndPad = blockEnc.getEncryptedRandomPadding(); 
		secEncoder.setEncryptedRandomPadding(encRndPad);
	}
	
	
	public byte[] encode() throws IOException, MiladorException{
		// With the no-argument constructor appDecoder is null, so content is encrypted only if the
		// caller calls encrypt itself before encode.
		if (appDecoder!=null && appDecoder.isEncrypted()){
			encrypt(appDecoder.getSymmetricKey());
		}
		// bit 2 of the encryption flags marks encrypted content
		if ((secEncoder.getEncryptionFlags() & 2) > 0){	
        	// Encrypted messages carry the header hash; otherwise the buffered payload is sent as
        	// is.
        	secEncoder.setHashedOutput(commonHash); 	
       	} else {
       		secEncoder.setPenProtocolData(protocolStream.toByteArray());
		}
		return secEncoder.getBytes();
    }

	private void initiate(byte[] symKey) throws IOException, MiladorException {
		secEncoder.setEncryptionFlag((byte)2); 
		// Snapshot of the payload: later writes to the protocol stream are not encrypted.
		ppData = protocolStream.toByteArray();		
		secEncoder.setPenProtocolDataSize(ppData.length);
		try { 
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) { 
			Log.logFatal(" Failed to initiate symmetric crypto : " + e);   
			throw new MiladorException(" Failed to initiate symmetric crypto : " + e); 
		}
		crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
		crypto.setKey(symKey);
		// Whatever IV the cipher holds after this call is read back below and written to the
		// header, so the decoder receives the same IV.
		crypto.setInitialVector(null);
		hash.setBlockSize(HASHSIZE);
		iv = crypto.getInitialVector();
		secEncoder.setIv(iv);
		try{
			RandomGenerator rg = new RandomGenerator();
			randomPadding = rg.getRandom(ENCRYPT_BLOCKSIZE);	
		} catch (IOException ioe){
			Log.logInformation("Failed to generate new random padding.Using default."+ioe);
			// If random generation fails, the padding reuses the IV bytes.
			randomPadding = iv;
		}
		secEncoder.setRandomPaddingSize((byte)ENCRYPT_BLOCKSIZE);						//16 bytes
		// A block size of 0 becomes 512, and the header is updated to match.
		if (ppBlockSize == 0){
			ppBlockSize = 512;
			secEncoder.setPpBlockSize(ppBlockSize);
		}
	}

	private void createHash() throws IOException, MiladorException {
		byte[] hashCode = new byte[HASHSIZE];
		// A zero-filled 32-byte placeholder makes the serialized headers the right size before the
		// real hash exists. Re-parsing them yields the communication and security headers in the
		// same form the decoder hashes.
		secEncoder.setHashedOutput(hashCode); 
		SecurityHashDecoder secDecoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));
		ByteArrayOutputStream byteStream = new  ByteArrayOutputStream();
		byteStream.write(secDecoder.getCommunicationHeader());
		byteStream.write(secDecoder.getSecurityHeader());
		byteStream.write(iv);
		byteStream.write(randomPadding);
		byte[] dataToHash = byteStream.toByteArray();
		Utilities.traceByteArray(this,dataToHash,"Hash base");
		hash.setBlockSize(hashCode.length);
		hashCode = hash.hashCode(dataToHash,0,dataToHash.length);
		Utilities.traceByteArray(this,hashCode,"Hash");
		commonHash = hashCode;
	}

	private SecurityDataEncoder secEncoder = null;
	private ApplicationRequestDecoder appDecoder = null;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
	private byte[] iv = null;
	private byte[] randomPadding = null; 
	private byte[] ppData = null;
	private byte[] encPpData = null;
	private byte[] commonHash = null;  
	private short ppBlockSize = 0; 
}
