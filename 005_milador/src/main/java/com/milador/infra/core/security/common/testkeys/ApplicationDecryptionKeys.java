package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.PrivateKey;

import java.math.BigInteger;

/**
 * The hard coded test key (id 1) an application decrypts pen requests with when no keystore
 * is loaded; ApplicationEncryptionKeys holds its public half. Made with
 * AsymmetricKeyPairGenerator (1024 bits) for this test key set.
 */
public class ApplicationDecryptionKeys {

    /**
     * Built once when the class loads and shared by every caller. The numbers reach KeyFactory as
     * BigInteger.toByteArray gives them: big-endian two's complement, with an extra leading zero
     * byte when the top bit is set. The last argument is key id 1.
     */
    private static final PrivateKey KEY = KeyFactory.createPrivateKey(
            new BigInteger("28abdd214f1a576e75f6adaa95cc6f45b95d4057739ed5c9ab58044b2e3f18e9b3d0d01d3da76c1ffa00198048aa885bc5eb7f9c5c6eeec83f1ecc24d88e96d58d5907cbb72e9ed3848e99041d6febd051db4b82124856be43521bd33054fee1e7b88365a24d3459aeb6a4650b8c075d2f669237e3171985189c938e2228813d", 16).toByteArray(),
            new BigInteger("ea1d77c54f843f3a7a947af7831bf0bd54fd7b0a28ea31d4256b7a06cce8419f91ef48b3f62f781379281ec91c9e9ab780f4c5c6ad9055944dc8e23133f3fa9b", 16).toByteArray(),
            new BigInteger("dfb420ad0e90f1235245635cd6c798e42fd3d259ef53577b26036ab2fba63e6aae8a81779aa0e57c257ca10014580a547565dc8221c28ac2ae21768f91bddd1b", 16).toByteArray(), 1);

    public static PrivateKey getApplicationDecryptionKey() {
        // Returns the shared key object, not a copy.
        return KEY;
    }
}
