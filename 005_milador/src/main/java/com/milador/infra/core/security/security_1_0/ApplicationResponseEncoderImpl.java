package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Response side driver  for encoding and and encrypting the security data. */
public
class ApplicationResponseEncoderImpl implements ApplicationResponseEncoder
{
	/** Size of hash code */
	private static final int HASHSIZE = 32;

	/** Block size used for encryption */
	private static final int ENCRYPT_BLOCKSIZE = 16;

	/** Creates a new instance of ApplicationResponseEncoder */
	public ApplicationResponseEncoderImpl()
	{
		// This plain constructor has no request decoder, so encode never encrypts on its own;
		// encrypt has to be called directly.
		secEncoder = new SecurityDataEncoder();
		secEncoder.setCommunicationType((byte) 3);
	}

	/** Creates a new instance of ApplicationResponseEncoder, using an application
	 *  request decoder to set corresponding  header properties */
	public ApplicationResponseEncoderImpl(ApplicationRequestDecoder decoder)
	{
		secEncoder = new SecurityDataEncoder();

		// Set values
		appDecoder = decoder;

		secEncoder.setPenId(appDecoder.getPenId());
		secEncoder.setSessionId(appDecoder.getRoundTripId());
		secEncoder.setPpBlockSize(appDecoder.getPenProtocolBlockSize());

		// Copies the request's block size, so the response is blocked the same way.
		ppBlockSize = appDecoder.getPenProtocolBlockSize();

		secEncoder.setCommunicationType((byte) 3);
	}


	/** Sets the unique Pen Identification */
	public void setPenId(long penId)
	{
		secEncoder.setPenId(penId);
	}

	/** Sets the unique  identifier that identifies this response-request transaction */
	public void setRoundTripId(long roundTripId)
	{
		secEncoder.setSessionId(roundTripId);
	}

	/** Sets The max size of data blocks between encryption handshakes */
	public void setPenProtocolBlockSize(short ppBlockSize)
	{
		secEncoder.setPpBlockSize(ppBlockSize);
		this.ppBlockSize = ppBlockSize;
	}

	/** Gets the Pen Protocol output stream */
	public OutputStream getPenProtocolOutputStream() throws IOException
	{
		DataOutputStream ppOut = new DataOutputStream(protocolStream);

		return ppOut;
	}

	/** Encrypts the Pen Protocol Data, using the specified symmetric key */
	public void encrypt(byte[] symKey) throws MiladorException, IOException
	{
		// Initiate
		initiate(symKey);

		// Generate hash from input data
		createHash();

		// Seeds the block hash chain with the header hash, as the decoder expects.
		hash.setInitialVector(commonHash);

		// Create block encryptor
		BlockEncryptor blockEnc = new BlockEncryptor(ppData,
				ppBlockSize,
				randomPadding,
				crypto,
				hash);

		// Get encrypted data
		encPpData = blockEnc.getEncryptedArray();

		// Create security payload
		secEncoder.setEncryptedPenData(encPpData, ppData.length);

		byte[] encRndPad = blockEnc.getEncryptedRandomPadding();

		secEncoder.setEncryptedRandomPadding(encRndPad);
	}

	/** Gets the encoded security data, encrypted with the request's symmetric key if the request was encrypted */
	public byte[] encode() throws IOException, MiladorException
	{
		if (appDecoder != null && appDecoder.isEncrypted()) {
			// Encrypts with the request's key only when the request was encrypted. Calling encrypt
			// by hand as well would run it twice.
			encrypt(appDecoder.getSymmetricKey());
		}

		if ((secEncoder.getEncryptionFlags() & 2) > 0) {
			secEncoder.setHashedOutput(commonHash);
		} else {
			secEncoder.setPenProtocolData(protocolStream.toByteArray());
		}

		return secEncoder.getBytes();
	}

	// Initiate variables etc
	private void initiate(byte[] symKey) throws IOException, MiladorException
	{
		// Set flags
		secEncoder.setEncryptionFlag((byte) 2);

		// Get un-encrypted protocol data
		ppData = protocolStream.toByteArray();

		// Set protocol data lenght
		secEncoder.setPenProtocolDataSize(ppData.length);

		// Get the crypto classes
		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal((" Failed to initiate symmetric crypto : " + e));
			throw new MiladorException((" Failed to initiate symmetric crypto : " + e));
		}

		// Set block size
		crypto.setBlockSize(ENCRYPT_BLOCKSIZE);

		// Set key to be used for encryption
		crypto.setKey(symKey);

		// Do no intialisation just overwrite whatevers in blocksize
		crypto.setInitialVector(null);

		// Set block size for hash
		hash.setBlockSize(HASHSIZE);

		// Get the initial vector used for this message
		iv = crypto.getInitialVector();

		secEncoder.setIv(iv);

		// Create som random padding
		try {
			RandomGenerator rg = new RandomGenerator();

			randomPadding = rg.getRandom(ENCRYPT_BLOCKSIZE);
		} catch (IOException ioe) {
			Log.logInformation("Failed to generate new random padding." + "Using default." + ioe);
			randomPadding = iv;
		}

		secEncoder.setRandomPaddingSize((byte) ENCRYPT_BLOCKSIZE);

		if (ppBlockSize == 0) {
			ppBlockSize = 512;
			secEncoder.setPpBlockSize(ppBlockSize);
		}
	}

	// Create a hash
	private void createHash() throws IOException, MiladorException
	{
		// A zero-filled placeholder of HASHSIZE bytes keeps the header length right while the
		// header is hashed.
		byte[] hashCode = new byte[HASHSIZE];

		secEncoder.setHashedOutput(hashCode);

		SecurityHashDecoder secDecoder = new SecurityHashDecoder(new ByteArrayInputStream(secEncoder.getHeaders()));

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		byteStream.write(secDecoder.getCommunicationHeader());
		byteStream.write(secDecoder.getSecurityHeader());
		// Unlike the request, there is no transport random number here; the response decoder
		// rebuilds exactly this order.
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
	private ApplicationRequestDecoder appDecoder = null;

	// Crypto tools
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;

	// Protocol Data
	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();

	// Other variables
	// Initial vector
	private byte[] iv = null;

	// Random pading
	private byte[] randomPadding = null;

	// Pen protocol data
	private byte[] ppData = null;

	// Encrypted Pen protocol data
	private byte[] encPpData = null;

	// Hash
	private byte[] commonHash = null;

	// Block size used for protocol data hand shake
	private short ppBlockSize = 0;
}
