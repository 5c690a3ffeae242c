/*
 * Builds an encrypted lookup request. Callers set ids and the block size, write the payload
 * through getPenProtocolOutputStream, call encrypt with the key, and then call encode. encrypt
 * snapshots the payload and draws an IV and random padding. It hashes the headers, IV and padding
 * into a header hash, then hands the payload to BlockEncryptor, seeding the block hash with that
 * header hash. encode writes the header hash into the message when encryption ran; otherwise it
 * sends the payload in plain form.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.LookupRequestEncoder;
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
 * Implementation of encrypted lookup request encoder
 *
 */
public class LookupRequestEncoderImpl implements LookupRequestEncoder{
	
	private static final int HASHSIZE = 32;
	private static final int ENCRYPT_BLOCKSIZE = 16;


	public LookupRequestEncoderImpl() {
		
		secEncoder = new SecurityDataEncoder();
		secEncoder.setCommunicationType((byte) 0);

		// A factory failure is only logged; crypto and hash then stay null.
		try {
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
			hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + e);
		}
	}

	public void setPenId(long penId) {
		secEncoder.setPenId(penId);
	}

	public void setRoundTripId(long roundTripId) {
		secEncoder.setSessionId(roundTripId);
	}

	public void setPenProtocolVersion(short ppVersion) {
		secEncoder.setPpVersion(ppVersion);
	}

	public void setPenProtocolBlockSize(short ppBlockSize) {
		secEncoder.setPpBlockSize(ppBlockSize);
        // Kept locally as well, because initiate replaces a zero block size with a default.
        this.ppBlockSize = ppBlockSize;
	}

	/**
	 * Order matters: initiate fills the IV and padding that createHash reads, and the header hash
	 * must be in place before BlockEncryptor runs.
	 */
	public void encrypt(byte[] symKey) throws MiladorException, IOException {
		initiate(symKey);
		createHash();
        hash.setInitialVector(commonHash);
        BlockEncryptor blockEnc = new BlockEncryptor(ppData, ppBlockSize, randomPadding, crypto, hash);
		encPpData = blockEnc.getEncryptedArray();
		secEncoder.setEncryptedPenData(encPpData, ppData.length);
        byte[] encRndPad = blockEnc.getEncryptedRandomPadding();
        secEncoder.setEncryptedRandomPadding(encRndPad);
	}

	public OutputStream getPenProtocolOutputStream() throws IOException {
		DataOutputStream ppOut = new DataOutputStream(protocolStream);
		return ppOut;
	}

	/**
	 * Call after encrypt for an encrypted request; the flag tested here is set only by initiate.
	 */
	public byte[] encode() throws IOException, MiladorException {
		if ((secEncoder.getEncryptionFlags() & 2)
				> 0) {
			secEncoder.setHashedOutput(commonHash);
		} else {
			secEncoder.setPenProtocolData(protocolStream.toByteArray());
		}
		return secEncoder.getBytes();
	}
	
	
	//**** private methods

	private void initiate(byte[] key) throws IOException, MiladorException {
		secEncoder.setEncryptionFlag((byte) 2);
		// Everything written before encrypt is captured here; later writes are ignored.
		ppData = protocolStream.toByteArray();
		secEncoder.setPenProtocolDataSize(ppData.length);

        crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
		crypto.setKey(key); 
		crypto.setInitialVector(null);
		hash.setBlockSize(HASHSIZE);
        iv = crypto.getInitialVector();
		secEncoder.setIv(iv);
        try {
            RandomGenerator rg = new RandomGenerator();
            randomPadding = rg.getRandom(ENCRYPT_BLOCKSIZE);
        } catch (IOException ioe) {
            Log.logInformation(
                    "Failed to generate new random padding." +
                    "Using default." + ioe);
            // If random bytes cannot be produced, the IV is reused as the padding.
            randomPadding = iv;
        }
        secEncoder.setRandomPaddingSize((byte) ENCRYPT_BLOCKSIZE);
        // A block size never set, or set to 0, becomes 512, and the header is updated so the
        // decoder splits blocks the same way.
        if (ppBlockSize == 0) {
			ppBlockSize = 512; 
			secEncoder.setPpBlockSize(ppBlockSize);
		}
	}

	private void createHash() throws IOException, MiladorException 
    {
        byte[] hashCode = new byte[HASHSIZE];
        // The 32-byte zero placeholder makes the headers include a hash field before they are
        // read; encode replaces it with the real value.
        secEncoder.setHashedOutput(hashCode);
        SecurityHashDecoder secDecoder = new SecurityHashDecoder(
                                             new ByteArrayInputStream (secEncoder.getHeaders()));

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byteStream.write(secDecoder.getCommunicationHeader());
        byteStream.write(secDecoder.getSecurityHeader());
        byteStream.write(iv);
        // Unlike the inter-server reply, the payload is left out here; its integrity is covered by
        // the block hashes seeded with this value.
        byteStream.write(randomPadding);
        byte[] dataToHash = byteStream.toByteArray();
        Utilities.traceByteArray(this, dataToHash, "Hash base");
        hash.setBlockSize(hashCode.length);
        hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
        Utilities.traceByteArray(this, hashCode, "Hash");
        commonHash = hashCode;
    }

	private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private SecurityDataEncoder secEncoder = null;
	private byte[] iv = null;
    private byte[] randomPadding = null;
	private byte[] ppData = null;
	private byte[] encPpData = null;
    private byte[] commonHash = null; // Header hash, also the initial vector of the block hash
    private short ppBlockSize = 0;
}
