/*
 * Builds a version 1.0 lookup request, communication type 0. Callers write pen protocol bytes to
 * the stream from getPenProtocolOutputStream, may call encrypt with a symmetric key, and finally
 * call encode to get the wire bytes. encrypt takes a snapshot of the written bytes and sets flag
 * 0x02, an IV and 16 bytes of random padding. It then hashes the headers, IV and padding into a
 * 32-byte common hash and uses it to encrypt the padding and pen data in blocks. encode then
 * stores either that hash or the plain bytes in the SecurityDataEncoder.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.LookupRequestEncoder;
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

/**
 * LookupEncoder implementation suitable for the current communication protocols
 * standard
 */
public class LookupRequestEncoderImpl implements LookupRequestEncoder {
    
    
    /**
     * Buffers everything written through the pen protocol output stream until encrypt or encode
     * reads it.
     */
    private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    private SecurityDataEncoder secEncoder = null;
    private byte[] iv = null;
    private byte[] randomPadding = null;
    private byte[] ppData = null;
    private byte[] encPpData = null;
    private byte[] commonHash = null;
    private short ppBlockSize = 0;
    /**
     * HASHSIZE must stay 32, the only hash size the decoders accept. ENCRYPT_BLOCKSIZE is both the
     * cipher block size and the random padding length.
     */
    private final static int HASHSIZE = 32;
    private final static int ENCRYPT_BLOCKSIZE = 16;
    
    public LookupRequestEncoderImpl() {
        
        secEncoder = new SecurityDataEncoder();
        // communication type 0 is a lookup request
        secEncoder.setCommunicationType((byte) 0);
        
        try {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            
        } catch(Exception e) {
            Log.logFatal(" Failed to initiate symmetric crypto : " + e);
        }
    }
    
    /**
     * @param penId ID of the Milador Pen
     */
    public void setPenId(long penId) {
        secEncoder.setPenId(penId);
    }
    
    /**
     * Unique identifier of the communication round trip.
     */
    public void setRoundTripId(long roundTripId) {
        secEncoder.setSessionId(roundTripId);
    }
    
    public void setPenProtocolVersion(short ppVersion) {
        secEncoder.setPpVersion(ppVersion);
    }
    
    /**
     * The size is also kept locally, because initiate replaces a zero size with 512 and the block
     * encryptor reads this field.
     */
    public void setPenProtocolBlockSize(short ppBlockSize) {
        secEncoder.setPpBlockSize(ppBlockSize);
        this.ppBlockSize = ppBlockSize;
    }
    
    /**
     * The order matters here. initiate sets the IV and padding that createHash hashes, and the
     * hash must seed the hash instance before BlockEncryptor uses it. Bytes written after this
     * call are not part of the encrypted data.
     */
    public void encrypt(byte[] symKey) throws  MiladorException, IOException {
        
        initiate(symKey);
        createHash();
        hash.setInitialVector(commonHash);
        
        BlockEncryptor blockEnc = new BlockEncryptor(ppData, ppBlockSize,
                randomPadding, crypto, hash);
        
        encPpData = blockEnc.getEncryptedArray();
        secEncoder.setEncryptedPenData(encPpData, ppData.length);
        
        byte[] encRndPad = blockEnc.getEncryptedRandomPadding();
        secEncoder.setEncryptedRandomPadding(encRndPad);
    }
    
    /**
     * Each call wraps the same buffer, so writes through several returned streams append to one
     * another.
     */
    public OutputStream getPenProtocolOutputStream() throws IOException {
        DataOutputStream ppOut = new DataOutputStream(protocolStream);
        return ppOut;
    }
    
    /**
     * Returns the encoded requests as an array of bytes according to the
     * BNF for the encapsulated protocol
     */
    public byte[] encode() throws IOException, MiladorException {
        
        // Flag 0x02 is set only by encrypt, so without it the buffered bytes go out unencrypted.
        if ((secEncoder.getEncryptionFlags() & 0x02) > 0) {
            secEncoder.setHashedOutput(commonHash);
        } else {
            secEncoder.setPenProtocolData(protocolStream.toByteArray());
        }
        return secEncoder.getBytes();
    }
    
    private void initiate(byte[] symKey) throws IOException, MiladorException {
        
        secEncoder.setEncryptionFlag((byte) 0x002);
        // This is a snapshot of the pen protocol bytes at this moment, and its length is declared
        // as the data size.
        ppData = protocolStream.toByteArray();
        
        secEncoder.setPenProtocolDataSize(ppData.length);
        
        crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
        crypto.setKey(symKey);
        // The IV that crypto holds after being given null is read back and carried in the header,
        // so decoders can set the same one.
        crypto.setInitialVector(null);
        
        hash.setBlockSize(HASHSIZE);
        iv = crypto.getInitialVector();
        secEncoder.setIv(iv);
        
        try {
            RandomGenerator rg = new RandomGenerator();
            randomPadding = rg.getRandom(ENCRYPT_BLOCKSIZE);
        } catch(IOException ioe) {
            Log.logInformation("Failed to generate new random padding."
                    + "Using default." + ioe);
            randomPadding = iv;
        }
        
        // Decoders read this field as their cipher block size, so it must equal ENCRYPT_BLOCKSIZE.
        secEncoder.setRandomPaddingSize((byte) ENCRYPT_BLOCKSIZE);
        
        if (ppBlockSize == 0) {
            ppBlockSize = 512;
            secEncoder.setPpBlockSize(ppBlockSize);
        }
    }
    
    private void createHash() throws IOException, MiladorException {
        
        // a zeroed placeholder hash so that the headers can be built
        byte[] hashCode = new byte[HASHSIZE];
        secEncoder.setHashedOutput(hashCode);
        
        // The headers are encoded and then parsed back so that the hashed header bytes are exactly
        // the slices a decoder will read. The decoder hashes the same four parts in the same
        // order.
        SecurityHashDecoder secDecoder = new SecurityHashDecoder(
                new ByteArrayInputStream(secEncoder.getHeaders()));
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byteStream.write(secDecoder.getCommunicationHeader());
        byteStream.write(secDecoder.getSecurityHeader());
        byteStream.write(iv);
        byteStream.write(randomPadding);
        
        byte[] dataToHash = byteStream.toByteArray();
        Utilities.traceByteArray(this, dataToHash, "Hash base");
        hash.setBlockSize(hashCode.length);
        hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
        
        Utilities.traceByteArray(this, hashCode, "Hash");
        commonHash = hashCode;
    }
}
