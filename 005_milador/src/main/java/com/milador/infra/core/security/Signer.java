/*
 * Holds a private signing key and a public encryption key and produces a Signature, throwing
 * SigningFailedException when signing fails.
 */
package com.milador.infra.core.security;

public interface Signer {
	PrivateKey getSigningKey();

	PublicKey getEncryptionKey();

	Signature getSignature() throws SigningFailedException;

	void setSigningKey(PrivateKey key);

	void setEncryptionKey(PublicKey key);
}
