/*
 * Binds format version 0.2 to its codec. Each getter call returns a fresh decoder or encoder, and
 * the one version object is shared.
 */
package com.milador.api.stroke_format_0_2;

/**
 * Pen stroke format 0_2.
 * Provides Decoder and Encoder for format 0_2
 */
public class StrokeFormatFactory_0_2 implements com.milador.api.core.StrokeFormatFactory{
	private com.milador.api.core.StrokeFormatVersion strokeFormatVersion;

	public StrokeFormatFactory_0_2() {
		// version of this format
		strokeFormatVersion = new com.milador.api.core.StrokeFormatVersion((byte)0, (byte)2);
	}

	public com.milador.api.core.StrokeFormatDecoder getStrokeFormatDecoder() {
		// The decoder expects the stream to be positioned past the version bytes.
		return (com.milador.api.core.StrokeFormatDecoder)new StrokeFormatDecoder_0_2();
	}
	
	public com.milador.api.core.StrokeFormatEncoder getStrokeFormatEncoder() {
		return new StrokeFormatEncoder_0_2();
	}

	public com.milador.api.core.StrokeFormatVersion getVersion() {
		return strokeFormatVersion;
	}
}
