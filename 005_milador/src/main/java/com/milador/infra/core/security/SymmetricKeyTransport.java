/*
 * Provides a random number and its encrypted form, and derives a symmetric key from either a plain
 * or an encrypted random number.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public interface SymmetricKeyTransport {
	byte[] getRandomNumber();

	byte[] getEncryptedRandomNumber();

	byte[] generateKey(byte[] randomNumber) throws MiladorException;

	byte[] resolveKey(byte[] encryptedRandomNumber) throws MiladorException;
}
