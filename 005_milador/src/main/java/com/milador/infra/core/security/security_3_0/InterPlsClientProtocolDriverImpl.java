/*
 * Client-side factory for version 3.0 inter-PLS traffic. It creates a new request encoder for each
 * outgoing request, and a response decoder that parses the reply stream as soon as it is built. A
 * bad reply record therefore raises IOException or MiladorException here. It has no fields, and
 * its version comes from Meta.getVersion.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.InterPlsClientProtocolDriver;
import com.milador.infra.core.security.InterPlsRequestEncoder;
import com.milador.infra.core.security.InterPlsResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.InputStream;

/**
 * Protocol driver implementation for version 3.0
 */
public class InterPlsClientProtocolDriverImpl implements InterPlsClientProtocolDriver {

    public InterPlsRequestEncoder createInterPlsRequestEncoder() {
        return new InterPlsRequestEncoderImpl();
    }

    public InterPlsResponseDecoder createInterPlsResponseDecoder(InputStream secureResponseData)
                    throws java.io.IOException, MiladorException {
        return new InterPlsResponseDecoderImpl(secureResponseData);
    }

    public SecureProtocolVersion getVersion() {
        return Meta.getVersion();
    }

}
