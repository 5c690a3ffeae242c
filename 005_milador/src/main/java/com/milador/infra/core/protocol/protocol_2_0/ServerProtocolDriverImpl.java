/*
 * Each call creates a fresh ResponseEncoderImpl or RequestDecoderImpl, and no state is held
 * between calls. The protocol version is whatever Meta.getVersion returns. Creating the decoder
 * parses the whole stream at once, so stream or format errors surface from createRequestDecoder.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.ServerProtocolDriver;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Entry point for PENC decoding/encoding.
 */
public class ServerProtocolDriverImpl implements ServerProtocolDriver, Serializable {

    /**
     * Creates a new instance of <code>ServerProtocolDriverImpl</code>.
     */
    public ServerProtocolDriverImpl()
    {
    }

    public ResponseEncoder createResponseEncoder() throws IOException {

        return new ResponseEncoderImpl();
    }

    public RequestDecoder createRequestDecoder(InputStream requestStream) throws IOException, MiladorException {

        // The stream is read completely inside this constructor before the decoder is returned.
        return new RequestDecoderImpl(requestStream);
    }

    public ProtocolVersion getVersion() {

        return Meta.getVersion();
    }

    private boolean validateParameters = true;
}
