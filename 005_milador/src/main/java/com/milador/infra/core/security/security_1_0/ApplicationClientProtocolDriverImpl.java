package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.ApplicationClientProtocolDriver;
import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Implementation of <CODE>ApplicationClientProtocolDriver</CODE>.
 * </p>
 *
 *
 * @see com.milador.infra.core.security.ApplicationClientProtocolDriver
 */
public class ApplicationClientProtocolDriverImpl 
    implements ApplicationClientProtocolDriver {
    
   /**
    * Holds no state, so every encoder and decoder it creates is independent.
    */
   public ApplicationClientProtocolDriverImpl () {
    }

    /**
     * Returns a new encoder on each call; instances are not shared.
     */
    public ApplicationRequestEncoder createApplicationRequestEncoder () {
	return new ApplicationRequestEncoderImpl ();
    }

    /**
     * The decoder reads from the stream as it is built, so IOException and MiladorException come
     * from parsing it.
     */
    public ApplicationResponseDecoder createApplicationResponseDecoder (InputStream secureResponseData) throws IOException, MiladorException {
	return new ApplicationResponseDecoderImpl (secureResponseData);
    }
    
    /**
     * Reports the protocol version of this security_1_0 package.
     */
    public SecureProtocolVersion getVersion () {
	return Meta.getVersion (); 
    }


}
