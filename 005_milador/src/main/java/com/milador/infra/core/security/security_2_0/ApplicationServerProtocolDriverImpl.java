/*
 * Factory for the server side of this protocol version: it builds request decoders from raw
 * request streams and response encoders. Passing a request decoder lets the encoder take its pen
 * id, session id and block size and reuse its key. getVersion reports the version from Meta.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.ApplicationServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class ApplicationServerProtocolDriverImpl implements ApplicationServerProtocolDriver, Serializable  {

	public ApplicationRequestDecoder createApplicationRequestDecoder(InputStream secureRequestData) throws IOException, MiladorException{
		return new ApplicationRequestDecoderImpl(secureRequestData);
	}

	public ApplicationResponseEncoder createApplicationResponseEncoder() throws IOException {
		return new ApplicationResponseEncoderImpl();
	}

	/**
	 * Errors from reading the request decoder inside the encoder constructor propagate to the
	 * caller.
	 */
	public ApplicationResponseEncoder createApplicationResponseEncoder(ApplicationRequestDecoder decoder) throws IOException, MiladorException {
		return new ApplicationResponseEncoderImpl(decoder);
	}

	public SecureProtocolVersion getVersion() {
		return Meta.getVersion();
	}
}
