/*
 * Turns a saved sketch file into a UMLProgram in two stages: readRecords parses the text into
 * Records of name and value pairs, then loadFile builds strokes, classes and links from them in
 * file order. Strokes are indexed by their time. A Class or Association record collects its
 * strokes through the StrokeTime fields it lists, so it finds only strokes whose records come
 * earlier in the file. Strokes that no shape claims are added as viewable and unrecognised, ahead
 * of every shape.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads a diagram saved by UMLSaveProgram (Tahuti sketch output, version 1.0) back into a
 * program: strokes, classes and interfaces with their properties, methods and strokes, and
 * associations. Strokes that no class or association names stay loose, still to be recognised.
 */
public class UMLFileLoader {

	/** One parenthesised record: its kind ("Stroke", "Class", "Association") and fields in order. */
	private static final class Record {
		final String kind;
		final List<String[]> fields = new ArrayList<String[]>();

		Record(String kind) { this.kind = kind; }

		/**
		 * Gives the value of the first field with this name, or null if there is none; later
		 * fields of the same name are reached only through getAll.
		 */
		String get(String name) {
			for (String[] f : fields) {
				if (f[0].equals(name)) { return f[1]; }
			}
			return null;
		}

		List<String> getAll(String name) {
			List<String> l = new ArrayList<String>();
			for (String[] f : fields) {
				if (f[0].equals(name)) { l.add(f[1]); }
			}
			return l;
		}

		/**
		 * A missing field reads as 0, and values are rounded decimals, so "12.6" gives 13.
		 */
		int getInt(String name) {
			String v = get(name);
			return v == null ? 0 : (int)Math.round(Double.parseDouble(v.trim()));
		}
	}

	/** Loads the file; a file that cannot be read gives an empty program (the error is printed). */
	public UMLProgram loadFile(String filename) {
		UMLProgram program = new UMLProgram();
		List<Record> records;
		try {
			records = readRecords(filename);
		} catch (IOException e) {
			System.out.println("Unable to load " + filename + ": " + e.getMessage());
			return program;
		}

		// strokes by time, in file order; those that a shape names are taken out
		Map<Long, Stroke> loose = new LinkedHashMap<Long, Stroke>();
		// A later stroke with the same time replaces the earlier one in both maps, and all keeps
		// each stroke even after a shape takes it out of loose.
		Map<Long, Stroke> all = new HashMap<Long, Stroke>();
		List<Shape> shapes = new ArrayList<Shape>();
		for (Record r : records) {
			if (r.kind.equals("Stroke")) {
				Stroke s = readStroke(r);
				loose.put(s.getTime(), s);
				all.put(s.getTime(), s);
			} else if (r.kind.equals("Class")) {
				shapes.add(readClass(r, strokesOf(r, all, loose)));
			} else if (r.kind.equals("Association")) {
				shapes.add(readAssociation(r, strokesOf(r, all, loose)));
			}
		}
		for (Stroke s : loose.values()) {
			program.addViewableShape(s);
			program.addUnrecognizedShape(s);
		}
		for (Shape s : shapes) {
			program.addViewableShape(s);
		}
		return program;
	}

