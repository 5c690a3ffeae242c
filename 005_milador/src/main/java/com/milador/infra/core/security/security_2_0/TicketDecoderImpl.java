package com.milador.infra.core.security.security_2_0;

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
 * Class for decoding and decrypting Tickets
 */
public class TicketDecoderImpl implements TicketDecoder {

    private static final int TICKET_ID_LENGTH = 16;
    private static final int HASHSIZE = 32;

    /**
     * Use this Constructor in the Terminal
     *
     * @param ticketStream The incoming data
     * @throws IOException if errors in the decoding occur
     * @throws MiladorException if errors in the decoding occur
     */
    public TicketDecoderImpl(InputStream ticketStream) throws IOException, MiladorException {
        // The header must be parsed first because its sizes decide how many bytes each data field
        // reads.
        DataInputStream in = new DataInputStream(ticketStream);
        parseTicketHeader(in);
        parseTicketData(in);
        // A failure here is only logged. decrypt() tries to create the crypto object again before
        // using it.
        try {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
        } catch (Exception e) {
            Log.logError(" Failed to initiate symmetric crypto ");
        }
    }

    /** Returns the ticket validity period.
     * @return The validity period of the ticket in seconds
     */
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
     * Checks the cheap key-id matches before the costly public/private decryption. The pen and
     * expiry checks come last because they need the fields that authentication decrypts.
     */
    public void validate(PublicKey serverKey, PrivateKey appKey, long penId, int ticketValid) throws InvalidTicketException {
        if (getServerKeyId() != serverKey.getKeyId()) {
            throw new InvalidTicketException(
                " ServerKey mismatch. Got key "
                + serverKey.getKeyId() + " expected key "
                + getServerKeyId());
        }

        if (getApplicationKeyId() != appKey.getKeyId()) {
            throw new InvalidTicketException(
                " ApplicationKey mismatch. Got key "
                + appKey.getKeyId() + " expected key "
                + getApplicationKeyId());
        }

        try {
            authenticate(serverKey, appKey);
        } catch (IOException exc) {
            throw new InvalidTicketException(" Ticket validation failed " + exc);
        } catch (MiladorException exc) {
            throw new InvalidTicketException(" Ticket validation failed " + exc);
        }

        try {
            if (getPenId() != penId) {
                throw new InvalidTicketException(" Wrong penID in ticket ");
            }

            // The timestamp is in milliseconds and ticketValid is in seconds. It is widened to
            // long first so a large value does not overflow int, e.g. 600 s → 600000 ms.
            if ((getTimestamp()
                + 1000 * ((long) ticketValid))
                < System.currentTimeMillis()) {
                throw new InvalidTicketException(" Ticket expired ");
            }

        } catch (ContentNotDecryptedException exc2) {
            throw new InvalidTicketException(" Ticket not decrypted, due to previous errors " + exc2);
        }
    }

    /**
     * Uses the validity period carried in the ticket itself.
     */
    public void validate(PublicKey serverKey, PrivateKey appKey, long penId) throws InvalidTicketException {
        validate(serverKey, appKey, penId, getValidityTime());
    }

    /** Verifies the integrity of the ticket
     * @param serverKey The servers public key, to decrypt the signature
     * @param appKey The applications private key
     * @throws IOException if data is missing
     * @throws MiladorException if parsing/decrypting fails
     */
    private void authenticate(PublicKey serverKey, PrivateKey appKey) throws IOException, MiladorException {
        // Removes the server signature layer first, then the application key layer, the reverse of
        // how the value was wrapped.
        Decryptor pubDec = new DecryptorImpl(serverKey);
        byte[] tmp = pubDec.decrypt(digitalSignature);

        Decryptor privDec = new DecryptorImpl(appKey);
        unsignedValue = privDec.decrypt(tmp);

        Log.trace(
                this,
                " Using lookup server key: "
                        + serverKey.getKeyId()
                        + " and application key : "
                        + appKey.getKeyId());
        Utilities.traceByteArray(this, digitalSignature, " Signature ");
        Utilities.traceByteArray(this, tmp, " Middle decrypted value ");

        // A resolved value of 2 bytes or fewer is rejected before it is used as key material.
        if (unsignedValue.length <= 2) {
            throw new MiladorException(" Ticket: Resolved random value too short ");
        }
        decrypt();
        checkHash();
        // Set only after decryption and the hash check both succeed, so the getters never expose
        // fields from a ticket that failed authentication.
        authenticated = true;
    }

