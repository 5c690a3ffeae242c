/*
 * Server-side reader for a secure lookup request. The constructor parses the record from the
 * stream, accepts only communication types 0 and 6, and prepares the two Rijndael instances that
 * are later passed to the block decryptor. Header getters read the parsed record directly. The
 * symmetric key and the pen protocol stream become available only after decrypt has rebuilt the
 * plaintext and both hash checks have passed, which the decrypted flag tracks.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.LookupRequestDecoder;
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
 */
public class LookupRequestDecoderImpl implements LookupRequestDecoder {
  private SymmetricCrypto crypto = null;
  private SymmetricCrypto hash = null;
  private byte[] symKey = null;
  private SecurityProtocolRecord secDecoder;
  /**
   * Set only at the end of a decrypt that passed both hash checks; it gates getSymmetricKey and
   * getPenProtocolInputStream.
   */
  private boolean decrypted = false; 
  
  public LookupRequestDecoderImpl(InputStream requestData) throws IOException, MiladorException {
    secDecoder = new SecurityProtocolRecord(requestData);
    
    // Any other type is rejected before a crypto object is created, so records with the types 1 or
    // 7 used by LookupResponseDecoderImpl fail here.
    if(( secDecoder.getCommunicationType() != 0) && 
        ( secDecoder.getCommunicationType() != 6)) {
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



  public short getPenProtocolVersion() {
    return secDecoder.getPenProtocolVersion();
  }



  public short getPenProtocolBlockSize() {
    return secDecoder.getDataBlockSize();
  }

  

  public boolean isEncrypted() {
    // The bit with value 2 in the encryption flags marks encrypted content; the response classes
    // test the same bit.
    return (secDecoder.getEncryptionFlags() & 2) != 0;
  }
  
  
  
  /**
   * Throws MiladorException for unencrypted content and ContentNotDecryptedException until decrypt
   * has succeeded, so the key returned is one whose hashes were verified.
   */
  public byte[] getSymmetricKey() throws ContentNotDecryptedException, MiladorException {
    if(!isEncrypted()) {
      throw new MiladorException("Content not encrypted");
    }
    if(!decrypted) {
      throw new ContentNotDecryptedException(" Symmetric key not available: ");
    }
    return this.symKey;
  }



  public void decrypt(byte[] key) throws IOException, MiladorException {
    this.symKey = key;
    if (!isEncrypted()) {
      throw new MiladorException("Content not encrypted");
    }
    // The cipher block size is taken from the length of the encrypted random padding, for which
    // the encoders request Meta.TypeSize.ENCRYPT_BLOCKSIZE random bytes.
    int blockSize = secDecoder.getEncryptedRandomPadding().length;
    crypto.setBlockSize(blockSize);
    crypto.setKey(this.symKey);
    this.crypto.setInitialVector(secDecoder.getIv());
    hash.setBlockSize(secDecoder.getDataBlockHashSize());

    // BlockDecryptor takes one buffer: the encrypted padding first, then the encrypted data
    // directly after it.
    byte[] encryptedData = new byte[secDecoder.getEncryptedData().length + secDecoder.getEncryptedRandomPadding().length];
    
    System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, encryptedData, 0, 
        secDecoder.getEncryptedRandomPadding().length);
    System.arraycopy(secDecoder.getEncryptedData(), 0, encryptedData, secDecoder.getEncryptedRandomPadding().length, 
        secDecoder.getEncryptedData().length);
        
    blockSize = secDecoder.getDataBlockSize();
    
    //Calculate number of block hashes and encrypted data size but data size.
    int numHashes = (int) Math.ceil((double) secDecoder.getEncryptedData().length / (blockSize + secDecoder.getDataBlockHashSize()));
    // Each full block carries blockSize data bytes plus one hash, and a trailing partial block
    // carries one hash too. For example, 600 encrypted bytes with block size 512 and hash size 32
    // give ceil(600/544) = 2 hashes and 600 - 64 = 536 data bytes.
    int length = secDecoder.getEncryptedData().length - (secDecoder.getDataBlockHashSize() * numHashes);
    // A non-positive block size, or more hash bytes than encrypted bytes (10 bytes against one
    // 32-byte hash gives -22), is refused before any decryption.
    if (blockSize <= 0 || length < 0) {
      throw new MiladorException("Invalid block size in secure request");
    }

    BlockDecryptor blockDec = new BlockDecryptor(encryptedData, secDecoder.getDataBlockSize(), length, crypto, hash);

    // The record's data and padding are replaced with plaintext before the hashes are checked. If
    // a check throws, they stay replaced but decrypted stays false.
    secDecoder.setData(blockDec.getData());
    secDecoder.setRandomPadding(blockDec.getRandomPadding());
    
    // The common hash is checked first, and only then are the per-block hashes verified against
    // it.
    checkCommonHash();
    blockDec.verifyHashes(secDecoder.getCommonHash());
    decrypted = true;
  }
    

    
    
  /**
   * Unlike the response decoder, this method yields no stream for an unencrypted request; it
   * throws MiladorException.
   */
  public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
    if (this.isEncrypted()) {
      if (!decrypted) {
        throw new ContentNotDecryptedException();
      }
      return new ByteArrayInputStream(secDecoder.getData());
    } 
    else {
      throw new MiladorException("Content not encrypted");
    }
  }



  /**
   * Returns the communication type of this secure request.
   * 
   * @return communication type
   */
  public byte getCommunicationType() {
    return secDecoder.getCommunicationType();
  }

  //=== Private. ===============================================================
  private void checkCommonHash() throws IOException, MiladorException {
    secDecoder.checkCommonHash( crypto );
  }

  

}
