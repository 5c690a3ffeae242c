/*
 * Server-side factory for version 3.0 application traffic. It builds a request decoder over an
 * incoming secure stream. It builds a response encoder, either on its own or bound to an existing
 * decoder. It reports its version through Meta.getVersion. It has no fields, so one instance can
 * serve any number of exchanges.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.ApplicationServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.InputStream;

/**
 * Protocol driver implementation for version 3.0
 */
public class ApplicationServerProtocolDriverImpl implements ApplicationServerProtocolDriver, java.io.Serializable {

    public ApplicationRequestDecoder createApplicationRequestDecoder(InputStream secureRequestData)
                    throws java.io.IOException, MiladorException {

        return new ApplicationRequestDecoderImpl(secureRequestData);
    }

    public ApplicationResponseEncoder createApplicationResponseEncoder() throws java.io.IOException {

        return new ApplicationResponseEncoderImpl();
    }

    public ApplicationResponseEncoder createApplicationResponseEncoder(ApplicationRequestDecoder decoder)
                    throws java.io.IOException, MiladorException {

        return new ApplicationResponseEncoderImpl(decoder);
    }

    public SecureProtocolVersion getVersion() {
        return Meta.getVersion();
    }

}
