/*
 * Reads a version 1.0 lookup response, communication type 1, which can carry an application public
 * key (flag 0x08), a ticket (flag 0x04) and pen protocol data, encrypted when flag 0x02 is set.
 * The constructor parses the stream once into a SecurityDataDecoder. decrypt takes the symmetric
 * key and decrypts the padding, ticket and pen data. It checks a 32-byte hash over the headers,
 * IV, any key parts and the padding, then passes that hash to the block decryptor's checks. The
 * ticket and encrypted pen data can be read only after decrypt succeeds, while the application key
 * never needs it.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.LookupResponseDecoder;
import com.milador.infra.core.security.PublicKey;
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
 * LookupDecoder implementation suitable for the current communication protocols
 * standard
 */
public class LookupResponseDecoderImpl implements LookupResponseDecoder {
    
    private SymmetricCrypto crypto = null;
    private SymmetricCrypto hash = null;
    private SecurityDataDecoder secDecoder = null;
    private boolean decrypted = false;
    private byte[] randomPadding = null;
    private byte[] ppData = null;
    private byte[] ticket = null;
    private byte[] commonHash = null;
    
    /**
     * Any type other than 1 is refused, and a crypto creation failure is logged and rethrown.
     */
    public LookupResponseDecoderImpl(InputStream responseData)
            throws IOException, MiladorException {
        secDecoder = new SecurityDataDecoder(responseData);
        // communication type 1 is a lookup response
        if (secDecoder.getCommunicationType() != 1) {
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
    
    
    public short getPenProtocolBlockSize() {
        return secDecoder.getPpBlockSize();
    }
    
    public boolean isEncrypted() {
        if ((secDecoder.getEncryptionFlags() & 0x02) > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * The key is built from header fields that are not encrypted, so it is available before
     * decrypt, and the result is null when flag 0x08 is absent.
     */
    public PublicKey getApplicationKey() {
        // flag 0x08 marks an included application key
        if ((secDecoder.getEncryptionFlags() & 0x08) == 0x08) {
            return KeyFactory.createPublicKey(secDecoder.getAppExponent(),
                    secDecoder.getAppModulo(), secDecoder.getAppKeyId());
        } else {
            return null;
        }
    }
    
    /**
     * Without flag 0x04 this returns null even before decrypt. With the flag set, a decrypted
     * message whose ticket size was 0 still returns null, since ticket is filled only when the
     * size is non-zero.
     */
    public byte[] getTicket() throws ContentNotDecryptedException {
        // flag 0x04 marks an included ticket
        if ((secDecoder.getEncryptionFlags() & 0x04) == 0x04) {
            if (decrypted) {
                return ticket;
            } else {
                throw new ContentNotDecryptedException(" Ticket: ");
            }
        } else {
            return null;
        }
    }
    
    
    /**
     * Unlike the request decoder, this class does not keep the key; only the ticket and pen data
     * are kept.
     */
    public void decrypt(byte[] symKey) throws IOException, MiladorException {
        if (isEncrypted()) {
            // The random padding size doubles as the cipher block size.
            int blockSize = secDecoder.getRandomPaddingSize();
            int ppDataSize = secDecoder.getPenProtocolDataSize();
            int ticketSize = secDecoder.getTicketSize();
            
            crypto.setBlockSize(blockSize);
            crypto.setKey(symKey);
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
            
            System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, encryptedData, 0,
                    secDecoder.getEncryptedRandomPadding().length);
            System.arraycopy(secDecoder.getEncryptedPenData(), 0, encryptedData
                    , secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length);
            
            // The expected plain size covers the ticket and pen data together.
            BlockDecryptor blockDec = new BlockDecryptor(encryptedData, secDecoder.getPpBlockSize(),
                    ppDataSize + ticketSize, crypto, hash);
            
            byte[] decryptedData = blockDec.getData();
            randomPadding = blockDec.getRandomPadding();
            
            // The randomPadding from the block decryptor must be in place before checkHash hashes
            // it.
            checkHash();
            blockDec.verifyHashes(commonHash);
            // The sizes come from the message, so the sum is taken as a long to keep two large
            // values from wrapping to a small int. For example, 2,000,000,000 each would wrap to a
            // negative int but gives 4,000,000,000 as a long, which exceeds any array length.
            if (ppDataSize < 0 || ticketSize < 0 || decryptedData == null
                    || (long) ticketSize + (long) ppDataSize > decryptedData.length) {
                throw new MiladorException("Invalid data sizes: ticket " + ticketSize
                        + ", pen protocol data " + ppDataSize);
            }
            // the ticket, if any, precedes the pen protocol data
            if (ticketSize != 0) {
                // With a ticket of 20 and pen data of 100, the ticket takes bytes 0..19 and the
                // pen data takes bytes 20..119, and any bytes beyond that are dropped.
                ticket = new byte[ticketSize];
                System.arraycopy(decryptedData, 0, ticket, 0, ticketSize);
                ppData = new byte[ppDataSize];
                System.arraycopy(decryptedData, ticketSize, ppData, 0, ppDataSize);
            } else {
                ppData = new byte[ppDataSize];
                System.arraycopy(decryptedData, 0, ppData, 0, ppDataSize);
            }
            // This is set last, so a failed check leaves the ticket and pen data unreadable.
            decrypted = true;
        } else {
            throw new MiladorException("Content not encrypted");
        }
    }
    
    public InputStream getPenProtocolInputStream() throws IOException, MiladorException,
            ContentNotDecryptedException {
        // Plain responses skip decrypt and return the pen data as parsed.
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
    
    private void checkHash() throws IOException, MiladorException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byteStream.write(secDecoder.getCommunicationHeader());
        byteStream.write(secDecoder.getSecurityHeader());
        byteStream.write(secDecoder.getIv());
        // When an application key is present, its modulo and then its exponent are hashed between
        // the IV and the padding, so the key bytes are covered by the check.
        if ((secDecoder.getEncryptionFlags() & 0x08) == 0x08) {
            byteStream.write(secDecoder.getAppModulo());
            byteStream.write(secDecoder.getAppExponent());
        }
        byteStream.write(randomPadding);
        
        byte[] dataToHash = byteStream.toByteArray();
        Utilities.traceByteArray(this, dataToHash, "Hash base");
        
        byte[] originalHash = secDecoder.getHashedOutput();
        Utilities.traceByteArray(this, originalHash, "receivedHash");
        
        hash.setBlockSize(32);
        byte[] hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
        
        Utilities.traceByteArray(this, hashCode, "calculatedHash");
        
        // commonHash is kept only after the length and every byte match.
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
