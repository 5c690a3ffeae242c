/*
 * Saves and loads domain data on disk: Java-serialized objects, object descriptions and stroke
 * vectors, plus a plain-text dump of a description. Each writer first calls getPlusPlusCounter on
 * path+"counter.txt" to get the next number. It names the new file from that number, creates it
 * only if it does not already exist, and then writes. Each reader opens path+filename exactly as
 * given and deserializes it. I/O and class-loading errors are rethrown as FailureException
 * carrying the original message.
 */
package edu.mit.sketch.ddg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.Vector;

public class DomainDescriptionFileIO
	// file IO methods having to do with domain descriptions	
{
	/**
	 * Reads only the first token, which must be a number, adds one, pads it with zeros to at least
	 * four digits, writes it back over the file and returns it. For example, 7 becomes "0008", 99
	 * becomes "0100", and 12345 becomes "12346".
	 */
	public static String getPlusPlusCounter (String filename)
	throws FileNotFoundException, IOException
	{
		StreamTokenizer tokens = new StreamTokenizer(new FileReader(filename));
		tokens.parseNumbers();
		if ((tokens.nextToken()!=StreamTokenizer.TT_EOF)&&(tokens.ttype==StreamTokenizer.TT_NUMBER))
		{
			String newCounter;
			// nval is a double and the cast truncates, so a stored 7.9 is read as 7 and the result
			// is "0008".
			int counter = (int)tokens.nval;
			counter++;
			if (counter<10)
				newCounter = "000"+counter;
			else if (counter<100)
				newCounter = "00"+counter;
			else if (counter<1000)
				newCounter = "0"+counter;
			else
				newCounter = ""+counter;
			// The counter file is rewritten before the caller creates its output file, so the
			// number is used up even if that later step fails.
			PrintStream out = new PrintStream (new FileOutputStream(filename));
			out.print(newCounter);
			if (out.checkError())
				throw new FailureException ("Counter file could not be written");
			return newCounter;
		}
		else
			throw new FailureException ("Counter file invalid");	
	}

	public static void writeObjectToFile (Object object, String path)
	throws FailureException
	{
		// read and increment the counter
		String filename;
		try {
			// The path is joined by plain concatenation, so it must end with a separator. For
			// example, "data/" gives "data/counter.txt" and then "data/0008".
			filename = getPlusPlusCounter(path+"counter.txt");
		} catch (Exception e)
		{
			throw new FailureException (e.getMessage());
		}
		
		File newFile = new File (new String (path+filename)); // create the new object writing file
		ObjectOutputStream out;
		
		try {		
			// createNewFile returns false when the file already exists, so an existing file is
			// never overwritten.
			if (newFile.createNewFile())
			{
				out = new ObjectOutputStream(new FileOutputStream(newFile)); // open the newly created file for writing
			}
			else throw new FailureException ("File "+filename+" already exists");
		} catch (IOException e)
		{
			throw new FailureException (e.getMessage());
		}
		
		try {
			// The whole object graph must be serializable. The two specific exceptions are caught
			// before IOException because they are subclasses of it; in any other order they would
			// never be reached.
			out.writeObject(object);
			out.close();
		} catch (NotSerializableException e)
		{
			throw new FailureException ("Not serializable "+e.getMessage());
		} catch (InvalidClassException e)
		{
			throw new FailureException ("Invalid Class "+e.getMessage());
		} catch (IOException e)
		{
			throw new FailureException ("IOException "+e.getMessage());
		}
	}

	public static Object readObjectFromFile (String filename, String path)
	throws FailureException, FileNotFoundException
	{
		// No extension is added here, so the caller passes the full name the writer produced, such
		// as "0008".
		File file = new File (path+filename);
		
		ObjectInputStream in;
		
		try {		
			in = new ObjectInputStream(new FileInputStream(file));
		} catch (IOException e)
		{
			throw new FailureException (e.getMessage());
		}
		
		try {
			Object object = in.readObject();
			in.close();
			return object;
		} catch (IOException e)
		{
			throw new FailureException (e.getMessage());
		} catch (ClassNotFoundException e)
		{
			throw new FailureException (e.getMessage());
		}
	}
	
	public static void writeDescriptionObject (ObjectDescription description, String path)
	throws FailureException
	{
		// read and increment the counter
		String filename;
		try {
			filename = getPlusPlusCounter(path+"counter.txt");
		} catch (Exception e)
		{
			throw new FailureException (e.getMessage());
		}
		
		// Description files get the ".dsc" suffix, for example "data/0008.dsc".
		File newFile = new File (new String (path+filename+".dsc")); // create the new object writing file
		ObjectOutputStream out;
		
		try {		
			if (newFile.createNewFile())
			{
				out = new ObjectOutputStream(new FileOutputStream(newFile)); // open the newly created file for writing
			}
			else throw new FailureException ("File "+filename+" already exists");
		} catch (IOException e)
		{
			throw new FailureException (e.getMessage());
		}
		
		try {
			out.writeObject(description);
			out.close();
		} catch (NotSerializableException e)
		{
			throw new FailureException ("Not serializable "+e.getMessage());
		} catch (InvalidClassException e)
		{
			throw new FailureException ("Invalid Class "+e.getMessage());
		} catch (IOException e)
		{
			throw new FailureException ("IOException "+e.getMessage());
		}
	}
	
	public static ObjectDescription readDescriptionObject (String filename, String path)
	throws FailureException, FileNotFoundException
	{
		File file = new File (path+filename);
		
		ObjectInputStream in;
		
		try {		
			in = new ObjectInputStream(new FileInputStream(file));
		} catch (IOException e)
		{
			throw new FailureException (e.getMessage());
		}
		
		try {
			// A file holding some other type fails this cast with ClassCastException, which is not
			// among the exceptions converted here.
			ObjectDescription description = (ObjectDescription)in.readObject();
			in.close();
			return description;
		} catch (IOException e)
		{
			throw new FailureException (e.getMessage());
		} catch (ClassNotFoundException e)
		{
			throw new FailureException (e.getMessage());
		}
	}

	public static void writeStrokes (Vector strokes, String path)
	throws FailureException
	{
		// read and increment the counter
		String filename;
		try {
			filename = getPlusPlusCounter(path+"counter.txt");
		} catch (Exception e)
		{
			throw new FailureException (e.getMessage());
		}
		
		// Stroke files get the ".stk" suffix, for example "data/0008.stk".
		File newFile = new File (new String (path+filename+".stk")); // create the new object writing file
		ObjectOutputStream out;
		
		try {		
			if (newFile.createNewFile())
			{
				out = new ObjectOutputStream(new FileOutputStream(newFile)); // open the newly created file for writing
			}
			else throw new FailureException ("File "+filename+" already exists");
		} catch (IOException e)
		{
			throw new FailureException (e.getMessage());
		}
		
		try {
			out.writeObject(strokes);
			out.close();
		} catch (NotSerializableException e)
		{
			throw new FailureException ("Not serializable "+e.getMessage());
		} catch (InvalidClassException e)
		{
			throw new FailureException ("Invalid Class "+e.getMessage());
		} catch (IOException e)
		{
			throw new FailureException ("IOException "+e.getMessage());
		}
	}
	
	public static Vector readStrokes (String filename, String path)
	throws FailureException, FileNotFoundException
	{
		File file = new File (path+filename);
		
		ObjectInputStream in;
		
		try {		
			in = new ObjectInputStream(new FileInputStream(file));
		} catch (IOException e)
		{
			throw new FailureException (e.getMessage());
		}
		
		try {
			// The stored object must be a Vector; anything else fails the cast with
			// ClassCastException.
			Vector strokes = (Vector)in.readObject();
			in.close();
			return strokes;
		} catch (IOException e)
		{
			throw new FailureException (e.getMessage());
		} catch (ClassNotFoundException e)
		{
			throw new FailureException (e.getMessage());
		}
	}
	
	public static void writeObjectDescription(ObjectDescription description, String path)
	throws FailureException
	{
		// read and increment the counter
		String filename;
		try {
			filename = getPlusPlusCounter(path+"counter.txt");
			// The description's name is appended after the counter, so a description named Square
			// with counter 8 produces "0008Square.txt".
			filename = filename + description.name();
		} catch (Exception e)
		{
			throw new FailureException (e.getMessage());
		}

		File newFile = new File (new String (path+filename+".txt")); // create the new object writing file
		PrintStream out;		

		try {		
			if (newFile.createNewFile())
			{
				out = new PrintStream(new FileOutputStream(newFile));
			}
			else throw new FailureException ("File "+filename+" already exists");
		} catch (IOException e)
		{
			throw new FailureException (e.getMessage());
		}
		
		// This writes human-readable text through the description's own print methods, not Java
		// serialization, so the readers in this class cannot load the result.
		description.print(out, true, false, true, true, true, true, true);
		description.printObjectParameters(out);
		out.close();
	}

	public static ObjectDescription readObjectDescription(String filename, DomainDescription objects)
	throws FileNotFoundException, IOException
	{
		throw new FailureException ("Reading in objects from files is currently not suppoted because of changes in format");
	}
}
