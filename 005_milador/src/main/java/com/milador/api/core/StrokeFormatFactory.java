package com.milador.api.core;

/**
 * Gives the encoder and decoder of one stroke format version.
 */
public interface StrokeFormatFactory {

    StrokeFormatDecoder getStrokeFormatDecoder();

    StrokeFormatEncoder getStrokeFormatEncoder();

    /**
     * The version that both the encoder and the decoder of this factory use.
     */
    StrokeFormatVersion getVersion();
}
