/*
 * Supplies the client-side objects for a lookup exchange: an encoder for the outgoing request and
 * a decoder for the secured response stream. It keeps no state, and its version comes from the
 * package's shared metadata.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.LookupClientProtocolDriver;
import com.milador.infra.core.security.LookupRequestEncoder;
import com.milador.infra.core.security.LookupResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lookup client communication factory for request encoding and response decoding 
 *
 */
public class LookupClientProtocolDriverImpl implements LookupClientProtocolDriver {

	
	public LookupRequestEncoder createLookupRequestEncoder() {
		return new LookupRequestEncoderImpl();
	}
	
	/**
	 * The decoder parses the given stream at construction, so reading or format errors surface
	 * from this call.
	 */
	public LookupResponseDecoder createLookupResponseDecoder(InputStream secureResponseData) 
			throws IOException, MiladorException {
		return new LookupResponseDecoderImpl(secureResponseData);
	}

	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}


	
}
