/*
 * Reads a ticket from a stream and checks it against a server public key and an application
 * private key. The constructor parses a fixed 22-byte header and the size-prefixed sections after
 * it, keeping the raw bytes in fields. validate first compares key ids. It then unwraps the
 * signature with both keys, derives a symmetric key from the result, decrypts the content and
 * recomputes the hash over the header and the plaintext. The pen id, ticket id and timestamp
 * getters return values only after that succeeds, so validate must run before them.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.Decryptor;
import com.milador.infra.core.security.InvalidTicketException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.TicketDecoder;
import com.milador.infra.core.security.common.DecryptorImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Class for parsing and validating a ticket.
 */
public class TicketDecoderImpl implements TicketDecoder {

    /**
     * The header must be parsed before the data, because the lengths of the data sections come
     * from header fields.
     */
    public TicketDecoderImpl(InputStream ticketStream)
    throws IOException, MiladorException {       
        DataInputStream in = new DataInputStream(ticketStream);
        parseTicketHeader(in);
        parseTicketData(in);
        
        try {
            crypto = SymmetricCryptoFactory.create(
                    "com.milador.infra.core.security.common.Rijndael");
        } catch (Exception e) {
              // On failure crypto stays null and decrypt tries to create it again, so construction
              // still succeeds.
              Log.logError(" Failed to initiate symmetric crypto ");
        }                
    }

    public int getValidityTime() {
        return valid;
    }

    public int getServerKeyId() {
        return ansKeyId;
    }

    public int getApplicationKeyId() {
        return ashKeyId;
    }

    /**
     * Checks run in this order: key ids, then authentication and decryption, then pen id and age.
     * Any failure, including an IOException or MiladorException from decryption, surfaces as
     * InvalidTicketException.
     */
    public void validate(PublicKey serverKey,
            PrivateKey appKey,
            long actualPenId,
            int maxLifeTimeSeconds)
    throws InvalidTicketException {
        if(getServerKeyId() != serverKey.getKeyId()) {
            throw new InvalidTicketException(" ServerKey mismatch." +
                    " Got key " + serverKey.getKeyId() +
                    " expected key " + getServerKeyId());
        }

        if(getApplicationKeyId() != appKey.getKeyId()) {
            throw new InvalidTicketException(" ApplicationKey mismatch." +
                    " Got key " + appKey.getKeyId() +
                    " expected key " + getApplicationKeyId());
        }

        try {
            authenticate(serverKey, appKey);
        } catch (IOException e) {
            throw new InvalidTicketException(" Ticket validation failed " + e);
        } catch (MiladorException e) {
            throw new InvalidTicketException(" Ticket validation failed " + e);
        }

        /* Further validation only allowed on decrypted data */
        try {
            if(getPenId() != actualPenId)
                throw new InvalidTicketException(" Wrong penID in ticket ");

            // The timestamp is compared with System.currentTimeMillis, so it is in milliseconds;
            // with maxLifeTimeSeconds 300 the ticket expires 300000 ms after its timestamp.
            if(getTimestamp()+1000L*maxLifeTimeSeconds < System.currentTimeMillis())
                throw new InvalidTicketException(" Ticket expired ");
        } catch (ContentNotDecryptedException e) {
            throw new InvalidTicketException(" Ticket not decrypted, due to" +
                    " previous errors " + e);
        }
    }

    /**
     * Uses the validity time from the ticket header as the maximum lifetime in seconds.
     */
    public void validate(PublicKey serverKey,
            PrivateKey appKey,
            long actualPenId)
    throws InvalidTicketException {
        /* Calculate  timeout */
        int validSeconds = getValidityTime();

        validate(serverKey, appKey, actualPenId, validSeconds);
    }

    private void authenticate(PublicKey serverKey, PrivateKey appKey)
    throws IOException, MiladorException {
        /* Resolve signatures to extract the random source */
        Decryptor pubDec = new DecryptorImpl(serverKey);
        // The signature is opened in two layers: first with the server public key, then the
        // intermediate bytes with the application private key.
        byte[] tmp = pubDec.decrypt(digitalSignature);

        Decryptor privDec = new DecryptorImpl(appKey);
        unsignedValue = privDec.decrypt(tmp);

        Log.trace(this, " Using lookup server key: " + serverKey.getKeyId() +
                " and application key : " + appKey.getKeyId() );
        Utilities.traceByteArray(this, digitalSignature, " Signature ");
        Utilities.traceByteArray(this, tmp, " Middle decrypted value ");
        Utilities.traceByteArray(this, unsignedValue, " Final decrypted value ");

        // A value of two bytes or fewer is rejected before it is used as key material.
        if(unsignedValue.length <= 2)
            throw new MiladorException(" Ticket: Resolved random value too short ");

        // Decryption must come before checkHash because the hash base includes the decrypted
        // padding and content fields; authenticated is set only when both pass.
        decrypt();

        /* Hash check */
        checkHash();
        authenticated = true;
    }
    
