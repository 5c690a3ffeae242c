/*
 * Builds an application request of communication type 2 through SecurityDataEncoder. Callers set
 * ids, an optional ticket and pen protocol bytes written to getPenProtocolOutputStream().
 * encrypt(PublicKey) snapshots those bytes and sets up the IV and padding. It then draws a random
 * number below the modulus in its leading byte, derives the symmetric key through key transport,
 * hashes the headers and then block-encrypts ticket plus data. encode() then serializes either the
 * hash-bearing encrypted form or the plain data, depending on whether encryption bit 2 was set.
 */
package com.milador.infra.core.security.security_2_0;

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

public class ApplicationRequestEncoderImpl implements ApplicationRequestEncoder {
	public ApplicationRequestEncoderImpl() {
		secEncoder = new SecurityDataEncoder();
		secEncoder.setCommunicationType( (byte) 2 );
	}

	public void setPenId(long penId) {
		secEncoder.setPenId( penId );
	}

	public void setRoundTripId(long roundTripId) {
		secEncoder.setSessionId( roundTripId );
	}

	public void setPenProtocolVersion(short ppVersion) {
		secEncoder.setPpVersion( ppVersion );
	}

	public void setPenProtocolBlockSize(short ppBlockSize) {
		secEncoder.setPpBlockSize(ppBlockSize);
		this.ppBlockSize = ppBlockSize;
	}

	/**
	 * Must be called before encrypt(), because the ticket length goes into the header and the
	 * ticket bytes into the encrypted block.
	 */
	public void setTicket(byte[] ticket) {
		tckt = ticket;
		secEncoder.setEncryptionFlag( (byte) 4 );
		secEncoder.setTicketSize((short)ticket.length);
		Utilities.traceByteArray(this, ticket, " Ticket ");
	}

	public OutputStream getPenProtocolOutputStream() throws IOException {
		// Each call wraps the same buffer, so all writes accumulate; only bytes written before
		// encrypt() are snapshotted and encrypted.
		DataOutputStream ppOut =  new DataOutputStream(protocolStream);
		return ppOut;
	}

	public byte[] encrypt(PublicKey aKey) throws IOException, MiladorException {
		initiate();

		RandomGenerator rg = new RandomGenerator();
		rnd = rg.getRandom(RANDOMSIZE);

		// Make the leading byte of the random number smaller than that of the modulus
		byte[] modulus = aKey.getModulus();
		// These lines turn the signed leading byte into its unsigned value. Example: modulus[0]
		// 0xC3 gives f1 = 1 and mod = 67 + 128 = 195.
		byte f1 = (byte)((modulus[0] & 0x80) >>> 7);
		short mod = (short)((short)(modulus[0] & 0x7F) + (short)f1 * 128);

		byte f2 = (byte)((rnd[0] & 0x80) >>> 7);
		short rand = (short)((short)(rnd[0] & 0x7F) + (short)f2 * 128);

		// Halves the leading byte until it falls below the modulus byte; for example, 240 becomes
		// 120 against 195. If a halving reaches zero, a whole new number is drawn instead.
		while ( rand >= mod ) {
			rnd[0] = (byte)((rnd[0] & 0xFF) >>> 1);
			if ( rnd[0] == 0 ) {
				rnd = rg.getRandom( RANDOMSIZE );
			}

			f2 = (byte)((rnd[0] & 0x80) >>> 7);
			rand = (short)((short)(rnd[0] & 0x7F) + (short)f2 * 128);
		}

		SymmetricKeyTransport cryptoKey = new SymmetricKeyTransportImpl( crypto, aKey );
		// The returned key is also handed back to the caller, and the transport's encrypted random
		// number carries it to the receiver.
		byte[] symKey = cryptoKey.generateKey( rnd );

		secEncoder.setAppKeyId( aKey.getKeyId() );
		secEncoder.setKeyTransport( cryptoKey.getEncryptedRandomNumber() );

		encrypt( symKey );
		return symKey;
	}

	public byte[] encode() throws IOException, MiladorException {
		// Bit 2 is set by initiate(), so it marks the encrypted path.
		if ( (secEncoder.getEncryptionFlags() & 2 ) > 0 ) {
			secEncoder.setHashedOutput( commonHash );
		} else {
			secEncoder.setPenProtocolData( protocolStream.toByteArray() );
		}

		return secEncoder.getBytes();
	}

