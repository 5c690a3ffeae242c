/*
 * Parses labeled sketch text into a LabeledSketch, doing all the work inside the constructor. The
 * steps run in a fixed order over one shared StreamTokenizer: a "name=" header line, then
 * brace-delimited element records, then a stroke section whose version property picks the point
 * syntax. Element records are buffered in parallel lists and turned into SketchElements only after
 * the Sketch exists, because each element is built with it. Any mismatch with the expected format
 * ends the parse with an IOException.
 */
package edu.mit.sketch.early;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *  Reads labeled sketch data from disk.
 */
public class LabeledSketchReader {


	/**
	 * Shared by every parse method; the parse position lives here, so the methods must be called
	 * in constructor order.
	 */
	private StreamTokenizer tokenizer;
	

	private String name;

	private Sketch sketch;
	
	
	/**
	 * Filled by createSketchElements, one entry per element record, in file order.
	 */
	private ArrayList sketchElements;
	
	/**
	 * Strokes in file order; a stroke's position in this list is the id that element records use.
	 */
	private ArrayList strokes = new ArrayList();
	
    private LabeledSketch labeledSketch;
	
	
	// lists of all the stroke ids, starts, ends and type
	
	private List allIds;
	/**
	 * Entry i of allTypes, allIds, allStarts and allEnds all describe the same element record; the
	 * last three hold one list per record.
	 */
	private List allStarts;
	private List allEnds;
	private List allTypes;
	
	public LabeledSketchReader( Reader reader ) throws IOException
	{
		sketchElements = new ArrayList();
		
		allIds = new ArrayList();
		allStarts = new ArrayList();
		allEnds = new ArrayList();
		allTypes = new ArrayList();
		

		tokenizer = new StreamTokenizer( reader );
		tokenizer.slashSlashComments(true);
		tokenizer.slashStarComments(true);
		// With number parsing on, numeric text comes back as TT_NUMBER with its value in nval,
		// which getNumber relies on.
		tokenizer.parseNumbers();
		
		
		parseHeader();
		
		// getRestOfLine left line ends significant; they are switched off so records can span or
		// share lines.
		tokenizer.eolIsSignificant( false );
		parseSketchElements();

		// The stroke section is read through the tokenizer, continuing just after the last element
		// record.
		parseSketch(reader);
		
		// Must follow parseSketch, since every SketchElement is built with the finished sketch.
		createSketchElements();
		
		labeledSketch = new LabeledSketch( sketch, sketchElements );

		
	}

	

	public LabeledSketch getLabeledSketch()
	{
		return labeledSketch;
	}

	

	public static LabeledSketch loadLabeledSketch( File file ) 
	throws IOException
	{
		FileReader fileReader = new FileReader( file);
		// The whole file is consumed inside the constructor, so the reader is no longer needed
		// once it returns.
		LabeledSketchReader labeledSketchReader = new LabeledSketchReader( fileReader );
		fileReader.close();
		
		return labeledSketchReader.getLabeledSketch();
	}




	protected void parseHeader()
	throws IOException
	{
		confirmProperty("name" );
		// Each token on the line is appended after a space, so "name=my sketch" gives " my
		// sketch".
		name = getRestOfLine();
		

	}
	
	
	protected void parseSketchElements()
	throws IOException
	{
		// Stops at the first token that is not '{' and pushes it back, so parseSketch reads it as
		// the "version" word.
		while( tokenizer.nextToken() == '{' )
		{
			parseData();
		}
		tokenizer.pushBack();

	}
	
	protected void parseSketch(Reader reader)
	throws IOException
	{

		// Three properties open the stroke section; only the version is used, the time conversion
		// and name are read and discarded.
		confirmProperty("version" );
		String m_version = getWord();

		confirmProperty("timeConversion" );
		getNumber();

		confirmProperty("name" );
		getRestOfLine();
		// Undoes the line-end setting that getRestOfLine left on.
		tokenizer.eolIsSignificant(false);

		// v1.0 uses bare point triples, v2.0 and v2.1 parenthesized ones; any other version leaves
		// the stroke list empty.
		if (m_version.equals("v1.0"))
		{
			while( tokenizer.nextToken() == '{' )
			{
				strokes.add(parseDataV1());
			}

		}
		else if (m_version.equals("v2.0"))
		{

			while( tokenizer.nextToken() == '{' )
			{

				strokes.add(parseDataV2());

			}

		}
		else if (m_version.equals("v2.1"))
		{

			while( tokenizer.nextToken() == '{' )
			{

				strokes.add(parseDataV2());

			}

		}
		
		sketch = new Sketch( strokes );

	}


	
	
	protected StrokeData parseDataV1()
	throws IOException
	{
		ArrayList<Point> points = new ArrayList<Point>();

			// Each point is three bare numbers x y t; the peeked token is pushed back so getNumber
			// reads x.
			while( tokenizer.nextToken() != '}' )
			{
				tokenizer.pushBack();
				int x = (int) getNumber();
				int y = (int) getNumber();
				long t = (long) getNumber();
				Point point = new Point( x, y, t );
				points.add(point);
			}

			Point[] pointArray = new Point[points.size()];
		    return new StrokeData (points.toArray(pointArray));
	}

	protected StrokeData parseDataV2()
	throws IOException
	{
		ArrayList<Point> points = new ArrayList<Point>();

		// xy data
		while( tokenizer.nextToken() != '}' )
		{
			// Each point must be written as "(x y t)".
			tokenizer.pushBack();
			int x;
			int y;
			long t;
			if( tokenizer.nextToken() != '(' )
			{
				parserError("Expected to find (");
			}
			x = (int) getNumber();
			y = (int) getNumber();
			t = (long) getNumber();
			if( tokenizer.nextToken() != ')' )
			{
				parserError("Expected to find )");
			}
			points.add(new Point(x,y,t));
		}

		Point[] pointArray = new Point[points.size()];
		return new StrokeData (points.toArray(pointArray));
	}

	
	
