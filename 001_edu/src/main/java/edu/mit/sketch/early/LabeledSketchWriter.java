/*
 * Writes a LabeledSketch in two forms. The text form matches what LabeledSketchReader parses: a
 * "name=" header written on construction, one brace record per element, then the strokes through
 * StrokeWriter. The XML form rebuilds the sketch in a MultimodalActionHistory, adding strokes
 * first and keeping a map from each stroke's position to its UUID. Each element then becomes a
 * DrawnShape whose components are whole strokes or substrokes taken from that map.
 */
package edu.mit.sketch.early;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeWriter;
import edu.mit.sketch.ui.DistinctColors;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 *
 *  Writes labeled sketch data to disk.
 */
public class LabeledSketchWriter
{
    protected PrintWriter writer;
    protected String name;
	
    public LabeledSketchWriter( Writer writer, String  name )
    {
        // Output is buffered, which is why each writing method flushes.
        this.writer = new PrintWriter(new BufferedWriter( writer ) );

        this.name = name;
        writeHeader(name);
    }

    /**
     * Leaves writer null; a subclass must set it before any write.
     */
    protected LabeledSketchWriter()
    {
	
    }

  
    public static void writeLabeledSketchToFile( File file, String  name, LabeledSketch labeledSketch )
		throws IOException
    {
        Writer writer = new FileWriter( file );
 		LabeledSketchWriter lsWriter 
 			= new LabeledSketchWriter( writer, name );
		// The header is already written by the constructor, so element records follow it directly.
		lsWriter.writeLabeledSketch( labeledSketch );
        writer.flush();
    }
	
		
    public void writeLabeledSketch(LabeledSketch labeledSketch )
    	throws IOException
    {
    	ArrayList sketchElements = labeledSketch.getElements();
    	
		Iterator it = sketchElements.iterator();

		while( it.hasNext() )
		{
			SketchElement se = (SketchElement)it.next();
			
			writeSketchElement(se);
			
		}
		
		// Strokes come after every element record, the order the reader expects, using a time
		// conversion of 1.0.
		StrokeWriter sw = new StrokeWriter( writer, 1.0, name );
		sw.writeStrokes( labeledSketch.getStrokeData() );
		
		writer.flush();

    }


    protected void writeHeader( String name )
    {

		writer.println( "name=" + name );


        writer.flush();
    }
	
	
    
    
    public void writeSketchElement( SketchElement se )
    {
	
		ArrayList starts = se.getStarts();
		ArrayList ends = se.getEnds();
		ArrayList ids = se.getStrokeIds();

    	writer.print( "{ " );
		
    	writer.print( "( " + se.getType() + " )" );
    	for( int i=0; i<starts.size(); i++ )
    	{
    	    // Assumes ids and ends hold at least as many entries as starts; type 3 with one part
    	    // (0,5,20) prints "{ ( 3 )( 0 5 20 ) }".
    	    writer.print( "( " + ids.get(i) + " " + starts.get(i) + " " + ends.get(i) +" )");
    	}

		writer.println( " }" );

		writer.flush();

	}

    public static void writeLabeledSketchToXML( File file, String studyName, String domainName, String authorTag, LabeledSketch sketch )
    	throws IOException
    {
    	HashMap<Integer, UUID> strokeIdMap = new HashMap<Integer, UUID>();
		Set<String> sketchers = new HashSet<String>();
		
		// Shape colors are chosen by element type.
		DistinctColors colors = new DistinctColors(new Color[]{Color.black, Color.red, Color.blue});

		sketchers.add( authorTag );
		MultimodalActionHistory h = new MultimodalActionHistory( studyName, domainName, sketchers );
    	// Sorting is held off while items are added and turned back on just before writing.
    	h.setIsSortHistoryDelayed(true);
    	
    	
		
		// count is each stroke's position in getStrokeData, which is the stroke id that element
		// records refer to.
		int count = 0;
    	for( StrokeData strokeData: sketch.getStrokeData())
    	{
			Stroke stroke = new Stroke(0.0);
			Vertex[] vertices = strokeData.getVertices();
			for(Point point : vertices) {
				// Each point enters the history as its own item as well as being added to the
				// stroke.
				TPoint rp = new TPoint(point.x, point.y, point.getTimeStamp());
				h.add(rp);
				stroke.addPoint(rp);
			}
			stroke.strokeCompleted();
			UUID id = h.add(stroke);
    		strokeIdMap.put(count, id);
    		count++;
    	}
		 
    	for( SketchElement se : sketch.getElements())
    	{
			DrawnShape shape = new DrawnShape(se.getTypeName(), 0.0);
			Color c = colors.getColor(se.getType());
			shape.setProperty("color", Integer.toString(c.getRGB()));
			shape.setProperty("source", "hand-labeled");

			
    		ArrayList<Integer> subStarts = se.getStarts();
    		ArrayList<Integer> subEnds = se.getEnds();
    		ArrayList<Integer> ids = se.getStrokeIds();
    		
			for( int i=0; i<subStarts.size(); i++ )
			{
				Stroke stroke = (Stroke)h.get(strokeIdMap.get(ids.get(i)));
				// Ends are inclusive: in a 30-point stroke, (0,29) reuses the whole stroke, while
				// (5,20) adds subStroke(5,21) to the history.
				if( (subStarts.get(i) == 0) && (subEnds.get(i)+1 == stroke.numPoints()) )
				{
					shape.addComponent(stroke);
				}
				else
				{
					Stroke subStroke = stroke.subStroke(subStarts.get(i), subEnds.get(i)+1);
					subStroke.setName("SubStroke");
					h.add(subStroke);
					shape.addComponent(subStroke);
				}
			}
			// The shape is added only after all its components are in the history.
			h.add(shape);
		}
		
		h.setIsSortHistoryDelayed(false);
		h.write(file);
    }

	
}
