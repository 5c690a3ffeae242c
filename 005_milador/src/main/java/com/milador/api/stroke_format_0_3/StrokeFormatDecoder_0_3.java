package com.milador.api.stroke_format_0_3;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatDecoder;
import com.milador.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Converts from compressed/encoded byte array of "notes" to a structure
 * suitable for further processing.
 */
public class StrokeFormatDecoder_0_3 implements StrokeFormatDecoder, StrokeFormatConstants_0_3
{
  /**
   * Not read by decode, which uses its own local cap count.
   */
  int capCounter = 0;

  /**
   * Decodes a byte stream into PenStrokes. 
   * 
   * @param byteStream stream to be decoded
   * @return the decoded data.
   * @throws IOException if something goes wrong...
   */ 
  public PenStrokes decode(InputStream byteStream) throws IOException
  {
    // Check magic string.
    byte[] magicStringBuffer = new byte[14];
    // Reading starts at the magic string. The two version bytes the encoder writes first are not
    // consumed here.
    DataInputStream bs = new DataInputStream(byteStream);
    PenStrokes decodedNotes = PenStrokesFactory.create();

    for (int i=0;i<14;i++)
    {
      magicStringBuffer[i] = bs.readByte();
    }

    //Skip the 15th char since it does not have to be available within the file.
    bs.readByte();

    // Compared with the platform default charset. On a mismatch, an empty PenStrokes is returned
    // instead of an exception.
    if (! new String(magicStringBuffer).equals(MAGIC_STRING.substring(0, magicStringBuffer.length)))
    {
      Log.trace(this, "Magic strings do no match");
      return decodedNotes;
    }

    int x = 0, y = 0, i = 0;
    int capCount=0;
    long startTime = 0, stopTime = 0, deltaTime = 0;
    byte strokeHeader = 0;
    byte blockHeader = 0;

    strokeHeader = bs.readByte();
    Log.trace(this, "Strokeheader = 0x" + Long.toHexString(strokeHeader));
    // A stroke header with the top bit set ends the data. A stream that ends before it throws
    // EOFException.
    while ((strokeHeader&ABS_MASK) == 0) {
      // Loop will execute until the stroke_end byte is found
      PenStroke stroke = PenStrokeFactory.create();
      PenStroke rawPenPoints = PenStrokeFactory.create(); // holds x,y and f for later processing
      int nbrPoints = 0;
      switch (strokeHeader&CAP_MASK) {
      case CAP_NONE:
        break;
      case CAP_BYTE:
        // Byte and short values are signed deltas added to the running count. The running count
        // starts at 0 and carries across strokes.
        capCount += bs.readByte();
        break;
      case CAP_SHORT:
        capCount += bs.readShort();
        break;
      case CAP_INT:
        // An int value replaces the count, because the encoder writes the absolute counter in this
        // case.
        capCount = bs.readInt();
        break;
      }
      stroke.setCapCounter(capCount);

      switch (strokeHeader&STARTTIME_MASK) {
      case STARTTIME_LONG:
        startTime = bs.readLong() ;
        break;
      case STARTTIME_INT:
        // Narrow start times are relative to the previous stroke's stop time, which is 0 before
        // the first stroke.
        startTime = (long) bs.readInt() + stopTime;
        break;
      case STARTTIME_SHORT:
        startTime = (long) bs.readShort() + stopTime;
        break;
      case STARTTIME_BYTE:
        startTime = (long) bs.readByte() + stopTime;
        break;
      }
      
      blockHeader = bs.readByte();
      // Each block header carries 1..15 samples. The first header with count 0 ends the stroke,
      // and its upper bits select the stop-time width.
      while ((blockHeader&NBR_MASK) != 0) {
        for (int j = 0; j<(blockHeader&NBR_MASK); j++) {
          int force = 0;
          // If the 7th bit is set the first sample of the block is absolute, coded with two bytes for X and Y.
          // Else 1 byte for X and Y. 
          if (j == 0 && ((blockHeader&ABS_MASK) != 0)) {
            // Absolute coordinates are unsigned, 0..65535, in eighths of a unit.
            x = bs.readUnsignedShort();
            y = bs.readUnsignedShort();
            force = bs.readUnsignedByte();
          } else {
            // Deltas and force are signed bytes here. Force in an absolute sample is read
            // unsigned.
            x += bs.readByte(); 
            y += bs.readByte(); 
            force = (int) bs.readByte();
          }
          // Coordinates are stored in eighths. For example, x = 83 gives integer part 10 and
          // fraction 3.
          rawPenPoints.addSample(x>>3, (byte) (x&0x7), y>>3, (byte) (y&0x7), (byte) force, 1);
          nbrPoints += 1;
        }
        blockHeader = bs.readByte();
      }
      
      switch (blockHeader&STOPTIME_MASK) {
      case STOPTIME_LONG:
        stopTime = bs.readLong();
        break;
      case STOPTIME_INT:
        stopTime = startTime + (long) bs.readInt();
        break;
      case STOPTIME_SHORT:
        stopTime = startTime + (long) bs.readShort();
        break;
      case STOPTIME_BYTE:
        stopTime = startTime + (long) bs.readByte();
        break;
      }

      deltaTime = 0;
      if(nbrPoints > 1) {
        // Timestamps are spread evenly between start and stop. For example, start 1000, stop 1040
        // and 5 points give a step of 10. Integer division drops the remainder.
        deltaTime = (stopTime - startTime) / (nbrPoints - 1);
      }

      SampleIterator sampleIter = rawPenPoints.getSampleIterator();
      for (i = 0; i<nbrPoints-1; i++) {
        sampleIter.next();
        stroke.addSample(sampleIter.getXInt(),
                         sampleIter.getXFraction(),
                         sampleIter.getYInt(),
                         sampleIter.getYFraction(),
                         sampleIter.getForce(),
                         startTime + deltaTime * i);
      }
      // The last sample gets the exact stop time, not an interpolated one. A stroke with zero
      // points would fail here, because next() runs with no sample.
      sampleIter.next();
      stroke.addSample(sampleIter.getXInt(),
                       sampleIter.getXFraction(),
                       sampleIter.getYInt(),
                       sampleIter.getYFraction(),
                       sampleIter.getForce(),
                       stopTime);
      decodedNotes.addPenStroke(stroke);
      strokeHeader = bs.readByte();
    }
    return decodedNotes;
  }
}
