/*
 * Builds the security envelope for a lookup response, always with communication type 1. Pen
 * protocol bytes go into an in-memory buffer through getPenProtocolOutputStream. encode then
 * either copies them out as plain data or, when the paired request was encrypted, encrypts them
 * first. Encryption runs initiate, which snapshots the buffer and sets up the Rijndael cipher, IV
 * and random padding, and then createHash, whose result seeds the hash cipher and is sent as the
 * hashed output. Any ticket is placed ahead of the pen data and encrypted with it, so all pen data
 * must be written before encode or encrypt.
 */
package com.milador.infra.core.security.security_1_0;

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
import java.security.SecureRandom;

public class LookupResponseEncoderImpl  implements LookupResponseEncoder {
    /**
     * Length in bytes of the hash that createHash produces and that the header reports.
     */
    private static final int HASHSIZE                   = 32; 
    /**
     * Cipher block size in bytes, which is also the length of the random padding.
     */
    private static final int ENCRYPT_BLOCKSIZE          = 16;     
    
    /**
     * Without a request decoder, encode never encrypts by itself, so a caller that wants encrypted
     * output must call encrypt with a key before encode.
     */
    public LookupResponseEncoderImpl() {
        secEncoder = new SecurityDataEncoder();
        secEncoder.setCommunicationType ((byte) 1);
        try {
            crypto = SymmetricCryptoFactory.create ("com.milador.infra.core.security.common.Rijndael");
            hash   = SymmetricCryptoFactory.create ("com.milador.infra.core.security.common.Rijndael");
        }
        catch (Exception e) {
            Log.logFatal (" Failed to initiate symmetric crypto : " + e);
        }
    }
    
    /**
     * The response header takes the request's pen id, its round trip id (sent as the session id)
     * and its block size. The decoder is kept so that encode can check whether the request was
     * encrypted and reuse its symmetric key.
     */
    public LookupResponseEncoderImpl(LookupRequestDecoder decoder) {
        secEncoder = new SecurityDataEncoder();
        recDecoder = decoder;
             
        secEncoder.setPenId(recDecoder.getPenId());
        secEncoder.setSessionId(recDecoder.getRoundTripId());
        secEncoder.setPpBlockSize (recDecoder.getPenProtocolBlockSize());
        ppBlockSize = recDecoder.getPenProtocolBlockSize();
        secEncoder.setCommunicationType((byte) 1);
        try {
            crypto = SymmetricCryptoFactory.create ("com.milador.infra.core.security.common.Rijndael"); 
            hash   = SymmetricCryptoFactory.create ("com.milador.infra.core.security.common.Rijndael");
        }
        catch (Exception e) {
            Log.logFatal (" Failed to initiate symmetric crypto : " + e);
        }
    }  
    
    public void setPenId (long penId) {
        secEncoder.setPenId (penId);
    }
    
    public void setRoundTripId (long roundTripId) {
        secEncoder.setSessionId (roundTripId);
    }
    
    public void setPenProtocolBlockSize (short ppBlockSize) {
        secEncoder.setPpBlockSize (ppBlockSize);
        this.ppBlockSize = ppBlockSize;
    }
    
    /**
     * The exponent and modulus are also kept here because createHash adds them to the hash base
     * when flag 8 is set.
     */
    public void setApplicationEncryptionKey (PublicKey key) {
        secEncoder.setAppKeyId (key.getKeyId());
        secEncoder.setAppExponent (key.getExponent());
        secEncoder.setAppModulo (key.getModulus());
        secEncoder.setEncryptionFlag ((byte) 8);
        
        appExponent = key.getExponent();
        appModulo   = key.getModulus();
    }
    
    /**
     * Each call wraps the same buffer, so bytes written through several returned streams are
     * appended in call order.
     */
    public OutputStream getPenProtocolOutputStream() throws IOException {
        DataOutputStream ppOut = new DataOutputStream(protocolStream);
        return ppOut;
    }    
    
    /**
     * The decoder adds the ticket size from the header to the pen data size to work out how many
     * encrypted bytes to read.
     */
    public void setTicket (byte[] ticket) {
        this.ticket = ticket;
        secEncoder.setEncryptionFlag((byte) 4);
        secEncoder.setTicketSize((short) ticket.length);
        Utilities.traceByteArray(this, ticket, " Ticket ");
    }
        
    public void encrypt (byte[] symKey) throws MiladorException, IOException {
        this.initiate (symKey);
        this.createHash();
        // BlockEncryptor receives the hash cipher already seeded with the hash of the headers.
        hash.setInitialVector (commonHash);

        // The ticket, if any, is encrypted ahead of the pen protocol data
        byte[] data = null;        
        if (ticket != null) {
            data = new byte[ppData.length + ticket.length];
            System.arraycopy (ticket, 0, data, 0, ticket.length);
            System.arraycopy (ppData, 0, data, ticket.length, ppData.length);
        }
        else {
            data = new byte[ppData.length];
            System.arraycopy (ppData, 0, data, 0, data.length);
        }
        
        BlockEncryptor blockEnc = new BlockEncryptor (data, ppBlockSize, randomPadding, crypto, hash);
        encPpData = blockEnc.getEncryptedArray();        
        if (ticket != null) {
            // Only the plain pen data length is stored as the data size, with the ticket length
            // beside it. For example, 100 bytes of pen data and a 20-byte ticket give a size of
            // 100 and a ticket size of 20, and the decoder then reads 120 bytes plus zero padding
            // and hashes.
            secEncoder.setEncryptedPenData (encPpData, ppData.length, (short) ticket.length);
        }
        else {
            secEncoder.setEncryptedPenData (encPpData, ppData.length);
        }
        
        // This replaces the padding size recorded in initiate with the length of the encrypted
        // padding.
        byte[] encRndPad = blockEnc.getEncryptedRandomPadding();
        secEncoder.setEncryptedRandomPadding (encRndPad);
    }

