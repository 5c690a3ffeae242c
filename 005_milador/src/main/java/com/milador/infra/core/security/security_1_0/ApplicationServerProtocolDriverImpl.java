package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.ApplicationServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Driver for decoding secure payload for requests and encoding secure payloads for responses. */
public
class ApplicationServerProtocolDriverImpl implements ApplicationServerProtocolDriver, Serializable
{
	/** Creates a new instance of ApplicationServerProtocolDriver */
	public ApplicationServerProtocolDriverImpl()
	{
	}

	/** Creates a new instance of {@code ApplicationRequestDecoder} */
	public ApplicationRequestDecoder createApplicationRequestDecoder(InputStream secureRequestData)
		throws IOException, MiladorException
	{
		// Each call builds a new decoder and shares no state with the others.
		return new ApplicationRequestDecoderImpl(secureRequestData);
	}

	/** Creates a new instance of {@code ApplicationResponseEncoder} */
	public ApplicationResponseEncoder createApplicationResponseEncoder()
		throws IOException
	{
		return new ApplicationResponseEncoderImpl();
	}

	/** Creates a new instance of {@code ApplicationResponseEncoder} */
	public ApplicationResponseEncoder createApplicationResponseEncoder(
		ApplicationRequestDecoder decoder)
		throws IOException, MiladorException
	{
		return new ApplicationResponseEncoderImpl(decoder);
	}

	/** Gets the implimentation version */
	public SecureProtocolVersion getVersion()
	{
		// Reports the version from Meta, not from any one request.
		return Meta.getVersion();
	}
}
