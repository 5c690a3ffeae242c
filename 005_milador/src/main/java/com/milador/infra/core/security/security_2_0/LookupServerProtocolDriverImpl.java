/*
 * Factory for the version 2.0 lookup server. It parses incoming requests with
 * LookupRequestDecoderImpl, builds responses with LookupResponseEncoderImpl, and reports its
 * version from Meta.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.LookupResponseEncoder;
import com.milador.infra.core.security.LookupServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lookup server driver for version 2.0 of the secure protocol.
 */
public class LookupServerProtocolDriverImpl implements LookupServerProtocolDriver {

	public LookupRequestDecoder createLookupRequestDecoder(InputStream secureRequestData) 
																		throws IOException, MiladorException {
		return new LookupRequestDecoderImpl(secureRequestData);
	}

	public LookupResponseEncoder createLookupResponseEncoder() throws IOException {
		return new LookupResponseEncoderImpl();
	}

	/**
	 * The response copies pen id, round trip id and block size from this request, and on encode it
	 * encrypts with the request's symmetric key if the request was encrypted.
	 */
	public LookupResponseEncoder createLookupResponseEncoder(LookupRequestDecoder decoder)
																		throws IOException, MiladorException {
		return new LookupResponseEncoderImpl(decoder);
	}

	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}
}
