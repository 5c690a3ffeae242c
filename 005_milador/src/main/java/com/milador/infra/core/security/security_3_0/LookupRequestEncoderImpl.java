/*
 * Client-side builder of an encrypted lookup request record. Callers set the header ids, write pen
 * protocol bytes into an in-memory buffer through getPenProtocolOutputStream, call encrypt with
 * the symmetric key, and then call encode to get the serialized record. encrypt snapshots the
 * buffer, fills in the IV, random padding, block sizes and the common hash, and stores the
 * block-encrypted output in the record. encode only validates and serializes, so it encrypts
 * nothing by itself.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.LookupRequestEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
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
public class LookupRequestEncoderImpl implements LookupRequestEncoder {
  /**
   * Every stream from getPenProtocolOutputStream writes into this buffer. It is read only in
   * initiate, so bytes written after encrypt are not included.
   */
  private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
  private SymmetricCrypto crypto = null;
  private SymmetricCrypto hash = null;
  private SecurityProtocolRecord secEncoder;

  public LookupRequestEncoderImpl() {
    secEncoder = new SecurityProtocolRecord();
    // Type 0 and encryption bit 2 are fixed here, which is what LookupRequestDecoderImpl accepts
    // and what its decrypt requires.
    secEncoder.setCommunicationType( (byte) 0 );
    secEncoder.setEncryptionFlag( (byte) 2 );

    try {
      crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
      hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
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



  public void setPenProtocolVersion(short version) {
    secEncoder.setPenProtocolVersion(version);
  }



  /**
   * Zero leaves the choice to encrypt, which then substitutes Meta.DEFAULT_PP_BLOCK_SIZE (512).
   */
  public void setPenProtocolBlockSize(short size) {
    secEncoder.setDataBlockSize(size);
  }

  
  
  public void encrypt(byte[] symmetricKey) throws MiladorException, IOException {
    initiate(symmetricKey);
    // The common hash is computed from the record that initiate filled, and it then becomes the
    // initial vector of the hash instance given to BlockEncryptor, so these three steps must keep
    // this order.
    createCommonHash();

    hash.setInitialVector(secEncoder.getCommonHash());

    BlockEncryptor blockEnc = new BlockEncryptor(
        secEncoder.getData(), 
        secEncoder.getDataBlockSize(), 
        secEncoder.getRandomPadding(), 
        crypto, 
        hash);
        
    secEncoder.setEncryptedData(blockEnc.getEncryptedArray());
    secEncoder.setEncryptedRandomPadding(blockEnc.getEncryptedRandomPadding());
  }

  

  public OutputStream getPenProtocolOutputStream() throws IOException {
    return new DataOutputStream(protocolStream);
  }

  
  /**
   * Serializes whatever the record holds; encrypted data and padding are present only if encrypt
   * ran first.
   */
  public byte[] encode() throws IOException, MiladorException {
    secEncoder.validate();

    return secEncoder.getBytes();
  }



  //=== Private. ===============================================================
  
  private void initiate(byte[] key) throws IOException, MiladorException {

    secEncoder.setEncryptionFlag( (byte) 2);
    
    // Snapshot of everything written to the pen protocol stream so far.
    secEncoder.setData( protocolStream.toByteArray());
    
    // Setup encryption environment.
    crypto.setBlockSize(Meta.TypeSize.ENCRYPT_BLOCKSIZE);
    crypto.setKey(key);
    // A null vector is passed, and the vector the crypto instance then reports is written to the
    // header so the decoder can restore it through getIv.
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
          
      // When random bytes cannot be produced, the IV is reused as padding so encryption still
      // proceeds.
      secEncoder.setRandomPadding(crypto.getInitialVector());
      
    }
    if(secEncoder.getDataBlockSize() == 0) {
      secEncoder.setDataBlockSize(Meta.DEFAULT_PP_BLOCK_SIZE);
    }

    // Set size of each block hash.
    secEncoder.setDataBlockHashSize((short) Meta.TypeSize.HASH_SIZE);
  }

  
  private void createCommonHash() throws IOException, MiladorException {
    secEncoder.createCommonHash( hash );
  }






  
}
