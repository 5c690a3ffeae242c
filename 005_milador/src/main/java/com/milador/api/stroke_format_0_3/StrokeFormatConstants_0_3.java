/*
 * Bit masks and field codes for stroke format 0.3 headers, plus the magic text and block limit,
 * shared by the encoder and decoder through this interface. In a stroke header, bit 7 ends the
 * data, bits 6–5 size the cap counter and bits 4–3 size the start time.
 */
package com.milador.api.stroke_format_0_3;

/**
 * Constants needed in the stroke coding.
 */
public interface StrokeFormatConstants_0_3
{
  // MASKS compiled
  public static final byte EOD_MASK = (byte) (1<<7);                    // 10000000
  public static final byte CAP_MASK = (byte) ((1<<6) | (1<<5));         // 01100000
  public static final byte CAP_NONE = (byte) ((0<<7) | (0<<6) | (0<<5));// 00000000
  public static final byte CAP_BYTE = (byte) ((0<<7) | (0<<6) | (1<<5));// 00100000
  public static final byte CAP_SHORT = (byte) ((0<<7) | (1<<6) | (0<<5));//01000000
  /**
   * CAP_INT carries an absolute cap counter, while the byte and short codes carry a signed delta.
   */
  public static final byte CAP_INT = (byte) ((0<<7) | (1<<6) | (1<<5));  //01100000
  public static final byte STARTTIME_MASK = (byte) ((1<<4) | (1<<3));    //00011000
  /**
   * STARTTIME_LONG carries an absolute start time; smaller codes carry a delta from the previous
   * stop time.
   */
  public static final byte STARTTIME_LONG = (byte) ((1<<4) | (1<<3));    //00011000
  public static final byte STARTTIME_INT = (byte) ((1<<4) | (0<<3));     //00010000
  public static final byte STARTTIME_SHORT = (byte) ((0<<4) | (1<<3));   //00001000
  public static final byte STARTTIME_BYTE = (byte) ((0<<4) | (0<<3));    //00000000
  
  /**
   * In a block header, this bit makes the first sample absolute, with 16-bit X and Y.
   */
  public static final byte ABS_MASK = (byte) (1<<7);                     //10000000

  /**
   * Read from the block header whose low nibble is zero; LONG is absolute, else a delta from start
   * time.
   */
  public static final byte STOPTIME_MASK = (byte) ((1<<6) | (1<<5));     //01100000
  public static final byte STOPTIME_LONG = (byte) ((1<<6) | (1<<5));     //01100000
  public static final byte STOPTIME_INT = (byte) ((1<<6) | (0<<5));      //01000000
  public static final byte STOPTIME_SHORT = (byte) ((0<<6) | (1<<5));    //00100000
  public static final byte STOPTIME_BYTE = (byte) ((0<<6) | (0<<5));     //00000000
  /**
   * Sample count of a block, so MAX_BLOCK_SIZE of 15 fits.
   */
  public static final byte NBR_MASK = (byte) ((1<<3) | (1<<2) | (1<<1) | (1<<0)); //00001111

  public static final String MAGIC_STRING = "Milador STF v0.3";
  /**
   * Only 14 characters plus a zero byte are written, and the decoder skips the 15th byte.
   */
  public static final int MAGIC_STRING_LENGTH = 15;

  // "Micro block" size
  public static final int MAX_BLOCK_SIZE = 15;
}
