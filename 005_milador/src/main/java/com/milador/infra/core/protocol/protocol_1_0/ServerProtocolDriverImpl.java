/*
 * Serves as the protocol 1.0 factory on the server side: it creates the response encoder and the
 * request decoder that reads a request stream, and reports the version from Meta. It holds no
 * state that these calls use, so one instance can serve any number of requests.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.ServerProtocolDriver;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class ServerProtocolDriverImpl implements ServerProtocolDriver, Serializable {
    public ResponseEncoder createResponseEncoder() throws IOException {
        return new ResponseEncoderImpl();
    }

    public RequestDecoder createRequestDecoder(InputStream requestData) throws IOException, MiladorException {
        return new RequestDecoderImpl(requestData);
    }

    public ProtocolVersion getVersion() {
        return Meta.getVersion();
    }

    private boolean validateParameters = true;
}
