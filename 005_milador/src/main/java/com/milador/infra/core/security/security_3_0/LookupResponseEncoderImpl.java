/*
 * Server-side builder of a secure lookup response record of communication type 1. Pen protocol
 * bytes are written into an in-memory buffer through getPenProtocolOutputStream. encrypt prepends
 * any ticket, fills in the IV, padding, sizes and the common hash, and block-encrypts the result.
 * When built from a decoded request, the encoder copies the request's ids and block size and keeps
 * its symmetric key, so encode encrypts with that key automatically. Otherwise encode sends the
 * buffer as plain data unless encrypt already ran, and then validates and serializes the record.
 */
package com.milador.infra.core.security.security_3_0;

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

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encoder for the Security Protocol
 * 
 */
public class LookupResponseEncoderImpl implements LookupResponseEncoder {
  /**
   * Shared by every stream handed out. It is snapshotted by encrypt or, for plain responses, by
   * encode, so all writes must happen before those calls.
   */
  private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
  private byte[] ticket=null;
  private SymmetricCrypto crypto = null;
  private SymmetricCrypto hash = null;
  private SecurityProtocolRecord secEncoder;
  /**
   * The request's key, which encode passes to encrypt.
   */
  private byte[] autoEncryptKey = null;
  /**
   * Checked first by encode, which throws IOException while it is set.
   */
  private boolean autoEncryptKeyMissing = false;

  public LookupResponseEncoderImpl() {
    secEncoder = new SecurityProtocolRecord();
    secEncoder.setCommunicationType( (byte) 1 );

    try {
      this.crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      this.hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      
    } 
    catch (Exception e) {
      Log.logFatal(" Failed to initiate symmetric crypto : " + e);
    }
  }
  
  public LookupResponseEncoderImpl(LookupRequestDecoder request) {
    secEncoder = new SecurityProtocolRecord();
    secEncoder.setPenId(request.getPenId());
    secEncoder.setRoundTripId(request.getRoundTripId());
    // Copying the request's block size keeps response blocks the same size; zero still falls back
    // to 512 in initiate.
    secEncoder.setDataBlockSize(request.getPenProtocolBlockSize());
    secEncoder.setCommunicationType( (byte) 1 );
    
    // An unencrypted request leaves autoEncryptKey null, so the response stays plain unless
    // encrypt is called.
    if (request.isEncrypted()) {
      try {
    	  // If the key cannot be read, the failure is logged and encode refuses to produce an
    	  // unencrypted response.
    	  autoEncryptKey = request.getSymmetricKey();
      }
      catch(Exception e) {
        Log.logFatal(" Failed extract symmetric key : " + e);
        autoEncryptKeyMissing = true;
      }
    }
    
    try {
      this.crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      this.hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
    }
    catch (Exception e) {
      Log.logFatal(" Failed to initiate symmetric crypto : " + e);
    }
  }
  
  
  public void setPenId(long id) {
    secEncoder.setPenId(id);
  }



  public void setRoundTripId(long id) {
    secEncoder.setRoundTripId(id);
  }



  public void setPenProtocolBlockSize(short size) {
    secEncoder.setDataBlockSize(size);
  }

  
  /**
   * key must be non-null. Bit 8 tells LookupResponseDecoderImpl.getApplicationKey to rebuild the
   * key from these header fields.
   */
  public void setApplicationEncryptionKey(PublicKey key) {
    secEncoder.setAppKeyId(key.getKeyId());
    secEncoder.setAppExponent( key.getExponent() );
    secEncoder.setAppModulo( key.getModulus());
    secEncoder.setEncryptionFlag( (byte) 8 );
  }

  

  public OutputStream getPenProtocolOutputStream() throws IOException {
    return new DataOutputStream(protocolStream);
  }
  
  /**
   * Must come before encrypt, or before encode on the auto-encrypt path, because encrypt reads the
   * ticket to prepend it; the recorded size is the array length cast to short.
   */
  public void setTicket(byte[] ticket) {
    this.ticket = ticket;
    secEncoder.setEncryptionFlag( (byte) 4 );
    secEncoder.setTicketSize((short)this.ticket.length);
    Utilities.traceByteArray(this,this.ticket, " Ticket ");
  }
  
