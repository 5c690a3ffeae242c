/*
 * Client-side driver for protocol version 1.0. Each factory call builds a new version-1.0 object:
 * a request encoder bound to the pidget address that triggered the request, a response decoder
 * reading from a stream, or an empty page for an address. The version it reports comes from Meta.
 */
package com.milador.infra.core.protocol.protocol_1_0;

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

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milador.infra.core.protocol.ClientProtocolDriver#createResponseDecoder(java.io.InputStream)
	 */
	public ResponseDecoder createResponseDecoder(InputStream responseData) throws IOException, MiladorException {
		// The ResponseDecoderImpl constructor is the only step here, so any IOException or
		// MiladorException from this call comes from it.
		return new ResponseDecoderImpl(responseData);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milador.infra.core.protocol.ClientProtocolDriver#getVersion()
	 */
	public ProtocolVersion getVersion() {
		return Meta.getVersion();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.milador.infra.core.protocol.ClientProtocolDriver#createPage(com.milador.patterncore.PageAddress)
	 */
	public ProtocolPage createPage(PageAddress pageAddress) {
		// The page starts with no pidgets, no stroke data and zero flags.
		return new ProtocolPageImpl(pageAddress);
	}

}
