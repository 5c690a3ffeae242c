package com.milador.api.stroke_format_0_1;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for 0-1 pen stroke format. Assumes that the InputStream is of the correct type and version!
 */
public class StrokeFormatDecoder_0_1 implements com.milador.api.core.StrokeFormatDecoder {

   public com.milador.api.core.PenStrokes decode(InputStream inputStream) throws IOException {
      // No version bytes are read here, so the caller must already have consumed them.
      DataInputStream dataInputStream = new DataInputStream(inputStream);

      com.milador.api.core.PenStrokes penStrokes = com.milador.api.core.PenStrokesFactory.create();

      // Counts are signed 16-bit; a negative count reads as zero strokes or samples.
      short numStrokes = dataInputStream.readShort();
      for (int i = 0; i < numStrokes; i++) {
         // Create new stroke...
         com.milador.api.core.PenStroke penStroke = com.milador.api.core.PenStrokeFactory.create();

         // ... and add samples to it.
         short numSamples = dataInputStream.readShort();
         for (int j = 0; j < numSamples; j++) {
            int x = dataInputStream.readInt();
            int y = dataInputStream.readInt();

            // This format stores only coordinates, so each sample gets force 1 and timestamp 0.
            penStroke.addSample(x, y, (byte) 1, 0L);
         }

         // Add the penstroke to the collection of penstrokes.
         penStrokes.addPenStroke(penStroke);
      }
      return penStrokes;
   }
}
