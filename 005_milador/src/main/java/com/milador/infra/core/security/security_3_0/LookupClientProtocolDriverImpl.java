/*
 * Factory for the client side of the version 3.0 security protocol. It hands out a new request
 * encoder for each outgoing request. It builds a response decoder whose constructor reads the
 * record from the given stream and rejects unexpected communication types.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.LookupClientProtocolDriver;
import com.milador.infra.core.security.LookupRequestEncoder;
import com.milador.infra.core.security.LookupResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The driver serves the decoder and encoder for Security Protocol.
 */
public class LookupClientProtocolDriverImpl implements LookupClientProtocolDriver {
  
  
  public LookupRequestEncoder createLookupRequestEncoder() {
    return new LookupRequestEncoderImpl();
  }
  
  public LookupResponseDecoder createLookupResponseDecoder(InputStream secureResponseData) throws IOException, MiladorException {
    return new LookupResponseDecoderImpl(secureResponseData);
  }

  /**
   * Both drivers report the version constant held in Meta.
   */
  public SecureProtocolVersion getVersion() {
    return Meta.getVersion();
  }



}
