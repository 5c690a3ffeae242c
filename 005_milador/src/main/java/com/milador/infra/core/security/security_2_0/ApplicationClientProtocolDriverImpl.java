/*
 * Factory for the version 2.0 client side. It hands out a fresh request encoder, a response
 * decoder bound to the given stream, and the version reported by Meta.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ApplicationClientProtocolDriver;
import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class ApplicationClientProtocolDriverImpl implements ApplicationClientProtocolDriver {

	public ApplicationRequestEncoder createApplicationRequestEncoder() {
		return new ApplicationRequestEncoderImpl();
	}

	public ApplicationResponseDecoder createApplicationResponseDecoder(InputStream aInputStream) throws
			IOException, MiladorException	{
		// Any exception from building the decoder on the stream reaches the caller.
		return new ApplicationResponseDecoderImpl(aInputStream);
	}
	
	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}

}
