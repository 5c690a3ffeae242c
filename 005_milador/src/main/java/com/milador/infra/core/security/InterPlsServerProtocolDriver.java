package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Server side of the InterPls secure protocol of one version: decodes requests and
 * encodes responses.
 */
public interface InterPlsServerProtocolDriver {

	SecureProtocolVersion getVersion();

	InterPlsRequestDecoder createInterPlsRequestDecoder(InputStream secureRequestData) throws IOException, MiladorException;

	/**
	 * Encoder made without knowing the request it answers.
	 */
	InterPlsResponseEncoder createInterPlsResponseEncoder() throws IOException;

	/**
	 * Encoder for the reply to the request this decoder read. It may fail with MiladorException as
	 * well as IOException, unlike the form with no arguments.
	 */
	InterPlsResponseEncoder createInterPlsResponseEncoder(InterPlsRequestDecoder decoder) throws IOException, MiladorException;
}
