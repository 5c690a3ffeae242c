package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Client side of the Lookup secure protocol of one version: encodes requests and
 * decodes responses.
 */
public interface LookupClientProtocolDriver {

	SecureProtocolVersion getVersion();

	/**
	 * Encoding needs no stream; only decoding reads the secure response data.
	 */
	LookupRequestEncoder createLookupRequestEncoder();

	/**
	 * Decodes one secure response for this version from the stream.
	 */
	LookupResponseDecoder createLookupResponseDecoder(InputStream secureResponseData) throws IOException, MiladorException;
}