	private static List<Record> readRecords(String filename) throws IOException {
		List<Record> records = new ArrayList<Record>();
		BufferedReader in = new BufferedReader(new FileReader(filename));
		try {
			// Without the header nothing is parsed, and loadFile returns an empty program.
			String header = in.readLine();
			if (header == null || !header.startsWith("(Tahuti Sketch Output File")) {
				throw new IOException("not a Tahuti sketch file");
			}
			Record current = null;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				// The record kind is whatever follows "(New ", so "(New Stroke" starts a Stroke
				// record.
				if (line.startsWith("(New ")) {
					current = new Record(line.substring(5).trim());
					records.add(current);
				} else if (line.equals(")")) {
					current = null;
				} else if (current != null) {
					// A stroke reference nests a second parenthesis and is cut at the first ')',
					// so "(Stroke (Time:42))" gives StrokeTime "42".
					if (line.startsWith("(Stroke (Time:")) {
						current.fields.add(new String[] { "StrokeTime",
							line.substring("(Stroke (Time:".length(), line.indexOf(')')) });
					} else if (line.startsWith("(") && line.endsWith(")") && line.indexOf(':') > 0) {
						int colon = line.indexOf(':');
						current.fields.add(new String[] { line.substring(1, colon),
							line.substring(colon + 1, line.length() - 1) });
					} else {
						// One bad line inside a record stops the whole load.
						throw new IOException("bad line in " + current.kind + ": " + line);
					}
				}
			}
		} finally {
			in.close();
		}
		return records;
	}

	private static Stroke readStroke(Record r) {
		Stroke s = new Stroke();
		s.setTime(Long.parseLong(r.get("Time").trim()));
		List<Point> shown = readPoints(r.get("Points"));
		String orig = r.get("OriginalPoints");
		// Without OriginalPoints, the shown points serve as both lists; setPoints copies each of
		// them, so the two lists stay apart.
		s.setPoints(shown, orig == null ? shown : readPoints(orig));
		return s;
	}

	private static List<Point> readPoints(String text) {
		List<Point> pts = new Vector<Point>();
		if (text == null) {
			return pts;
		}
		// Points are x,y pairs separated by whitespace, so "3.5,7 10,2" gives two points.
		for (String xy : text.trim().split("\\s+")) {
			if (xy.length() == 0) { continue; }
			String[] v = xy.split(",");
			pts.add(new Point(Double.parseDouble(v[0]), Double.parseDouble(v[1])));
		}
		return pts;
	}

	private static List<Stroke> strokesOf(Record r, Map<Long, Stroke> all, Map<Long, Stroke> loose) {
		List<Stroke> strokes = new Vector<Stroke>();
		// A time that matches no stroke is skipped, and a stroke that is found leaves loose so it
		// is not also added as unrecognised.
		for (String t : r.getAll("StrokeTime")) {
			long time = Long.parseLong(t.trim());
			Stroke s = all.get(time);
			if (s != null) {
				strokes.add(s);
				loose.remove(time);
			}
		}
		return strokes;
	}

	private static Shape readClass(Record r, List<Stroke> strokes) {
		long time = Long.parseLong(r.get("Time").trim());
		String name = r.get("Name");
		List<UMLMethod> methods = new Vector<UMLMethod>();
		for (String m : r.getAll("Method")) {
			methods.add(new UMLMethod(m));
		}
		List<UMLProperty> properties = new Vector<UMLProperty>();
		for (String p : r.getAll("Property")) {
			properties.add(new UMLProperty(p));
		}
		int x = r.getInt("FinalX"), y = r.getInt("FinalY");
		int w = r.getInt("FinalWidth"), h = r.getInt("FinalHeight");
		// A Type of UMLInterface makes an interface; any other Type, or none, makes a class,
		// marked as an agent for UMLAgent.
		if ("UMLInterface".equals(r.get("Type"))) {
			return new UMLInterface(time, name, strokes, methods, properties, x, y, w, h);
		}
		UMLObject o = new UMLObject(time, name, strokes, methods, properties, x, y, w, h);
		if ("UMLAgent".equals(r.get("Type"))) {
			o.setAgent(true);
		}
		return o;
	}

	private static Shape readAssociation(Record r, List<Stroke> strokes) {
		long time = Long.parseLong(r.get("Time").trim());
		// The Initial and then the Final coordinates of points A to E are passed in order, each 0
		// when absent.
		return new UMLLink(time, r.get("Type").trim(), strokes,
			r.getInt("InitialAX"), r.getInt("InitialAY"), r.getInt("InitialBX"), r.getInt("InitialBY"),
			r.getInt("InitialCX"), r.getInt("InitialCY"), r.getInt("InitialDX"), r.getInt("InitialDY"),
			r.getInt("InitialEX"), r.getInt("InitialEY"),
			r.getInt("FinalAX"), r.getInt("FinalAY"), r.getInt("FinalBX"), r.getInt("FinalBY"),
			r.getInt("FinalCX"), r.getInt("FinalCY"), r.getInt("FinalDX"), r.getInt("FinalDY"),
			r.getInt("FinalEX"), r.getInt("FinalEY"));
	}
}
