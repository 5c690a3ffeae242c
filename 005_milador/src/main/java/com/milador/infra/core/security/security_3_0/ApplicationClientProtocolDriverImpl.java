/*
 * Client-side factory for protocol 3.0 that gives out a new request encoder per outgoing request,
 * builds a response decoder by parsing the incoming response stream at once, and reports the
 * version taken from Meta.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ApplicationClientProtocolDriver;
import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * @see com.milador.infra.core.security.ApplicationClientProtocolDriver
 */
public class ApplicationClientProtocolDriverImpl implements
		ApplicationClientProtocolDriver{

	public ApplicationClientProtocolDriverImpl() {
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationClientProtocolDriver#createApplicationRequestEncoder()
	 */
	public ApplicationRequestEncoder createApplicationRequestEncoder() {
		// Each call gets a fresh encoder, because an encoder keeps its own buffered payload,
		// ticket and key-transport state for one request.
		return new ApplicationRequestEncoderImpl();
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationClientProtocolDriver#createApplicationResponseDecoder(InputStream)
	 */
	public ApplicationResponseDecoder createApplicationResponseDecoder(InputStream secureResponseData) throws IOException, MiladorException {
		// The decoder parses the whole record in its constructor and throws MiladorException for
		// any communication type other than 3, so a wrong record fails here rather than at decrypt
		// time.
		return new ApplicationResponseDecoderImpl(secureResponseData);
	}

	/**
	 * @see com.milador.infra.core.security.ApplicationClientProtocolDriver#getVersion()
	 */
	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}

}