    public byte[] encode() throws IOException, MiladorException {

        // Encryption happens here only when the encoder was built from a request that was itself
        // encrypted, and it uses that request's symmetric key.
        if ((recDecoder != null) && (recDecoder.isEncrypted())) {
            encrypt (recDecoder.getSymmetricKey());
        }
        // After encryption, flag bit 2 is set, the pen data field already holds the encrypted
        // bytes, and the computed hash replaces the zero placeholder from createHash. Otherwise
        // the buffered plain data is sent as it is.
        if ((secEncoder.getEncryptionFlags() & 2) > 0) {
            secEncoder.setHashedOutput (commonHash);
        }
        else {            
            secEncoder.setPenProtocolData (protocolStream.toByteArray());
        }
        return secEncoder.getBytes();
    }

    /**
     * Calls are ignored, so the type stays 1 as the constructors set it.
     */
    public void setCommunicationType (byte communicationType) throws MiladorException {
        // read only property
    }

    private void initiate (byte[] symKey) throws IOException, MiladorException {
        secEncoder.setEncryptionFlag ((byte) 2);

        // Snapshot of the buffered pen data, so only bytes written before this point are encrypted
        // and counted in the header.
        ppData = protocolStream.toByteArray();
        secEncoder.setPenProtocolDataSize (ppData.length);

        crypto.setBlockSize (ENCRYPT_BLOCKSIZE);
        crypto.setKey (symKey);
        // Passing null leaves the choice of IV to the cipher. The IV it then reports is read back
        // and placed in the header.
        crypto.setInitialVector(null);
        
        hash.setBlockSize (HASHSIZE);
        iv = crypto.getInitialVector();
        secEncoder.setIv (iv);

        try {
            RandomGenerator randomGenerator = new RandomGenerator();
            randomPadding = randomGenerator.getRandom (ENCRYPT_BLOCKSIZE);
        }
        catch (IOException ioException) {
            Log.logInformation ("Failed to generate new random padding." +
                    "Using default." + ioException);
            // If random generation fails, the platform generator supplies the padding; it is
            // 16 bytes, so the padding size header stays valid.
            randomPadding = new byte[ENCRYPT_BLOCKSIZE];
            new SecureRandom().nextBytes (randomPadding);
        }
        secEncoder.setRandomPaddingSize ((byte) ENCRYPT_BLOCKSIZE);
        
        // A request that gives block size 0 falls back to 512 bytes, and the header is updated so
        // that the receiver splits the data the same way.
        if (ppBlockSize == 0) {
            ppBlockSize = Meta.DEFAULT_PP_BLOCK_SIZE;
            secEncoder.setPpBlockSize (ppBlockSize);
        }
    }

    // Hash over headers, iv, application key (if set) and random padding
    private void createHash() throws IOException, MiladorException {
        // A zero-filled placeholder of the final length is set first, so the headers built below
        // already state a hash size of 32. encode puts in the real hash later.
        byte[] hashCode = new byte[HASHSIZE];
        secEncoder.setHashedOutput (hashCode);
        
        // Re-parses the freshly built header bytes to split them into the communication header and
        // the security header.
        SecurityHashDecoder secDecoder = new SecurityHashDecoder (new ByteArrayInputStream (secEncoder.getHeaders()));
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byteStream.write (secDecoder.getCommunicationHeader());
        byteStream.write(secDecoder.getSecurityHeader());

        byteStream.write(iv);

        // The flag is read back from the header, which matches the condition under which
        // SecurityDataEncoder.getBytes writes the modulus and exponent for type 1.
        if ((secDecoder.getEncryptionFlags() & 8) == 8) {
            byteStream.write(appModulo);
            byteStream.write(appExponent);
        }

        byteStream.write(randomPadding);
        byte[] dataToHash = byteStream.toByteArray();
        Utilities.traceByteArray (this, dataToHash, "Hash base");

        hash.setBlockSize (hashCode.length);
        hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
        Utilities.traceByteArray(this, hashCode, "Hash");
        commonHash = hashCode;
    }
        
    private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream(); 
    private SymmetricCrypto crypto               = null;
    private SymmetricCrypto hash                 = null;
    private SecurityDataEncoder secEncoder       = null;

    private LookupRequestDecoder recDecoder      = null;
    
    private byte[] commonHash                    = null;
    private byte[] randomPadding                 = null;
    private byte[] iv                            = null;
    
    private byte[] appModulo                     = null;
    private byte[] appExponent                   = null;
    private byte[] ppData                        = null;
    private byte[] encPpData                     = null;
    private byte[] ticket                        = null;
    private short ppBlockSize                    = 0;
}
