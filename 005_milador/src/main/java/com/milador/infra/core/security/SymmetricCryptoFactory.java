/*
 * Loads the fully qualified class named by algorithm and calls its no-argument constructor. Any
 * failure, including a class that does not implement SymmetricCrypto, is wrapped in a
 * MiladorException.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

/**
 * Factory class for symmetric crypto objects.
 */
public abstract class SymmetricCryptoFactory {
	public static SymmetricCrypto create(String algorithm) throws MiladorException {
		try {
			Object obj = Class.forName(algorithm).newInstance();
			return (SymmetricCrypto) obj;
		} catch (Exception e) {
			throw new MiladorException(" SymmetricCryptoFactory, Error : ", e);
		}
	}
}
