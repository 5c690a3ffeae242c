/*
 * Reads a secure application response (communication type 3) from a stream and exposes its pen
 * protocol payload, decrypting and verifying it when the encryption flags carry the mask 2. The
 * constructor parses every header through SecurityDataDecoder and, for encrypted content, creates
 * two Rijndael instances: one decrypts the blocks and one computes hashes. For encrypted content,
 * decrypt must run before getPenProtocolInputStream. It joins the encrypted padding and pen data
 * and lets BlockDecryptor decrypt them. It then checks a 32-byte hash over the headers, IV and
 * decrypted padding, and has the decryptor verify its block hashes against that hash. Unencrypted
 * payloads come straight from the parsed data.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApplicationResponseDecoderImpl implements
		ApplicationResponseDecoder{

	public ApplicationResponseDecoderImpl(InputStream responseData) throws IOException, MiladorException{
		// Parsing happens here, so a truncated or malformed stream fails at construction with the
		// IOException or MiladorException.
		secDecoder = new SecurityDataDecoder(responseData);
		// 3 is the application response communication type
		if (secDecoder.getCommunicationType() != 3){
			throw new MiladorException("Invalid decoder for communication type "+ secDecoder.getCommunicationType());

		}
		// Without the flag, crypto and hash stay null; decrypt then throws before touching them.
		if(isEncrypted()){
            try { 
				crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			} catch (Exception e) { 
				Log.logFatal(" Failed to initiate symmetric crypto : " + e);
				throw new MiladorException(" Failed to initiate symmetric crypto : " + e); 
			} 
		}
	}
	
	public long getPenId(){
		return secDecoder.getPenId();
	}
	
	public long getRoundTripId(){
		return secDecoder.getSessionId();
	}
	
	public short getPenProtocolBlockSize() {
		return secDecoder.getPpBlockSize();
	}
	
	public boolean isEncrypted(){
		// bit 2 of the encryption flags marks encrypted content
		if ((secDecoder.getEncryptionFlags() & 2) > 0){
			return true;
		} else {
			return false;
		}
	}
	
	public void decrypt(byte[] symKey) throws IOException, MiladorException{
    	if (isEncrypted()){
            // The padding size field doubles as the cipher block size; the encoder in this package
            // writes 16.
            int blockSize = secDecoder.getRandomPaddingSize();
            int ppDataSize = secDecoder.getPenProtocolDataSize();
    		crypto.setBlockSize(blockSize);
    		crypto.setKey(symKey);
    		crypto.setInitialVector(secDecoder.getIv());
    		// Hashes are 32 bytes from every encoder; another declared size is refused before the
    		// data is split at it.
    		if (secDecoder.getHashSize() != 32) {
    			throw new MiladorException("Hashcode length mismatch");
    		}
    		hash.setBlockSize(secDecoder.getHashSize());
    		// Padding goes first and pen data after it in the joined buffer handed to
    		// BlockDecryptor.
    		byte[] encryptedData = new byte[secDecoder.getEncryptedPenData().length+secDecoder.getEncryptedRandomPadding().length];
    		System.arraycopy(secDecoder.getEncryptedRandomPadding(),0,encryptedData,0,secDecoder.getEncryptedRandomPadding().length);
    		System.arraycopy(secDecoder.getEncryptedPenData(),0,encryptedData,secDecoder.getEncryptedRandomPadding().length,secDecoder.getEncryptedPenData().length);
    		BlockDecryptor blockDec = new BlockDecryptor(encryptedData, secDecoder.getPpBlockSize(), ppDataSize, crypto,hash);
    		byte[] decryptedData = blockDec.getData();
    		// The decrypted padding must be stored before checkHash, which hashes it.
    		randomPadding = blockDec.getRandomPadding();
    		checkHash();
    		// Block hash verification uses commonHash, which only checkHash sets, so this order is
    		// required.
    		blockDec.verifyHashes(commonHash);
    		// Only the declared payload length is kept, dropping any trailing bytes the decrypted
    		// blocks carry beyond it.
    		ppData = new byte[ppDataSize];
    		System.arraycopy(decryptedData, 0, ppData, 0, ppDataSize);
    		// Set only after every check passes, so a failed hash leaves the payload unreadable.
    		decrypted = true;
		} else {
			throw new MiladorException("Content not encrypted");
		}
	}
	
	public InputStream getPenProtocolInputStream () throws IOException, MiladorException, ContentNotDecryptedException{
		if(isEncrypted()){
			if(decrypted == false){
				throw new ContentNotDecryptedException();
			}
			return new ByteArrayInputStream(ppData);
		} else {
			return new ByteArrayInputStream (secDecoder.getPenProtocolData());
		} 
	}

	
    /**
     * Rebuilds the hash base in the same order as the encoder's createHash: communication header,
     * security header, IV, then the decrypted padding. It hashes that base and compares the result
     * byte by byte with the received hash. The length is compared first, so a short received hash
     * cannot cause an index error. On success the hash is kept for block verification.
     */
    private void checkHash() throws IOException, MiladorException {
    	ByteArrayOutputStream byteStream = new  ByteArrayOutputStream();
    	byteStream.write(secDecoder.getCommunicationHeader());
    	byteStream.write(secDecoder.getSecurityHeader());
    	byteStream.write(secDecoder.getIv());
    	byteStream.write(randomPadding);
    	byte[] dataToHash = byteStream.toByteArray();
    	Utilities.traceByteArray(this,dataToHash,"Hash base");
		byte[] originalHash = secDecoder.getHashedOutput();
    	Utilities.traceByteArray(this,originalHash,"receivedHash");  	
		// Resets the hash block size to 32 before hashing, whatever it was set to earlier.
		hash.setBlockSize(32);
		byte[] hashCode = hash.hashCode(dataToHash,0,dataToHash.length);
    	Utilities.traceByteArray(this,hashCode,"calculatedHash");
		if(hashCode.length != originalHash.length){
			throw new MiladorException("Hashcode length mismatch");
		}
		for (int i = 0; i < hashCode.length; i++) {
			if (hashCode[i]!= originalHash[i]){
				throw new MiladorException("Hashcode mismatch");			
			}
		}
		commonHash = hashCode;
    }
	
	private SecurityDataDecoder secDecoder = null;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private boolean decrypted = false;
	private byte[] randomPadding = null; 
	private byte[] ppData = null;
	private byte[] commonHash = null;
}
