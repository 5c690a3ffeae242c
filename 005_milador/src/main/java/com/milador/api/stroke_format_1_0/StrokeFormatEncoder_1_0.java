/*
 * Writes strokes as a compact bit stream. It opens with the magic string and a fixed sample rate
 * of 75, then writes each stroke as a header byte that packs how the capture counter and start
 * time are stored, followed by the first sample's 16-bit coordinates and Huffman-coded force.
 * Every later sample gets a Huffman header tag, a time step, an XY offset from a velocity
 * prediction and a force change. Each stroke closes with a delimiter and padding to a byte
 * boundary, and a final EOD_MASK byte ends the stream. Each Huffman lookup is a pair of calls:
 * cmHuffmanEncode returns the code width, then getEncodedValue returns the code bits.
 */
package com.milador.api.stroke_format_1_0;

import com.milador.api.core.IllegalValueException;
import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class StrokeFormatEncoder_1_0 implements StrokeFormatEncoder, StrokeFormatConstants_1_0 
{
	
	public StrokeFormatEncoder_1_0( ) 
	{
	}
	
	public void encode( OutputStream out, PenStrokes penStrokes ) throws IOException, IllegalValueException
	{
	    if( penStrokes == null ) {
	        throw new IllegalValueException("StrokeFormatEncoder_1_0.encode(): PenStrokes == null");
	    }
	    encode( out, penStrokes.getIterator()) ;
	}
	
	public void encode( OutputStream out, Iterator penStrokesIT ) throws IOException, IllegalValueException
	{
		if( penStrokesIT == null ) {
			throw new IllegalValueException("StrokeFormatEncoder_1_0.encode(): strokesIterator == null");
		}

		// This fixed rate is written into the stream and is also used to turn millisecond gaps
		// into sample periods.
		int sampleRate = 75;			// Samples per second

		// Position of the previous sample
		int levx = 0, levy = 0;
		// Velocity used to predict the next position
		int velx = 0, vely = 0;
		// Force of the previous sample
		int force2 = 0;
		// Capture counter of the previous stroke
		int lCapCounter = 0;

		long prevTimeStamp = 0;			// Start time of the previous stroke
		long prevSampleTime = 0;		// Time stamp of the previous sample

		// ********************
		
		Huffman hm = new Huffman();
		BitStreamOutputStream pOut = new BitStreamOutputStream(out);

		// Format version 1.0
		pOut.writeBitField(1);
		pOut.writeBitField(0);
		for( int i = 0; i < 14; i++ ) {    //stroke_format
			pOut.writeBitField( MAGIC_STRING.charAt(i) );
		}
		pOut.writeBitField(0); // NULL
		pOut.writeBitField( sampleRate ); 
		
		while( penStrokesIT.hasNext() ) {
			PenStroke pen = (PenStroke)penStrokesIT.next();	
			SampleIterator sampleIterator = pen.getSampleIterator();
			// Only the first sample writes the stroke header, so a stroke with no samples writes
			// just the delimiter.
			boolean firstSample = true;

			while( sampleIterator.hasNext() ) {
				sampleIterator.next();
				int x;
				int y;
				if( firstSample ) {
					firstSample = false;

					// **************************************************************     *
					//                      START OF HEADER 
					// **************************************************************     *
					int b = 0;			// The block header

					// Byte, short or long?
					int capDiff = pen.getCapCounter() - lCapCounter;
					lCapCounter = pen.getCapCounter();	

					if(capDiff == 0) {
						b |= CAP_NONE;
					}
					else if (fitsInByte(capDiff)) {
						b |= CAP_BYTE;
					}
					else if (fitsInShort(capDiff)) {
						b |= CAP_SHORT;
					}
					else {
						b |= CAP_INT;
					}

					long tStamp = sampleIterator.getTimestamp();						
					// The start-time difference from the previous stroke picks the narrowest of
					// byte, short or int; beyond int range the absolute time is written instead.
					long diff = tStamp - prevTimeStamp;

					if (fitsInByte(diff)){
						b |= STARTTIME_BYTE;
					}
					else if (fitsInShort(diff)){
						b |= STARTTIME_SHORT;
					}
					else if (fitsInInt(diff)) {
						b |= STARTTIME_INT;
					}
					else {
						b |= STARTTIME_LONG;
					} 

					// The header byte and the byte-sized fields use 8 bits; wider fields switch
					// size and then restore 8.
					pOut.setBitFieldSize( 8 );

					pOut.writeBitField( b );
					switch (b & CAP_MASK) {
						case CAP_BYTE:
							pOut.writeBitField(capDiff);
							break;
						case CAP_SHORT:
							pOut.setBitFieldSize( 16 );
							pOut.writeBitField( capDiff );
							pOut.setBitFieldSize( 8 );
							break;
						case CAP_INT:
							pOut.setBitFieldSize( 32 );
							// CAP_INT writes the absolute counter rather than the difference.
							pOut.writeBitField( pen.getCapCounter() );
							pOut.setBitFieldSize( 8 );
							break;
					}

					switch (b & STARTTIME_MASK) {
						case STARTTIME_BYTE:
							pOut.writeBitField( (int) diff );
							break;
						case STARTTIME_SHORT:
							pOut.setBitFieldSize( 16 );
							pOut.writeBitField( (int) diff );
							pOut.setBitFieldSize( 8 );
							break;
						case STARTTIME_INT:
							pOut.setBitFieldSize( 32 );
							pOut.writeBitField( (int) diff );
							pOut.setBitFieldSize( 8 );
							break;
						case STARTTIME_LONG:
							pOut.setBitFieldSize( 32 );
							// The high 32 bits are written first, then the low 32.
							pOut.writeBitField( (int) (tStamp >>> 32) );
							pOut.writeBitField( (int) tStamp );
							pOut.setBitFieldSize( 8 );
							break;
					}

					// Coordinates with a 3-bit fraction
					x = (sampleIterator.getXInt()<<3) + sampleIterator.getXFraction();
					y = (sampleIterator.getYInt()<<3) + sampleIterator.getYFraction();

					// Each stroke starts from zero velocity, and its own start time serves as the
					// previous sample time.
					velx = 0;
					vely = 0;
					prevTimeStamp = tStamp;
					prevSampleTime = tStamp;
					// Force keeps bits 1-6 only, so changes are coded in steps of 2.
					force2 = sampleIterator.getForce() & 0x7E;

					pOut.setBitFieldSize(16);
					pOut.writeBitField( x );
					pOut.writeBitField( y );

					int width = hm.cmHuffmanEncode( sampleIterator.getForce()>>1, "gaubFFirstEncodeTree" );
					int value = hm.getEncodedValue();
					pOut.setBitFieldSize(width);
					pOut.writeBitField(value);
				}
				else {
					// Time since the previous sample, in sample periods (at least 1)
					int sampleTime = (int)(((sampleIterator.getTimestamp() - prevSampleTime)+6)*sampleRate/1000);
					if(sampleTime == 0)
						sampleTime = 1;

					x = (sampleIterator.getXInt()<<3) + sampleIterator.getXFraction();
					y = (sampleIterator.getYInt()<<3) + sampleIterator.getYFraction();

					// Offset from the position predicted by the previous velocity
					int dx = x - levx - (velx*sampleTime>>8);
					int dy = y - levy - (vely*sampleTime>>8);
					velx = ((x-levx)<<8)/sampleTime;
					vely = ((y-levy)<<8)/sampleTime;

					int width = 0;
					int width2 = 0;
					int value = 0;
					int value2 = 0;
					// Huffman XY is tried only when both residuals fit in a signed byte; a width
					// of 0 is treated as no code, and the raw XY path is used instead.
					if( fitsInByte(dx) && fitsInByte(dy) ) {
						width = hm.cmHuffmanEncode( dx & 0xFF, "gaubXEncodeTree" );
						if( width > 0 ) {
							value = hm.getEncodedValue();
						}
						width2 = hm.cmHuffmanEncode( dy & 0xFF, "gaubYEncodeTree" );
						if( width2 > 0 ) {
							value2 = hm.getEncodedValue();
						}
					}

					// Header tag 0 means Huffman time and XY, and tag 1 means Huffman time with
					// raw XY. Tag 2 is used when the time step has no Huffman code, so the step is
					// written raw in 8, 16 or 32 bits.
					int timeWidth = hm.cmHuffmanEncode( sampleTime, "gaubTimeEncodeTree" );
					if( timeWidth > 0 ) {
						int timeValue = hm.getEncodedValue();
						if( width > 0 && width2 > 0 ) {
							// Huffman coded time and XY
							int headerWidth = hm.cmHuffmanEncode( 0, "gaubHeaderEncodeTree" );
							int headerValue = hm.getEncodedValue();
							pOut.setBitFieldSize(headerWidth);
							pOut.writeBitField(headerValue);
							pOut.setBitFieldSize(timeWidth);
							pOut.writeBitField(timeValue);
							pOut.setBitFieldSize(width);
							pOut.writeBitField(value);
							pOut.setBitFieldSize(width2);
							pOut.writeBitField(value2);
						}
						else {
							// Huffman coded time, uncompressed XY
							int headerWidth = hm.cmHuffmanEncode( 1, "gaubHeaderEncodeTree" );
							int headerValue = hm.getEncodedValue();
							pOut.setBitFieldSize(headerWidth);
							pOut.writeBitField(headerValue);
							pOut.setBitFieldSize(timeWidth);
							pOut.writeBitField(timeValue);
							writeXYUncompressed( dx, dy, x, y, pOut, hm );
						}
					}
					else {
						// ESCAPE CODE: uncompressed time and XY
						int headerWidth = hm.cmHuffmanEncode( 2, "gaubHeaderEncodeTree" );
						int headerValue = hm.getEncodedValue();
						pOut.setBitFieldSize(headerWidth);
						pOut.writeBitField(headerValue);

						// The smallest raw width that holds the step is chosen: 200 uses 8 bits,
						// 300 uses 16.
						int cnHeader = 3;
						int cnWidth = 32;
						if (sampleTime <= 255) {
							cnHeader = 0;
							cnWidth = 8;
						}
						else if (sampleTime <= 65535) {
							cnHeader = 1;
							cnWidth = 16;
						}
						pOut.setBitFieldSize( hm.cmHuffmanEncode( cnHeader, "gaubCNHeaderEncodeTree" ) );
						pOut.writeBitField( hm.getEncodedValue() );
						pOut.setBitFieldSize( cnWidth );
						pOut.writeBitField( sampleTime );
						writeXYUncompressed( dx, dy, x, y, pOut, hm );
					}

					// Force change since the previous sample
					int forceDiff = (byte)(((sampleIterator.getForce() & 0x7E) - force2) >> 1) & 0xFF;
					force2 = sampleIterator.getForce() & 0x7E;
					int forceWidth = hm.cmHuffmanEncode( forceDiff, "gaubForceEncodeTree" );
					int forceValue = hm.getEncodedValue();
					pOut.setBitFieldSize(forceWidth);
					pOut.writeBitField(forceValue);

					prevSampleTime = sampleIterator.getTimestamp();
				}
				// This sample's position, whether first or not, becomes the base for the next
				// residual.
				levx = x;
				levy = y;
			}

			// ************************  *
			// Write block delimiter             *
			// ************************  *
			pOut.setBitFieldSize(1);
			pOut.writeBitField(0);

			pOut.setBitFieldSize(4);			
			pOut.writeBitField(12);
		
			// Skip fill bits for Huffman bitstream (and set it up for byte writing) 
			pOut.skipBits();
			
			pOut.setBitFieldSize(8);
		} // end for all strokes
		// Bit 7 set marks end of data.
		pOut.writeBitField(EOD_MASK);
		pOut.close();
	}
	
    /**
     * Writes an XY header code, then either both residuals as 8-bit values when each lies in
     * -128..127, or the absolute 16-bit coordinates.
     */
    private final void writeXYUncompressed(int dx, int dy, int lx, int ly,
            BitStreamOutputStream o, Huffman hm) throws IOException {
        if (dx < 128 && dx > -129 && dy < 128 && dy > -129) {
            int value = hm.cmHuffmanEncode(CH_XY_DELTA_8BIT,
                    "gaubXYHeaderEncodeTree");
            o.setBitFieldSize(value);
            o.writeBitField(hm.getEncodedValue());

            o.setBitFieldSize(8);
            o.writeBitField(dx);
            o.writeBitField(dy);
        } else {
            int value = hm.cmHuffmanEncode(CH_XY_ABS_16BIT,
                    "gaubXYHeaderEncodeTree");
            o.setBitFieldSize(value);
            o.writeBitField(hm.getEncodedValue());

            o.setBitFieldSize(16);
            o.writeBitField(lx);
            o.writeBitField(ly);
        }
    }

/**
 * These range checks choose the narrowest signed width; the long overloads serve the time-stamp
 * difference.
 */
private final boolean fitsInByte(int value) {
	return (value <= Byte.MAX_VALUE && value >= Byte.MIN_VALUE);
}

private final boolean fitsInShort(int value) {
	return (value <= Short.MAX_VALUE && value >= Short.MIN_VALUE);
}

private final boolean fitsInByte(long value) {
	return (value <= Byte.MAX_VALUE && value >= Byte.MIN_VALUE);
}

private final boolean fitsInShort(long value) {
	return (value <= Short.MAX_VALUE && value >= Short.MIN_VALUE);
}

private final boolean fitsInInt(long value) {
	return (value <= Integer.MAX_VALUE && value >= Integer.MIN_VALUE);
}

}