    private void decrypt() throws IOException, MiladorException {
        // The random padding size doubles as the Rijndael block size, and the first decrypted
        // block holds that padding.
        final int blockSize = randomPaddingSize;	/* use randomSize as blocksize for rijndael */
        final int dataSize = contentSize;
        byte[] temp = null;

        // Covers the case where the constructor could not create the cipher.
        if (crypto == null) {
            crypto =  SymmetricCryptoFactory.create(
                    "com.milador.infra.core.security.common.Rijndael");
        }
        crypto.setBlockSize(blockSize);		
        // The symmetric key is the hash of the unwrapped signature value, computed with the block
        // size just set.
        byte[] symKey = crypto.hashCode(unsignedValue, 0, unsignedValue.length);
        crypto.setKey(symKey);
        crypto.setInitialVector(iv);
           
        temp = crypto.decrypt(encryptedContent, 0, encryptedContent.length);		// return nonauthenticated plaintext
        randomPadding = new byte[blockSize];
        // Decrypted layout is blockSize bytes of random padding, then contentSize bytes of
        // content, and any trailing zero padding is dropped. Example: block 16 and content 40 give
        // 64 decrypted bytes, of which bytes 16 to 55 are content.
        System.arraycopy(temp, 0, randomPadding, 0, blockSize);
        content = new byte[dataSize];
        System.arraycopy(temp, blockSize, content, 0, dataSize);

        parseDecryptedContent();
    }

    public long getPenId() throws ContentNotDecryptedException {
        if(authenticated)
            return penId;
        throw new ContentNotDecryptedException(" Ticket is not decrypted ");
    }

    public byte[] getTicketId() throws ContentNotDecryptedException {
        if(authenticated)
            return id;
        throw new ContentNotDecryptedException(" Ticket is not decrypted ");
    }

    public long getTimestamp() throws ContentNotDecryptedException {
        if(authenticated)
            return timestamp;
        throw new ContentNotDecryptedException(" Ticket is not decrypted ");
    }

    private void parseTicketHeader(DataInputStream in)
    throws IOException
    {
        // The header layout is 2+4+4+4+2+1+1+2+2 = 22 bytes, the constant used below. Size fields
        // are signed, so large values read as negative and are rejected in parseTicketData.
        ticketHeaderSize = in.readShort();
        valid = in.readInt();
        ansKeyId = in.readInt();
        ashKeyId = in.readInt();
        signatureSize = in.readShort();
        ivSize = in.readByte();
        randomPaddingSize = in.readByte();
        contentSize = in.readShort();
        hashSize = in.readShort();
        
        int excessive = ticketHeaderSize - 22;
        if(excessive > 0) {
            /**
             * If we get a header with more fields than expected assume that it is
             * the corresponding message that has been changed to include more
             * fields. In this case we read the excessive bytes into a local store
             * that is included in the hash base.
             */
            Log.logWarning(" TicketHeader " + excessive + " bytes longer than expected. ");
            excessiveBytes = new byte[excessive];
            in.readFully(excessiveBytes, 0, excessiveBytes.length);
        }

    }

    private void parseTicketData(DataInputStream in)
    throws IOException
    {
        // randomPaddingSize must be positive because it is used as a divisor and as the block
        // size.
        if (signatureSize < 0 || ivSize < 0 || randomPaddingSize <= 0 ||
                contentSize < 0 || hashSize < 0) {
            throw new IOException(" Invalid field size in ticket header ");
        }

        // Sections are read in stream order: signature, IV, encrypted content, hash. readFully
        // throws EOFException if the stream ends early.
        digitalSignature = new byte[signatureSize];
        in.readFully(digitalSignature, 0, digitalSignature.length);

        iv = new byte[ivSize];
        in.readFully(iv, 0, iv.length);

        /**
         * Rijndael can not handle data which is not an integer multiple
         * of blocksize. Pad appropriately.
         */
        int zeroPadding = 0;

        // Rounds the encrypted length up to whole blocks. Example: padding size 16 and content 40
        // leave remainder 8, so 8 zero bytes are added and 64 bytes are read; content 32 needs
        // none.
        if (contentSize % randomPaddingSize != 0) {
            zeroPadding = randomPaddingSize - (contentSize % randomPaddingSize);
        }        
        encryptedContent = new byte[randomPaddingSize + contentSize + zeroPadding];
        in.readFully(encryptedContent, 0, encryptedContent.length);

        hashedOutput = new byte[hashSize];
        in.readFully(hashedOutput, 0, hashedOutput.length);        
    }

