package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.ContentNotDecryptedException;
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
 * Response side driver for extracting and decrypt the  security data. */
public
class ApplicationResponseDecoderImpl implements ApplicationResponseDecoder
{
	/** Creates a new instance of ApplicationResponseDecoder */
	public ApplicationResponseDecoderImpl(InputStream responseData) throws IOException, MiladorException
	{
		// Create and initiate the secure data decoder class
		secDecoder = new SecurityDataDecoder(responseData);

		// Check communication type
		if (secDecoder.getCommunicationType() != 3) {
			// Only type 3 (response) is accepted; any other type fails in the constructor.
			throw new MiladorException("Invalid decoder for communication type "
				+ secDecoder.getCommunicationType());
		}

		// Get the crypto classes
		if (isEncrypted()) {
			// The crypto objects are created only for encrypted content; decrypt refuses plain
			// content before it touches them.
			try {
				crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			} catch (Exception e) {
				Log.logFatal((" Failed to initiate symmetric crypto : " + e));
				throw new MiladorException((" Failed to initiate symmetric crypto : " + e));
			}
		}
	}

	/** Gets the unique Pen Identification of the pen that posted the originating request */
	public long getPenId()
	{
		return secDecoder.getPenId();
	}

	/** Gets the unique identifier that identifies this response-request transaction */
	public long getRoundTripId()
	{
		return secDecoder.getSessionId();
	}

	/** Gets the max size of data blocks between encryption handshakes */
	public short getPenProtocolBlockSize()
	{
		return secDecoder.getPpBlockSize();
	}

	/** Gets if the content is encrypted */
	public boolean isEncrypted()
	{
		if ((secDecoder.getEncryptionFlags() & 2) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/** Decrypts protocol data using specified key */
	public void decrypt(byte[] symKey) throws IOException, MiladorException
	{
		// Is the data encrypted
		if (isEncrypted()) {
			// Get block size for random padding
			int blockSize = secDecoder.getRandomPaddingSize();

			// Get un-encrypted protocol data size
			int ppDataSize = secDecoder.getPenProtocolDataSize();

			// Set block size
			crypto.setBlockSize(blockSize);

			// Set key
			crypto.setKey(symKey);

			// Set initial vector
			crypto.setInitialVector(secDecoder.getIv());

			// Hashes are 32 bytes from every encoder; another declared size is refused before the
			// data is split at it
			if (secDecoder.getHashSize() != 32) {
				throw new MiladorException("Hashcode length mismatch");
			}

			// Set block size for hash
			hash.setBlockSize(secDecoder.getHashSize());

			// Construct whole block to be decrypted
			byte[] encryptedData =
				new byte[secDecoder.getEncryptedPenData().length
				+ secDecoder.getEncryptedRandomPadding().length];

			// The padding block goes first and the data after it, the reverse of how the fields
			// are stored.
			System.arraycopy(secDecoder.getEncryptedRandomPadding(),
				0,
				encryptedData,
				0,
				secDecoder.getEncryptedRandomPadding().length);

			System.arraycopy(secDecoder.getEncryptedPenData(),
				0,
				encryptedData,
				secDecoder.getEncryptedRandomPadding().length,
				secDecoder.getEncryptedPenData().length);

			// Create the decryptor class
			BlockDecryptor blockDec = new BlockDecryptor(encryptedData,
					secDecoder.getPpBlockSize(),
					ppDataSize,
					crypto,
					hash);

			// Decrypt data
			byte[] decryptedData = blockDec.getData();

			// Get the randompadding
			randomPadding = blockDec.getRandomPadding();

			// Check that hash match
			checkHash();

			// Verify block hash
			blockDec.verifyHashes(commonHash);

			// Get protocol data
			ppData = new byte[ppDataSize];

			// Cuts off the block padding, keeping exactly the declared unencrypted size.
			System.arraycopy(decryptedData, 0, ppData, 0, ppDataSize);

			decrypted = true;
		} else {
			throw new MiladorException("Content not encrypted");
		}
	}

	/** Gets the Pen Protocol inputstream. If content are Encrypted,
	 *  this should be called after decrypt() */
	public InputStream getPenProtocolInputStream()
		throws IOException, MiladorException, ContentNotDecryptedException
	{
		if (isEncrypted()) {
			if (!decrypted) {
				// Encrypted content stays unreadable until decrypt succeeds; a decrypt that fails
				// leaves decrypted false.
				throw new ContentNotDecryptedException();
			}

			return new ByteArrayInputStream(ppData);
		} else {
			return new ByteArrayInputStream(secDecoder.getPenProtocolData());
		}
	}

	// Checks if received hashcode match the one calculated from the received data
	private void checkHash() throws IOException, MiladorException
	{
		// Get data that hash were based upon
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		// Communication Header
		byteStream.write(secDecoder.getCommunicationHeader());

		// Security Header
		byteStream.write(secDecoder.getSecurityHeader());

		// Initial vector
		byteStream.write(secDecoder.getIv());

		// Random pading
		byteStream.write(randomPadding);

		// Same order as the response encoder: communication header, security header, IV, padding.
		// No random number is included.
		byte[] dataToHash = byteStream.toByteArray();

		Utilities.traceByteArray(this, dataToHash, "Hash base");

		// Get received hash code
		byte[] originalHash = secDecoder.getHashedOutput();

		Utilities.traceByteArray(this, originalHash, "receivedHash");

		// Calculate new hash
		hash.setBlockSize(32);
		byte[] hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);

		Utilities.traceByteArray(this, hashCode, "calculatedHash");

		// Compare hashes
		if (hashCode.length != originalHash.length) {
			// A failed length or byte comparison throws before commonHash is set.
			throw new MiladorException("Hashcode length mismatch");
		}

		for (int i = 0; i < hashCode.length; i++) {
			if (hashCode[i] != originalHash[i]) {
				throw new MiladorException("Hashcode mismatch");
			}
		}

		commonHash = hashCode;
	}

	// Internal variables
	// Security payload decoder
	private SecurityDataDecoder secDecoder = null;

	// Crypto tools
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;

	// Indicate if protocol data have been decrypted
	private boolean decrypted = false;

	// Random padding
	private byte[] randomPadding = null;

	// Pen protocol data
	private byte[] ppData = null;

	// Hash
	private byte[] commonHash = null;
}
