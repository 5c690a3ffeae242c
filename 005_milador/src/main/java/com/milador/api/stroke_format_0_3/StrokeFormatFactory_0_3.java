package com.milador.api.stroke_format_0_3;

import com.milador.api.core.StrokeFormatDecoder;
import com.milador.api.core.StrokeFormatEncoder;
import com.milador.api.core.StrokeFormatFactory;
import com.milador.api.core.StrokeFormatVersion;

/**
 * This class acts as a factory of encoder and decoder for version 0.3.
 */
public class StrokeFormatFactory_0_3 implements StrokeFormatFactory
{
  /**
   * Version 0.3. It must match the two version bytes the encoder writes.
   */
  private StrokeFormatVersion strokeFormatVersion = new StrokeFormatVersion((byte) 0, (byte) 3);
  
  /**
   * Returns a decoder that can decode the format that this factory supports.
   * @return a decoder that can decode the format that this factory supports.
   */
    public StrokeFormatDecoder getStrokeFormatDecoder()
    {
        // A new decoder is returned on each call, so callers do not share instance state.
        return new StrokeFormatDecoder_0_3();
    }

    /**
     * Returns a encoder that can encode the format that this factory supports.
     * @return a encoder that can encode the format that this factory supports.
     */
    public StrokeFormatEncoder getStrokeFormatEncoder()
    {
        // A new encoder is returned on each call.
        return new StrokeFormatEncoder_0_3();
    }
    
    /**
     * Returns the version of the file format this factory supports.
     * @return the version of the file format this factory supports.
     */
    public StrokeFormatVersion getVersion()
    {
        // The same version instance is returned on every call.
        return strokeFormatVersion;
    }
}
