/*
 * Parses only a security header from the stream and reads nothing past it.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class SecurityHashDecoder extends SecurityHeaderDecoder {

	public SecurityHashDecoder(InputStream in) throws IOException, MiladorException {
		super(in);
	}

}
