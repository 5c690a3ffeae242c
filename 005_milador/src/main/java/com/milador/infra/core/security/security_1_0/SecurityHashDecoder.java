package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes only the headers; used to build the base data for the hash.
 */
public class SecurityHashDecoder extends SecurityHeaderDecoder {
    public SecurityHashDecoder (InputStream in) throws IOException, MiladorException {
        super (in);
    }
}
