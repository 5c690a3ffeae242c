/*
 * Reads a lookup response from a stream, exposes its header fields, and, when flag 2 is set,
 * decrypts the pen protocol data and optional ticket with a symmetric key the caller supplies.
 * SecurityDataDecoder parses the stream once in the constructor, and every getter reads from it.
 * decrypt must run before getTicket or getPenProtocolInputStream when the content is encrypted,
 * because it fills the ticket and pen data and sets the decrypted flag those getters check. Inside
 * decrypt, checkHash recomputes the header hash, and that hash is then passed to the block
 * decryptor's per-block check.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.LookupResponseDecoder;
import com.milador.infra.core.security.PublicKey;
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

public class LookupResponseDecoderImpl implements LookupResponseDecoder { 
	/**
	 * Parses the whole header up front and refuses any communication type other than 1. It then
	 * builds two Rijndael instances: one decrypts the data and the other computes hashes.
	 */
	public LookupResponseDecoderImpl(InputStream responseData) throws IOException, MiladorException{
		secDecoder = new SecurityDataDecoder(responseData);
		if(secDecoder.getCommunicationType() != 1)
			throw new MiladorException("Invalid decoder for communication type "+secDecoder.getCommunicationType());
		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			// If either instance cannot be created, the error is logged as fatal and rethrown, so
			// the caller gets a MiladorException instead of a half-built decoder.
			Log.logFatal(" Failed to initiate symmetric crypto : "+e);
			throw new MiladorException(" Failed to initiate symmetric crypto : "+e);
		}		
	}

	public long getPenId() {
		return secDecoder.getPenId();
	}

	public long getRoundTripId() {
		return secDecoder.getSessionId();
	}

	public short getPenProtocolBlockSize() {
		return secDecoder.getPpBlockSize();
	}

	public boolean isEncrypted() {
		// Flag 2: content is encrypted
		if((secDecoder.getEncryptionFlags() & 2) > 0)
			return true;
		else
			return false;
	}

	public PublicKey getApplicationKey() {
		// Flag 8: application key included
		if((secDecoder.getEncryptionFlags() & 8) == 8){
			// Built only when flag 8 is set; otherwise the method returns null, so callers must
			// check for it.
			return KeyFactory.createPublicKey(secDecoder.getAppExponent(),
												secDecoder.getAppModulo(), 
												secDecoder.getAppKeyId());
		}
		else 
		return null;
	}

	public byte[] getTicket() throws ContentNotDecryptedException {
		// Flag 4: ticket included
		if((secDecoder.getEncryptionFlags() & 4) == 4){
			// Whether a ticket exists is known from the header alone, but its bytes exist only
			// after decrypt has split them out.
			if(decrypted == false)
				throw new ContentNotDecryptedException(" Ticket: ");
			else
				return ticket;
		}
		else
		return null;
	}

	/**
	 * Decrypts the data part of the response with the given symmetric key
	 * @param symKey
	 * @throws IOException
	 * @throws MiladorException
	 */
	public void decrypt(byte[] symKey) throws IOException, MiladorException{
		if(isEncrypted()){
			// The random padding size is used as the cipher block size. The encoder in this
			// package writes 16 there.
			int blockSize=secDecoder.getRandomPaddingSize();
			int ppDataSize = secDecoder.getPenProtocolDataSize();
			int ticketSize = secDecoder.getTicketSize();
			crypto.setBlockSize(blockSize);
			crypto.setKey(symKey);
			crypto.setInitialVector(secDecoder.getIv());
			// Hashes are 32 bytes from every encoder; another declared size is refused before the
			// data is split at it.
			if (secDecoder.getHashSize() != 32) {
				throw new MiladorException("Hashcode length mismatch");
			}
			hash.setBlockSize(secDecoder.getHashSize());			
			// Joins the padding in front of the pen data. For example, 16 padding bytes and 48
			// data bytes give a 64-byte array with the data starting at offset 16.
			byte[] encryptedData = new byte[secDecoder.getEncryptedPenData().length+secDecoder.getEncryptedRandomPadding().length];
			System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, encryptedData, 0, secDecoder.getEncryptedRandomPadding().length);
			System.arraycopy(secDecoder.getEncryptedPenData(), 0, encryptedData, secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length);
			// The decryptor is given the pen protocol block size and the combined plaintext length
			// of ticket and pen data.
			BlockDecryptor blockDec = new BlockDecryptor(encryptedData, secDecoder.getPpBlockSize(), ppDataSize+ticketSize, crypto, hash);
			byte[] decryptedData = blockDec.getData();
			
			// The padding must be taken before checkHash, because the header hash covers it.
			randomPadding = blockDec.getRandomPadding();
			
			// checkHash must run first, since it sets commonHash. Calling verifyHashes earlier
			// would pass null.
			checkHash();
			blockDec.verifyHashes(commonHash); // DO NOT REMOVE: Throws exception if hash is faulty.
			
			// The ticket sits at the front of the plaintext. For example, with ticketSize 22 and
			// ppDataSize 100, bytes 0 to 21 become the ticket and bytes 22 to 121 become ppData.
			if(ticketSize != 0){
				ticket = new byte[ticketSize];
				System.arraycopy(decryptedData, 0, ticket , 0, ticketSize);
				ppData = new byte[ppDataSize];
				System.arraycopy(decryptedData, ticketSize, ppData, 0, ppDataSize);
			}
			else{
				ppData = new byte[ppDataSize];
				System.arraycopy(decryptedData, 0, ppData, 0, ppDataSize);
			}
			// Set only after both hash checks pass, so a failed decrypt leaves the getters
			// throwing ContentNotDecryptedException.
			decrypted = true;
		}
		else
			throw new MiladorException("Content not encrypted");
	}

	/**
	 * Should only be called after decrypted has been done if isEncrypted() ==true
	 */
	public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
		if(isEncrypted()){
			if(decrypted)
				return new ByteArrayInputStream(ppData);
			else
				throw new ContentNotDecryptedException();
		}
		else
			return new ByteArrayInputStream(secDecoder.getPenProtocolData());
	}

	/**
	 * Rebuilds the hash input in a fixed order: communication header, security header, IV, then
	 * modulus and exponent when flag 8 is set, then the random padding. The order must match
	 * createHash in the encoder, or the hashes differ.
	 */
	private void checkHash() throws IOException, MiladorException{
		 ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		 
		 byteStream.write(secDecoder.getCommunicationHeader());
		 byteStream.write(secDecoder.getSecurityHeader());
		 byteStream.write(secDecoder.getIv()); // IV
		 if((secDecoder.getEncryptionFlags()&8) == 8){
				byteStream.write(secDecoder.getAppModulo());
				byteStream.write(secDecoder.getAppExponent());					
		 }
		 byteStream.write(randomPadding);
		 byte[] dataToHash = byteStream.toByteArray();		

		 Utilities.traceByteArray(this,dataToHash,"Hash base");
		 
		 
		 byte[] originalHash = secDecoder.getHashedOutput();
		 Utilities.traceByteArray(this,originalHash,"receivedHash");
		 // The hash is computed at the 32 bytes every encoder sends, so a received hash of any other
		 // length fails the comparison.
		 hash.setBlockSize(32); 
		 byte[] hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
		 Utilities.traceByteArray(this,hashCode,"calculatedHash");
		 
		 if(hashCode.length!=originalHash.length) throw new MiladorException("Hashcode length mismatch");
		 
		 // The first differing byte throws, so a partial match is rejected.
		 for(int i=0;i<hashCode.length;i++){
			 if(hashCode[i]!=originalHash[i]) throw new MiladorException("Hashcode mismatch");
		 }
		 
		 // Stored only after a full match. It is the value handed to verifyHashes.
		 commonHash = hashCode;
	}

	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private SecurityDataDecoder secDecoder = null;
	private boolean decrypted = false;
	private byte[] randomPadding = null;
	private byte[] ppData = null;
	private byte[] ticket = null;
	private byte[] commonHash = null;

} // LookupResponseDecoderImpl
