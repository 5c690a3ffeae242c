package com.milador.infra.core.security.security_1_0;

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
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 *<p>
 * Implementation of <tt>ApplicationRequestDecoder</tt>.
 *</p>
 *
 * @see com.milador.infra.core.security.ApplicationRequestDecoder
 */
public class ApplicationRequestDecoderImpl  
                    implements ApplicationRequestDecoder, Serializable {

    
    /**
     * Parses the whole request up front. Only communication type 2 is accepted. Cipher objects are
     * created only when the request is encrypted.
     */
    public ApplicationRequestDecoderImpl (InputStream requestData) throws IOException, MiladorException  {    
	
	secDecoder = new SecurityDataDecoder (requestData);
	
	// only communication type 2 is handled by this decoder
	if(secDecoder.getCommunicationType() != 2) {
	    throw new MiladorException ("Invalid decoder for communication type " + secDecoder.getCommunicationType());
	}


	if(isEncrypted()) {
	    try {
		// Two separate instances are used, one for decryption and one for hashing, because each is
		// given its own block size and key state.
		crypto = SymmetricCryptoFactory.create ("com.milador.infra.core.security.common.Rijndael");
		hash = SymmetricCryptoFactory.create ("com.milador.infra.core.security.common.Rijndael");
	    }
	    catch(Exception e) {
		Log.logFatal (" Failed to initiate symmetric crypto : " + e);
		throw new MiladorException (" Failed to initiate symmetric crypto : " + e);
	    } 

	}

    }


    /**
     *<p>
     * Gets the penId identifying the pen.
     *</p>
     * 
     * @return the id identifying the pen
     */
    public long getPenId() {
	return secDecoder.getPenId ();
    }

    /**
     *<p>
     * Gets the round-trip id.
     *</p>
     *
     * @return the round-trip id 
     */
    public long getRoundTripId() {
	return secDecoder.getSessionId(); 
    }

    /**
     * <p>
     * Gets the pen-protocol version, taken from the content header.
     *</p>
     *
     * @return pen protocol version
     */
    public short getPenProtocolVersion() {
	return secDecoder.getPpVersion ();
    }


    /**
     * <p>
     * Gets the pen-protocol block size, taken from the content header.
     *</p>
     *
     * @return pen protocol block size
     */
    public short getPenProtocolBlockSize() {
	return secDecoder.getPpBlockSize();
    }



    /**
     *<p>
     * Returns <tt>true</tt> if the request is encrypted.
     *</p>
     *
     * @return <tt>true</tt> if the request is encrypted
     */
    public boolean isEncrypted() {
	// Bit 1 (value 2) of the encryption flags marks an encrypted request; the other bits are
	// ignored here. For example, flags 3 give true and flags 1 give false.
	int flags = secDecoder.getEncryptionFlags();
	if((flags & 2) > 0) {
	    return true;
	}
	else {
	    return false;
	}
    }



    /** 
     *<p>
     *Returns the id of the application-key used for encryption of this request.
     *</p>
     *
     * @return application key identity
     * @throws MiladorException if the request is not encrypted
     *
     */
    public int getApplicationKeyId() throws MiladorException{
	
	if(isEncrypted()) {
	    return secDecoder.getAppKeyId();
	}
	throw new MiladorException ("Content not encrypted");
    }



    /**
     * Gets the ticket.
     *
     * @return the ticket
     * @throws ContentNotDecryptedException
     * if <tt>decrypt</tt> has not been successfully executed.
     *
     */
    public byte[] getTicket() throws ContentNotDecryptedException{
	// The ticket is set only by a decrypt that ran to the end with both hash checks passing.
	if(!authenticated) {
	    throw new ContentNotDecryptedException (" Ticket: ");
	}
	return ticket;
    }


    /**
     * <p>
     *Gets the symmetric key used to encrypt the contents of the message.
     *This key may be retrieved after the invocation of <tt>decrypt</tt> as it
     *is used internally during its execution.
     *</p>
     *
     * @return symmetric encryption key
     * @throws ContentNotDecryptedException
     * if <tt>decrypt</tt> has not been successfully executed.
     *
     */
    public byte[] getSymmetricKey() throws ContentNotDecryptedException{

	if(!authenticated) {
	    throw new ContentNotDecryptedException (" Symmetric key not available: ");
	}
	return symKey;
    }


    /**
     * <p>
     * Decrypts the message. The symmetric key is resolved from the key transport
     * with the given private key, after which the content is decrypted and its
     * hashes are verified.
     *</p>
     *
     *
     * @param decryptionKey the private key used to resolve the symmetric key used in the decryption process
     * @return the resolved symmetric key
     *
     * @throws MiladorException if the request is not encrypted, if the key cannot be resolved
     * or if the decryption has failed.
     * @throws IOException if the input stream cannot be read
     */
    public byte[] decrypt(PrivateKey decryptionKey) throws IOException, MiladorException{
	// This local shadows the field; the field is assigned separately below so the private
	// decrypt() can use it.
	byte[] symKey;
	if(isEncrypted()) {
	    // The random padding size doubles as the cipher block size for this request.
	    blockSize = secDecoder.getRandomPaddingSize ();
	    SymmetricKeyTransport cryptoKey = new SymmetricKeyTransportImpl(crypto, decryptionKey);
	    // The block size must be set before resolveKey, which uses this crypto instance.
	    crypto.setBlockSize(blockSize);
	    symKey = cryptoKey.resolveKey (secDecoder.getKeyTransport());
	    this.symKey = symKey;
	    // Read only after resolveKey, since the random number comes out of resolving the key
	    // transport. checkHash needs it.
	    rnd = cryptoKey.getRandomNumber();
	    // Requires symKey and rnd to be set above; it fills ppData and ticket and sets
	    // authenticated.
	    decrypt();
	    return symKey;
	}
	throw new MiladorException ("Content not encrypted");

    }




    /**
     *<p> 
     * Gets an <tt>InputStream</tt> from which the pen-protocol data may be read.
     *</p>
     *<p>
     * The pen-protocol data prepared for reading. If the message was not encrypted
     * this stream provides access immediately but if it was encrypted it may
     * only be accessed after the decryption has been performed.
     *</p>
     *
     * @return a <tt>ByteArrayInputStream</tt> from which the pen-protocol data may be read.
     * @throws IOException if reading of secured data fails
     * @throws ContentNotDecryptedException if request was encrypted but
     * decrypt has not been called
     * @see java.io.ByteArrayInputStream
     *
     *
     */
    public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
	if(isEncrypted()) {
	    if(!authenticated){
		throw new ContentNotDecryptedException();
	    }
	    // For an encrypted request, only the decrypted data is returned, never the raw secured
	    // bytes.
	    return new ByteArrayInputStream(ppData);
	}
	else {
	    return 
		new ByteArrayInputStream(secDecoder.getPenProtocolData());
	}
    }



    // Private functions
    private void decrypt() 
                throws IOException, MiladorException{
	byte[] decryptedData;
	if(isEncrypted()) {

	    int rndNrSize = secDecoder.getRandomPaddingSize();
	    int ppSize = secDecoder.getPenProtocolDataSize();
	    
	    int ticketSize = secDecoder.getTicketSize();
	    crypto.setBlockSize(rndNrSize);
	    crypto.setKey(symKey);
	    crypto.setInitialVector(secDecoder.getIv());
	    
	    // Hashes are 32 bytes from every encoder; another declared size is refused before the
	    // data is split at it.
	    if (secDecoder.getHashSize() != 32) {
		throw new MiladorException ("Hashcode length mismatch");
	    }
	    hash.setBlockSize(secDecoder.getHashSize());

	    // The encrypted random padding goes first, followed by the encrypted pen data.
	    // BlockDecryptor depends on this order.
	    byte[] encryptedData = new byte[secDecoder.getEncryptedPenData().length + secDecoder.getEncryptedRandomPadding().length];
	    System.arraycopy (secDecoder.getEncryptedRandomPadding(), 0, encryptedData,0 , secDecoder.getEncryptedRandomPadding ().length);
	    System.arraycopy(secDecoder.getEncryptedPenData(),0, encryptedData,secDecoder.getEncryptedRandomPadding ().length ,secDecoder.getEncryptedPenData ().length);
	    // The total plaintext length is ppSize + ticketSize; the ticket, if present, comes first.
	    BlockDecryptor blockDec = new BlockDecryptor(encryptedData,
							 secDecoder.getPpBlockSize(),
							 ppSize + ticketSize,
							 crypto,
							 hash
		);

	    decryptedData = blockDec.getData ();
	    
	    randomPadding = blockDec.getRandomPadding(); 
	    // Must run after BlockDecryptor, because the hash base includes the decrypted random
	    // padding.
	    checkHash ();
	    // A second block-hash pass, this time with commonHash, which is only known once checkHash
	    // has passed.
	    blockDec.verifyHashes (commonHash);  // verify again with the correct common hash;
	    // A ticket size of zero means the plaintext is pen data only, starting at offset 0. For
	    // example, with ticketSize 16 and ppSize 100, the ticket is bytes 0..15 and the pen data
	    // is bytes 16..115.
	    if(ticketSize != 0) {
		ticket = new byte[ticketSize];
		System.arraycopy (decryptedData, 0, ticket, 0, ticketSize);
		ppData = new byte[ppSize];
		System.arraycopy (decryptedData, ticketSize, ppData, 0, ppSize);	
	    }
	    else {
		ppData = new byte[ppSize];
		System.arraycopy (decryptedData, 0, ppData, 0, ppSize);	
	    }
	    // Set only after every hash check has passed; any exception above leaves it false.
	    authenticated = true;
	    return;
	    
	}
	throw new MiladorException ("Content not encrypted");
	
    }

    

    /**
     * Recomputes the header hash and compares it byte by byte with the received one. On a match it
     * stores the result as commonHash.
     */
    private void checkHash () 
	throws IOException, MiladorException {
	byte[] hashCode;
	byte[] data;
	ByteArrayOutputStream baos =
            new ByteArrayOutputStream();
	// The hash base is built in a fixed order: communication header, security header, rnd, IV,
	// random padding. Changing the order changes the hash.
	baos.write(secDecoder.getCommunicationHeader());
	baos.write(secDecoder.getSecurityHeader());
	baos.write(rnd);
	baos.write(secDecoder.getIv());
	baos.write(randomPadding);
	data = baos.toByteArray();


	Utilities.traceByteArray(this, data, "Hash base");
	byte[] receivedHash = secDecoder.getHashedOutput();
	Utilities.traceByteArray(this, receivedHash, "receivedHash");
	// The hash is recomputed at 32 bytes, so a received hash of another length fails below.
	hash.setBlockSize(32);
	hashCode = hash.hashCode(data, 0, data.length);
	Utilities.traceByteArray(this, hashCode, "calculatedHash");
	
	// Lengths are compared first so the byte loop cannot index past either array.
	if(hashCode.length != receivedHash.length) {
	    throw new MiladorException ("Hashcode length mismatch");
	}

	for(int i = 0; i<hashCode.length; i++) {
	    if (hashCode[i] != receivedHash[i]) {
		throw new MiladorException ("Hashcode mismatch");
	    }
	}

	// Assigned only when every byte matches; decrypt() passes it to verifyHashes.
	commonHash = hashCode;
    }

    private SecurityDataDecoder secDecoder = null;
    
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    /**
     * Guards access to getTicket, getSymmetricKey and the decrypted pen-protocol stream.
     */
    private boolean authenticated = false;
    private int blockSize = 0;
    private byte[] symKey = null;
    private byte[] rnd = null;
    private byte[] randomPadding = null;
    private  byte[] ppData = null;
    private byte[] ticket = null;
    private byte[] commonHash = null;

}
