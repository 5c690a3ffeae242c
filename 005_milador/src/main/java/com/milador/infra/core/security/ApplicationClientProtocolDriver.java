package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Client side of the Application secure protocol of one version: encodes requests and
 * decodes responses.
 */
public interface ApplicationClientProtocolDriver {

	SecureProtocolVersion getVersion();

	/**
	 * Encoding needs no stream; only decoding reads the secure response data.
	 */
	ApplicationRequestEncoder createApplicationRequestEncoder();

	/**
	 * Decodes one secure response for this version from the stream.
	 */
	ApplicationResponseDecoder createApplicationResponseDecoder(InputStream secureResponseData) throws IOException, MiladorException;
}
