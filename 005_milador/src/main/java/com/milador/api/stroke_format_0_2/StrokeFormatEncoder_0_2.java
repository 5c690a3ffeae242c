package com.milador.api.stroke_format_0_2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class StrokeFormatEncoder_0_2 implements com.milador.api.core.StrokeFormatEncoder {

	public void encode(OutputStream outputStream, Iterator p) throws IOException, com.milador.api.core.IllegalValueException{
		
		if(p==null)
			throw new com.milador.api.core.IllegalValueException("StrokeFormatEncoder_0_2.encode(): strokesIterator == null");
		
		DataOutputStream out = new DataOutputStream(outputStream);
				
		// Always start by writing version information 
		out.writeByte(0);
		// Version bytes 0 then 2; the decoder expects them to be already read.
		out.writeByte(2);
		
		while (p.hasNext()) {
			// Write a stroke
			com.milador.api.core.PenStroke penStroke = (com.milador.api.core.PenStroke) p.next();
			// Write indicator for beginning of a stroke
			out.writeByte(1);
			// write capCounter
			out.writeInt(penStroke.getCapCounter());
			
			com.milador.api.core.SampleIterator sampleIterator = penStroke.getSampleIterator();
			while (sampleIterator.hasNext()) {
				sampleIterator.next();
				// Write indicator for beginning of a sample
				out.writeByte(1);
				// x and y with fraction
				out.writeInt((sampleIterator.getXInt() << 3) + sampleIterator.getXFraction());
				out.writeInt((sampleIterator.getYInt() << 3) + sampleIterator.getYFraction());
				// write force
				out.writeByte(sampleIterator.getForce());
				// write timeStamp
				out.writeLong(sampleIterator.getTimestamp());
			}
			// write end stream indicator for stroke
			out.writeByte(0);
		}
		// write end stream indicator for all strokes
		out.writeByte(0);
		
		out.flush();
	}
	

	public void encode(OutputStream outputStream, com.milador.api.core.PenStrokes penStrokes) throws IOException, com.milador.api.core.IllegalValueException{
		
		if(penStrokes==null)
			throw new com.milador.api.core.IllegalValueException("StrokeFormatEncoder_0_2.encode(): PenStrokes == null");
		
		encode(outputStream,penStrokes.getIterator());
	}
}
