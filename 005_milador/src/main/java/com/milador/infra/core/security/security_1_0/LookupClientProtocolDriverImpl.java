/*
 * Supplies the version 1.0 lookup client pieces: a fresh request encoder on each call, a response
 * decoder bound to the given stream, and the version taken from Meta.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.LookupClientProtocolDriver;
import com.milador.infra.core.security.LookupRequestEncoder;
import com.milador.infra.core.security.LookupResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Driver of the lookup protocols ver 1.0
 *
 */
public class LookupClientProtocolDriverImpl implements LookupClientProtocolDriver {

    public LookupRequestEncoder createLookupRequestEncoder() {
        return new LookupRequestEncoderImpl();
    }

    /**
     * The decoder is built at once, so a response whose communication type is not 1, or a crypto
     * setup failure, is thrown from this call.
     */
    public LookupResponseDecoder createLookupResponseDecoder(InputStream secureResponseData)
            throws IOException, MiladorException {
        return new LookupResponseDecoderImpl(secureResponseData);
    }

    public SecureProtocolVersion getVersion() {
        return Meta.getVersion();
    }
}
