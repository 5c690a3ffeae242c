/*
 * Reads a version 1.0 lookup request (communication type 0) and, when bit 0x02 of its encryption
 * flags is set, decrypts and verifies it with a symmetric key from the caller. The constructor
 * parses the stream into a SecurityDataDecoder, and every getter reads from it. For encrypted
 * content, decrypt must run before the pen protocol data or the key can be read. It rebuilds the
 * padding and pen data, checks a 32-byte hash over the headers, IV and padding, then hands that
 * hash to the block decryptor for its own checks. Plain content is served straight from the parsed
 * data.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.LookupRequestDecoder;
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

/**
 * Implementation of the LookupRequestDecoderImpl ver 1.0
 *
 */
public class LookupRequestDecoderImpl implements LookupRequestDecoder {
    
    /**
     * There are two Rijndael instances: crypto decrypts the blocks, and hash computes and checks
     * the 32-byte hashes.
     */
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    private SecurityDataDecoder secDecoder = null;
    /**
     * Set only at the end of a decrypt that passed every check, and it guards both ppData and
     * symKey.
     */
    private boolean decrypted = false;
    private byte[] symKey = null;
    private byte[] randomPadding = null;
    private byte[] ppData = null;
    private byte[] commonHash = null;
    
    /**
     * A type other than 0 is refused before any crypto is created, and a crypto creation failure
     * is logged and rethrown as MiladorException.
     */
    public LookupRequestDecoderImpl(InputStream requestData)
            throws IOException, MiladorException {
        secDecoder = new SecurityDataDecoder(requestData);
        // communication type 0 is a lookup request
        if (secDecoder.getCommunicationType() != 0) {
            throw new MiladorException("Invalid decoder for communication type "
                    + secDecoder.getCommunicationType());
        }
        
        try {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            
        } catch(Exception e) {
            Log.logFatal(" Failed to initiate symmetric crypto : " + e);
            throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
        }
    }
    
    
    public long getPenId() {
        return secDecoder.getPenId();
    }
    
    public long getRoundTripId() {
        return secDecoder.getSessionId();
    }
    
    public short getPenProtocolVersion() {
        return secDecoder.getPpVersion();
    }
    
    public short getPenProtocolBlockSize() {
        return secDecoder.getPpBlockSize();
    }
    
    /**
     * Only bit 0x02 of the flags decides this, and the other bits are ignored here.
     */
    public boolean isEncrypted() {
        if ((secDecoder.getEncryptionFlags() & 0x02) > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Throws MiladorException for plain content before checking the decrypted state, so plain
     * requests never report a missing key.
     */
    public byte[] getSymmetricKey() throws ContentNotDecryptedException,
            MiladorException {
        
        if (!isEncrypted()) {
            throw new MiladorException("Content not encrypted");
        }
        
        if (!decrypted) {
            throw new ContentNotDecryptedException(" Symmetric key not available: ");
        }
        
        return symKey;
    }
    
    
    /**
     * The key is stored before the encryption check, so it is kept even when decrypt then throws,
     * but getSymmetricKey still refuses it until decrypted is set.
     */
    public void decrypt(byte[] symKey) throws IOException, MiladorException {
        this.symKey = symKey;
        if (isEncrypted()) {
            // The random padding size doubles as the cipher block size, and the encoder writes 16
            // for both.
            int blockSize = secDecoder.getRandomPaddingSize();
            int ppDataSize = secDecoder.getPenProtocolDataSize();
            
            crypto.setBlockSize(blockSize);
            crypto.setKey(this.symKey);
            crypto.setInitialVector(secDecoder.getIv());
            
            // Hashes are 32 bytes from every encoder; another declared size is refused before the
            // data is split at it.
            if (secDecoder.getHashSize() != 32) {
                throw new MiladorException("Hashcode length mismatch");
            }
            hash.setBlockSize(secDecoder.getHashSize());
            // random padding first, followed by the pen data
            byte[] encryptedData = new byte[secDecoder.getEncryptedPenData().length +
                    secDecoder.getEncryptedRandomPadding().length];
            
            // For example, 16 padding bytes and 512 pen bytes give a 528-byte array, with the
            // padding at 0..15 and the pen data starting at 16.
            System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, encryptedData, 0,
                    secDecoder.getEncryptedRandomPadding().length);
            System.arraycopy(secDecoder.getEncryptedPenData(), 0, encryptedData
                    , secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length);
            
            BlockDecryptor blockDec = new BlockDecryptor(encryptedData, secDecoder.getPpBlockSize(),
                    ppDataSize, crypto, hash);
            
            byte[] decryptedData = blockDec.getData();
            randomPadding = blockDec.getRandomPadding();
            
            // randomPadding must be set before checkHash because it is part of the hashed bytes,
            // and only a matching hash is then passed to verifyHashes.
            checkHash();
            blockDec.verifyHashes(commonHash);
            
            // The declared size comes from the message, so it is bounded against what was
            // decrypted before copying. A negative or oversized value throws here rather than
            // failing inside arraycopy.
            if (ppDataSize < 0 || decryptedData == null || ppDataSize > decryptedData.length) {
                throw new MiladorException("Invalid pen protocol data size " + ppDataSize);
            }
            
            // Any decrypted bytes past ppDataSize are dropped.
            ppData = new byte[ppDataSize];
            System.arraycopy(decryptedData, 0, ppData, 0, ppDataSize);
            
            decrypted = true;
        } else {
            throw new MiladorException("Content not encrypted");
        }
    }
    
    /**
     * Encrypted content needs a successful decrypt first, while plain content is returned as
     * parsed, with no call to decrypt.
     */
    public InputStream getPenProtocolInputStream() throws IOException, MiladorException,
            ContentNotDecryptedException {
        if (isEncrypted()) {
            if (decrypted) {
                return new ByteArrayInputStream(ppData);
            } else {
                throw new ContentNotDecryptedException();
            }
        } else {
            return new ByteArrayInputStream(secDecoder.getPenProtocolData());
        }
    }
    
    /**
     * Get type of communication (LookupRequest or LookupResponse)
     */
    public byte getCommunicationType() {
        return 0;
    }
    
    /**
     * Rebuilds the hashed bytes in the order the encoder hashed them: communication header,
     * security header, IV, then random padding.
     */
    private void checkHash() throws IOException, MiladorException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byteStream.write(secDecoder.getCommunicationHeader());
        byteStream.write(secDecoder.getSecurityHeader());
        byteStream.write(secDecoder.getIv());
        byteStream.write(randomPadding);
        
        byte[] dataToHash = byteStream.toByteArray();
        Utilities.traceByteArray(this, dataToHash, "Hash base");
        
        byte[] originalHash = secDecoder.getHashedOutput();
        Utilities.traceByteArray(this, originalHash, "receivedHash");
        
        // The hash is recomputed at 32 bytes, so a received hash of another length fails below.
        hash.setBlockSize(32);
        byte[] hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
        
        Utilities.traceByteArray(this, hashCode, "calculatedHash");
        
        // The length test comes first so the loop never reads past the received array, and
        // commonHash is set only after every byte matched.
        if (hashCode.length != originalHash.length) {
            throw new MiladorException("Hashcode length mismatch");
        } else {
            
            for (int i = 0; i < hashCode.length; i++) {
                if (hashCode[i] != originalHash[i]) {
                    throw new MiladorException("Hashcode mismatch");
                }
            }
        }
        commonHash = hashCode;
    }
}
