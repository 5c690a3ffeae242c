/*
 * Defines a symmetric cipher over byte ranges with plain and chained hash codes, configured by
 * key, block size and initial vector setters. BlockDecryptor reads block size and initial vector
 * from such objects, using one to decrypt and another for chained hashing.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public interface SymmetricCrypto {
	byte[] encrypt(byte[] data, int offset, int length, byte[] initialVector) throws MiladorException;

	byte[] decrypt(byte[] data, int offset, int length) throws MiladorException;

	byte[] hashCode(byte[] data, int offset, int length) throws MiladorException;

	byte[] chainedHashCode(byte[] data, int offset, int length) throws MiladorException;

	void setKey(byte[] key);

	void setBlockSize(int blockSize);

	void setInitialVector(byte[] initialVector);

	byte[] getInitialVector();

	int getBlockSize();
}
