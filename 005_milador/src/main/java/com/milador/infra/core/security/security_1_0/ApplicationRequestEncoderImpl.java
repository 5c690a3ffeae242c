package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.SymmetricKeyTransport;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.SymmetricKeyTransportImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Request side driver for creating security data that includes the protocol data and security data. */
public
class ApplicationRequestEncoderImpl implements ApplicationRequestEncoder
{
	/** Size of hash code */
	private static final int HASHSIZE = 32;

	/** Block size used for encryption */
	private static final int ENCRYPT_BLOCKSIZE = 16;

	/** Size of random number used for the key transport */
	private static final int RANDOMSIZE = 128;

	/**
	 * Starts as a request (type 2); the encryption flags stay at zero until setTicket or encrypt
	 * ORs bits in.
	 */
	public ApplicationRequestEncoderImpl()
	{
		secEncoder = new SecurityDataEncoder();

		// Request is default communication type
		secEncoder.setCommunicationType((byte) 2);
	}


	/** Sets the unique Pen Identification */
	public void setPenId(long penId)
	{
		secEncoder.setPenId(penId);
	}

	/** Sets the unique  identifier that identifies this request-response transaction */
	public void setRoundTripId(long roundTripId)
	{
		secEncoder.setSessionId(roundTripId);
	}


	/** Sets version number for Pen Protocol */
	public void setPenProtocolVersion(short ppVersion)
	{
		secEncoder.setPpVersion(ppVersion);
	}

	/** Sets The max size of data blocks between encryption handshakes */
	public void setPenProtocolBlockSize(short ppBlockSize)
	{
		secEncoder.setPpBlockSize(ppBlockSize);

		// Kept locally too, because initiate only falls back to 512 when this is still zero.
		this.ppBlockSize = ppBlockSize;
	}

	/** Sets the Ticket that is passed from server to pen to identify the receiving Application Protocol Server */
	public void setTicket(byte[] ticket)
	{
		tckt = ticket;

		// Flags are ORed, never cleared, so once a ticket is set bit 4 stays on for this encoder.
		secEncoder.setEncryptionFlag((byte) 4);
		// Throws NullPointerException on a null ticket; the length is cast to short, so tickets
		// over 32767 bytes wrap.
		secEncoder.setTicketSize((short) ticket.length);

		Utilities.traceByteArray(this, ticket, " Ticket ");
	}

	/** Gets the Pen Protocol output stream*/
	public OutputStream getPenProtocolOutputStream() throws IOException
	{
		// Each call wraps the same buffer; whatever is written must be in place before encrypt or
		// encode copies it.
		DataOutputStream ppOut = new DataOutputStream(protocolStream);
		return ppOut;
	}

	/** Encrypts the Pen Protocol Data, returns the symmetric key that was used */
	public byte[] encrypt(PublicKey key) throws IOException, MiladorException
	{
		// Must run before the random number is drawn: it fixes the flags, the data size, the IV
		// and the padding that the hash covers.
		initiate();

		RandomGenerator rg = new RandomGenerator();
		rnd = rg.getRandom(RANDOMSIZE);

		// Make sure that random number is less than the key modulus (compared on the first byte)
		byte[] modulus = key.getModulus();

		// Reads the first byte as unsigned 0..255, e.g. 0xC3 gives 1*128 + 0x43 = 195.
		byte f1 = (byte) ((modulus[0] & 0x80) >>> 7);
		short mod = (short) ((short) (modulus[0] & 0x7F) + (short) f1 * 128);

		byte f2 = (byte) ((rnd[0] & 0x80) >>> 7);
		short rand = (short) ((short) (rnd[0] & 0x7F) + (short) f2 * 128);

		// Halves the random's first byte until it falls below the modulus's first byte, e.g. 200
		// becomes 100. A modulus whose first byte is zero or one can make this loop run forever.
		while (rand >= mod) {
			// The mask keeps the shift unsigned, so 0xFF becomes 0x7F rather than staying
			// negative.
			rnd[0] = (byte) ((rnd[0] & 0xFF) >>> 1);

			// To avoid that number is all zero
			if (rnd[0] == 0) rnd = rg.getRandom(RANDOMSIZE);

			f2 = (byte) ((rnd[0] & 0x80) >>> 7);
			rand = (short) ((short) (rnd[0] & 0x7F) + (short) f2 * 128);
		}

		// Create the symmetric key from the random number and the public key
		SymmetricKeyTransport cryptoKey = new SymmetricKeyTransportImpl(crypto, key);
		// The random number has to be final here, because it is also written into the hash base
		// later.
		byte[] symKey = cryptoKey.generateKey(rnd);

		secEncoder.setAppKeyId(key.getKeyId());
		secEncoder.setKeyTransport(cryptoKey.getEncryptedRandomNumber());

		// Run after the key transport and key id are set so that they are part of the headers that
		// get hashed.
		encrypt(symKey);

		return symKey;
	}

	/** Gets the encoded security data */
	public byte[] encode() throws IOException, MiladorException
	{
		// Bit 2 means encrypt already ran; the hash then stands in place of the plain data.
		if ((secEncoder.getEncryptionFlags() & 2) > 0) {
			secEncoder.setHashedOutput(commonHash);
		} else {
			secEncoder.setPenProtocolData(protocolStream.toByteArray());
		}

		return secEncoder.getBytes();
	}

