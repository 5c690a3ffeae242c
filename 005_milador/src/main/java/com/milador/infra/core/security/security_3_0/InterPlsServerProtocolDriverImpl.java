/*
 * Server-side factory for version 3.0 inter-PLS traffic. It creates request decoders, which parse
 * the incoming stream and reject records other than type 4 at construction. It also creates
 * response encoders, either blank or taking the round-trip id and symmetric key from a request
 * decoder. Its version comes from Meta.getVersion.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.InterPlsRequestDecoder;
import com.milador.infra.core.security.InterPlsResponseEncoder;
import com.milador.infra.core.security.InterPlsServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Protocol driver implementation for version 3.0.
 */
public class InterPlsServerProtocolDriverImpl implements InterPlsServerProtocolDriver,
                Serializable {

    public InterPlsRequestDecoder createInterPlsRequestDecoder(InputStream secureRequestData)
                    throws IOException, MiladorException {

        return new InterPlsRequestDecoderImpl(secureRequestData);
    }

    public InterPlsResponseEncoder createInterPlsResponseEncoder() throws IOException {
        return new InterPlsResponseEncoderImpl();
    }

    /**
     * Pass the decoder only after its decrypt call; otherwise the encoder gets no key and writes
     * an unencrypted response.
     */
    public InterPlsResponseEncoder createInterPlsResponseEncoder(InterPlsRequestDecoder decoder)
                    throws IOException, MiladorException {
        return new InterPlsResponseEncoderImpl(decoder);
    }

    public SecureProtocolVersion getVersion() {
        return Meta.getVersion();
    }
}
