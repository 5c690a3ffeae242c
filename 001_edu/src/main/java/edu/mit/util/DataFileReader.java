/*
 * Reads a delimited text file into a grid of strings with one row per line, and converts that grid
 * to int or double arrays. A row keeps its own length, and the whole file is read into memory
 * before conversion.
 */
package edu.mit.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

public class DataFileReader {

	public static double[][] readDoubleFile(File file, char delimiter) throws IOException {
		String[][] strarray = readStringFile(file, delimiter);

		// Rows are first sized to the width of row 0 and then filled over each row's own length. A
		// row longer than the first throws ArrayIndexOutOfBoundsException, and an empty file has
		// no row 0, so it throws too.
		double[][] output = new double[strarray.length][strarray[0].length];

		for(int i = 0; i < strarray.length; i++) {
			for(int j = 0; j < strarray[i].length; j++) {
				// A field that is not numeric throws NumberFormatException.
				output[i][j] = new Double(strarray[i][j]);
			}
		}

		return output;
	}

	public static int[][] readIntFile(File file, char delimiter) throws IOException {
		String[][] strarray = readStringFile(file, delimiter);

		int[][] output = new int[strarray.length][strarray[0].length];

		for(int i = 0; i < strarray.length; i++) {
			for(int j = 0; j < strarray[i].length; j++) {
				// Integer parsing rejects decimals, so "1.5" throws NumberFormatException.
				output[i][j] = new Integer(strarray[i][j]);
			}
		}
		return output;
	}

	public static String[][] readStringFile(File file, char delimiter) throws IOException {
		Vector all_lines = new Vector();

		BufferedReader reader = new BufferedReader(new FileReader(file));

		int num_vals = 0;
		while(reader.ready()) {
			String line = reader.readLine();
			// The delimiter is quoted, so metacharacters like '.' or '|' match literally.
			// Trailing empty fields are dropped by split.
			String vals[] = Pattern.compile(Pattern.quote(delimiter + "")).split(line);

			// Splitting an empty line gives one empty field, so the length is never zero and a
			// blank line becomes a one-field row, which the numeric readers reject.
			if(vals.length > 0) {
				all_lines.addElement(vals);
				// Ends as the width of the last line and only sizes the placeholder rows.
				num_vals = vals.length;
			}
		}

		String[][] output = new String[all_lines.size()][num_vals];

		for(int i = 0; i < all_lines.size(); i++) {
			// Each row is replaced by its split array, so rows keep their own lengths whatever
			// num_vals was.
			output[i] = (String[]) all_lines.get(i);
		}
		return output;
	}
}
