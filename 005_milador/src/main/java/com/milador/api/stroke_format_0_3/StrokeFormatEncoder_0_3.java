package com.milador.api.stroke_format_0_3;

import com.milador.api.core.IllegalValueException;
import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatEncoder;
import com.milador.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Converts from 'structured form' of "notes" to a compressed/encoded byte
 * array.
 */
public class StrokeFormatEncoder_0_3 implements StrokeFormatEncoder, StrokeFormatConstants_0_3
{

  /**
   * Encodes a <code>PenStrokes</code> into a byte stream. 
   * 
   * @param byteStream where encoded data is to be written.
   * @param strokes the data to be encoded.
   * @throws IOException if something goes wrong...
   * @throws IllegalValueException will be thrown if any non-valid argument has been received.
   */
  public void encode(OutputStream byteStream, PenStrokes strokes) throws IOException, IllegalValueException
  {
    // A null PenStrokes is rejected before anything is written.
    if (strokes == null) {
      throw new IllegalValueException("StrokeFormatEncoder_0_3.encode(): PenStrokes == null");
    }
    encode(byteStream, strokes.getIterator());
  }
  
  /**
   * Encodes the strokes of an iterator into a byte stream. 
   * 
   * @param byteStream where encoded data is to be written.
   * @param strokesIterator iterator over the <code>PenStroke</code> objects to be encoded.
   * @throws IOException if something goes wrong...
   * @throws IllegalValueException will be thrown if any non-valid argument has been received. 
   */
  public void encode(OutputStream byteStream, Iterator strokesIterator) throws IOException, IllegalValueException
  {         
      int noPoints = 0; 
      int xAbs = 0, yAbs = 0;
      // The previous position starts at 0 and is not reset between strokes, so a stroke's first
      // sample is a delta from the previous stroke's last sample unless an overflow forces an
      // absolute block.
      int oldXAbs = 0, oldYAbs = 0;
      int oldCapCounter = 0;
      long startTimeAbs = 0, time = 0;
      long oldStopTimeAbs = 0;
      byte strokeHeader = 0, timeHeader = 0;
      byte blockHeader = 0;
      int[] xs = new int[MAX_BLOCK_SIZE];
      int[] ys = new int[MAX_BLOCK_SIZE];
      int[] forces = new int[MAX_BLOCK_SIZE];
      int xVal, yVal;
      boolean newStroke = true;
      
      if (strokesIterator == null)
      {
          throw new IllegalValueException("StrokeFormatEncoder_0_3.encode(): strokesIterator == null");
      }
      
      DataOutputStream bs = new DataOutputStream(byteStream);
 
      // Version bytes 0 and 3 come before the magic string and must match the factory's
      // StrokeFormatVersion.
      bs.writeByte(0);
      bs.writeByte(3);

      for (int i=0;i<MAGIC_STRING_LENGTH-1;i++) {
          bs.writeByte(MAGIC_STRING.charAt(i));
      }
      // Zero pad in place of the 15th magic character.
      bs.writeByte(0);
      Log.trace(this, "Wrote version and magic");
      
      while (strokesIterator.hasNext()) {
          Log.trace(this, "*******************************************");
          // for every stroke
          PenStroke stroke = (PenStroke) strokesIterator.next();
          
          SampleIterator sampleIter = stroke.getSampleIterator();
          noPoints = 0;
          blockHeader = 0;
          // Strokes with no samples write nothing at all, because the header is emitted only on
          // the first sample.
          newStroke = true;

          while (sampleIter.hasNext())
          {
              // for every sample in stroke
              sampleIter.next();

              if (newStroke) {
                  // Write cap counter and the time for the first 'new' pen sample

                  startTimeAbs = sampleIter.getTimestamp();
                  strokeHeader = 0;
                  newStroke = false;

                  // Write cap counter value.
                  int deltaCapCounter = stroke.getCapCounter() - oldCapCounter;
                  oldCapCounter = stroke.getCapCounter();

                  if (deltaCapCounter == 0) {
                      strokeHeader |= CAP_NONE;
                  } else {
                      // The check is abs(delta) <= 127, so -128 still uses a short. Above the
                      // short range, the absolute counter is written instead of a delta.
                      if (Math.abs(deltaCapCounter) <= Byte.MAX_VALUE) {
                          strokeHeader |= CAP_BYTE;
                      } else {
                          if (Math.abs(deltaCapCounter) <= Short.MAX_VALUE) {
                              strokeHeader |= CAP_SHORT;		  
                          } else {
                              strokeHeader |= CAP_INT;
                          }
                      }
                  }

                  // Calculate delta time from previous stop time
                  time = startTimeAbs - oldStopTimeAbs;
                  timeHeader = 0;

                  // Set time headers.
                  if (Math.abs(time) <= Byte.MAX_VALUE) {
                      timeHeader |= STARTTIME_BYTE;
                  } else {
                      if (Math.abs(time) <= Short.MAX_VALUE) {
                          timeHeader |= STARTTIME_SHORT;
                      } else {
                          // Only the long case writes the absolute start time, since the decoder
                          // treats a long as absolute.
                          if (Math.abs(time) <= Integer.MAX_VALUE) {
                              timeHeader |= STARTTIME_INT;
                          } else {
                              timeHeader |= STARTTIME_LONG;
                          }
                      }
                  }

                  // The cap and start-time bits share one header byte, and the top bit stays 0 so
                  // the decoder does not see end-of-data.
                  bs.writeByte(strokeHeader | timeHeader);

                  switch (strokeHeader&CAP_MASK)
                  {
                      case CAP_NONE:
                          break;
                      case CAP_BYTE:
                          bs.writeByte((byte) deltaCapCounter);
                          break;
                      case CAP_SHORT:
                          bs.writeShort((short) deltaCapCounter);
                          break;
                      case CAP_INT:
                          bs.writeInt(stroke.getCapCounter());
                          break;
                  }
                  
                  switch (timeHeader&STARTTIME_MASK)
                  {
                      case STARTTIME_BYTE:
                          bs.writeByte((byte) time);
                          break;
                      case STARTTIME_SHORT:
                          bs.writeShort((short) time);
                          break;
                      case STARTTIME_INT:
                          bs.writeInt((int) time);
                          break;
                      case STARTTIME_LONG:
                          bs.writeLong(startTimeAbs);
                          break;
                  }
              }

              xVal = (sampleIter.getXInt()<<3)+sampleIter.getXFraction();
              yVal = (sampleIter.getYInt()<<3)+sampleIter.getYFraction();

              xAbs = xVal;
              yAbs = yVal;

              // Clear the count nibble and keep the ABS flag of the block being filled.
              blockHeader &= 0xf0; // Make nibble 0.
              // A delta beyond ±127 cannot fit a signed byte, so that sample must open a new block
              // with absolute coordinates.
              boolean overflow = Math.abs(xAbs - oldXAbs) > Byte.MAX_VALUE || Math.abs(yAbs - oldYAbs) > Byte.MAX_VALUE;

              if (overflow) {
                  Log.trace(this, "LD = " + (xAbs - oldXAbs) + "," + (yAbs - oldYAbs));
              }

              // Flush the buffered block when it is full (15) or before an absolute sample.
              if (overflow || noPoints == MAX_BLOCK_SIZE) {
                  if (noPoints != 0) {
                      // Set blocksize.
                      blockHeader |= (noPoints&0x0f);

                      Log.trace(this, "--New block " + (noPoints&0x0f));

                      // Write blockheader
                      bs.writeByte(blockHeader);

                      for (int i = 0; i<noPoints; i++) {
                          // Store deltaX, deltaY and force into folder samples.
                          if (i == 0 && ((blockHeader&ABS_MASK) != 0)) { 
                              // if first sample AND absolut samplecoordinates.
                              bs.writeShort(xs[i]);
                              bs.writeShort(ys[i]);
                              bs.writeByte(forces[i]);
                              Log.trace(this, " Xabs = " + xs[i] + " Yabs = " + ys[i]);
                          } else {
                              bs.writeByte(xs[i]);
                              bs.writeByte(ys[i]);
                              bs.writeByte((byte) forces[i]);
                              Log.trace(this, " X    = " + xs[i] + " Y    = " + ys[i]);
                          }
                      }	
                      noPoints = 0;
                  }
                  // The next block starts with an absolute sample only after an overflow
                  if (overflow) {
                      // The flag is set only after the flush above, so the block just written
                      // keeps its own flag.
                      blockHeader = ABS_MASK;
                  } else {
                      blockHeader = 0;
                  }

              }

              // Only the first sample of an absolute block is absolute. It is written later as two
              // unsigned shorts, so values above 65535 do not survive.
              if ((blockHeader&ABS_MASK) != 0 && (noPoints == 0)) {
                  // The first sample of an absolute block is stored with absolute coordinates. Else store deltas in memory.
                  xs[noPoints] = (sampleIter.getXInt()<<3)+sampleIter.getXFraction();
                  ys[noPoints] = (sampleIter.getYInt()<<3)+sampleIter.getYFraction();
              } else {
                  // Deltas are computed against the previous sample, which may be in the previous
                  // block, matching how the decoder accumulates.
                  xs[noPoints] = xVal - oldXAbs;
                  ys[noPoints] = yVal - oldYAbs;
              }

              forces[noPoints] = sampleIter.getForce();
              noPoints += 1;

              oldXAbs = xAbs;
              oldYAbs = yAbs;
          }
          // Always true when the stroke had samples, and then noPoints is 1..15 here, so the
          // closing data block is never empty.
          if (!newStroke) {
              // Write last samples with correct blockheader ( nibble[0] != 0).
              // Set blocksize
              blockHeader |= (noPoints&0xf);  

              bs.writeByte(blockHeader);

              Log.trace(this, "--New block " + (noPoints&0xf));

              for (int i = 0; i<noPoints; i++) {
                  // Store deltaX, deltaY and force into folder samples.
                  if (i == 0 && ((blockHeader&ABS_MASK) != 0)) {
                      bs.writeShort(xs[i]);
					  bs.writeShort(ys[i]);
					  bs.writeByte(forces[i]);
                      Log.trace(this, " Xabs = " + xs[i] + " Yabs = " + ys[i]);
                  } else {
                      bs.writeByte(xs[i]);
                      bs.writeByte(ys[i]);
                      bs.writeByte(forces[i]);
                      Log.trace(this, " X    = " + xs[i] + " Y    = " + ys[i]);
                  }
              }

              // Write end block with the stop time.
              strokeHeader = 0;
              timeHeader = 0;
              // The stop time is the last sample's timestamp, and it becomes the base for the next
              // stroke's start-time delta.
              oldStopTimeAbs = sampleIter.getTimestamp();
              time = oldStopTimeAbs-startTimeAbs;

              if (Math.abs(time) <= Byte.MAX_VALUE) {
                  timeHeader |= STOPTIME_BYTE;
              } else {
                  if (Math.abs(time) <= Short.MAX_VALUE) {
                      timeHeader |= STOPTIME_SHORT;		  
                  } else {
                      if (Math.abs(time) <= Integer.MAX_VALUE) {
                          timeHeader |= STOPTIME_INT;
                      } else {
                          timeHeader |= STOPTIME_LONG;
                      }
                  }
              }

              // This byte has a zero count nibble, which ends the stroke, and it carries the
              // stop-time width in bits 6-5.
              bs.writeByte(strokeHeader | timeHeader);

              Log.trace(this, "--Null block");

              switch (timeHeader&STOPTIME_MASK)
              {
                  case STOPTIME_BYTE:
                      bs.writeByte((byte) time);
                      break;
                  case STOPTIME_SHORT:
                      bs.writeShort((short) time);
                      break;
                  case STOPTIME_INT:
                      bs.writeInt((int) time);
                      break;
                  case STOPTIME_LONG:
                      // The long case writes the absolute stop time, the others a delta from this
                      // stroke's start.
                      bs.writeLong(oldStopTimeAbs);
                      break;
              }
          }
      } 
      // Write endstroke notificaion.
     bs.writeByte(0x80);
     // Flushes the wrapper but does not close the caller's stream.
     bs.flush();
  }
}
