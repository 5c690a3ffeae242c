/*
 * Parses a .drs text stream with a StreamTokenizer. The input starts with three header lines,
 * version, timeConversion and name, followed by strokes in braces. Each stroke is a run of x y t
 * numbers, bare in v1.0 and in parentheses in v2.x. Each stroke becomes a StrokeData built from
 * its points, and timeConversion and name are read but not kept. Syntax and number errors raise
 * IOException carrying the tokenizer's line number.
 */
package edu.mit.sketch.toolkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

import edu.mit.sketch.geom.Point;

/**
 * Reads a .drs file (see StrokeWriter for the format). The whole input is parsed in the
 * constructor, so the reader may be closed right after.
 */
public class StrokeReader
{
    private List<StrokeData> strokes = new ArrayList<StrokeData>();

    public StrokeReader(Reader reader) throws IOException
    {
        StreamTokenizer in = new StreamTokenizer(new BufferedReader(reader));
        // Every character from '!' up becomes a word character and everything up to space is
        // whitespace, so numbers such as "-3.5" or "1e3" arrive as words for Double.parseDouble.
        // The five structure characters are made ordinary, so "{(" splits into two tokens.
        in.resetSyntax();
        in.wordChars(33, 255);
        in.whitespaceChars(0, 32);
        for (char c : "{}()=".toCharArray())
            in.ordinaryChar(c);
        String version = property(in, "version");
        property(in, "timeConversion");
        property(in, "name");
        // Only exactly "v1.0" selects bare triples; any version starting "v2." uses parentheses.
        boolean v1 = version.equals("v1.0");
        if (!v1 && !version.startsWith("v2."))
            throw new IOException("line " + in.lineno() + ": unknown version " + version);
        while (in.nextToken() != StreamTokenizer.TT_EOF) {
            if (in.ttype != '{')
                throw new IOException("line " + in.lineno() + ": expected {");
            List<Point> points = new ArrayList<Point>();
            // Version 1.0 lists bare "x y t" triples, 2.x puts each in parentheses.
            while (in.nextToken() != '}') {
                if (!v1 && in.ttype != '(')
                    throw new IOException("line " + in.lineno() + ": expected (");
                // In v1 the token just read by the loop is the first number, so it is pushed back
                // for number() to read.
                if (v1)
                    in.pushBack();
                // Java evaluates arguments left to right, so the three calls read x, y and t in
                // file order; t is truncated to long.
                points.add(new Point(number(in), number(in), (long)number(in)));
                if (!v1 && in.nextToken() != ')')
                    throw new IOException("line " + in.lineno() + ": expected )");
            }
            strokes.add(new StrokeData(points.toArray(new Point[points.size()])));
        }
    }

    /** Reads "key=value" (the value runs to the end of the line). */
    private static String property(StreamTokenizer in, String key) throws IOException
    {
        if (in.nextToken() != StreamTokenizer.TT_WORD || !in.sval.equals(key) || in.nextToken() != '=')
            throw new IOException("line " + in.lineno() + ": expected " + key + "=");
        // Line ends are tokens only while the value is read, so the value stops at the line break.
        // Line breaks between strokes are then ignored again. Tokens are joined by single spaces,
        // so "name=a   b" yields "a b".
        in.eolIsSignificant(true);
        StringBuilder value = new StringBuilder();
        while (in.nextToken() != StreamTokenizer.TT_EOL && in.ttype != StreamTokenizer.TT_EOF)
            value.append(value.length() > 0 ? " " : "").append(in.ttype == StreamTokenizer.TT_WORD ? in.sval : String.valueOf((char)in.ttype));
        in.eolIsSignificant(false);
        return value.toString();
    }

    private static double number(StreamTokenizer in) throws IOException
    {
        if (in.nextToken() != StreamTokenizer.TT_WORD)
            throw new IOException("line " + in.lineno() + ": expected a number");
        try {
            return Double.parseDouble(in.sval);
        } catch (NumberFormatException e) {
            throw new IOException("line " + in.lineno() + ": bad number '" + in.sval + "'");
        }
    }

    public List getStrokes()
    {
        return strokes;
    }

    /**
     * Reads all strokes of a .drs file.
     */
    public static List<StrokeData> loadStrokes(File file) throws IOException
    {
        FileReader reader = new FileReader(file);
        try {
            // The constructor has already parsed everything, so closing the file in finally loses
            // nothing.
            return new StrokeReader(reader).strokes;
        } finally {
            reader.close();
        }
    }
}
