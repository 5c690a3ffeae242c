/*
 * Parses an incoming secure response (communication type 3) and, if encryption bit 2 is set,
 * decrypts it with the session key the caller already holds from the request exchange, then checks
 * the common hash and the per-block hashes. Unlike the request path, there is no key transport,
 * ticket or key id. Call decrypt(byte[]) before getPenProtocolInputStream for encrypted responses;
 * the decrypted flag blocks the payload until both checks pass.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * @see com.milador.infra.core.security.ApplicationResponseDecoder
 */
public class ApplicationResponseDecoderImpl 
	implements ApplicationResponseDecoder{
		
	/**
	 * Created only in the constructor and only for encrypted responses, so they are null for plain
	 * ones.
	 */
	private SymmetricCrypto crypto=null, hash=null;
	private SecurityProtocolRecord secDecoder;
	/**
	 * Set only after both hash checks succeed.
	 */
	private boolean decrypted = false;


	/**
	 * Constructs a response decoder from its secure response content.
	 * 
	 * @param responseData stream containing a secure response.
	 */
	public ApplicationResponseDecoderImpl(InputStream responseData) throws IOException, MiladorException {
		secDecoder = new SecurityProtocolRecord(responseData);
		
		// Only responses are accepted; a request record (type 2) throws here.
		if(secDecoder.getCommunicationType() != 3)
			throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType());	
			
		if(isEncrypted()){
			try{
				crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");				
			}
			catch (Exception e) {
				Log.logFatal(" Failed to initiate symmetric crypto : " + e);
				throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
			}
		}

	}

	/**
	 * @see com.milador.infra.core.security.ApplicationResponseDecoder#getPenId()
	 */
	public long getPenId() {
		return secDecoder.getPenId();
	}
	
	/**
	 * @see com.milador.infra.core.security.ApplicationResponseDecoder#getRoundTripId()
	 */
	public long getRoundTripId() {
		return secDecoder.getRoundTripId();
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationResponseDecoder#getPenProtocolBlockSize()
	 */
	public short getPenProtocolBlockSize(){
		return secDecoder.getDataBlockSize();
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationResponseDecoder#isEncrypted()
	 */
	public boolean isEncrypted() {
		// A non-zero test of the value-2 bit, giving the same result as the request decoder's
		// greater-than-zero test.
		return (secDecoder.getEncryptionFlags()&2)!=0;
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationResponseDecoder#decrypt(byte[])
	 */
	public void decrypt(byte[] symKey) throws IOException, MiladorException{
		if(isEncrypted()){
		   int blockSize = secDecoder.getEncryptedRandomPadding().length;
			
		   crypto.setBlockSize(blockSize);
		   // Use previously created symmetric crypto key
		   crypto.setKey(symKey);
		   // The initial vector comes from the record, where the encoder stored the one it
		   // generated.
		   crypto.setInitialVector(secDecoder.getIv());
		   
		   hash.setBlockSize(secDecoder.getDataBlockHashSize());
		   // Encrypted padding first, then encrypted data, in one buffer for the block decryptor.
		   byte[] encryptedData = new byte[secDecoder.getEncryptedData().length
						   + secDecoder.getEncryptedRandomPadding().length];
		   System.arraycopy(secDecoder.getEncryptedRandomPadding()
				    , 0
				    , encryptedData
				    , 0
				    , secDecoder.getEncryptedRandomPadding().length);
		   System.arraycopy(secDecoder.getEncryptedData()
				    , 0
				    , encryptedData
				    , secDecoder.getEncryptedRandomPadding().length
				    , secDecoder.getEncryptedData().length);
		   

		   blockSize = secDecoder.getDataBlockSize();
		   // One hash is removed per data block. Example: the encoder's default block size 16 plus
		   // hash size 32 gives 48 bytes per block; 96 encrypted bytes give 2 hashes and a
		   // plaintext length of 96 - 64 = 32.
		   int numHashes =    
		       (int)Math.ceil((double)secDecoder.getEncryptedData().length/(blockSize + secDecoder.getDataBlockHashSize()));
		   int length = secDecoder.getEncryptedData().length - secDecoder.getDataBlockHashSize()*numHashes;
		   
		   BlockDecryptor blockDec = new BlockDecryptor(
				 encryptedData,
				 secDecoder.getDataBlockSize(),
				 length, 
				 crypto,
				 hash);
		   // With no ticket in a response, the whole decrypted output becomes the payload.
		   secDecoder.setData(blockDec.getData());
		   // The encoder made the common hash while the plain padding was in the record, so the
		   // decrypted padding is restored before the check.
		   secDecoder.setRandomPadding(blockDec.getRandomPadding());

		   checkCommonHash(); // the ApplicationResponse hash includes the hash of the SecurityProtocol,
		   blockDec.verifyHashes(secDecoder.getCommonHash()); // this result in two verifications while enc.		   
		   
		   decrypted = true;
		}
		else
			 throw new MiladorException("Content not encrypted");
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationResponseDecoder#getPenProtocolInputStream()
	 */
	public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException{
		if(isEncrypted()){
			if(!decrypted)
				throw new ContentNotDecryptedException();
			return new ByteArrayInputStream(secDecoder.getData());
		}
		else{
			return new ByteArrayInputStream(secDecoder.getData());
		}
	}

	private void checkCommonHash() throws IOException, MiladorException {
		// The comparison is delegated to the record, using the hash crypto set up above.
		secDecoder.checkCommonHash(hash);
	}	
	
}
