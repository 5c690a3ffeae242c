/*
 * Factory for the client side of inter-Pls exchanges in this protocol version: new request
 * encoders, response decoders built over a secure response stream, and the version from Meta.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.InterPlsClientProtocolDriver;
import com.milador.infra.core.security.InterPlsRequestEncoder;
import com.milador.infra.core.security.InterPlsResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class InterPlsClientProtocolDriverImpl implements InterPlsClientProtocolDriver {

	public InterPlsRequestEncoder createInterPlsRequestEncoder(){
		return new InterPlsRequestEncoderImpl();
	}
	
	/**
	 * Declared IOException and MiladorException from building the decoder over the stream reach
	 * the caller.
	 */
	public InterPlsResponseDecoder createInterPlsResponseDecoder(InputStream secureResponseData) throws IOException, MiladorException{
		return  new InterPlsResponseDecoderImpl(secureResponseData);
	}
	
	public SecureProtocolVersion getVersion(){
		return Meta.getVersion();
	}
}
