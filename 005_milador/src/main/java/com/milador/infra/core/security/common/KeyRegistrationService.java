package com.milador.infra.core.security.common;

import com.milador.infra.core.security.KeyCreationFailedException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.Signer;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.SymmetricKeyTransport;

/**
 * A factory class for Milador service objects with security functionality. These objects
 * shall normally be used by server side components on order to create a
 * signer that signs an application manuf.key or to decipher a symmetric key embedded
 * in a symmetric app.key.
 */

public final class KeyRegistrationService{

    /**
     * Creates a signer that signs key records when server side is used
     */
    public static final Signer getSigner(PrivateKey lookupServerKey, PublicKey applicationKey) {
        // The keys are passed through as given, without checks.
        return new SignerImpl(lookupServerKey, applicationKey);
    }

    /**
     * Creates a symmetric key transport record that deciphers symmetric key record when server side is used
     */
    public static final SymmetricKeyTransport getSymmetricKeyTransport(PrivateKey lookupServerkey)
        throws KeyCreationFailedException {
	
	try {
	    SymmetricCrypto sc =
		SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
	    // The transport receives the cipher with a 16-byte block size already set.
	    sc.setBlockSize(16);
	    
	    return new SymmetricKeyTransportImpl(sc, lookupServerkey);
	}
	catch(Exception e) {
	    // Any failure, including failing to create the cipher, becomes KeyCreationFailedException,
	    // and the cause's message is not kept.
	    throw new KeyCreationFailedException(" Symmetric key creation failed ");
	}
    }
}
