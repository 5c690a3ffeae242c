/*
 * Reads a bit stream of pen strokes back into a PenStrokes collection. It first checks the magic
 * string and a nonzero sample rate, then loops over stroke headers until a byte with bit 7 set.
 * Each header carries the capture counter and start time, followed by the first sample's 16-bit
 * coordinates and Huffman-coded force. A run of samples follows, each coded as a time step, XY
 * offsets from a velocity prediction, and a force change, until a zero time step ends the stroke.
 * Huffman reads go through one Huffman object, and its getBitStream result replaces bin after each
 * decode.
 */
package com.milador.api.stroke_format_1_0;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.StrokeFormatDecoder;

import java.io.IOException;
import java.io.InputStream;

public class StrokeFormatDecoder_1_0 implements StrokeFormatDecoder, StrokeFormatConstants_1_0
{	
	
	public PenStrokes decode(InputStream in) throws IOException 
	{
		// **************************************
		//        JUST IN AND OUT STREAMS
		// ************************************** 
		BitStreamInputStream bin = new BitStreamInputStream(in);
		// One Huffman instance serves every tree lookup; after each cmHuffmanDecode the stream is
		// taken back through getBitStream so that later reads resume after the decoded code.
		Huffman hm = new Huffman();

		// **************************************
		// READ MAGIC STRING
		// **************************************
		byte magic[] = new byte[14];			
		PenStrokes pens = PenStrokesFactory.create();
		for (int ii=0; ii < magic.length; ii++ ) {
		    magic[ii] = (byte)bin.readBitField( );
		}
		bin.readBitField();  // 'NUL' at end in magic
		// Only the first 14 characters of MAGIC_STRING are compared; on a mismatch an empty
		// PenStrokes is returned rather than an exception being thrown.
		if(!new String(magic).equals(MAGIC_STRING.substring(0, magic.length))) {
		    return pens;
		}
 
		// **************************************
		// DECLARATIONS
		// **************************************				
		int count = 0; 									// The number of pen strokes present in the encoded file
		int cap1 = 0, cap0 = 0; 						// Previous and current capture counter
		long previousCapStartTime = 0;					// The time stamp of the previous stroke header 
		long t1 = 0;									// The time stamp of the current stroke header
		// t is the time step in sample periods and h is the stroke header byte; velx/vely hold the
		// last move scaled by 256, and dwx2/dwy2 hold that move per sample period, used to predict
		// the next offset.
		int t = 0, h = 0;
		int velx = 0, vely = 0;
		int dwx2 = 0, dwy2 = 0;
		int sampleRate = 0;
 
		// **************************************
		// HEADER DECODING 
		// **************************************
		sampleRate = ((int)bin.readBitField()) & 0xff;		
		// Zero is rejected because every sample time is divided by sampleRate.
		if (sampleRate == 0) {
		    throw new IOException("Invalid sample rate: 0");
		}
		h = (int)bin.readBitField();
		// Bit 7 of the header marks end of data, so any value from 128 up stops the loop.
		while( (h & 0xff) < 128) {
		    long dnum = 0;								// Sample periods since the start of the stroke
		    PenStroke penStroke = PenStrokeFactory.create();
		    int lastX = 0;
		    int lastY = 0;
		    count++;
		    // Byte and short capture counters are signed differences added to the previous
		    // counter, CAP_INT is the absolute value, and CAP_NONE leaves cap0 unchanged. Each
		    // wider read switches the field size and then restores 8 for the following header
		    // fields.
		    switch (h & 0x60){
		        case CAP_BYTE: 
		            cap1 = cap0;
		            cap0 = (byte)bin.readBitField();
		            cap0 += cap1;
		            break;
		        case CAP_SHORT: 
		            cap1 = cap0;
		            bin.setBitFieldSize(16);
		            cap0 = (short)bin.readBitField();
		            cap0 += cap1;
		            bin.setBitFieldSize(8);
		            break;
		        case CAP_INT:
		            bin.setBitFieldSize(32);
		            cap0 = (int)bin.readBitField();
		            bin.setBitFieldSize(8);
		            break;											
		    }
		    penStroke.setCapCounter(cap0);	
		    previousCapStartTime = t1; 
		    // Start time is a signed difference from the previous header time except for
		    // STARTTIME_LONG, which is absolute; the low half is masked so its sign bit does not
		    // spread into the high half.
		    switch (h & 0x18) {
		        // delta times
		        case STARTTIME_BYTE:
		            t1 = (byte)bin.readBitField()+previousCapStartTime;
		            break;
		        case STARTTIME_SHORT:
		            bin.setBitFieldSize(16); 
		            t1 = (short)bin.readBitField() + previousCapStartTime;
		            bin.setBitFieldSize(8); 
		            break;
		        case STARTTIME_INT:
		            bin.setBitFieldSize(32);
		            t1 = (int)bin.readBitField() + previousCapStartTime;
		            bin.setBitFieldSize(8);
		            break;
		        // absolute time
		        case STARTTIME_LONG:
		            bin.setBitFieldSize(32);
		            t1 = (((long)bin.readBitField()) << 32 | (bin.readBitField() & 0xFFFFFFFFL));
		            bin.setBitFieldSize(8);
		            break;
		    }

		    // Read the rest of the header - the Stream co-ordinates and initial Pressure
		    dwx2 = 0;
		    dwy2 = 0;

		    bin.setBitFieldSize(16);
		    // The first position is absolute in units of 1/8, and the low 3 bits are the fraction:
		    // 83 means integer 10, fraction 3.
		    int resx = (int)bin.readBitField(); 
		    int resy = (int)bin.readBitField(); 
		    
		    // Force is coded in steps of 2, and the byte cast keeps only its low eight bits as a
		    // signed value.
		    int force = hm.cmHuffmanDecode(bin, "gaubFFirstDecodeTree") << 1;
		    force = (byte)force;
		    
		    bin = hm.getBitStream();
		    // Each sample time is t1 plus the elapsed sample periods converted to milliseconds; at
		    // a rate of 75, a dnum of 3 gives t1 + 3000/75 = t1 + 40.
		    do { // per sample
		        //  add point to penStroke (splitting off the 3-bit fraction)
		        penStroke.addSample( resx>>3,(byte)(resx & 7),resy>>3,(byte)(resy & 7),(byte)force, t1 + (1000L*dnum/sampleRate));

		        // Block header of the next sample
		        int tag = hm.cmHuffmanDecode(bin, "gaubHeaderDecodeTree");
		        bin = hm.getBitStream();
                // Tags 0 and 1 read a Huffman-coded time step, and other tags read a raw 8-, 16-
                // or 32-bit step chosen by a further Huffman header. Any tag other than 0 also
                // sets lastX/lastY, which the 16-bit absolute branch below uses to recompute
                // velocity.
                if( tag == 0 ) {
                    t = hm.cmHuffmanDecode(bin, "gaubTimeDecodeTree") & 255;
		            bin = hm.getBitStream();
		        } 
		        else {
		            // Medium tag
		            if( tag == 1 ) {
		                t = hm.cmHuffmanDecode(bin, "gaubTimeDecodeTree") & 255;
		                bin = hm.getBitStream();
		            } 
		            else {
		                //    tag >= 2
		                // No Huffman coding. Large jump
		                switch( hm.cmHuffmanDecode(bin, "gaubCNHeaderDecodeTree") ){
		                    case 0: // 8 bit
		                        bin = hm.getBitStream();
		                        t = (int)(bin.readBitField()); 
		                        break;
		                    case 1: // 16 bit
		                        bin = hm.getBitStream();
		                        bin.setBitFieldSize(16);
		                        t = ((short)bin.readBitField()) & 65535;
		                        bin.setBitFieldSize(8);
		                        break;
		                    case 3: // 32 bit
		                        bin = hm.getBitStream();
		                        bin.setBitFieldSize(32);
		                        t = (int)(bin.readBitField());
		                        bin.setBitFieldSize(8);
		                        break;
		                }
		            }
		            lastX = resx;
		            lastY = resy;
		        }

		        // A nonzero step adds to dnum and yields the next position, while a zero step ends
		        // the stroke.
		        if(t != 0) {
		            int newX, newY;
		            dnum = dnum + t;							
		            if (tag == 0) {
		                // The decoded value is the offset from the predicted move dwx2*t>>8; the
		                // actual move is kept in velx scaled by 256 and divided by t. For example,
		                // a move of 10 over t=2 gives velx 2560 and dwx2 1280, so the next
		                // prediction for t=2 is 1280*2>>8 = 10.
		                newX = hm.cmHuffmanDecode(bin, "gaubXDecodeTree")+(dwx2*t>>8);
		                bin = hm.getBitStream();
		                velx = newX<<8;
		                newX += resx;
		                dwx2=velx/t;							
    					
		                newY = hm.cmHuffmanDecode(bin, "gaubYDecodeTree")+(dwy2*t>>8);
		                bin = hm.getBitStream();
		                vely = (newY<<8);
		                newY += resy;
		                dwy2=vely/t;										
		            }
		            // Larger jump than previous	
		            else {
		                // CH_XY_DELTA_8BIT gives signed 8-bit offsets from the prediction; any
		                // other value reads absolute 16-bit coordinates, with velocity taken from
		                // the difference to lastX/lastY.
		                int xyHeader = hm.cmHuffmanDecode(bin, "gaubXYHeaderDecodeTree");
		                bin = hm.getBitStream();
		                if (xyHeader == CH_XY_DELTA_8BIT) {
                            bin.setBitFieldSize(8);
                            newX = (byte)bin.readBitField();
                            newX += dwx2*t>>8;
		                    velx = newX<<8;
		                    newX += resx;
		                    dwx2 = velx/t;
		                    
		                    newY = (byte)bin.readBitField();
		                    newY += dwy2*t>>8;
		                    vely = newY<<8;
		                    newY += resy;
		                    dwy2=vely/t;
		                }
		                else {
                            bin.setBitFieldSize(16);
                            newX = (int)bin.readBitField();
		                    newY = (int)bin.readBitField();
		                    velx = (newX-lastX)<<8;
		                    dwx2 = velx/t;
                                
		                    vely = (newY-lastY)<<8;
		                    dwy2 = vely/t;
                            bin.setBitFieldSize(8);
		                }
		            } 
		            resx = newX;
		            resy = newY;	
		            lastX = resx;
		            lastY = resy;
		            // Force changes are added in steps of 2, the same scaling as the first force
		            // value.
		            force += hm.cmHuffmanDecode(bin, "gaubForceDecodeTree")<<1;
		        }
		        else{ 							// end of stroke: skip to the next byte boundary
		            // Stroke data ends on a byte boundary so that the next header byte is read
		            // aligned.
		            bin.skipBits();
		        }
		    }while(t != 0);

		    pens.addPenStroke( penStroke );
		    h = (int)bin.readBitField();
		} // while read headers loop
		return pens;
	}
}
