package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.Signature;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.TicketEncoder;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TicketEncoderImpl implements TicketEncoder {

    private static final int VALID_DEFAULT = 600;
    private static final int HASHSIZE = 32; // 32 bytes == 256 bits

    private static final int ENCRYPT_BLOCKSIZE = 16; // 128 bits

    /**
     * Creating the crypto object can throw here. Unlike the decoder, construction fails instead of
     * continuing without crypto.
     */
    public TicketEncoderImpl() throws MiladorException {
        crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
    }

    public TicketEncoderImpl(long penId, Signature signature) throws MiladorException {
        this();
        this.penId = penId;

        ansKeyId = signature.signingKeyId();
        ashKeyId = signature.encryptionKeyId();
        digitalSignature = signature.getSignedValue();
        unsignedValue = signature.getValue();
    }

    public TicketEncoderImpl(long penId, Signature signature, int ticketValid) throws MiladorException {
        this(penId, signature);
        valid = ticketValid;
    }

    public void setPenId(long penId) {
        this.penId = penId;
    }

    public void setValidityTime(int ticketValid) {
        valid = ticketValid;
    }

    public void sign(Signature signature) {
        ansKeyId = signature.signingKeyId();
        ashKeyId = signature.encryptionKeyId();
        digitalSignature = signature.getSignedValue();
        unsignedValue = signature.getValue();
    }

    /**
     * Order matters: content must exist before encrypt, and encrypt sets iv, randomPadding and
     * encryptedContent, which the header and hash then read.
     */
    public byte[] encode() throws IOException, MiladorException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byteStream);

        generateTicketContent();
        encrypt();
        buildTicketHeader(dos);
        buildTicketData(dos);

        return byteStream.toByteArray();
    }

    /**
     * Same as encode but with a timestamp chosen by the caller instead of the current time.
     */
    public byte[] encodeDummy(
        long timestamp)
        throws IOException, MiladorException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byteStream);

        generateDummyTicketContent(timestamp);
        encrypt();
        buildTicketHeader(dos);
        buildTicketData(dos);

        return byteStream.toByteArray();
    }

    public byte[] getTicketId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Encrypts the ticket content
     * @throws MiladorException if the encryption fails
     */
    private void encrypt() throws MiladorException {
        // There is no padding in a ticket. Instead the initial random should be
        // padded before encryption.
        crypto.setBlockSize(ENCRYPT_BLOCKSIZE);

        byte[] symKey = crypto.hashCode(unsignedValue, 0, unsignedValue.length);
        crypto.setKey(symKey);

        // A null IV is passed here, and the IV and padding are then read back from crypto after
        // encrypt.
        crypto.setInitialVector(null);

        encryptedContent = crypto.encrypt(content, 0, content.length, crypto.getInitialVector());
        iv = crypto.getInitialVector();
        // The random padding field is filled from the same getInitialVector() value as iv, so both
        // carry the same bytes.
        randomPadding = crypto.getInitialVector();
     }

    private void buildTicketHeader(DataOutputStream dos) throws IOException {
        // 22 is the header size the decoder expects. It counts the fields written below plus the 2
        // bytes of this length field.
        dos.writeShort(22);
        dos.writeInt(valid);
        dos.writeInt(ansKeyId);
        dos.writeInt(ashKeyId);
        dos.writeShort(digitalSignature.length);
        dos.writeByte(iv.length);
        dos.writeByte(randomPadding.length);
        // The plaintext length is written, not the encrypted length. The decoder works out the
        // zero fill from it and the padding size.
        dos.writeShort(content.length);
        dos.writeShort(HASHSIZE);
    }

    private void buildTicketData(DataOutputStream dos) throws IOException, MiladorException {
        dos.write(digitalSignature);
        dos.write(iv);
        dos.write(encryptedContent);

        // The hash is computed only after the header and IV are final, because it covers both.
        createHash();

        dos.write(hashedOutput);
    }

    /**
     * The content is 8-byte timestamp + 16-byte id (penId then timestamp) + 8-byte penId = 32
     * bytes, which fills two 16-byte blocks with no zero fill.
     */
    private void generateTicketContent() throws IOException {
        timestamp = System.currentTimeMillis();
        ByteArrayOutputStream total = new ByteArrayOutputStream();
        DataOutputStream totalOut = new DataOutputStream(total);

        // Write the timestamp to the content stream
        totalOut.writeLong(timestamp);

        // Write the id to the content stream.
        // The id is a concatenation of the penId and the timestamp
        ByteArrayOutputStream id = new ByteArrayOutputStream();
        DataOutputStream idOut = new DataOutputStream(id);
        idOut.writeLong(penId);
        idOut.writeLong(timestamp);
        this.id = id.toByteArray();

        totalOut.write(this.id, 0, this.id.length);

        // Add the penID
        totalOut.writeLong(penId);

        content = total.toByteArray();
    }

    private void generateDummyTicketContent(
        long timestamp) throws IOException {
        this.timestamp = timestamp;
        ByteArrayOutputStream total = new ByteArrayOutputStream();
        DataOutputStream totalOut = new DataOutputStream(total);

        // Write the timestamp to the content stream
        totalOut.writeLong(timestamp);

        // Write the id to the content stream.
        // The id is a concatenation of the penId and the timestamp
        ByteArrayOutputStream id = new ByteArrayOutputStream();
        DataOutputStream idOut = new DataOutputStream(id);
        idOut.writeLong(penId);
        idOut.writeLong(timestamp);
        this.id = id.toByteArray();

        totalOut.write(this.id, 0, this.id.length);

        // Add the penID
        totalOut.writeLong(penId);

        content = total.toByteArray();
    }

    /** Creates the hash code of the ticket.
     * The ticket header, unsigned value, IV, padding and content are hashed.
     * @throws IOException if the data is missing
     */
    private void createHash() throws IOException, MiladorException {
        ByteArrayOutputStream hash = new ByteArrayOutputStream();
        DataOutputStream hashOut = new DataOutputStream(hash);

        // A ticket header is added to the hash code calculation, in order
        // to detect modifications of the header
        buildTicketHeader(hashOut);
        hashOut.write(unsignedValue);
        hashOut.write(iv);
        hashOut.write(randomPadding);
        // The content is hashed in its raw encoded form. The decoder rebuilds the same bytes from
        // the fields it parses out.
        hashOut.write(content);

        byte[] dataToHash = hash.toByteArray();

        crypto.setBlockSize(HASHSIZE);
        hashedOutput = crypto.hashCode(dataToHash, 0, dataToHash.length);
        Utilities.traceByteArray(this, hashedOutput, "Hash");
    }

    // Encryptable fields
    private long penId = 0;
    private int valid = VALID_DEFAULT;
    private int ansKeyId = 0;
    private int ashKeyId = 0;
    private byte[] unsignedValue = null;
    private byte[] digitalSignature = null;
    private byte[] content = null;
    private byte[] encryptedContent = null;
    private byte[] random = null;
    private byte[] iv = null;
    private byte[] randomPadding = null;
    private byte[] hashedOutput = null;

    // Encrypted content fields, that represent a special combined entry of the other fields.
    private long timestamp = 0;
    private byte[] id = null; // ID is 16 bytes

    // Crypto
    private SymmetricCrypto crypto = null;
}
