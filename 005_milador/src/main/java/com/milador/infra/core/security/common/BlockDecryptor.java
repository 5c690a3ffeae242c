/*
 * Takes a buffer laid out as an encrypted random-padding block followed by data blocks, each
 * trailed by its hash value. It separates the ciphertext from the hashes, decrypts it, and checks
 * a chained hash over the plain data. getData must run before verifyHashes, because it fills
 * hashValues, decryptedData and randomPadding, which verifyHashes reads.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.util.MiladorException;

import java.io.IOException;

/**
 * Helper class to facilitate splitting of block data from application level.
 * 
 */
public final class BlockDecryptor {
	private byte[] source = null;
	private byte[] iv = null;
	private byte[] randomPadding = null;
	private byte[] encryptedData = null;
	private byte[] decryptedData = null;
	private byte[] hashValues = null;
	private int blockSize = 0;
	private int dataLength = 0;
	private int hashLength = 0;
	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;

	public BlockDecryptor(byte[] source, int blockSize, int dataLength, SymmetricCrypto crypto, SymmetricCrypto hash) throws MiladorException {
		this.source = source;
		this.blockSize = blockSize;
		this.dataLength = dataLength;
		this.crypto = crypto;
		this.hash = hash;

		iv = crypto.getInitialVector();

		// Both checks make sure that each data block holds whole cipher blocks and whole hash
		// blocks; for example, 16 passes with block sizes 8 and 16.
		if ((blockSize % crypto.getBlockSize()) != 0) {
			throw new MiladorException(new StringBuffer().append(" Blocksize ").append(blockSize).append(" no multiple of encryption blocksize ").append(
					crypto.getBlockSize()).toString());
		}

		if ((blockSize % hash.getBlockSize()) != 0) {
			throw new MiladorException(new StringBuffer().append(" Blocksize ").append(blockSize).append(" no multiple of hash blocksize ").append(
					hash.getBlockSize()).toString());
		}

		hashLength = this.hash.getBlockSize();
	}

	public byte[] getRandomPadding() {
		return randomPadding;
	}

	public byte[] getData() throws IOException, MiladorException {
		splitData();

		decryptedData = crypto.decrypt(encryptedData, 0, encryptedData.length);

		// The padding is taken from the first call only; later calls re-split and decrypt but keep
		// that earlier padding.
		if (randomPadding == null) {
			randomPadding = new byte[iv.length];
			System.arraycopy(decryptedData, 0, randomPadding, 0, randomPadding.length);
		}

		byte[] returnData = new byte[dataLength];

		System.arraycopy(decryptedData, randomPadding.length, returnData, 0, returnData.length);

		return returnData;
	}

	public void verifyHashes(byte[] hashInitVector) throws IOException, MiladorException {
		if (hashInitVector.length != hashLength) {
			throw new MiladorException(" Wrong init vector length ");
		}

		// A dataLength of zero yields no hashes and skips the check. Otherwise the chain runs over
		// all data, and the result is compared with the last stored hash only.
		if (hashValues.length != 0) {
			hash.setInitialVector(hashInitVector);

			Utilities.traceByteArray(this, hashInitVector, " first hash initial vector ");

			byte[] clcHash = hash.chainedHashCode(decryptedData, randomPadding.length, dataLength);
			byte[] orgHash = new byte[clcHash.length];

			System.arraycopy(hashValues, hashValues.length - orgHash.length, orgHash, 0, orgHash.length);

			for (int i = 0; i < clcHash.length; i++) {
				if (clcHash[i] != orgHash[i]) {
					throw new MiladorException("Hashcode mismatch ");
				}
			}
		}
	}

	private void splitData() {
		// dataLength 20 with blockSize 16 gives ceil(1.25) = 2 hashes, so with an 8-byte hash 16
		// bytes are removed from source.
		int numberOfHashes = (int) Math.ceil((double) dataLength / (double) blockSize);
		hashValues = new byte[(numberOfHashes * hashLength)];
		encryptedData = new byte[source.length - hashValues.length];

		int iPos = 0;
		int iEnc = 0;
		int iHash = 0;
		int iLength = 0;
		int iLeft = 0;

		int iRndPad = crypto.getBlockSize();

		System.arraycopy(source, iPos, encryptedData, iEnc, iRndPad);

		for (int i = 0; i < numberOfHashes; i++) {
			// iLength still holds the previous block's length, which is blockSize for every block
			// before the last. With an 8-byte pad, 16-byte blocks and 8-byte hashes, block 1
			// starts at 24 in the ciphertext and at 32 in source.
			iEnc = (i * iLength) + iRndPad;
			iHash = i * hashLength;

			iPos = iEnc + iHash;

			iLeft = encryptedData.length - iEnc;

			if (iLeft >= blockSize) {
				iLength = blockSize;
			} else {
				iLength = iLeft;
			}

			System.arraycopy(source, iPos, encryptedData, iEnc, iLength);
			System.arraycopy(source, iPos + iLength, hashValues, iHash, hashLength);
		}

		Utilities.traceByteArray(this, encryptedData, " Encrypted data including randompadding");
		Utilities.traceByteArray(this, hashValues, new StringBuffer().append(numberOfHashes).append(" hash values ").toString());
	}
}
