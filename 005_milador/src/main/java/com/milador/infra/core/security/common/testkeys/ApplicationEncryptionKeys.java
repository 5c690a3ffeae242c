package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.PublicKey;

import java.math.BigInteger;

/**
 * The hard coded test key (id 1) pens encrypt requests to the application with; the public
 * half of ApplicationDecryptionKeys.
 */
public class ApplicationEncryptionKeys {

    /**
     * Key id 1 must match the id of the private half in ApplicationDecryptionKeys. The numbers are
     * passed as toByteArray returns them, sign byte included.
     */
    private static final PublicKey KEY = KeyFactory.createPublicKey(
            new BigInteger("9e0e8e89", 16).toByteArray(),
            new BigInteger("cc9465ef0934dffdde868c366121a30c3e8a43331d85b170b4b8826fec5c31c636f860ad8129a9e8f5e78291eb5f6e99ea3226eee8b5d9d141131e90db867277a25f59dac14509166f0ee6a418bedd4c7b5b2fd5df1d37cfa42c024f70f4263b09a47a1b1879cf14e40ee2827de22f2885283659843848e49efc4fb0e9823d59", 16).toByteArray(), 1);

    public static PublicKey getApplicationEncryptionKey() {
        // Returns the shared key object, not a copy.
        return KEY;
    }
}
