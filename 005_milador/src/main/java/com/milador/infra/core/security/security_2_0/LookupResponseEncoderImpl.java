/*
 * Builds a lookup response of communication type 1 through SecurityDataEncoder. Header fields come
 * from setters or are copied from a LookupRequestDecoder, and pen protocol bytes collect in an
 * in-memory stream. encode calls encrypt only when a request decoder is present and reports
 * encryption. Without one, the caller must call encrypt before encode to get encrypted output.
 * Inside encrypt, initiate sets flag 2, the IV, the padding and the block size, and createHash
 * hashes the headers. That hash then seeds the hash chain of BlockEncryptor over the ticket
 * followed by the pen data.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.LookupResponseEncoder;
import com.milador.infra.core.security.PublicKey;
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

public class LookupResponseEncoderImpl implements LookupResponseEncoder {
	public LookupResponseEncoderImpl(){
		secEncoder = new SecurityDataEncoder();
		secEncoder.setCommunicationType((byte)1);
		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : "+e);
		}		
	}

	/**
	 * Copies pen id, round trip id and block size from the request, so the response answers that
	 * exact request.
	 */
	public LookupResponseEncoderImpl(LookupRequestDecoder decoder){
		secEncoder = new SecurityDataEncoder();
		recDecoder = decoder;
		secEncoder.setPenId(recDecoder.getPenId());
		secEncoder.setSessionId(recDecoder.getRoundTripId());
		secEncoder.setPpBlockSize(recDecoder.getPenProtocolBlockSize());
		// Kept locally because encryption reads it. Zero is replaced by the default of 512 in
		// initiate.
		ppBlockSize = recDecoder.getPenProtocolBlockSize();
		secEncoder.setCommunicationType((byte)1);
		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : "+e);
		}
	}
	// The communication type of a lookup response is fixed
	public void setCommunicationType(byte communicationType)
													throws MiladorException{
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

	/**
	 * Sets flag 8 and keeps exponent and modulus, so createHash can add them to the hashed header
	 * bytes.
	 */
	public void setApplicationEncryptionKey(PublicKey key) {
		secEncoder.setAppKeyId(key.getKeyId());
		secEncoder.setAppExponent(key.getExponent());
		secEncoder.setAppModulo(key.getModulus());
		secEncoder.setEncryptionFlag((byte)8);
		app_exp = key.getExponent();
		app_modulo = key.getModulus();
	}

	/**
	 * Returns a stream that collects the pen protocol data to encode.
	 */
	public OutputStream getPenProtocolOutputStream() throws IOException{
		// Each call wraps the same buffer, so writes build up. initiate copies the buffer, so
		// bytes written after encrypt are not in the encrypted output.
		DataOutputStream ppOut = new DataOutputStream(protocolStream);
		return ppOut;
	}

	public void setTicket(byte[] ticket){
		tckt = ticket;
		secEncoder.setEncryptionFlag((byte)4);
		// The length is cast to short, so a ticket longer than 32767 bytes does not fit and wraps.
		secEncoder.setTicketSize((short)ticket.length);
		Utilities.traceByteArray(this,ticket," Ticket ");
	}

	//Encrypts the data with supplied symmetric key
	public void encrypt(byte[] symKey) throws MiladorException, IOException{
		// Get pen_protocol_data and do stuff for pen_protocol_data_size
		//and iv, random_padding_size and pp_block_size
		initiate(symKey);
		// Hash the headers
		createHash();
		// Chain the block hashes from the header hash
		hash.setInitialVector(commonHash);
		// The ticket goes first and the pen data after it, which is where the decoder splits them
		// at ticketSize.
		byte[]data = null; 
		if(tckt != null){
			data = new byte[ppData.length+tckt.length];
			System.arraycopy(tckt, 0, data, 0, tckt.length);
			System.arraycopy(ppData, 0, data, tckt.length, ppData.length);
		}
		else {
			data = new byte[ppData.length];
			System.arraycopy(ppData, 0, data, 0, data.length);
		}
		// Create BlockEncryptor
		BlockEncryptor blockEnc = new BlockEncryptor(data, 
									 ppBlockSize,
									 randomPadding,
									 crypto,
									 hash);
		// Get encrypted array and random padding array and set it in SecurityDataEncrypted
		encPpData = blockEnc.getEncryptedArray();
		if(tckt != null){
			// The pen data size excludes the ticket, whose length is passed separately so the
			// decoder can separate them.
			secEncoder.setEncryptedPenData(encPpData, ppData.length, (short)tckt.length);
		}
		else{
			secEncoder.setEncryptedPenData(encPpData, ppData.length);	
		}		
		byte[] encRndPad = blockEnc.getEncryptedRandomPadding();			
		// The encrypted padding is stored on its own, and the decoder puts it back in front of the
		// pen data before decrypting.
		secEncoder.setEncryptedRandomPadding(encRndPad);

	}

	public byte[] encode() throws IOException, MiladorException {
		if(recDecoder != null){
			if(recDecoder.isEncrypted())
				encrypt(recDecoder.getSymmetricKey());
		}
		// In encrypted mode the header hash is written as the hashed output. Otherwise the
		// plaintext buffer is sent unchanged.
		if( (secEncoder.getEncryptionFlags() & 2) > 0 ){
			secEncoder.setHashedOutput(commonHash);
		}
		else{
			secEncoder.setPenProtocolData(protocolStream.toByteArray());			
		}		
		return secEncoder.getBytes();
	}// encode

	// Sets up the crypto, the IV and the random padding for encryption
	private void initiate(byte[] symKey) throws IOException, MiladorException{
		// Set ENCRYPT flag in encoder
		secEncoder.setEncryptionFlag((byte)2);
		// Get pen_protocol_data and do stuff for pen_protocol_data_size
		ppData = protocolStream.toByteArray();
		secEncoder.setPenProtocolDataSize(ppData.length);
		// The IV is read back from crypto after being set to null and is written to the header, so
		// the decoder can use the same IV.
		crypto.setBlockSize(Meta.TypeSize.ENCRYPT_BLOCKSIZE);
		crypto.setKey(symKey);		
		crypto.setInitialVector(null);
		hash.setBlockSize(Meta.TypeSize.HASH_SIZE);
		iv = crypto.getInitialVector();		
		secEncoder.setIv(iv);
		// Create random padding, set random_padding_size and pp_block_size
		try{
			RandomGenerator rg = new RandomGenerator();
			randomPadding = rg.getRandom(Meta.TypeSize.ENCRYPT_BLOCKSIZE);
		}
		catch(IOException ioe){
			Log.logInformation("Failed to generate new random padding." +
								"Using default."+
								ioe);
			randomPadding = iv;
		}
		// The decoder uses this padding size as its cipher block size.
		secEncoder.setRandomPaddingSize((byte)Meta.TypeSize.ENCRYPT_BLOCKSIZE);		
		if(ppBlockSize == 0){
			ppBlockSize = Meta.DEFAULT_PP_BLOCK_SIZE;
			secEncoder.setPpBlockSize(ppBlockSize);
		}		
	}//initiate

	private void createHash() throws IOException, MiladorException{
		// A placeholder of HASH_SIZE bytes is stored before getHeaders is called. encode later
		// replaces it with commonHash.
		byte[] hashCode = new byte[Meta.TypeSize.HASH_SIZE];
		secEncoder.setHashedOutput(hashCode);
		// Re-read the encoded headers to get the exact bytes to hash
		SecurityHashDecoder secDecoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));
		 ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		 byteStream.write(secDecoder.getCommunicationHeader());
		 byteStream.write(secDecoder.getSecurityHeader());
		 byteStream.write(iv); // IV
		 // Include the application key if it was set
		 if( (secDecoder.getEncryptionFlags() & 8) == 8 ){
			byteStream.write(app_modulo);
			byteStream.write(app_exp);
		 }
		 byteStream.write(randomPadding);
		 byte[] dataToHash = byteStream.toByteArray();
		Utilities.traceByteArray(this,dataToHash,"Hash base");
		hash.setBlockSize(hashCode.length);

		hashCode = hash.hashCode(dataToHash,0,dataToHash.length);
		Utilities.traceByteArray(this,hashCode,"Hash");
		// encrypt uses this as the hash IV, and encode writes it as the hashed output.
		commonHash = hashCode;

	}

	// The communication type of a lookup response is fixed
	public void setCommunicationType(int communicationType) throws MiladorException{
	}

	/**
	 * Buffer behind getPenProtocolOutputStream, read by initiate and by encode.
	 */
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
	
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private SecurityDataEncoder secEncoder = null;
	private LookupRequestDecoder recDecoder = null;	
	private byte[] commonHash = null;
	private byte[] randomPadding = null;
	private byte[] iv = null;
	private byte[] app_modulo = null;
	private byte[] app_exp = null;
	private byte[] ppData = null;
	private byte[] encPpData = null;
	private byte[] tckt = null;
	/**
	 * Zero means unset, and initiate replaces it with DEFAULT_PP_BLOCK_SIZE.
	 */
	private short ppBlockSize = 0;

} // LookupResponseEncoderImpl
