/*
 * Static helpers for loading and saving sketches and per-stroke label files and for splitting
 * dash-separated labels of the form header-group-recognition. ChemClassifier reads label files
 * through loadLabels and splits labels with labelHeader and labelRecog.
 */
package edu.mit.sketch.chem;

import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.sketch.toolkit.StrokeWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FileUtil {

  public static void copy(String src, String dst, boolean append) throws IOException {
    // Copies in 1024-byte chunks; append decides whether dst is extended or overwritten.
    InputStream in = new FileInputStream(src);
    OutputStream out = new FileOutputStream(dst, append);

    byte[] buf = new byte[1024];
    int len;
    while ((len = in.read(buf)) > 0) {
      out.write(buf, 0, len);
    }
    in.close();
    out.close();
  }

	public static List<StrokeData> loadSketch(File file) {
		List<StrokeData> strokes = new ArrayList<StrokeData>();
		try {
			// Files whose names end in "xml" load through the action history, others through
			// StrokeReader; an IOException yields null rather than a list.
			if (file.getName().endsWith("xml")) {
				MultimodalActionHistory h = new MultimodalActionHistory();

				h.loadFile(file);
				strokes = new ArrayList<StrokeData>();

				List<Stroke> xmlStrokes = h.getStrokes(true);
				for (Stroke stroke : xmlStrokes) {
					strokes.add(stroke.getStrokeData());
				}
			} else {
				strokes = StrokeReader.loadStrokes(file);
			}			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return strokes;
	}

	static public String convertLabel(int val, boolean group) {
		String[] strlabels = { "none", "wedge", "hash", "text" };
		// Codes at or above the last index clamp to "text", so 5 with group set gives "text-5" and
		// 1 gives "wedge-1".
		int index = Math.min(val, strlabels.length - 1);
    System.out.println(String.valueOf(val) + "->" + strlabels[index]);
		if (group) {
			return strlabels[index] + "-" + val;
		} else {
			return strlabels[index];
		}
	}
	
	static public String labelRecog(String label) {
		// "text-2-OH" yields "OH"; fewer than three fields yields the string "null".
		StringTokenizer st = new StringTokenizer(label, "-");
		if (st.countTokens() < 3) {
			return "null";
		} else {
			st.nextToken();
			st.nextToken();
			return st.nextToken();
		}
	}
	
	static public String labelGroup(String label) {
		StringTokenizer st = new StringTokenizer(label, "-");
		st.nextToken();
		return st.nextToken();
	}

	/**
	 * Returns the first dash field, e.g. "wedge" from "wedge-3"; a null label counts as "none".
	 */
	static public String labelHeader(String label) {
		if (label == null) {
			return "none";
		}
		StringTokenizer st = new StringTokenizer(label, "-");
		return st.nextToken();
	}

	/**
	 * Loads a label file and returns the labels in a String array
	 */
	static public String[] loadLabelsInt(File file, int length) throws IOException {
		FileReader reader = new FileReader(file);
		StreamTokenizer tokenizer = new StreamTokenizer(reader);

		tokenizer.slashSlashComments(true);
		tokenizer.slashStarComments(true);
		tokenizer.parseNumbers();

		String[] labels = new String[length];

		// Reading stops at EOF or after length tokens; unread entries stay null.
		for (int i = 0; tokenizer.nextToken() != StreamTokenizer.TT_EOF
				&& i < length; i++) {
			labels[i] = convertLabel((int) tokenizer.nval, true);
		}

		reader.close();

		return labels;
	}

	/**
	 * Loads a label file and returns the labels in a String array
	 */
	static public String[] loadLabels(File file, int length) throws IOException {
		FileReader reader = new FileReader(file);
		StreamTokenizer tokenizer = new StreamTokenizer(reader);

		tokenizer.slashSlashComments(true);
		tokenizer.slashStarComments(true);
		tokenizer.parseNumbers();

		String[] labels = new String[length];

		for (int i = 0; tokenizer.nextToken() != StreamTokenizer.TT_EOF
				&& i < length; i++) {
			// Only word tokens carry sval; a numeric token leaves this entry null.
			labels[i] = tokenizer.sval;
		}

		reader.close();

		return labels;
	}

	static public void saveLabels(File file, String[] labels) throws IOException {
		FileOutputStream out; // declare a file output object
		PrintStream p; // declare a print stream object
		
		// Create a new file output stream
		out = new FileOutputStream(file);
		
		// Connect print stream to the output stream
		p = new PrintStream( out );
		
		for (int i = 0; i < labels.length; i++) {
			// Writes one label per line, in stroke order.
			p.print (labels[i] + "\n");
		}

		p.close();
	}

	static public void saveSketch(List<StrokeData> strokes, File file)
			throws IOException {
		Writer writer = new FileWriter(file);
		StrokeWriter sw = new StrokeWriter(writer, 1.0, "Sketch");
		sw.writeStrokes(strokes);
		writer.flush();
	}

}
