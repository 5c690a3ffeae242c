/*
 * Decodes an application request of communication type 2. SecurityDataDecoder parses the stream in
 * the constructor, which rejects other types and creates two Rijndael instances when the
 * encryption bit is set. For encrypted requests, decrypt(PrivateKey) must run first: it recovers
 * the symmetric key and random number, block-decrypts the padding and payload, and verifies a
 * 32-byte hash over headers, random number, IV and padding. It then splits off the ticket and pen
 * protocol data. The ticket, the key and encrypted pen data are refused until that succeeds, while
 * unencrypted requests yield their raw pen protocol data at once.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.SymmetricKeyTransport;
import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.infra.core.security.common.SymmetricKeyTransportImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class ApplicationRequestDecoderImpl implements ApplicationRequestDecoder, Serializable {
	public ApplicationRequestDecoderImpl(InputStream aInputStream) throws IOException, MiladorException {
		secDecoder = new SecurityDataDecoder(aInputStream);

		// The encoder in this package writes type 2, so any other value means this is the wrong
		// decoder.
		if ( secDecoder.getCommunicationType() != 2 ) {
			throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType());
		}

		if ( isEncrypted() ) {
			try {
				crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			}
			catch ( Exception e ) {
				Log.logFatal(" Failed to initiate symmetric crypto : " + e);
				throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
			}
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

	public boolean isEncrypted() {
		// Only bit value 2 matters: flags 6 (2|4, encrypted with ticket) count as encrypted, while
		// flags 4 alone do not.
		if ( (secDecoder.getEncryptionFlags() & 2 ) > 0 ) {
			return true;
		}
		return false;
	}

	public int getApplicationKeyId() throws MiladorException {
		if ( isEncrypted() ) {
			return secDecoder.getAppKeyId();
		}
		throw new MiladorException("Content not encrypted");
	}

	public byte[] getTicket() throws ContentNotDecryptedException {
		if ( !authenticated ) {
			throw new ContentNotDecryptedException(" Ticket: ");
		}
		return ticket;
	}

	public byte[] getSymmetricKey() throws ContentNotDecryptedException {
		if ( !authenticated ) {
			throw new ContentNotDecryptedException(" Symmetric key not available: ");
		}
		return symKey;
	}

	public byte[] decrypt(PrivateKey aPrivateKey) throws IOException,
			MiladorException {
		if ( isEncrypted() ) {
			// The padding size sets the crypto block size; the encoder in this package writes 16.
			blockSize = secDecoder.getRandomPaddingSize();
			SymmetricKeyTransport cryptoKey = new SymmetricKeyTransportImpl(crypto, aPrivateKey);
			crypto.setBlockSize(blockSize);

			// rnd must be captured here because checkHash() hashes it; the private decrypt() also
			// relies on symKey being set first.
			symKey = cryptoKey.resolveKey(secDecoder.getKeyTransport());
			rnd = cryptoKey.getRandomNumber();

			decrypt();
			return symKey;
		}
		throw new MiladorException("Content not encrypted");
	}

	public InputStream getPenProtocolInputStream() throws IOException,
			MiladorException, ContentNotDecryptedException {
		if ( isEncrypted() ) {
			if ( !authenticated ) {
				throw new ContentNotDecryptedException();
			}

			return new ByteArrayInputStream(ppData);
		}

		return new ByteArrayInputStream(secDecoder.getPenProtocolData());
	}


	/**
	 * Callable only from decrypt(PrivateKey), after symKey and rnd are set.
	 */
	private void decrypt() throws IOException, MiladorException {
		// Resolve data
		if ( isEncrypted() ) {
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

			// Decrypt data
			byte[] encryptedData = new byte[ secDecoder.getEncryptedPenData().length + secDecoder.getEncryptedRandomPadding().length ];
			System.arraycopy( secDecoder.getEncryptedRandomPadding(), 0, encryptedData, 0, secDecoder.getEncryptedRandomPadding().length );
			System.arraycopy(secDecoder.getEncryptedPenData(), 0, encryptedData, secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length);

			// The expected plaintext length is ticket plus pen data, so the decryptor can separate
			// it from the padding.
			BlockDecryptor blockDec = new BlockDecryptor(encryptedData, secDecoder.getPpBlockSize(), ppDataSize + ticketSize, crypto, hash );
			byte[] decryptedData = blockDec.getData();
			randomPadding = blockDec.getRandomPadding();

			// Verify hash
			checkHash();
			blockDec.verifyHashes( commonHash );

			// Split decrypted data into ticket and pen protocol data
			if ( ticketSize != 0 ) {
				ticket = new byte[ticketSize];
				System.arraycopy(decryptedData, 0, ticket, 0, ticketSize);

				ppData = new byte[ppDataSize];
				System.arraycopy(decryptedData, ticketSize, ppData, 0, ppDataSize);
			} else {
				ppData = new byte[ppDataSize];
				System.arraycopy(decryptedData, 0, ppData, 0, ppDataSize);
			}

			// Set only after both hash checks pass; the ticket, key and pen-data accessors depend
			// on it.
			authenticated = true;
			return;
		}

		throw new MiladorException("Content not encrypted");
	}



	/**
	 * Rebuilds the encoder's hash input: communication header, security header, random number, IV
	 * and the decrypted random padding. It hashes these at block size 32 and compares the result
	 * with the received hash byte by byte, throwing on the first difference.
	 */
	private void checkHash() throws IOException, MiladorException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		// Data to hash:
		// All headers
		byteStream.write(secDecoder.getCommunicationHeader());
		byteStream.write(secDecoder.getSecurityHeader());

		// Random number
		byteStream.write(rnd);

		// Initial vector
		byteStream.write(secDecoder.getIv());
		byteStream.write(randomPadding);

		byte[] dataToHash = byteStream.toByteArray();
		Utilities.traceByteArray(this, dataToHash, "Hash base");

		byte[] originalHash = secDecoder.getHashedOutput();
		Utilities.traceByteArray(this, originalHash, "receivedHash");

		hash.setBlockSize(32);
		byte[] hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
		Utilities.traceByteArray(this, hashCode, "calculatedHash");

		if ( hashCode.length != originalHash.length ) {
			throw new MiladorException("Hashcode length mismatch");
		}

		for ( int i = 0; i < hashCode.length; i++ ) {
			if ( hashCode[i] != originalHash[i] ) {
				throw new MiladorException("Hashcode mismatch");
			}
		}

		commonHash = hashCode;
	}


	/*******************************************************************************
	 * ----------------------------------------------------------------------------
	 * - MEMBERS -
	 * ----------------------------------------------------------------------------
	 ******************************************************************************/
	private SecurityDataDecoder secDecoder = null;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	/**
	 * False until decrypt() completes; gates getTicket(), getSymmetricKey() and encrypted pen
	 * data.
	 */
	private boolean authenticated = false;
	private int blockSize = 0;
	private byte[] symKey = null;
	private byte[] rnd = null;
	private byte[] randomPadding = null;
	private byte[] ppData = null;
	private byte[] ticket = null;
	private byte[] commonHash = null;
}
