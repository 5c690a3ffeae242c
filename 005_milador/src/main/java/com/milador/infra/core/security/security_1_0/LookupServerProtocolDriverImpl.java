/*
 * Server-side factory for version 1.0 lookup messages. It creates the request decoder from the
 * incoming stream and the response encoder, which is either standalone or seeded from a decoded
 * request so that the response reuses its ids, block size and key.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.LookupResponseEncoder;
import com.milador.infra.core.security.LookupServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class LookupServerProtocolDriverImpl implements LookupServerProtocolDriver {
    public LookupRequestDecoder createLookupRequestDecoder(InputStream secureRequestData) throws IOException, MiladorException {
        return new LookupRequestDecoderImpl(secureRequestData);
    }

    public LookupResponseEncoder createLookupResponseEncoder() throws IOException {
        return new LookupResponseEncoderImpl();
    }

    /**
     * Only an encoder built this way encrypts automatically inside encode when the request was
     * encrypted.
     */
    public LookupResponseEncoder createLookupResponseEncoder(LookupRequestDecoder decoder) throws IOException, MiladorException {
        return new LookupResponseEncoderImpl(decoder);
    }

    public SecureProtocolVersion getVersion() {
        return Meta.getVersion();
    }
}