    private void parseDecryptedContent()
    throws IOException
    {
        ByteArrayInputStream cnt = new ByteArrayInputStream(content);
        DataInputStream cntIn = new DataInputStream(cnt);

        // Content must hold at least 32 bytes: an 8-byte timestamp, the 16-byte ticket id and an
        // 8-byte pen id. Shorter content ends in EOFException.
        timestamp = cntIn.readLong();
        id = new byte[TICKET_ID_LENGTH];
        cntIn.readFully(id, 0, id.length);
        penId = cntIn.readLong();
    }

    private void checkHash()
    throws IOException, MiladorException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream hashOut = new DataOutputStream(byteStream);

        /* Build the hashbase */
        hashOut.writeShort(ticketHeaderSize);
        // Header fields are rewritten in parse order, but the sizes come from the arrays actually
        // read, and the hash size slot holds HASHSIZE rather than the received field.
        hashOut.writeInt(valid);
        hashOut.writeInt(ansKeyId);
        hashOut.writeInt(ashKeyId);
        hashOut.writeShort(digitalSignature.length);
        hashOut.writeByte(iv.length);
        hashOut.writeByte(randomPadding.length);
        hashOut.writeShort(content.length);
        hashOut.writeShort(HASHSIZE);
        if(excessiveBytes != null)
            hashOut.write(excessiveBytes);
        // After the header come the unwrapped signature value, IV, random padding and decrypted
        // content, so a change to any of them alters the hash base.
        hashOut.write(unsignedValue);
        hashOut.write(iv);
        hashOut.write(randomPadding);
        hashOut.writeLong(timestamp);
        hashOut.write(id);
        hashOut.writeLong(penId);

        byte[] dataToHash = byteStream.toByteArray();

        Utilities.traceByteArray(this, dataToHash,"Hash base");
        /* Calculate the hash value */
        byte[] originalHash = hashedOutput;
        Utilities.traceByteArray(this, originalHash, " Received hash ");
        /* The hash is always HASHSIZE long, so a received hash of another length fails below */
        crypto.setBlockSize(HASHSIZE);		
        byte[] hashCode = crypto.hashCode(dataToHash, 0, dataToHash.length);            
        Utilities.traceByteArray(this, hashCode, " Calculated hash ");

        // The length is compared first so the byte loop never reads past the end of originalHash.
        if(hashCode.length != originalHash.length)
            throw new MiladorException("Hashcode length mismatch");

        for (int i = 0; i < hashCode.length; i++) {
            if (hashCode[i] != originalHash[i]) {
                throw new MiladorException("Hashcode mismatch");
            }
        }
    }

    /**
     * Validity time in seconds, used as the default lifetime by the three-argument validate.
     */
    private int valid = 0;

    private int ansKeyId = 0;

    private int ashKeyId = 0;

    /**
     * Header length as read from the stream; a value over 22 means the extra bytes were read into
     * excessiveBytes.
     */
    private short ticketHeaderSize = 0;

    private short signatureSize = 0;

    /**
     * Read as a short and sign-extended, so a negative value is possible and is rejected before
     * use.
     */
    private int contentSize = 0;

    private byte ivSize = 0;

    private byte randomPaddingSize = 0;

    private short hashSize = 0;

    private byte[] digitalSignature = null;

    /**
     * Result of unwrapping the signature with both keys; it is the source of the symmetric key and
     * part of the hash base.
     */
    private byte[] unsignedValue = null;

    private byte[] content = null;

    private byte[] encryptedContent = null;

    private byte[] iv = null;

    private byte[] randomPadding = null;

    private byte[] hashedOutput = null;

    private long penId = 0;

    private long timestamp = 0;

    private byte[] id = null;

    private SymmetricCrypto crypto = null;

    /**
     * Set only after decryption and the hash check succeed, and gates the content getters.
     */
    private boolean authenticated = false;

    /**
     * Null unless the header declared more than 22 bytes.
     */
    private byte[] excessiveBytes = null;
    
    /**
     * Hash size written into the hash base.
     */
    private static final int HASHSIZE = 32;
    /**
     * Number of ticket id bytes read from the decrypted content.
     */
    private static final int TICKET_ID_LENGTH = 16;    
}
