package com.milador.api.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Writes pen strokes in one stroke format version.
 */
public interface StrokeFormatEncoder {

    /**
     * Encodes the strokes to the stream.
     */
    void encode(OutputStream outputStream, PenStrokes penStrokes) throws IOException, IllegalValueException;

    /**
     * Encodes the strokes the iterator gives (PenStroke objects) to the stream.
     */
    void encode(OutputStream outputStream, Iterator penStrokesIterator) throws IOException, IllegalValueException;
}
