/*
 * Defines the bit masks and codes that the version 1.0 stroke encoder and decoder share. These are
 * the fields packed into each stroke header byte, the XY header codes for escaped samples, and the
 * magic string that opens a stream. A header byte with bit 7 set (EOD_MASK) ends the data.
 */
package com.milador.api.stroke_format_1_0;

public interface StrokeFormatConstants_1_0
{
	// Block types
	static final byte EOD_MASK				= (byte)(1 << 7);
	
	/**
	 * Bits 5-6 of the stroke header byte say how the capture counter is stored: not at all, as an
	 * 8- or 16-bit signed difference from the previous stroke, or as the full 32-bit value.
	 */
	static final byte CAP_MASK				= (byte)(3 << 5);
	static final byte CAP_NONE				= (byte)(0 << 5);
	static final byte CAP_BYTE				= (byte)(1 << 5);
	static final byte CAP_SHORT				= (byte)(2 << 5);
	static final byte CAP_INT				= (byte)(3 << 5);

	/**
	 * Bits 3-4 choose an 8-, 16- or 32-bit signed start-time difference from the previous stroke,
	 * or STARTTIME_LONG for an absolute 64-bit time written as two 32-bit halves.
	 */
	static final byte STARTTIME_MASK		= (byte)(3 << 3);
	static final byte STARTTIME_LONG		= (byte)(3 << 3);
	static final byte STARTTIME_INT			= (byte)(2 << 3);
	static final byte STARTTIME_SHORT		= (byte)(1 << 3);	
	static final byte STARTTIME_BYTE		= (byte)(0 << 3);

	static final byte CH_COMP_FULL			= (byte)(0 << 2); // same value than CH_XY_DELTA_8BIT
	static final byte CH_COMP_CNONLY		= (byte)(2 << 0);
	static final byte CH_COMP_NONE			= (byte)(3 << 0);

	static final byte CH_XY_DELTA_8BIT		= (byte)(0 << 0); // same value than CH_COMP_FULL
	static final byte CH_XY_ABS_16BIT		= (byte)(1 << 0);
	
	static final byte CH_CN_DELTA_8BIT		= (byte)(0 << 0); // same value than CH_COMP_FULL
	static final byte CH_CN_DELTA_16BIT		= (byte)(2 << 0);
	static final byte CH_CN_DELTA_32BIT		= (byte)(3 << 0);
	
	static final byte ABS_MASK				= (byte)(1 << 7);
	static final byte STOPTIME_MASK			= (byte)(3 << 5);
	static final byte STOPTIME_LONG			= (byte)(3 << 5);
	static final byte STOPTIME_INT			= (byte)(2 << 5);
	static final byte STOPTIME_SHORT		= (byte)(1 << 5);	
	static final byte STOPTIME_BYTE			= (byte)(0 << 5);
	static final byte NBR_MASK				= (byte)(0xF << 0);
	
	static final String MAGIC_STRING		= "Milador STF v1.0";
	static final int MAGIC_STRING_LENGTH 	= 15;
	static final int MAX_BLOCK_SIZE			= 15;
}
