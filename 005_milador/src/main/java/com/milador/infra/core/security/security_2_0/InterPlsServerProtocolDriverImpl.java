/*
 * Supplies the objects a server uses to read an inter-server request and build its reply. A reply
 * encoder created from a request decoder reuses that request's round trip id and key; the one
 * created without a decoder has neither. The class holds no fields.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.InterPlsRequestDecoder;
import com.milador.infra.core.security.InterPlsResponseEncoder;
import com.milador.infra.core.security.InterPlsServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Inter-PLS server communication factory for request decoding and response encoding
 * 
 */
public class InterPlsServerProtocolDriverImpl implements InterPlsServerProtocolDriver, Serializable
{
	public InterPlsRequestDecoder createInterPlsRequestDecoder(InputStream secureRequestData) 
			throws IOException, MiladorException {
		return new InterPlsRequestDecoderImpl(secureRequestData);
	}
	
	public InterPlsResponseEncoder createInterPlsResponseEncoder() throws IOException {
		return new InterPlsResponseEncoderImpl();
	}

	/**
	 * Use this variant to get an encrypted reply keyed from the decoded request.
	 */
	public InterPlsResponseEncoder createInterPlsResponseEncoder(InterPlsRequestDecoder requestDecoder)
			throws IOException, MiladorException {
		return new InterPlsResponseEncoderImpl(requestDecoder);
	}

	/**
	 * Reports the protocol version shared by every implementation in this package.
	 */
	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}
}
