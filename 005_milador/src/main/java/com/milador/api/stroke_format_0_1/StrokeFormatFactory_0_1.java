/*
 * Binds format version 0.1 to its codec. Each getter call returns a new decoder or encoder. The
 * version object is built once in the constructor and the same instance is returned on every call.
 */
package com.milador.api.stroke_format_0_1;

/**
 * Pen stroke format 0_1.
 * Provides Decoder and Encoder for format 0_1
 */
public class StrokeFormatFactory_0_1 implements com.milador.api.core.StrokeFormatFactory{

	private com.milador.api.core.StrokeFormatVersion strokeFormatVersion;

	public StrokeFormatFactory_0_1() {
		// Create version instance of this format.
		strokeFormatVersion = new com.milador.api.core.StrokeFormatVersion((byte)0, (byte)1);
	}


	public com.milador.api.core.StrokeFormatDecoder getStrokeFormatDecoder() {
		// The decoder begins with the stroke count, so callers must consume the two version bytes
		// the encoder writes first.
		return (com.milador.api.core.StrokeFormatDecoder)new StrokeFormatDecoder_0_1();
	}
	
	public com.milador.api.core.StrokeFormatEncoder getStrokeFormatEncoder() {
		return new StrokeFormatEncoder_0_1();
	}

	public com.milador.api.core.StrokeFormatVersion getVersion() {
		return strokeFormatVersion;
	}

}
