package edu.mit.sketch.uml;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Main class for controlling a Rational Rose program 
 */
public class RationalRoseGenerator {

	/**
	 * Generates a Rational Rose Class Diagram
	 * 
	 * @param viewable
	 *            The shapes to be represented in the diagram
	 */
	public static void generateRose(ShapeCollection viewable) {

		/* Do requested things in a try block in case they don't work */
		
		initiateClasses();
		try {

			// The file is written in the working directory and replaced on each run.
			FileWriter writer = new FileWriter("working-gen.txt");
			PrintWriter out = new PrintWriter(writer);

			// Sections are written in this order, each followed by a blank line, and the script
			// reads them in this order.
			writeObjects(viewable, out);
			writeInterfaces(viewable, out);
			writeObjectFields(viewable, out);
			writeLinks(viewable, out);

			// Closing the underlying writer flushes the file before the external program is
			// started to read it.
			writer.close();

			String[] ComArray = new String[2];
			ComArray[0] = "R:\\Rose\\rose.exe";
			ComArray[1] = "R:\\Rose\\RecreateFromFile.ebx";
			Runtime r = Runtime.getRuntime();
			// The process is started and not waited on.
			r.exec(ComArray);

		} catch (IOException e) {
			System.out.println("Error running Rational Rose script");
			e.printStackTrace();
		}

	}

	/**
	 * Loads the classes needed to talk to Rational Rose
	 */
	private static void initiateClasses() {
		try {
			// Initialize the classes
			Class.forName("com.neva.Coroutine");
			Class.forName("com.neva.Jddeml");
		} catch (Exception e) {
			System.out
					.println("Unable to locate com.neva.Coroutine/com.neva.Jddeml");
			e.printStackTrace();
		}
	}

	/**
	 * Write the objects in the viewable vector to a file for Rational Rose
	 */
	private static void writeObjects(ShapeCollection viewable, PrintWriter out) {
		for (int q = 0; q < viewable.size(); q++) {
			Shape s = viewable.getShape(q);
			
			if (s != null && s.getShortDescription().equals("UMLObject")) {
				UMLObject o = (UMLObject) s;
				out.print("\"Class\",\"");
				out.print(o.getName());
				out.print("\",");
				// Coordinates are scaled by three; an object at (40,25) is written as 120,75.
				out.print(o.getX() * 3);
				out.print(",");
				out.println(o.getY() * 3);
			}
		}
		out.println("");
	}
	
	private static void writeInterfaces(ShapeCollection viewable, PrintWriter out) {
		for (int q = 0; q < viewable.size(); q++) {
			Shape s = viewable.getShape(q);

			if (s != null && s.getShortDescription().equals("UMLInterface")) {
				UMLInterface o = (UMLInterface) s;
				out.print("\"Interface\",\"");
				out.print(o.getName());
				out.print("\",");
				out.print(o.getX() * 3);
				out.print(",");
				out.println(o.getY() * 3);
			}
		}
		out.println("");
	}

	/**
	 * Write the fields of each of the objects in the viewable vector to a file
	 * for Rational Rose
	 */
	private static void writeObjectFields(ShapeCollection viewable,
			PrintWriter out) {
		for (int q = 0; q < viewable.size(); q++) {
			Shape s = viewable.getShape(q);

			if (s != null && s.getShortDescription().equals("UMLObject")) {
				UMLObject o = (UMLObject) s;

				out.print("\"Class Fields\", \"");
				out.print(o.getName());
				out.println("\"");
				for (int i = 0; i < o.propertySize(); i++) {
					UMLProperty p = o.getProperty(i);
					out.print("\"Attribute\", \"");
					out.print(p.getName());
					out.println("\", \"\"");
				}

				for (int i = 0; i < o.methodSize(); i++) {
					UMLMethod p = o.getMethod(i);
					out.print("\"Operation\", \"");
					out.print(p.getName());
					out.println("\", \"\"");
				}
				out.println();
			}
		}
	}

	/**
	 * Write the Associations, Generalizations, Aggregations and Realizations
	 * to a file for Rational Rose
	 */
	private static void writeLinks(ShapeCollection viewable, PrintWriter out) {
		for (int q = 0; q < viewable.size(); q++) {
			Shape shape = viewable.getShape(q);
			if (shape != null && shape.getShortDescription().equals("UMLLink")) {
				UMLLink l = (UMLLink) shape;
				if (l.isComplete()) {
					UMLClass s = (UMLClass) l.getStart();
					UMLClass e = (UMLClass) l.getEnd();
				
					// A link ending at an object, or one whose start is an object, uses the type
					// below; only one from a non-object to a non-object is written as a
					// realization.
					if(s.getShortDescription().equals("UMLObject") || !(e.getShortDescription().equals("UMLObject"))) {
						switch (l.getLinkType()) {
						case 0:
							out.print("\"Association\", \"");
							out.print(s.getName());
							out.print("\", \"");
							out.print(e.getName());
							out.println("\"");
							break;
						case 1:
							out.print("\"GeneralizeRelation\", \"");
							out.print(s.getName());
							out.print("\", \"");
							out.print(e.getName());
							out.println("\"");
							break;
						case 2:
							// Aggregation lists the end before the start, unlike the other
							// relations.
							out.print("\"Aggregation\", \"");
							out.print(e.getName());
							out.print("\", \"");
							out.print(s.getName());
							out.println("\"");
							break;
						default:
							System.out.println("OOPS! types start from 1 not 0\n");
						}
					} else {
						out.print("\"RealizeRelation\", \"");
						out.print(s.getName());
						out.print("\", \"");
						out.print(e.getName());
						out.println("\"");
					}
				}
			}
		}
	}
}
