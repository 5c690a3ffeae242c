/*
 * Client-side reader for a secure lookup response. The constructor parses the record, accepts only
 * communication types 1 and 7, and prepares the Rijndael cipher and hash instances. Flag bits
 * decide what the record carries: 2 means encrypted content, 4 a ticket, and 8 an application
 * public key. decrypt rebuilds the plaintext, checks the common and per-block hashes, then splits
 * off a leading ticket of getTicketSize bytes and keeps the rest as pen protocol data. The ticket
 * and the encrypted data are readable only after decrypt succeeds.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.LookupResponseDecoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for the Security Protocol
 * 
 */
public class LookupResponseDecoderImpl implements LookupResponseDecoder {

  private SymmetricCrypto crypto = null;
  private SymmetricCrypto hash = null;
  private SecurityProtocolRecord secDecoder;
  /**
   * Becomes true only after all size and hash checks pass and the ticket and data are stored.
   */
  private boolean decrypted = false;
  /**
   * Filled by decrypt from the first getTicketSize bytes of the plaintext; it stays null when that
   * size is zero.
   */
  private byte[] ticket = null;

  public LookupResponseDecoderImpl(InputStream responseData) throws IOException, MiladorException {

    secDecoder = new SecurityProtocolRecord(responseData);
    if(( secDecoder.getCommunicationType() != 1) && 
            ( secDecoder.getCommunicationType() != 7)) {
      throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType());
    }

    try {
      this.crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      this.hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
    }
    catch (Exception e) {
        Log.logFatal(" Failed to initiate symmetric crypto : " + e);
        throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
    }
  }



  public long getPenId() {
    return secDecoder.getPenId();
  }



  public long getRoundTripId() {
    return secDecoder.getRoundTripId();
  }



  public short getPenProtocolBlockSize() {
    return secDecoder.getDataBlockSize();
  }

  

  public boolean isEncrypted() {
    return (secDecoder.getEncryptionFlags() & 2) != 0;
  }
  
  
  
  /**
   * Builds the key from the exponent, modulus and key id read straight from the header, so no
   * decrypt is needed; null means bit 8 is clear.
   */
  public PublicKey getApplicationKey() {
       if( (secDecoder.getEncryptionFlags() & 8) != 0) {
         return KeyFactory.createPublicKey(
             secDecoder.getAppExponent(),
             secDecoder.getAppModulo(),
             secDecoder.getAppKeyId());
       } 
       return null;
   }

  

  /**
   * Returns null whenever bit 4 is clear, even before decrypt; with the bit set it throws until
   * decrypt has succeeded.
   */
  public byte[] getTicket() throws ContentNotDecryptedException {
     if( (secDecoder.getEncryptionFlags() & 4) != 0) {
       if (!decrypted) {
           throw new ContentNotDecryptedException("You need to decrypt to retrieve ticket: ");
       }
       return ticket; 
     }
     return null;
  }



 public void decrypt(byte[] key) throws IOException, MiladorException {
   if (this.isEncrypted()) {
      // As in the request decoder, the cipher block size comes from the encrypted padding length
      // and the IV comes from the header.
      int blockSize = secDecoder.getEncryptedRandomPadding().length;
      int ticketSize = secDecoder.getTicketSize();
      crypto.setBlockSize(blockSize);
      crypto.setKey(key);
      crypto.setInitialVector(secDecoder.getIv());
      hash.setBlockSize(secDecoder.getDataBlockHashSize());

      byte[] encryptedData = new byte[secDecoder.getEncryptedData().length + secDecoder.getEncryptedRandomPadding().length];

      System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, encryptedData, 0,
          secDecoder.getEncryptedRandomPadding().length);
      System.arraycopy(secDecoder.getEncryptedData(), 0, encryptedData, secDecoder.getEncryptedRandomPadding().length,
          secDecoder.getEncryptedData().length);

      blockSize = secDecoder.getDataBlockSize();

      //Calculate number of block hashes and encrypted data size but data size.
      int numHashes = (int) Math.ceil((double) secDecoder.getEncryptedData().length / (blockSize + secDecoder.getDataBlockHashSize()));
      // Same layout rule as the request. For example, 1088 encrypted bytes with block size 512 and
      // hash size 32 give 2 hashes and 1088 - 64 = 1024 plaintext bytes, ticket included.
      int length = secDecoder.getEncryptedData().length - (secDecoder.getDataBlockHashSize() * numHashes);
      if (blockSize <= 0 || length < 0) {
        throw new MiladorException("Invalid block size in secure response");
      }

      BlockDecryptor blockDec = new BlockDecryptor(encryptedData, secDecoder.getDataBlockSize(), length, crypto, hash);
      byte[] decryptedData = blockDec.getData();
      // Rejects a plaintext shorter than the computed length and a ticket size outside 0..length,
      // so the copies below stay inside both arrays; for example, length 536 with ticket size 600
      // fails here.
      if (decryptedData == null || length > decryptedData.length
          || ticketSize < 0 || ticketSize > length) {
        throw new MiladorException("Invalid ticket or data size in secure response");
      }

      secDecoder.setRandomPadding(blockDec.getRandomPadding());

      // Hash verification runs before the plaintext is split, so a failed check leaves ticket,
      // data and decrypted untouched.
      checkCommonHash();
      blockDec.verifyHashes(secDecoder.getCommonHash());
      
      // The decrypted data starts with the ticket, if any.
      if( ticketSize != 0) {
        ticket = new byte[ticketSize];
        System.arraycopy(decryptedData, 0, ticket, 0, ticketSize);
        // For example, length 536 with ticket size 40 gives a 40-byte ticket and 496 bytes of pen
        // protocol data starting at offset 40.
        byte [] ppData = new byte[length-ticketSize];
        System.arraycopy(decryptedData, ticketSize, ppData, 0, ppData.length);
        secDecoder.setData(ppData);
      } 
      else {
        // Copying only length bytes drops anything the decryptor returned beyond the computed data
        // length.
        byte [] ppData = new byte[length];
        System.arraycopy(decryptedData, 0, ppData, 0, length);
        secDecoder.setData(ppData);
      }
      decrypted = true;
      
     } else {
       // Calling decrypt on an unencrypted response is an error rather than a no-op.
       throw new MiladorException("Content not encrypted");
     } 
  }

    

    
    
  public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
    // Encrypted content needs a successful decrypt first; otherwise ContentNotDecryptedException
    // is thrown.
    if (this.isEncrypted()) {
      if (!decrypted) {
        throw new ContentNotDecryptedException();
      }
      return new ByteArrayInputStream(secDecoder.getData());
    } 
    else {
      // Unencrypted content is returned as it is.
      return new ByteArrayInputStream(secDecoder.getData());
    }
  }



  //=== Private. ===============================================================
  private void checkCommonHash() throws IOException, MiladorException {
    secDecoder.checkCommonHash(hash);
  }

 

}
