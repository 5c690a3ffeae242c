package com.milador.api.stroke_format_0_1;

import com.milador.util.collection.IntArray;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class StrokeFormatEncoder_0_1 implements com.milador.api.core.StrokeFormatEncoder {

	public void encode(OutputStream outputStream, Iterator p) throws IOException, com.milador.api.core.IllegalValueException{
		
		// A null source is reported as IllegalValueException rather than failing later.
		if(p==null)
			throw new com.milador.api.core.IllegalValueException("StrokeFormatEncoder_0_1.encode(): strokesIterator == null");
		
		DataOutputStream out = new DataOutputStream(outputStream);
		
		// Always start by writing version information 
		out.writeByte(0);
		out.writeByte(1);

		
		// Strokes are buffered first because the count has to be written before any stroke.
		ArrayList penStrokes = new ArrayList();
		while (p.hasNext()) {
			penStrokes.add(p.next());
		}
		
		// Write stroke count
		short numStrokes = (short)penStrokes.size();
		out.writeShort(numStrokes);
		
		// Iterate through every stroke..
		for (int i = 0; i < numStrokes; i++) {
			// .. and write it to the output
			writeStroke((com.milador.api.core.PenStroke)penStrokes.get(i), out);
		}
		
		out.flush();
	}
	
	public void encode(OutputStream outputStream, com.milador.api.core.PenStrokes penStrokes) throws IOException, com.milador.api.core.IllegalValueException{
		if(penStrokes==null)
			throw new com.milador.api.core.IllegalValueException("StrokeFormatEncoder_0_1.encode(): PenStrokes == null");
		encode(outputStream,penStrokes.getIterator());
	}
	 

	private void writeStroke(com.milador.api.core.PenStroke penStroke, DataOutputStream dataOutputStream) throws IOException {

      // Copy coordinates to a temporary array, to find "size" of stroke.
		com.milador.api.core.SampleIterator sampleIterator = penStroke.getSampleIterator();
      IntArray coordinates = new IntArray(10);

		while (sampleIterator.hasNext() == true) {
			sampleIterator.next();
         
         // Coordinates are truncated to int; fractional parts are lost in this format.
         coordinates.append((int)sampleIterator.getX());
         coordinates.append((int)sampleIterator.getY());
		}
		
      // Write the number of samples..
      dataOutputStream.writeShort((short) coordinates.size() / 2);

		// .. and finally write x and y-values as ints to file.
      for (int i = 0; i < coordinates.size(); i++) {
         dataOutputStream.writeInt(coordinates.get(i));
      }
   }
}
