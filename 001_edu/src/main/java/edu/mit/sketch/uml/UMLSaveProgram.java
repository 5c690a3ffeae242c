/*
 * Writes a program's viewable shapes to a text file in one pass run from the constructor. After a
 * fixed header line it writes shapes of type Stroke, then UMLObject and UMLInterface shapes, then
 * UMLLink shapes; for each of the last three kinds the shape's own strokes go out just before the
 * shape itself. Every item serializes itself through its write method onto one shared
 * BufferedWriter, and the unrecognized shapes are not saved.
 */
package edu.mit.sketch.uml;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Once an entire program has been built it needs to be saved to disk for later 
 * manipulation. This class exist for all that is done in order to save things.
 */
public class UMLSaveProgram 
{
	/**
	 * The whole save happens in the constructor. Errors are printed and then thrown, so a caller
	 * can tell that saving failed.
	 */
	public UMLSaveProgram(UMLProgram program, String filename) throws IOException
	{
		try 	
		{		
			FileWriter writer = new FileWriter(filename);
			BufferedWriter out = new BufferedWriter(writer);

			out.write("(Tahuti Sketch Output File Version 1.0)\n\n");
			writeStrokes( out, program );
			writeClasses( out, program );
			writeAssociations( out, program );

			// Closing flushes the buffered text to the file; without it the end of the output
			// could be lost.
			out.close();
		}
		catch( FileNotFoundException e )
		{
			// FileNotFoundException is a subclass of IOException, so it has to be caught first to
			// get its own message; both handlers rethrow after printing.
			System.out.println( "File Not Found" );
			throw e;
		}
		catch( IOException e )
		{
			System.out.println( "Unable to Save File: Bad File Name" );
			e.printStackTrace();
			System.out.println(
					"Error was " + e.toString()
					+ "\n" + e.getLocalizedMessage());
			throw e;
		}
	}

	private void writeStrokes( BufferedWriter out, UMLProgram program ) throws IOException
	{
		ShapeCollection viewable = program.getViewableShapes();
		// Only shapes selected by the type name Stroke are written here; strokes owned by classes
		// and links are written by the two later methods.
		List<Shape> strokes = viewable.getShapesOfType( "Stroke" );
		Stroke s;

		for( int i = 0; i < strokes.size(); i++ )
		{
			s = (Stroke)strokes.get( i );
			s.write( out );
		}
	}

	private void writeClasses( BufferedWriter out, UMLProgram program ) throws IOException
	{
		ShapeCollection viewable = program.getViewableShapes();
		List<Shape> classes = viewable.getShapesOfType( "UMLObject" );
		UMLObject o;
		for( int i = 0; i < classes.size(); i++ )
		{
			o = (UMLObject)classes.get( i );
			List<Stroke> strokes = o.getStrokes();
			Stroke s;
			
			for( int j = 0; j < strokes.size(); j++ )
			{
				s = strokes.get( j );
				s.write( out );
			}

			o.write( out );
		}
		
		// Interfaces are handled in a second loop, so every UMLObject appears in the file before
		// any UMLInterface.
		classes = viewable.getShapesOfType( "UMLInterface" );
		UMLInterface oi;
		for( int i = 0; i < classes.size(); i++ )
		{
			oi = (UMLInterface)classes.get( i );
			List<Stroke> strokes = oi.getStrokes();
			Stroke s;
			
			for( int j = 0; j < strokes.size(); j++ )
			{
				s = strokes.get( j );
				s.write( out );
			}

			oi.write( out );
		}
	}

	private void writeAssociations( BufferedWriter out, UMLProgram program ) throws IOException
	{
		ShapeCollection viewable = program.getViewableShapes();
		List<Shape> associations = viewable.getShapesOfType( "UMLLink" );
		UMLLink l;

		// Prints the link count to standard output only; nothing extra goes into the file.
		System.out.println( "associations.size() = " + associations.size() );

		for( int i = 0; i < associations.size(); i++ )
		{
			l = (UMLLink)associations.get( i );
			
			List<Stroke> strokes = l.getStrokes();
			Stroke s;
			
			for( int j = 0; j < strokes.size(); j++ )
			{
				s = strokes.get( j );
				s.write( out );
			}

			l.write( out );
		}
	}
}
