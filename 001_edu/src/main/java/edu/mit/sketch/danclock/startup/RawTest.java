/*
 * Reads the raw stroke file named by the first argument with Parser.parseRaw and prints each
 * stroke followed by its points. It prints only a usage line when there is no argument.
 */
package edu.mit.sketch.danclock.startup;

import edu.mit.sketch.danclock.io.Parser;
import edu.mit.sketch.danclock.model.Point;
import edu.mit.sketch.danclock.model.Stroke;

import java.io.File;
import java.util.SortedSet;

public class RawTest {
	public static void main(String[] args){
		if(args.length == 0)
			System.out.println("usage: startup rawfile");
		else {
			File rawFile = null;
			try{	
				rawFile = new File(args[0]);
				SortedSet<Stroke> strokes = Parser.parseRaw(rawFile);
				for(Stroke s: strokes){
					System.out.println(s.toString());
					for(Point p : s.getPoints())
						System.out.println("\t\t" + p.toString());
				}
			}
			catch(Exception ex){
				// Any failure while reading or printing ends the run here with a stack trace.
				System.out.println("exception");
				ex.printStackTrace();
			}
		}

	}

}
