/*
 * Builds a binary ticket for a pen id and signs it. The content is a timestamp, a 16-byte id made
 * of pen id plus timestamp, and the pen id again. That content is encrypted under a key hashed
 * from the signature's unsigned value. The output is a 22-byte header, then the digital signature,
 * IV and ciphertext, then a 32-byte hash over the header, the unsigned value, the IV, the padding
 * and the plaintext content. Each step reads fields set by the step before, so signature data must
 * be present, from the two-argument constructor or from sign(), before encode() or encodeDummy()
 * runs.
 */
package com.milador.infra.core.security.security_1_0;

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
	/**
	 * Every instance uses a Rijndael SymmetricCrypto from the factory, and a factory failure
	 * reaches the caller as MiladorException.
	 */
	public TicketEncoderImpl() throws MiladorException {
		crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
	}

	/**
	 * Copies both key ids and both signature values. The unsigned value later seeds both the
	 * content key and the final hash, so an instance made with the no-argument constructor cannot
	 * encode until sign() is called.
	 */
	public TicketEncoderImpl(long aId, Signature aSignature)
			throws MiladorException {
		this();
		penId = aId;
		ansKeyId = aSignature.signingKeyId();
		ashKeyId = aSignature.encryptionKeyId();
		digitalSignature = aSignature.getSignedValue();
		unsignedValue = aSignature.getValue();
	}

	public TicketEncoderImpl(long aId, Signature aSignature,
			int aValidityTimeExtension) throws MiladorException {
		this(aId, aSignature);
		valid = aValidityTimeExtension;
	}

	/*******************************************************************************
	 * -----------------------------------------------------------------------------
	 * - PUBLIC METHODS -
	 * -----------------------------------------------------------------------------
	 * -
	 ******************************************************************************/

	public void setPenId(long penId) {
		this.penId = penId;
	}

	/**
	 * Sets the first int of the header; without this call it stays at VALID_DEFAULT.
	 */
	public void setValidityTime(int aValidTime) {
		valid = aValidTime;
	}

	/**
	 * Replaces all four signature-derived fields, so a later encode uses only the most recent
	 * signature.
	 */
	public void sign(Signature aSignature) {
		ansKeyId = aSignature.signingKeyId();
		ashKeyId = aSignature.encryptionKeyId();
		digitalSignature = aSignature.getSignedValue();
		unsignedValue = aSignature.getValue();
	}

	/**
	 * The order is required: encrypt() needs content, and buildTicketData() runs createHash(),
	 * which reads the IV and padding that encrypt() set.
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
	 * Same pipeline as encode(), but the caller's timestamp replaces the clock, so the ticket id
	 * depends only on penId and aTimeStamp.
	 */
	public byte[] encodeDummy(long aTimeStamp) throws IOException,
			MiladorException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteStream);

		generateDummyTicketContent(aTimeStamp);
		encrypt();
		buildTicketHeader(dos);
		buildTicketData(dos);

		return byteStream.toByteArray();
	}

	/**
	 * Stays null until encode() or encodeDummy() has built content.
	 */
	public byte[] getTicketId() {
		return id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/*******************************************************************************
	 * -----------------------------------------------------------------------------
	 * - PRIVATE METHODS -
	 * -----------------------------------------------------------------------------
	 * -
	 ******************************************************************************/
	private void encrypt() throws MiladorException {
		// The block size must be reset on every call because createHash() leaves the shared crypto
		// at HASHSIZE after a previous encode.
		crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
		byte[] symKey = crypto.hashCode(unsignedValue, 0, unsignedValue.length);
		crypto.setKey(symKey);

		crypto.setInitialVector(null);
		encryptedContent = crypto.encrypt(content, 0, content.length, crypto
				.getInitialVector());
		// The IV and the padding are both read back from the crypto after encryption, so the
		// header and the hash describe the IV the crypto reports at that point.
		iv = crypto.getInitialVector();
		randomPadding = crypto.getInitialVector();
	}

	private void buildTicketHeader(DataOutputStream aStream) throws IOException {
		// The 22 bytes are 2 for this short, 3×4 for the ints, 2 for the signature length, 1 for
		// the IV length, 1 for the padding length, 2 for the content length and 2 for the hash
		// size.
		aStream.writeShort(22); // Header size in bytes, including this field
		aStream.writeInt(valid);
		aStream.writeInt(ansKeyId);
		aStream.writeInt(ashKeyId);

		aStream.writeShort(digitalSignature.length);
		// writeByte keeps only the low 8 bits, so these lengths are recorded correctly only up to
		// 255.
		aStream.writeByte(iv.length);
		aStream.writeByte(randomPadding.length);
		// Records the plaintext content length, 32 bytes for the layout built in
		// generateTicketContent(), not the ciphertext length.
		aStream.writeShort(content.length);
		aStream.writeShort(HASHSIZE);
	}

	private void buildTicketData(DataOutputStream aStream) throws IOException,
			MiladorException {
		aStream.write(digitalSignature);
		aStream.write(iv);
		aStream.write(encryptedContent);

		// The hash is computed only after the header fields and IV are final, and it is written
		// last.
		createHash();
		aStream.write(hashedOutput);
	}

	/**
	 * Example: the 8-byte timestamp, then the 16-byte id (8-byte penId and 8-byte timestamp), then
	 * the 8-byte penId give 32 bytes of content. The id is also kept for getTicketId().
	 */
	private void generateTicketContent() throws IOException {
		timestamp = System.currentTimeMillis();

		ByteArrayOutputStream total = new ByteArrayOutputStream();
		DataOutputStream totalOut = new DataOutputStream(total);
		totalOut.writeLong(timestamp);

		ByteArrayOutputStream id = new ByteArrayOutputStream();
		DataOutputStream idOut = new DataOutputStream(id);
		idOut.writeLong(penId);
		idOut.writeLong(timestamp);
		this.id = id.toByteArray();
		totalOut.write(this.id, 0, this.id.length);

		totalOut.writeLong(penId);
		content = total.toByteArray();
	}

	private void generateDummyTicketContent(long aTimeStamp) throws IOException {
		timestamp = aTimeStamp;

		ByteArrayOutputStream total = new ByteArrayOutputStream();
		DataOutputStream totalOut = new DataOutputStream(total);
		totalOut.writeLong(timestamp);

		ByteArrayOutputStream id = new ByteArrayOutputStream();
		DataOutputStream idOut = new DataOutputStream(id);
		idOut.writeLong(penId);
		idOut.writeLong(timestamp);
		this.id = id.toByteArray();
		totalOut.write(this.id, 0, this.id.length);

		totalOut.writeLong(penId);
		content = total.toByteArray();
	}

	/**
	 * The header is serialized again rather than copied, so the hashed header bytes match the
	 * written ones exactly. The unsigned value goes into the hash but is not itself written to the
	 * ticket.
	 */
	private void createHash() throws IOException, MiladorException {
		ByteArrayOutputStream hash = new ByteArrayOutputStream();
		DataOutputStream totalOut = new DataOutputStream(hash);

		// Data to hash:
		// Ticket header
		buildTicketHeader(totalOut);

		totalOut.write(unsignedValue);
		totalOut.write(iv);
		totalOut.write(randomPadding);
		totalOut.write(content);
		byte[] dataToHash = hash.toByteArray();
		Utilities.traceByteArray(this, dataToHash, "Hash base");

		crypto.setBlockSize(HASHSIZE);
		hashedOutput = crypto.hashCode(dataToHash, 0, dataToHash.length);
		Utilities.traceByteArray(this, hashedOutput, "Hash");
	}

	/*******************************************************************************
	 * ----------------------------------------------------------------------------
	 * - PRIVATE MEMBERS -
	 * ----------------------------------------------------------------------------
	 ******************************************************************************/

	private static final int VALID_DEFAULT = 600;
	/**
	 * Used both as the hash length announced in the header and as the crypto block size when
	 * hashing.
	 */
	private static final int HASHSIZE = 32;
	private static final int ENCRYPT_BLOCKSIZE = 16;

	private long penId = 0;
	/**
	 * Used when no validity extension is supplied.
	 */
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
	private long timestamp = 0;
	private byte[] id = null;

	private SymmetricCrypto crypto = null;
}
