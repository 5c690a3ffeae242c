/*
 * Factory for the server side of the version 3.0 protocol. It parses incoming requests into
 * decoders and creates response encoders, either blank or bound to a decoded request. The bound
 * form copies the request's ids and block size and, for an encrypted request, its symmetric key.
 * An encrypted request must therefore be decrypted before this call; otherwise the key cannot be
 * read and encode throws.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.LookupRequestDecoder;
import com.milador.infra.core.security.LookupResponseEncoder;
import com.milador.infra.core.security.LookupServerProtocolDriver;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The driver serves the decoder and encoder for Security Protocol.
 */
public class LookupServerProtocolDriverImpl implements LookupServerProtocolDriver {
  
  
  public LookupRequestDecoder createLookupRequestDecoder(InputStream secureRequestData) throws IOException, MiladorException {
    return new LookupRequestDecoderImpl(secureRequestData);
  }
  
  
  public LookupResponseEncoder createLookupResponseEncoder() throws IOException {
    return new LookupResponseEncoderImpl();
  }
  
  
  public LookupResponseEncoder createLookupResponseEncoder(LookupRequestDecoder requestParser) throws IOException, MiladorException {
    return new LookupResponseEncoderImpl(requestParser);
  }
  

  public SecureProtocolVersion getVersion() {
    return Meta.getVersion();
  }

}