  public void encrypt(byte[] symmetricKey)  throws MiladorException, IOException {
    secEncoder.setEncryptionFlag((byte) 2);
    // Clearing both fields here lets an explicit key take over from the request's key, lifts the
    // missing-key block, and stops a later encode from encrypting a second time.
    autoEncryptKey = null;
    autoEncryptKeyMissing = false;
    initiate(symmetricKey);
    
    byte[] ppData = protocolStream.toByteArray();
    // The data size counts only the pen protocol bytes; the ticket is counted through the ticket
    // size set in setTicket.
    secEncoder.setDataSize(ppData.length);
    Utilities.traceByteArray(this,ppData, "Data to encrypt");
    createCommonHash();

    // Use the common hash as initial vector for the block hashes.
    hash.setInitialVector(secEncoder.getCommonHash());
    byte[] data = null;
    // Prepend the ticket, if any.
    if (ticket != null) {
      // For example, a 40-byte ticket and 496 data bytes give a 536-byte array with the ticket at
      // offsets 0..39, the layout LookupResponseDecoderImpl splits apart again.
      data = new byte[ppData.length + ticket.length];
      System.arraycopy(ticket, 0, data, 0, ticket.length);
      System.arraycopy(ppData, 0, data, ticket.length, ppData.length);
    } else {
      data = new byte[ppData.length];
      System.arraycopy(ppData, 0, data, 0, data.length);
    }
    

    BlockEncryptor blockEnc = new BlockEncryptor(
        data,  //Ticket + Data
        secEncoder.getDataBlockSize(), 
        secEncoder.getRandomPadding(), 
        crypto, 
        hash);
        
    secEncoder.setEncryptedData(blockEnc.getEncryptedArray());
    secEncoder.setEncryptedRandomPadding(blockEnc.getEncryptedRandomPadding());
  }

  
  public byte[] encode() throws IOException, MiladorException {
    if (autoEncryptKeyMissing) {
      throw new IOException("Symmetric key of the encrypted request is not available");
    }
    // On the auto-encrypt path this sets bit 2, so the plain-data branch below is skipped.
    if (autoEncryptKey != null) {
    	encrypt(autoEncryptKey);
    }
    // Without encryption the pen protocol data is sent as it is.
    if( (secEncoder.getEncryptionFlags() & 2) == 0 ) {
      byte[] ppData = protocolStream.toByteArray();
      secEncoder.setDataSize(ppData.length);
      secEncoder.setData( ppData );
    }
    
    secEncoder.validate();

    return secEncoder.getBytes();
  }

  /**
   * Overrides the type 1 set by both constructors; LookupResponseDecoderImpl accepts only 1 and 7.
   */
  public void setCommunicationType(byte type ) throws MiladorException {
    secEncoder.setCommunicationType( type );
  }


  //=== Private. ===============================================================
  
  private void initiate(byte[] key) throws IOException, MiladorException {
    secEncoder.setEncryptionFlag((byte) 2);
    
    
    // Setup encryption environment.
    crypto.setBlockSize(Meta.TypeSize.ENCRYPT_BLOCKSIZE);
    crypto.setKey(key);
    // The vector the crypto instance reports after receiving null is the one written to the header
    // for the decoder's getIv.
    crypto.setInitialVector(null);


    // Output size of the block hashes.
    hash.setBlockSize(Meta.TypeSize.HASH_SIZE);
    
 // Set the initial vector.
    secEncoder.setIv(crypto.getInitialVector());

    // Create random padding.
    try {
      RandomGenerator rg = new RandomGenerator();
      secEncoder.setRandomPadding(rg.getRandom(Meta.TypeSize.ENCRYPT_BLOCKSIZE));
    } catch(IOException ioe) {
      Log.logInformation("Failed to generate new random padding." + 
      				"Using default." + ioe);
      // Falls back to the recorded IV as padding when random bytes are unavailable.
      secEncoder.setRandomPadding(secEncoder.getIv());
      
    }
    // A block size of zero, for example from the no-argument constructor with no setter call,
    // becomes Meta.DEFAULT_PP_BLOCK_SIZE (512).
    if(secEncoder.getDataBlockSize() == 0) {
      secEncoder.setDataBlockSize(Meta.DEFAULT_PP_BLOCK_SIZE);
    }

    // Set size of each block hash.
    secEncoder.setDataBlockHashSize((short) Meta.TypeSize.HASH_SIZE);
  }

  
  private void createCommonHash() throws IOException, MiladorException {
    secEncoder.createCommonHash( this.hash );
  }



 

}
