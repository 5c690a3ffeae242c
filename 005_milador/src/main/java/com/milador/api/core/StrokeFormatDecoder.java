package com.milador.api.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pen strokes written in one stroke format version.
 */
public interface StrokeFormatDecoder {

    PenStrokes decode(InputStream inputStream) throws IOException;
}
