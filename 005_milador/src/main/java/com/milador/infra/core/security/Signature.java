/*
 * Exposes a signature's value and signed value together with the ids of its signing and encryption
 * keys.
 */
package com.milador.infra.core.security;

public interface Signature {
	byte[] getValue();

	byte[] getSignedValue();

	int signingKeyId();

	int encryptionKeyId();
}