	/**
	 * Reads one record after its '{': "(type)" then "(id start end)" groups up to '}'; "{ (3)(0 5
	 * 20)(1 0 12) }" gives type 3, ids [0,1], starts [5,0], ends [20,12].
	 */
	protected void parseData()
	throws IOException 
	{
		
		 
		ArrayList ids = new ArrayList();
		ArrayList starts = new ArrayList();
		ArrayList ends = new ArrayList();
		
		// get the type
		if( tokenizer.nextToken() != '(' )
		{
			parserError("Expected to find (");
		}

		int type = (int) getNumber();
		
		if( tokenizer.nextToken() != ')' )
		{
			parserError("Expected to find )");
		}
		
		// the (id, start end )'s for that data item
		while( tokenizer.nextToken() != '}' )
		{
			tokenizer.pushBack();
			// get the stroke
		
		
			int id;
			int start;
			int end;
			
			if( tokenizer.nextToken() != '(' )
			{
				parserError("Expected to find (");
			}
			id = (int) getNumber();
			start = (int) getNumber();
			end = (int) getNumber();
			if( tokenizer.nextToken() != ')' )
			{
				parserError("Expected to find )");
			}
		
			ids.add(new Integer(id));
			starts.add(new Integer(start));
			ends.add(new Integer(end));
		}
		
		// Added only once the closing brace is reached, so the four lists always stay the same
		// length.
		allTypes.add( new Integer(type) );
		allIds.add( ids );
		allStarts.add( starts );
		allEnds.add( ends );
		
		
		
		return;
		
		
	}

	private void createSketchElements()
	{
		for( int i=0; i<allIds.size(); i++ )
		{
			int type = ((Integer)(allTypes.get(i))).intValue();
			// The type name is the decimal text of the type, e.g. 3 becomes "3".
			SketchElement se = new SketchElement( sketch, (ArrayList)(allIds.get(i)), type, Integer.toString(type), (ArrayList)(allStarts.get(i)), (ArrayList)(allEnds.get(i)));
			sketchElements.add(se);
		}
	}
	
	
	/**
	 * Requires the next token to be the given word followed by '='; a missing word makes the error
	 * read "found: null".
	 */
	private void confirmProperty( String expectedValue )
	throws IOException
	{
		String s = getWord();
		if( !expectedValue.equals( s ) )
		{
			parserError( "Execpted to find: " + expectedValue + " but found: " + s );
		}

		int token = tokenizer.nextToken();
		if( token != '=' )
		{
			parserError( "Expected equals sign after: " + expectedValue );
		}
		
	} 
	
	

    /**
     * Reads in all the text for the current line, and returns it.
     **/
    private String getRestOfLine()
    throws IOException
    {
		// Line ends become tokens so the loop below can stop at '\n'; callers switch them off
		// again.
		tokenizer.eolIsSignificant( true );
		tokenizer.parseNumbers();
		
		String ret = new String();
		
		int token;
		try
		{
			token = tokenizer.nextToken();
		}
		catch( IOException e )
		{
			parserError( "Trouble reading from file.", e );
			return null;
		}
		// An empty remainder of line returns an empty string.
		while( (token != '\n' ) && ( token != StreamTokenizer.TT_EOF ))
		{
			// words are appended by their text, any other token as a character
			if( token == -3)
			{
				ret += " " +tokenizer.sval;
			}
			else
			{
				ret += " " +((char)token);
			}
			// read the next token
			try
			{
				token = tokenizer.nextToken();
			}
			catch( IOException e )
			{
				parserError( "Trouble reading from file.", e );
				return null;
			}
		}

		tokenizer.parseNumbers();
		
		return ret;
    }

    /**
     * Gets a word, and only a word from the file.
     * Returns null if no word was found.
     **/
    private String getWord()
	throws IOException
    {
		
		int token;
		try
		{
		    token = tokenizer.nextToken();
		}
		catch( IOException e )
		{
		    parserError( "Trouble reading from file.", e );
		    return null;
		}
	
		// -3 is the value of StreamTokenizer.TT_WORD, so both tests match the same case.
		if( ( token == StreamTokenizer.TT_WORD )||(token==-3))
		{
		    return tokenizer.sval;
		}
		else
		{
		    // the token was not a word
		    return null;
		}
    }
	

	
	
    /**
     * Gets a number from the tokenizer
     *
     * @returns the current token as a double; a token that isn't a number raises an IOException.
     **/
    private double getNumber()
	throws IOException
    {
		int token;
		try
		{
		    token = tokenizer.nextToken();
		}
		catch( IOException e )
		{
		    parserError( "Trouble reading from file.", e );
		    return Double.NaN;
		}
		// parserError always throws, so the NaN returns below are never reached.
		if( token == StreamTokenizer.TT_NUMBER )
		{
		    return tokenizer.nval;
		}
		else
		{
		    parserError( "Expected a number.  Got a "+token );
		    return Double.NaN;
		}
    }

    private void parserError( String msg, IOException e )
	throws IOException
    {
		// Keeps the underlying read failure's message inside the new one.
		throw new IOException( msg +"(nested msg: " + e.getMessage() + ")" );
    }


    private void parserError( String msg )
	throws IOException
    {
		throw new IOException( msg );
    }
	
}
