package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.SymmetricKeyTransport;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.SymmetricKeyTransportImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * @see com.milador.infra.core.security.ApplicationRequestEncoder
 */
public class ApplicationRequestEncoderImpl 
	implements ApplicationRequestEncoder {

	/**
	 * Built up by the setters and then filled in by encrypt() or encode() before serialising.
	 */
	private SecurityProtocolRecord secEncoder;
	private SymmetricCrypto crypto=null, hash=null;
	private ByteArrayOutputStream protocolStream;
	private byte[] ticket = null, keyTransport = null;

	/**
	 * Constructs a request encoder for a secure request.
	 */
	public ApplicationRequestEncoderImpl(){
		this.protocolStream = new ByteArrayOutputStream();
		
		secEncoder = new SecurityProtocolRecord();
		secEncoder.setCommunicationType((byte)2);
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationRequestEncoder#setPenId(long)
	 */
	public void setPenId(long penId){
		secEncoder.setPenId(penId);
	}

	
	/**
	 * @see com.milador.infra.core.security.ApplicationRequestEncoder#setRoundTripId(long)
	 */
	public void setRoundTripId(long roundTripId){
		secEncoder.setRoundTripId(roundTripId);
	}
	
	/**
	 * @see com.milador.infra.core.security.ApplicationRequestEncoder#setPenProtocolVersion(short)
	 */
	public void setPenProtocolVersion(short ppVersion){
		secEncoder.setPenProtocolVersion(ppVersion);
	}
	
	/**
	 * @see com.milador.infra.core.security.ApplicationRequestEncoder#setPenProtocolBlockSize(short)
	 */
	public void setPenProtocolBlockSize(short ppBlockSize){
		secEncoder.setDataBlockSize(ppBlockSize);
	}
	
	/**
	 * @see com.milador.infra.core.security.ApplicationRequestEncoder#setTicket(byte[])
	 */
	public void setTicket(byte[] ticket){
		this.ticket = ticket;
		// Flag bit 4 marks that a ticket is present; setting the ticket with a null array throws.
		secEncoder.setEncryptionFlag((byte)4);
		secEncoder.setTicketSize((short)ticket.length);
		Utilities.traceByteArray(this, ticket, " Ticket ");
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationRequestEncoder#getPenProtocolOutputStream()
	 */
	public OutputStream getPenProtocolOutputStream() throws IOException{
		return new DataOutputStream(protocolStream); 
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationRequestEncoder#encrypt(PublicKey)
	 */
	public byte[] encrypt(PublicKey key) throws IOException, MiladorException{
		// initiate() must run first, since it creates crypto and hash, which the key transport
		// below needs.
		initiate();
		   
		// Create a transport random number and derive the symmetric key from it.
		byte[] symKey; // the key used to encrypt the application data
		
                RandomGenerator rg = new RandomGenerator();		
                // 128 random bytes serve as the transport number that is RSA-encrypted and from
                // which the symmetric key is derived.
                byte[] rnd = rg.getRandom(128);
                
                byte mod1 = key.getModulus()[0];
                byte mod2 = (byte)((mod1&0x80)>>>7);
                // The first byte is read as unsigned 0..255, e.g. 0x9A becomes 26+128=154.
                short mod = (short)((short)(mod1&0x7f)+(short)(mod2*128));
                
                byte rand1 = rnd[0];
                byte rand2 = (byte)((rand1&0x80)>>>7);
                short rand = (short)((short)(rand1&0x7f)+(short)(rand2*128));
                
                // Make sure that we don't get a number larger than
                // the modulus. That won't work with the RSA algorithm. 
                while(rand>=mod){
                  // Halving the top byte keeps the number below the modulus top byte; e.g. 200
                  // against 150 becomes 100 in one step.
                  rnd[0] = (byte)((rnd[0]&0xff) >>> 1);
                  // If the random number turns to zero, start over
                  if(rnd[0]==0)
                    rnd=rg.getRandom(128);
                  rand1 = rnd[0];
                  rand2 = (byte)((rand1&0x80)>>>7);
                  rand = (short)((short)(rand1&0x7f)+(short)(rand2*128));
                }// while

                // Create transport key "holder"
                SymmetricKeyTransport cryptoKey = new SymmetricKeyTransportImpl(crypto, key);
                // Generate symmetric key
                symKey = cryptoKey.generateKey(rnd);
	
		// Store previous values in security record
		// First fill in the pieces that initiate has not already done.
		secEncoder.setAppKeyId(key.getKeyId());
		// The plain random number is stored only for now; encrypt(symKey) replaces it with the
		// encrypted one before output.
		secEncoder.setKeyTransport(rnd);
		keyTransport = cryptoKey.getEncryptedRandomNumber();


		encrypt(symKey);

		return symKey;
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationRequestEncoder#encode()
	 */
	public byte[] encode() throws IOException, MiladorException{
		// Plain data is copied into the record only when no encryption was done; encrypted data is
		// already set by encrypt().
		if((secEncoder.getEncryptionFlags()&2)==0)
			secEncoder.setData(protocolStream.toByteArray());
		
		secEncoder.validate();
		return secEncoder.getBytes();
	}
	
	private void encrypt(byte[] symKey) throws IOException, MiladorException{
	    secEncoder.setEncryptionFlag((byte)2);
            // Reuse the vector that initiate() generated and stored in the record.
            crypto.setInitialVector(secEncoder.getIv());
            crypto.setKey(symKey);

            // The common hash is made while the record still holds the plain random number, before
            // it is swapped for the encrypted form.
            createCommonHash();
            if(keyTransport!=null)
              secEncoder.setKeyTransport(keyTransport); // Set key transport number

            // The record hash seeds the per-block hashes, tying each block to this record.
            hash.setInitialVector(secEncoder.getCommonHash()); // Create hasher seed
		   
	    byte[] data = null;
            byte[] ppData = protocolStream.toByteArray();
	    // Copy data to be encrypted, first authentication ticket
            if(ticket!=null){
              data = new byte[ppData.length+ticket.length]; 
              System.arraycopy(ticket,0,data,0,ticket.length);
              System.arraycopy(ppData,0,data,ticket.length,ppData.length); 
            }
	    else{
              data = new byte[ppData.length]; 
              System.arraycopy(ppData,0,data,0,data.length);
            }
		   
	    BlockEncryptor blockEnc = new BlockEncryptor(
				 data,
				 secEncoder.getDataBlockSize(),
				 secEncoder.getRandomPadding(), 
				 crypto,
				 hash);
		secEncoder.setEncryptedData(blockEnc.getEncryptedArray());
		secEncoder.setEncryptedRandomPadding(blockEnc.getEncryptedRandomPadding());
	}
	
	private void initiate() throws IOException, MiladorException{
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
		crypto.setInitialVector(null);
		hash.setBlockSize(32);
		secEncoder.setIv(crypto.getInitialVector());
		
                try{
                  // Generate a new random padding
                  RandomGenerator rgen = new RandomGenerator();		
                  // A 16-byte padding matches the 16-byte cipher block set above; on failure the
                  // vector is reused as padding.
                  secEncoder.setRandomPadding(rgen.getRandom(16));// 128 bit block
                } catch(IOException ioe) {
                  Log.logInformation("Failed to generate new random padding." +
                      "Using default." + ioe);
                  // Use initial vector
                  secEncoder.setRandomPadding(secEncoder.getIv());
	        }

		// Set block size to a predefined default if the user hasn't set it
	        if(secEncoder.getDataBlockSize()==0)
		  secEncoder.setDataBlockSize( (short)512 ); // 512 byte
		
		secEncoder.setDataBlockHashSize( (short)32 ); // 256 bit
	}
	
	private void createCommonHash() throws IOException, MiladorException {
		secEncoder.createCommonHash(hash);
	}

}
