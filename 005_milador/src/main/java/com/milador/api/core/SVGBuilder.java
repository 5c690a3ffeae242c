package com.milador.api.core;

import com.milador.util.Log;
import com.milador.util.StringUtil;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Fills a text template by replacing each "$$(name)" tag with the value stored under that name;
 * stroke data is rendered as one SVG path element per stroke.
 */
public class SVGBuilder {
    HashMap attributes = new HashMap();
    String svgTemplateString = null;
    static final String STROKES_TAG = "Strokes";

    /**
     * Create a SVGBuilder that uses the constant String svgTemplateString as
     * template.
     * @param svgTemplateString the template containing the template tags
     */
    public SVGBuilder(String svgTemplateString) {
        this.svgTemplateString = svgTemplateString;
    }

    /**
     * Create a SVGBuilder that uses the file svgTemplateFile as template.
     * @param svgTemplateFile the file containing the template tags
     */
    public SVGBuilder(File svgTemplateFile) throws IOException {
        // The whole file is read into a single array whose size is taken from the file length.
        int fileLength = (int)svgTemplateFile.length();
        byte [] fileBytes = new byte[fileLength];

        FileInputStream is = new FileInputStream(svgTemplateFile);
        try {
            is.read(fileBytes);
        } finally {
            is.close();
        }

        // Bytes are decoded with the platform default charset.
        svgTemplateString = new String(fileBytes);
    }

    /**
     * Set a template value.
     * @param name the name of the template tag
     * @param value the value
     */
    public void setValue(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * Set a template value.
     * @param name the name of the template tag
     * @param value the value
     */
    public void setValue(String name, int value) {
        attributes.put(name, Integer.toString(value));
    }

    /**
     * Set the strokes template value as SVG path elements. A line break is
     * inserted after every 50 samples.
     *
     * @param strokes
     * @throws IOException
     */
    public void setPenStrokes(PenStrokes strokes) throws IOException {
        // Stored under the tag "Strokes", so the template must contain "$$(Strokes)" for the paths
        // to appear.
        attributes.put(STROKES_TAG, convertStrokes(strokes));
    }

    /**
     * Set a template value as SVG path elements. A line break is inserted
     * after every 50 samples.
     *
     * @param name the name of the template tag
     * @param strokes
     * @throws IOException
     */
    public void setPenStrokes(String name, PenStrokes strokes) throws IOException {
        attributes.put(name, convertStrokes(strokes));
    }

    private String convertStrokes(PenStrokes strokes) throws IOException {
        return convertStrokes(strokes, null);
    }

    /**
     * Returns an empty string for null strokes, so the tag is replaced with nothing rather than
     * left in place.
     */
    private String convertStrokes(PenStrokes strokes, Bounds bounds) throws IOException {
        if (strokes == null) {
            return "";
        }
        Writer svgDataBuffer = new CharArrayWriter();

        Iterator strokeIter;

        if(bounds == null) {
            strokeIter = strokes.getIterator();
        }else {
            strokeIter = strokes.getIterator(bounds);
        }

        SampleIterator sampleIter;
        PenStroke stroke;
        int strokeNo = 1;
        while (strokeIter.hasNext()){
            stroke = (PenStroke)strokeIter.next();
            sampleIter =stroke.getSampleIterator();
            boolean moveto = true;
            // Starts at 1 and is reset to 0, so the first line break comes after 49 samples and
            // later ones after every 50.
            int count = 1;
            // getRGB includes the alpha byte, so the hex string has eight digits for an opaque
            // colour; substring(2) drops the alpha pair, e.g. ff00ff00 becomes 00ff00.
            int penColorRGB = stroke.getColor().getRGB();
            String penColor = Integer.toHexString(penColorRGB);
            svgDataBuffer.write("<path id = \"stroke"  + strokeNo++ + "\" style=\"stroke:" + "#" + penColor.substring(2) + "; stroke-width: " + stroke.getLineWidth()+ "\" d=\"");
            while(sampleIter.hasNext()){
                // The first sample of each stroke starts a new subpath with M; the rest draw lines
                // to it with L.
                if( moveto ){
                    svgDataBuffer.write("M ");
                    moveto = false;
                }else{
                    svgDataBuffer.write("L ");
                }
                count++;
                sampleIter.next();
                svgDataBuffer.write(String.valueOf(sampleIter.getX()));
                svgDataBuffer.write(" ");
                svgDataBuffer.write(String.valueOf(sampleIter.getY()));
                svgDataBuffer.write(" ");
                if (count == 50){
                    // A bare carriage return keeps long path data on separate lines without
                    // changing the SVG meaning.
                    svgDataBuffer.write("\r");
                    count = 0;
                }
            }
            svgDataBuffer.write("\"/>\r");
        }
        return svgDataBuffer.toString();
    }

    // Writes the template with all template tags substituted.
    public void writeSVGData(OutputStream svgStream) throws java.io.IOException {
        if (svgTemplateString == null) {
            Log.logError("core SVGBuilder: svgTemplateString == null");
        }

        String subst = substituteNames(svgTemplateString);

        if(subst == null) {
            Log.logError("core SVGBuilder: subst == null");
        }

        // Uses the platform default charset for the output bytes.
        svgStream.write(subst.getBytes());
    }

    /**
     * Tags are replaced in HashMap order, so a value that itself contains another tag may or may
     * not be substituted.
     */
    private String substituteNames(String s) {
        String token, value;
        for (Iterator e = attributes.keySet().iterator();
             e.hasNext();) {
            token = (String)e.next();
            value = (String)attributes.get(token);
            s = StringUtil.replace("$$("+token+")",value,s);
        }
        return s;
    }
}
