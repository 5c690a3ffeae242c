package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Client side of the InterPls secure protocol of one version: encodes requests and
 * decodes responses.
 */
public interface InterPlsClientProtocolDriver {

	SecureProtocolVersion getVersion();

	/**
	 * Encoding needs no stream; only decoding reads the secure response data.
	 */
	InterPlsRequestEncoder createInterPlsRequestEncoder();

	/**
	 * Decodes one secure response for this version from the stream.
	 */
	InterPlsResponseDecoder createInterPlsResponseDecoder(InputStream secureResponseData) throws IOException, MiladorException;
}