    /** Decrypts the ticket. Decrypt must be called before the getter methods can be called
     * @throws IOException if data is missing
     * @throws MiladorException if parsing/decrypting fails
     */
    private void decrypt() throws IOException, MiladorException {
        // There is no padding in a ticket. Instead the initial random should be
        // padded before encryption. Hence we use a randomPaddingSize of the
        // Random sequence length, instead of 16
        int blockSize = randomPaddingSize;
        int dataSize = contentSize;

        if (crypto == null) {
            // The constructor may have failed to create the crypto object
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
        }
        // The cipher block size is the random padding length from the header, so decryption
        // matches the encoder's padding layout.
        crypto.setBlockSize(blockSize);

        // The symmetric key is a hash of the unsigned signature value, so only a holder of both
        // keys can derive it.
        byte[] symKey = crypto.hashCode(unsignedValue, 0, unsignedValue.length);
        crypto.setKey(symKey);

        crypto.setInitialVector(iv);

        byte[] temp = crypto.decrypt(encryptedContent, 0, encryptedContent.length);

        // The plaintext is laid out as the random padding block, then the content, then any zero
        // fill. Zero fill past contentSize is dropped.
        randomPadding = new byte[blockSize];
        System.arraycopy(temp, 0, randomPadding, 0, blockSize);
        content = new byte[dataSize];
        System.arraycopy(temp, blockSize, content, 0, dataSize);

        parseDecryptedContent();
    }

    /** Retrives the PenId from the ticket
     * @return the PenID
     * @exception ContentNotDecryptedException if the Content is not decrypted, due to earlier
     *  errors
     */
    public long getPenId() throws ContentNotDecryptedException {
        if (authenticated) {
            return penId;
        } else {
            throw new ContentNotDecryptedException(" Ticket is not decrypted ");
        }
    }

    /** Retrives the ticket id from the ticket
     * @return the ticket id
     * @exception ContentNotDecryptedException if the Content is not decrypted, due to earlier
     *  errors
     */
    public byte[] getTicketId() throws ContentNotDecryptedException {
        if (authenticated) {
            return id;
        } else {
            throw new ContentNotDecryptedException(" Ticket is not decrypted ");
        }
    }

    /** Retrives the timestamp from the ticket
     * @return The timestamp
     * @exception ContentNotDecryptedException if the Content is not decrypted, due to earlier
     *  errors
     */
    public long getTimestamp() throws ContentNotDecryptedException {
        if (authenticated) {
            return timestamp;
        } else {
            throw new ContentNotDecryptedException(" Ticket is not decrypted ");
        }
    }

    /** Parses the ticket header fields
     * @param in The input stream to read from
     * @throws IOException if data is missing
     */
    private void parseTicketHeader(DataInputStream in) throws IOException {
        ticketHeaderSize = in.readShort();
        valid = in.readInt();
        ansKeyId = in.readInt();
        ashKeyId = in.readInt();
        signatureSize = in.readShort();
        ivSize = in.readByte();
        randomPaddingSize = in.readByte();
        contentSize = in.readShort();
        hashSize = in.readShort();

        // randomPaddingSize must be positive because it is later used as a divisor. Negative sizes
        // would make array allocation fail later.
        if (signatureSize < 0 || ivSize < 0 || randomPaddingSize <= 0
                || contentSize < 0 || hashSize < 0) {
            throw new IOException(" Invalid ticket header field sizes ");
        }

        // A declared header size of 22 is the known layout. Extra header bytes are kept because
        // they are part of the hashed data. A size below 22 is not rejected.
        int excessive = ticketHeaderSize - 22;
        if (excessive > 0) {
            Log.logWarning(" TicketHeader " + excessive + " bytes longer than expected. ");
            excessiveBytes = new byte[excessive];
            in.readFully(excessiveBytes, 0, excessiveBytes.length);
        }
    }

