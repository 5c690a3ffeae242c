/*
 * Reads a lookup request whose communication type is 0 and, when it is encrypted, recovers the
 * payload. The constructor parses the whole message and prepares the cipher and hash objects.
 * decrypt then rebuilds the joined ciphertext and decrypts it block by block. It checks the header
 * hash, verifies the per-block hashes against it, and keeps the plain payload. Once decrypt
 * succeeds, the decrypted flag unlocks getSymmetricKey and getPenProtocolInputStream for encrypted
 * content. Unencrypted requests are served straight from the parsed message.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.LookupRequestDecoder;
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
 * Implementation of encrypted lookup request decoder
 *
 */
public class LookupRequestDecoderImpl implements LookupRequestDecoder {

	
	public LookupRequestDecoderImpl(InputStream requestData) throws IOException, MiladorException {
		secDecoder	= new SecurityDataDecoder(requestData);
		// Only type 0 is accepted here; the inter-server reply encoder in this package writes type
		// 5.
		if (secDecoder.getCommunicationType() != 0) 
			throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType());

		try {
			crypto = SymmetricCryptoFactory.create(
			        RANDOMGENERATOR_TYPE);
			hash = SymmetricCryptoFactory.create(SHA256_TYPE);
		} catch (Exception e) {
			Log.logFatal(" Failed to initiate symmetric crypto : " + e);
			throw new  MiladorException(" Failed to initiate symmetric crypto : " + e);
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

	/**
	 * Bit value 2 is the encrypted flag that the encoders set.
	 */
	public boolean isEncrypted() {
		if ((secDecoder.getEncryptionFlags() & 2)
			> 0) 
			return true;
		else
			return false;
	}

	/**
	 * The key is returned only after a successful decrypt, and then it is the same key that was
	 * passed in.
	 */
	public byte[] getSymmetricKey() throws ContentNotDecryptedException, MiladorException {
		if (!isEncrypted())
			throw new MiladorException("Content not encrypted");
		if (!decrypted)
			throw new ContentNotDecryptedException(" Symmetric key not available: ");
		return symKey;
	}

	public void decrypt(byte[] symKey) throws IOException, MiladorException {
		// The key is stored before the encrypted check, so it is kept even when the call then
		// throws.
		this.symKey = symKey;
		if (!isEncrypted()) 
			throw new MiladorException("Content not encrypted");
		// The random padding size doubles as the cipher block size; the encoders write 16 for
		// both.
		int blockSize = secDecoder.getRandomPaddingSize();
		int ppDataSize = secDecoder.getPenProtocolDataSize();
        crypto.setBlockSize(blockSize); 
        crypto.setKey(this.symKey);
        crypto.setInitialVector(secDecoder.getIv());
        // Hashes are 32 bytes from every encoder; another declared size is refused before the
        // data is split at it.
        if (secDecoder.getHashSize() != 32) {
            throw new MiladorException("Hashcode length mismatch");
        }
        hash.setBlockSize(secDecoder.getHashSize());
        // The encrypted padding is placed first and the payload second, matching the layout the
        // encoder produced.
        byte[] encryptedData = new byte[secDecoder.getEncryptedPenData().length 
                                        + secDecoder.getEncryptedRandomPadding().length];
        System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, encryptedData,
                0, secDecoder.getEncryptedRandomPadding().length);

        System.arraycopy(secDecoder.getEncryptedPenData(), 0, encryptedData,
                secDecoder.getEncryptedRandomPadding().length, secDecoder.getEncryptedPenData().length);
        BlockDecryptor blockDec = new BlockDecryptor(encryptedData, 
                secDecoder.getPpBlockSize(), 
                ppDataSize,
                crypto, hash);
		// Blocks are sized by the header's block size, and the payload length tells the decryptor
		// how much is real data.
		byte[] decryptedData = blockDec.getData();
        randomPadding = blockDec.getRandomPadding();

        // Must follow getRandomPadding, because the hash input includes the decrypted padding;
        // verifyHashes in turn needs the header hash set here.
        checkHash(); // Sets commonHash, too.
        blockDec.verifyHashes(commonHash);
        ppData = new byte[ppDataSize];
		// Keeps only the declared payload length and drops any bytes added to fill the last block.
		System.arraycopy(decryptedData, 0, ppData, 0, ppDataSize);
		// The flag is set only after every check has passed, so a failed decrypt leaves the
		// content locked.
		decrypted = true;
	}

	public InputStream getPenProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException{
		InputStream ppStream;
		// Encrypted content is readable only after decrypt; plain content comes straight from the
		// parsed message.
		if (isEncrypted()) {
			if (!decrypted) 
				throw new ContentNotDecryptedException();
			ppStream = new ByteArrayInputStream(ppData);
		} else {
			ppStream = new ByteArrayInputStream(secDecoder.getPenProtocolData());
		}
		return ppStream; 
	}

	public byte getCommunicationType() {
		return 0;
	}

	/**
	 * Rebuilds the input the encoder hashed (communication header, security header, IV, random
	 * padding) and compares the result byte by byte with the received hash. Any difference in
	 * length or content throws.
	 */
	private void checkHash() throws IOException, MiladorException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byteStream.write(secDecoder.getCommunicationHeader());
		byteStream.write(secDecoder.getSecurityHeader());
        byteStream.write(secDecoder.getIv());
		byteStream.write(randomPadding);
		
		byte[] dataToHash = byteStream.toByteArray();
		
        Utilities.traceByteArray(this, dataToHash, "Hash base");

        byte[] originalHash = secDecoder.getHashedOutput();
		Utilities.traceByteArray(this, originalHash, "receivedHash");
		hash.setBlockSize(32);
		byte[] hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
        Utilities.traceByteArray(this, hashCode, "calculatedHash");
        if (hashCode.length != originalHash.length)
            throw new MiladorException("Hashcode length mismatch");
        for (int i = 0; i < hashCode.length; i++) {
            if (hashCode[i] != originalHash[i])
                throw new MiladorException("Hashcode mismatch");
        }
        // Kept so the per-block hashes can be checked against the same header hash that seeded
        // them.
        commonHash = hashCode;
	}

	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;
	private SecurityDataDecoder secDecoder = null;
	private boolean decrypted = false;
	private byte[] symKey = null;
    private byte[] randomPadding = null;
	private byte[] ppData = null;
    private byte[] commonHash = null;

    private static final String RANDOMGENERATOR_TYPE = 
        "com.milador.infra.core.security.common.Rijndael";

    private static final String SHA256_TYPE = 
        "com.milador.infra.core.security.common.Rijndael";

    
}
