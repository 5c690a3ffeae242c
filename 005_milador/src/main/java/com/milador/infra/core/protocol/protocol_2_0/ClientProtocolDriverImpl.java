/*
 * Client-side factory that builds request encoders for a trigger pidget address, response decoders
 * over an input stream and pages for a page address, and reports version V2_0 through Meta. It
 * holds no state, and every create call returns a new object.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.ClientProtocolDriver;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.ResponseDecoder;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public class ClientProtocolDriverImpl implements ClientProtocolDriver {
  public RequestEncoder createRequestEncoder(PidgetAddress triggerPidgetAddress) {
    return new RequestEncoderImpl(triggerPidgetAddress);
  }

  public ResponseDecoder createResponseDecoder(InputStream responseData) throws IOException, MiladorException {
    return new ResponseDecoderImpl(responseData);
  }

  public ProtocolVersion getVersion() {
    return Meta.getVersion();
  }

  public ProtocolPage createPage(PageAddress pageAddress) {
    return new ProtocolPageImpl(pageAddress);
  }
}
