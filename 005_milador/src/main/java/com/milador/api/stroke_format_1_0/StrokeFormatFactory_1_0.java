/*
 * Supplies the version 1.0 encoder and decoder, making a new instance on each call, and reports
 * version 1.0 through one StrokeFormatVersion built in the constructor.
 */
package com.milador.api.stroke_format_1_0;

import com.milador.api.core.StrokeFormatDecoder;
import com.milador.api.core.StrokeFormatEncoder;
import com.milador.api.core.StrokeFormatFactory;
import com.milador.api.core.StrokeFormatVersion;

public class StrokeFormatFactory_1_0 implements StrokeFormatFactory
{
	private StrokeFormatVersion sfv = null;
	
	public StrokeFormatFactory_1_0( )
	{
		sfv = new StrokeFormatVersion( (byte)1, (byte)0 );
	}
	
	public StrokeFormatDecoder getStrokeFormatDecoder( )
	{
		return new StrokeFormatDecoder_1_0( );
	}

	public StrokeFormatEncoder getStrokeFormatEncoder( )
	{
		return new StrokeFormatEncoder_1_0( );
	}
	
	public StrokeFormatVersion getVersion( )
	{
		return sfv;
	}
}