    /** Parses the ticket data fields
     * @param in The input stream to read from
     * @throws IOException if data is missing
     */
    private void parseTicketData(DataInputStream in) throws IOException {
        digitalSignature = new byte[signatureSize];
        in.readFully(digitalSignature, 0, digitalSignature.length);

        iv = new byte[ivSize];
        in.readFully(iv, 0, iv.length);

        int zeroPadding = 0;
        // The content is zero-padded up to a whole block, e.g. content 32 with block 16 needs no
        // fill, and content 20 needs 12.
        if ((contentSize % randomPaddingSize) != 0) {
            zeroPadding = randomPaddingSize - (contentSize % randomPaddingSize);
        }

        encryptedContent = new byte[randomPaddingSize + contentSize + zeroPadding];

        in.readFully(encryptedContent, 0, encryptedContent.length);

        hashedOutput = new byte[hashSize];
        in.readFully(hashedOutput, 0, hashedOutput.length);
    }

    /** Parses the Decrypted fields
     * @throws IOException if the data is missing
     */
    private void parseDecryptedContent() throws IOException {
        ByteArrayInputStream cnt = new ByteArrayInputStream(content);
        DataInputStream cntIn = new DataInputStream(cnt);

        // The layout is 8-byte timestamp, 16-byte id, 8-byte penId, so content must be at least 32
        // bytes or the read throws EOFException.
        timestamp = cntIn.readLong();

        id = new byte[TICKET_ID_LENGTH];
        cntIn.readFully(id, 0, id.length);

        penId = cntIn.readLong();
    }

    /** Verifies the hash code of the ticket, to see that the ticket is intact and the data is consistent
     * @throws IOException if data is missing
     */
    private void checkHash() throws IOException, MiladorException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream hashOut = new DataOutputStream(byteStream);

        // Rebuilds the same byte sequence the encoder hashed: the header fields as they were
        // received, then the unsigned value, IV, padding and content fields.
        hashOut.writeShort(ticketHeaderSize);
        hashOut.writeInt(valid);
        hashOut.writeInt(ansKeyId);
        hashOut.writeInt(ashKeyId);
        hashOut.writeShort(digitalSignature.length);
        hashOut.writeByte(iv.length);
        hashOut.writeByte(randomPadding.length);
        hashOut.writeShort(content.length);
        // The hash size is written as the constant 32, not the received hashSize, to match the
        // encoder, which always writes HASHSIZE.
        hashOut.writeShort(32);

        if (excessiveBytes != null) {
            hashOut.write(excessiveBytes);
        }

        hashOut.write(unsignedValue);
        hashOut.write(iv);
        hashOut.write(randomPadding);
        hashOut.writeLong(timestamp);
        // the ID is of length 16 bytes
        hashOut.write(id);
        hashOut.writeLong(penId);

        byte[] dataToHash = byteStream.toByteArray();

        byte[] originalHash = hashedOutput;
        Utilities.traceByteArray(this, originalHash, " Received hash ");

        // The hash is always computed at the full HASHSIZE, so a received hash of any other length
        // fails the length check below.
        crypto.setBlockSize(HASHSIZE);
        byte[] hashCode = crypto.hashCode(dataToHash, 0, dataToHash.length);
        Utilities.traceByteArray(this, hashCode, " Calculated hash ");
        
        if (hashCode.length != originalHash.length) {
        	throw new MiladorException("Hashcode length mismatch");
        }
        // A plain byte-by-byte compare that stops at the first differing byte.
        for (int i = 0; i < hashCode.length; i++) {
            if (hashCode[i] != originalHash[i]) {
                throw new MiladorException("Hashcode mismatch");
            }
        }
    }

    // Ticket header fields
    // These fields are found in the ticket header, and are read while parsing the header
    private int valid = 0;
    private int ansKeyId = 0;
    private int ashKeyId = 0;
    private short ticketHeaderSize = 0;
    private short signatureSize = 0;
    private int contentSize = 0;
    private byte ivSize = 0;
    private byte randomPaddingSize = 0;
    private short hashSize = 0;

    // Ticket data fields.
    // These fields are found in the encoded data, and are read when the data is parsed.
    private byte[] digitalSignature = null;
    private byte[] unsignedValue = null;
    // content is the decrypted contents, excluding the padding field
    private byte[] content = null;
    // encryptedContent is the entire encrypted field, including padding
    private byte[] encryptedContent = null;
    private byte[] iv = null;
    // In the ticket, this field contains a padded random number
    private byte[] randomPadding = null;
    private byte[] hashedOutput = null;

    // Decrypted content fields
    private long penId = 0;
    private long timestamp = 0;
    private byte[] id = null; // ID is 16 bytes
    private SymmetricCrypto crypto = null;

    private boolean authenticated = false;

    private byte[] excessiveBytes = null;
}
