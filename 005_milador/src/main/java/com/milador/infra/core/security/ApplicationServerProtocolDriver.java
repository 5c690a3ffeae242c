package com.milador.infra.core.security;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Server side of the Application secure protocol of one version: decodes requests and
 * encodes responses.
 */
public interface ApplicationServerProtocolDriver {

	SecureProtocolVersion getVersion();

	ApplicationRequestDecoder createApplicationRequestDecoder(InputStream secureRequestData) throws IOException, MiladorException;

	/**
	 * Encoder made without knowing the request it answers.
	 */
	ApplicationResponseEncoder createApplicationResponseEncoder() throws IOException;

	/**
	 * Encoder for the reply to the request this decoder read. It may fail with MiladorException as
	 * well as IOException, unlike the form with no arguments.
	 */
	ApplicationResponseEncoder createApplicationResponseEncoder(ApplicationRequestDecoder decoder) throws IOException, MiladorException;
}
