/*
 * Parses an incoming secure request (communication type 2) into a SecurityProtocolRecord and, when
 * encryption bit 2 is set, recovers the session key with the private key, decrypts the blocks,
 * verifies the hashes and splits the result into ticket and pen-protocol payload. Call the
 * constructor first, then decrypt(PrivateKey), and only then getTicket, getSymmetricKey or
 * getPenProtocolInputStream. Those three throw ContentNotDecryptedException until decryption has
 * passed both hash checks. Header getters such as pen id and round-trip id work straight from the
 * parsed record. A plain request hands out the record's data without decryption.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.SymmetricKeyTransport;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.infra.core.security.common.SymmetricKeyTransportImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 
 * @see com.milador.infra.core.security.ApplicationRequestDecoder
 */
public class ApplicationRequestDecoderImpl
	implements ApplicationRequestDecoder, Serializable{

	/**
	 * Holds the parsed header; after decryption its data, key transport and random padding fields
	 * are overwritten with decrypted values.
	 */
	private SecurityProtocolRecord secDecoder;
	/**
	 * Two separate Rijndael instances, one keyed with the session key for the data and one used
	 * for hashing; both stay null for a plain request.
	 */
	private SymmetricCrypto crypto, hash;
	/**
	 * Set only at the very end of the private decrypt, after both hash checks and the payload
	 * split have succeeded.
	 */
	private boolean authenticated = false;
	/**
	 * Stays null when the record's ticket size is 0, even after authentication.
	 */
	private byte[] ticket = null;
	private byte[] symKey = null;

	/**
	 * Constructs an decoder from a secure request inputstream. 
	 * 
	 * @param requestData stream containing a secure request.
	 */
	public ApplicationRequestDecoderImpl(InputStream requestData) throws IOException, MiladorException {
		secDecoder = new SecurityProtocolRecord(requestData);
		
		// Type 2 marks a request; the response decoder accepts only 3, so passing a response here
		// throws.
		if(secDecoder.getCommunicationType() != 2)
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
	 * @see com.milador.infra.core.security.ApplicationRequestDecoder#getPenId()
	 */
	public long getPenId() {
		return secDecoder.getPenId();
	}
	
	/**
	 * @see com.milador.infra.core.security.ApplicationRequestDecoder#getRoundTripId()
	 */
	public long getRoundTripId() {
		return secDecoder.getRoundTripId();
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationRequestDecoder#getPenProtocolVersion()
	 */
	public short getPenProtocolVersion(){
		return secDecoder.getPenProtocolVersion();
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationRequestDecoder#getPenProtocolBlockSize()
	 */
	public short getPenProtocolBlockSize(){
		return secDecoder.getDataBlockSize();
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationRequestDecoder#isEncrypted()
	 */
	public boolean isEncrypted() {
		// Tests only the value-2 bit, so other flag bits, such as the 4 the request encoder sets
		// for a ticket, do not make a record count as encrypted.
		return (secDecoder.getEncryptionFlags()&2)> 0;
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationRequestDecoder#getApplicationKeyId()
	 */
	public int getApplicationKeyId() throws MiladorException{
		// The application key id is only meaningful for encrypted records, so a plain request
		// throws instead of returning it.
		if(isEncrypted())
			return secDecoder.getAppKeyId();
		else
			throw new MiladorException("Content not encrypted");		
	}
	
	/**
	 * @see com.milador.infra.core.security.ApplicationRequestDecoder#getTicket()
	 */
	public byte[] getTicket() throws ContentNotDecryptedException{
		// May return null after authentication if the request carried no ticket.
		if(!authenticated)
			throw new ContentNotDecryptedException("Ticket: ");
		return ticket;
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationRequestDecoder#getSymmetricKey()
	 */
	public byte[] getSymmetricKey() throws ContentNotDecryptedException{
		if(!authenticated)
			throw new ContentNotDecryptedException("Symmetric key not available: ");
		return symKey;
	}
	
	/**
	 * @see com.milador.infra.core.security.ApplicationRequestDecoder#decrypt(PrivateKey)
	 */
	public byte[] decrypt(PrivateKey key) throws IOException, MiladorException{
		if(isEncrypted()){
			
  	  	   // The block size is taken from the length of the encrypted random padding, which the
  	  	   // encoder writes as one 16-byte block.
  	  	   int blockSize = secDecoder.getEncryptedRandomPadding().length;
		   SymmetricKeyTransport cryptoKey = new SymmetricKeyTransportImpl(crypto, key);		   
		   crypto.setBlockSize(blockSize);
		   
		   // Resolve the symmetric key from the transported key and
		   // store the recovered random number in the record.
		   symKey = cryptoKey.resolveKey(secDecoder.getKeyTransport());		   		   
		   // The encoder builds the common hash while the plain random number is in the record, so
		   // the recovered number must replace the encrypted one before checkHash, or the hashes
		   // would not match.
		   secDecoder.setKeyTransport(cryptoKey.getRandomNumber());
		   
		   // decrypt() uses the symKey resolved above
		   decrypt();
		   // The caller gets the session key back so the response can be encrypted with the same
		   // key.
		   return symKey;
		}
		else
			 throw new MiladorException("Content not encrypted");
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationRequestDecoder#getPenProtocolInputStream()
	 */
	public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException{
		if(isEncrypted()){
			if(!authenticated)
				throw new ContentNotDecryptedException();
			// Here the record's data has already been replaced by the decrypted payload with the
			// ticket stripped off.
			return new ByteArrayInputStream(secDecoder.getData());
		}
		else{
			return new ByteArrayInputStream(secDecoder.getData());
		}
	}
	
	private void decrypt() throws IOException, MiladorException{
		if(isEncrypted()){
			// Set-up the decryption crypto			
			int blockSize = secDecoder.getEncryptedRandomPadding().length;
			int ticketSize = secDecoder.getTicketSize();

			crypto.setBlockSize(blockSize);
			crypto.setKey(symKey);
			crypto.setInitialVector(secDecoder.getIv());						
			
			hash.setBlockSize(secDecoder.getDataBlockHashSize()); 
			// Rebuilds one buffer with the encrypted padding block first and the encrypted data
			// after it.
			byte[] encryptedData = new byte[secDecoder.getEncryptedData().length+secDecoder.getEncryptedRandomPadding().length];
			System.arraycopy(secDecoder.getEncryptedRandomPadding(),0,encryptedData,0,secDecoder.getEncryptedRandomPadding().length);
			System.arraycopy(secDecoder.getEncryptedData(),0,encryptedData,secDecoder.getEncryptedRandomPadding().length,secDecoder.getEncryptedData().length);
			   
			blockSize = secDecoder.getDataBlockSize();
			// Each data block carries its own hash, so the plaintext length is the encrypted
			// length minus one hash per block. Example: block size 512 and hash size 32 give 544
			// bytes per block; 600 encrypted bytes give ceil(600/544) = 2 hashes and a length of
			// 600 - 64 = 536.
			int numHashes =    
			    (int)Math.ceil((double)secDecoder.getEncryptedData().length/(blockSize + secDecoder.getDataBlockHashSize()));
		        int length = secDecoder.getEncryptedData().length - secDecoder.getDataBlockHashSize()*numHashes;
			
		    BlockDecryptor blockDec = new BlockDecryptor(encryptedData, secDecoder.getDataBlockSize(), length, crypto, hash);// decrypt
		    byte[] decryptedData = blockDec.getData();
		    // The decrypted padding is put back for the same reason as the random number: the
		    // common hash was computed over the plain value.
		    secDecoder.setRandomPadding(blockDec.getRandomPadding());
		    
		    // A mismatch in either check throws MiladorException, so authenticated stays false and
		    // nothing decrypted becomes readable.
		    checkHash(); // the ApplicationRequest hash includes the hash of the SecurityProtocol,
		    blockDec.verifyHashes(secDecoder.getCommonHash()); // this result in two verifications while enc.
		   
		   // The ticket sits in front of the payload. Example: ticket size 40 and length 536 give
		   // ticket bytes 0 to 39 and a 496-byte payload.
		   if(ticketSize != 0) {
				// Store ticket
				ticket = new byte[ticketSize];
				System.arraycopy(decryptedData,0,ticket,0,ticketSize);
		  
				// Store application pdu
				byte[] ppData = new byte[length-ticketSize];
				System.arraycopy(decryptedData,ticketSize,ppData,0,length-ticketSize);
				// Replacing the record's data is what getPenProtocolInputStream later returns.
				secDecoder.setData(ppData);
		   } else {
			 // Store application pdu
			 byte[] ppData = new byte[length];
			 System.arraycopy(decryptedData,0,ppData,0,length);
			 secDecoder.setData(ppData);
		   }
		   authenticated = true;
		   
		} else
		  throw new MiladorException("Content not encrypted");
	}
	
	private void checkHash() throws IOException, MiladorException {
        // Get the hash base
		byte[] dataToHash = secDecoder.getHashBase();
	    Utilities.traceByteArray(this, dataToHash, "Hash base");
		
		byte[] originalHash = secDecoder.getCommonHash();
		Utilities.traceByteArray(this, originalHash, "receivedHash");
		
	    // The hash is recomputed at the 32 bytes every encoder sends, so a received hash of any
	    // other length fails the length check below.
	    hash.setBlockSize( 32 );		
        byte[] hashCode = hash.hashCode(dataToHash, 0, dataToHash.length );
        Utilities.traceByteArray(this, hashCode, "calculatedHash");
        
    	// The lengths are compared first, so a hash of another size fails without any byte
    	// comparison; the loop throws at the first differing byte.
    	if( hashCode.length == originalHash.length ){
			for( int i = 0; i < hashCode.length; i++ ){
				if( hashCode[i] != originalHash[i] )
					throw new MiladorException("Hashcode mismatch");
			}
		} else
			throw new MiladorException("Hashcode length mismatch");		
	}

}
