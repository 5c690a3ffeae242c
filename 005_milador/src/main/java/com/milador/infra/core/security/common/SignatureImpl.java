/*
 * Carries a value, its signed form and the ids of the signing and encryption keys, keeping the
 * given array references as passed, with no copy or check, and handing them back from the
 * accessors.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.Signature;

/**
 * Implementation of the Signature interface.
 */

public class SignatureImpl implements Signature {

    private byte[] value;
    private byte[] signedValue;
    private int signingKeyId;
    private int encryptionKeyId;

    public SignatureImpl(byte[] value, byte[] signedValue, int signingKeyId, int encryptionKeyId) {
	this.value = value;
	this.signedValue = signedValue;
	this.signingKeyId = signingKeyId;
	this.encryptionKeyId = encryptionKeyId;
    }

    public byte[] getValue() {
	return value;
    }

    public byte[] getSignedValue() {
	return signedValue;
    }

    public int signingKeyId() {
	return signingKeyId;
    }

    public int encryptionKeyId() {
	return encryptionKeyId;
    }

}
