package com.milador.infra.core.security.common;

import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.util.MiladorException;

import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Rijndael with a block size of 16, 24 or 32 bytes (BouncyCastle's engine; the JDK's AES has
 * 16-byte blocks only), loaded by name through SymmetricCryptoFactory.
 * <p>
 * Encryption is CBC with this object's initial vector: the given first block (random
 * padding) is put in front of the data and the data is padded with zeros to whole blocks.
 * Decryption returns all blocks, the first block and the padding included.
 * <p>
 * The hash runs Rijndael as a Davies-Meyer compression (each block of data is the key that
 * encrypts the running value, which is then XORed in). {@link #chainedHashCode} starts from
 * this object's initial vector and leaves its result there, so hashing the blocks of a
 * message one after another gives the same value as hashing the whole message when the blocks
 * are whole multiples of the block size. {@link #hashCode(byte[], int, int)} starts from zero
 * and ends with the message length, and is used to derive keys.
 */
public class Rijndael implements SymmetricCrypto {

	/**
	 * The default of 16 bytes matches the 16-byte initial vector below.
	 */
	private int blockSize = 16;

	private byte[] key;

	private byte[] initialVector = new byte[16];

	public void setKey(byte[] key) {
		// Copied, so later changes to the caller's array do not reach this object. The length is
		// only checked when the key is used.
		this.key = key.clone();
	}

	/**
	 * Sets the block size in bytes (16, 24 or 32); the initial vector becomes zeros when its
	 * length no longer fits.
	 */
	public void setBlockSize(int blockSize) {
		if (blockSize != 16 && blockSize != 24 && blockSize != 32) {
			throw new IllegalArgumentException("Rijndael block size must be 16, 24 or 32 bytes, not " + blockSize);
		}
		this.blockSize = blockSize;
		// The vector is kept when its length still fits, so setting 16 again keeps it, while going
		// from 16 to 24 replaces it with 24 zeros.
		if (initialVector.length != blockSize) {
			initialVector = new byte[blockSize];
		}
	}

	public int getBlockSize() {
		return blockSize;
	}

	/** Sets the initial vector; null sets a block of zeros. */
	public void setInitialVector(byte[] initialVector) {
		// Copied for the same reason as the key.
		this.initialVector = initialVector == null ? new byte[blockSize] : initialVector.clone();
	}

	public byte[] getInitialVector() {
		return initialVector.clone();
	}

	private RijndaelEngine engine(boolean encrypt, byte[] k) {
		// The engine takes the block size in bits, so 16 bytes means 128.
		RijndaelEngine engine = new RijndaelEngine(blockSize * 8);
		engine.init(encrypt, new KeyParameter(k));
		return engine;
	}

	private byte[] checkedKey() throws MiladorException {
		if (key == null) {
			throw new MiladorException("Rijndael: no key set");
		}
		if (key.length != 16 && key.length != 24 && key.length != 32) {
			throw new MiladorException("Rijndael: key length " + key.length + " not 16, 24 or 32 bytes");
		}
		return key;
	}

	public byte[] encrypt(byte[] data, int offset, int length, byte[] firstBlock) throws MiladorException {
		int head = firstBlock == null ? 0 : firstBlock.length;
		// Rounds up to whole blocks. With a 16-byte first block, 20 bytes of data and 16-byte
		// blocks, (16 + 20 + 15) / 16 * 16 = 48, so 12 zero bytes pad the end.
		int total = ((head + length + blockSize - 1) / blockSize) * blockSize;
		byte[] buf = new byte[total];
		if (head > 0) {
			System.arraycopy(firstBlock, 0, buf, 0, head);
		}
		System.arraycopy(data, offset, buf, head, length);
		RijndaelEngine engine = engine(true, checkedKey());
		// Works on a copy, so encrypting never changes the stored vector. Each cipher block
		// becomes the next chain value.
		byte[] chain = initialVector.clone();
		for (int pos = 0; pos < total; pos += blockSize) {
			for (int i = 0; i < blockSize; i++) {
				buf[pos + i] ^= chain[i];
			}
			engine.processBlock(buf, pos, buf, pos);
			System.arraycopy(buf, pos, chain, 0, blockSize);
		}
		return buf;
	}

	public byte[] decrypt(byte[] data, int offset, int length) throws MiladorException {
		// Input is never padded here; the caller must strip the first block and any zero padding
		// from the result.
		if (length % blockSize != 0) {
			throw new MiladorException("Rijndael: " + length + " bytes is no multiple of the block size " + blockSize);
		}
		RijndaelEngine engine = engine(false, checkedKey());
		byte[] out = new byte[length];
		byte[] chain = initialVector.clone();
		for (int pos = 0; pos < length; pos += blockSize) {
			engine.processBlock(data, offset + pos, out, pos);
			for (int i = 0; i < blockSize; i++) {
				out[pos + i] ^= chain[i];
			}
			// The next chain value is the cipher block, read from the input because the output now
			// holds plain text.
			System.arraycopy(data, offset + pos, chain, 0, blockSize);
		}
		return out;
	}

	/** Runs the compression over the data, zero-padded to whole blocks, from the given value. */
	private byte[] compress(byte[] value, byte[] data, int offset, int length) {
		byte[] h = value.clone();
		byte[] block = new byte[blockSize];
		byte[] e = new byte[blockSize];
		for (int pos = 0; pos < length; pos += blockSize) {
			java.util.Arrays.fill(block, (byte) 0);
			// A short last block is padded with zeros. With 20 bytes and 16-byte blocks, the
			// second block is 4 data bytes and 12 zeros.
			System.arraycopy(data, offset + pos, block, 0, Math.min(blockSize, length - pos));
			// The data block serves as the key. This works because every allowed block size is
			// also a valid Rijndael key length.
			engine(true, block).processBlock(h, 0, e, 0);
			for (int i = 0; i < blockSize; i++) {
				h[i] ^= e[i];
			}
		}
		return h;
	}

	public byte[] hashCode(byte[] data, int offset, int length) throws MiladorException {
		// With empty data the loop does not run and h stays all zeros; only the length block is
		// compressed.
		byte[] h = compress(new byte[blockSize], data, offset, length);
		byte[] len = new byte[blockSize];
		// For example, 20 bytes is 160 bits, written big-endian into the last 8 bytes of the
		// block. Byte 0 never overlaps those bytes, because a block has at least 16.
		long bits = (long) length * 8;
		for (int i = 0; i < 8; i++) {
			len[blockSize - 1 - i] = (byte) (bits >>> (8 * i));
		}
		len[0] = (byte) 0x80;
		return compress(h, len, 0, blockSize);
	}

	public byte[] chainedHashCode(byte[] data, int offset, int length) throws MiladorException {
		// Updates the stored vector, so later hashing, encryption and decryption start from the
		// chained value.
		initialVector = compress(initialVector, data, offset, length);
		return initialVector.clone();
	}
}