	/**
	 * createHash() needs rnd, iv and randomPadding, so it runs only after encrypt(PublicKey) and
	 * initiate() set them. Its result then becomes the IV of the hash crypto for block encryption.
	 */
	private void encrypt(byte[] symKey) throws IOException, MiladorException {
		crypto.setInitialVector(null);
		crypto.setKey(symKey);

		createHash();
		hash.setInitialVector(commonHash);

		byte[] data = null;

		// The ticket precedes the pen data, which is the order the decoder splits by.
		if ( tckt != null ) {
			data = new byte[ ppData.length + tckt.length ];
			System.arraycopy( tckt, 0, data, 0, tckt.length );
			System.arraycopy( ppData, 0, data, tckt.length, ppData.length );
		} else {
			data = new byte[ ppData.length ];
			System.arraycopy( ppData, 0, data, 0, data.length );
		}

		BlockEncryptor blockEnc = new BlockEncryptor( data, ppBlockSize, randomPadding, crypto, hash );
		encPpData = blockEnc.getEncryptedArray();

		if ( tckt != null ) {
			// The pen data length and the ticket length are stored so the decoder can size both
			// parts.
			secEncoder.setEncryptedPenData( encPpData, ppData.length, (short)tckt.length );
		} else {
			secEncoder.setEncryptedPenData(encPpData, ppData.length);
		}

		byte[] encRndPad = blockEnc.getEncryptedRandomPadding();

		secEncoder.setEncryptedRandomPadding(encRndPad);

		secEncoder.setEncryptionFlag( (byte) 2 );
	}

	private void initiate() throws IOException, MiladorException {
		secEncoder.setEncryptionFlag((byte) 2);
		// From this point, bytes written to the protocol stream are no longer encrypted.
		ppData = protocolStream.toByteArray();
		secEncoder.setPenProtocolDataSize(ppData.length);

		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		}
		catch ( Exception e ) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + e);
			throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
		}

		crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
		crypto.setInitialVector(null);
		hash.setBlockSize(HASHSIZE);

		iv = crypto.getInitialVector();
		secEncoder.setIv(iv);

		// Generate new random padding; fall back to the initial vector on failure.
		try {
			RandomGenerator rgen = new RandomGenerator();
			randomPadding = rgen.getRandom(ENCRYPT_BLOCKSIZE);
		} catch (IOException ioe) {
			Log.logInformation("Failed to generate new random padding." + "Using default." + ioe);
			randomPadding = iv;
		}

		secEncoder.setRandomPaddingSize((byte) ENCRYPT_BLOCKSIZE);
		// A block size of zero means unset, so 512 is used and written to the header.
		if (ppBlockSize == 0) {
			ppBlockSize = 512;
			secEncoder.setPpBlockSize(ppBlockSize);
		}
	}

	/**
	 * A HASHSIZE placeholder is installed before the headers are serialized, so the hashed header
	 * bytes already hold a hash of final length; encode() swaps in the real value.
	 */
	private void createHash() throws IOException, MiladorException {
		byte[] hashCode = new byte[HASHSIZE];
		secEncoder.setHashedOutput(hashCode);

		// The headers are parsed back with SecurityHashDecoder, so the same header slices the
		// decoder's checkHash() reads are hashed here.
		SecurityHashDecoder secDecoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		// Data to hash:
		// All headers
		byteStream.write(secDecoder.getCommunicationHeader());
		byteStream.write(secDecoder.getSecurityHeader());

		// Random number
		byteStream.write(rnd);

		// Initial vector
		byteStream.write(iv);
		byteStream.write(randomPadding);

		byte[] dataToHash = byteStream.toByteArray();
		Utilities.traceByteArray(this, dataToHash, "Hash base");

		hash.setBlockSize(hashCode.length);
		hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
		Utilities.traceByteArray(this, hashCode, "Hash");

		commonHash = hashCode;
	}

	/*******************************************************************************
	 * ----------------------------------------------------------------------------
	 * - MEMBERS -
	 * ----------------------------------------------------------------------------
	 ******************************************************************************/
	private final static int HASHSIZE = 32;
	private final static int ENCRYPT_BLOCKSIZE = 16;
	private final static int RANDOMSIZE = 128;

	private SecurityDataEncoder secEncoder = null;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();

	private byte[] rnd = null;
	private byte[] iv = null;
	private byte[] randomPadding = null;
	private byte[] ppData = null;
	private byte[] encPpData = null;
	private byte[] tckt = null;
	private byte[] commonHash = null;
	private short ppBlockSize = 0;
}