	// Encrypt the protocol data
	private void encrypt(byte[] symKey) throws IOException, MiladorException
	{
		// Generate hash from input data
		crypto.setInitialVector(null);

		// This key has to be set before createHash, because the header hash rests on the same
		// crypto state.
		crypto.setKey(symKey);

		createHash();

		// The header hash seeds the per-block hash chain, so the decoder has to rebuild the same
		// value first.
		hash.setInitialVector(commonHash);

		// Create block encryptor
		BlockEncryptor blockEnc = null;

		byte[] data = null;

		// The ticket goes in front of the protocol data and is encrypted together with it; its
		// length is sent on its own so the two parts can be split apart again.
		if (tckt != null) {
			data = new byte[ppData.length + tckt.length];

			System.arraycopy(tckt, 0, data, 0, tckt.length);
			System.arraycopy(ppData, 0, data, tckt.length, ppData.length);
		} else {
			data = new byte[ppData.length];

			System.arraycopy(ppData, 0, data, 0, data.length);
		}

		blockEnc = new BlockEncryptor(data, ppBlockSize, randomPadding, crypto, hash);

		// Get encrypted data, including ticket
		encPpData = blockEnc.getEncryptedArray();

		if (tckt != null) {
			secEncoder.setEncryptedPenData(encPpData, ppData.length, (short) tckt.length);
		} else {
			secEncoder.setEncryptedPenData(encPpData, ppData.length);
		}

		byte[] encRndPad = blockEnc.getEncryptedRandomPadding();

		secEncoder.setEncryptedRandomPadding(encRndPad);

		// Already set by initiate; ORing it again changes nothing.
		secEncoder.setEncryptionFlag((byte) 2);
	}

	// Initiate variables etc
	private void initiate() throws IOException, MiladorException
	{
		// Set flags
		secEncoder.setEncryptionFlag((byte) 2);

		// Get un-encrypted protocol data
		ppData = protocolStream.toByteArray();

		// Set protocol data lenght
		secEncoder.setPenProtocolDataSize(ppData.length);

		// Get the crypto classes
		try {
			// Two separate instances, so the hash's block size and IV never disturb the cipher.
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal((" Failed to initiate symmetric crypto : " + e));
			throw new MiladorException((" Failed to initiate symmetric crypto : " + e));
		}

		// Set block size
		crypto.setBlockSize(ENCRYPT_BLOCKSIZE);

		// Do no intialisation just overwrite whatevers in blocksize
		crypto.setInitialVector(null);

		// Set block size for hash
		hash.setBlockSize(HASHSIZE);

		// Get the initial vector used for this message
		iv = crypto.getInitialVector();

		secEncoder.setIv(iv);

		// Create som random padding
		try {
			RandomGenerator rgen = new RandomGenerator();

			randomPadding = rgen.getRandom(ENCRYPT_BLOCKSIZE);
		} catch (IOException ioe) {
			Log.logInformation("Failed to generate new random padding." + "Using default." + ioe);
			// If random generation fails, the padding falls back to the IV bytes, so it is no
			// longer fresh.
			randomPadding = iv;
		}

		secEncoder.setRandomPaddingSize((byte) ENCRYPT_BLOCKSIZE);

		// A block size of zero means none was set; 512 is used and written into the header.
		if (ppBlockSize == 0) {
			ppBlockSize = 512;
			secEncoder.setPpBlockSize(ppBlockSize);
		}
	}

	// Create a hash
	private void createHash() throws IOException, MiladorException
	{
		byte[] hashCode = new byte[HASHSIZE];

		// A 32-byte zero placeholder goes into the header first, so the header length matches the
		// final layout while it is hashed.
		secEncoder.setHashedOutput(hashCode);

		SecurityHashDecoder secDecoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		byteStream.write(secDecoder.getCommunicationHeader());
		byteStream.write(secDecoder.getSecurityHeader());
		// The request hash also covers the transport random number; the response hash leaves it
		// out.
		byteStream.write(rnd);
		byteStream.write(iv);
		byteStream.write(randomPadding);

		byte[] dataToHash = byteStream.toByteArray();

		Utilities.traceByteArray(this, dataToHash, "Hash base");

		hash.setBlockSize(hashCode.length);

		hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);

		Utilities.traceByteArray(this, hashCode, "Hash");

		commonHash = hashCode;
	}

	// Security Data encoder
	private SecurityDataEncoder secEncoder = null;

	// Crypto tools
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;

	// Protocol Data
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();

	// Other variables
	private byte[] rnd = null;

	// Initial vector
	private byte[] iv = null;

	// Random pading
	private byte[] randomPadding = null;

	// Pen protocol data
	private byte[] ppData = null;

	// Encrypted Pen protocol data
	private byte[] encPpData = null;

	// Ticket
	private byte[] tckt = null;

	// Hash
	private byte[] commonHash = null;

	// Block size used for protocol data hand shake
	private short ppBlockSize = 0;
}
