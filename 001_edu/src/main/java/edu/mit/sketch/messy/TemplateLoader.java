/*
 * Builds shape-context templates from labeled sketches, either from history .xml files or from a
 * serialized .srl list, optionally normalizing each template's size. Each File or collection
 * overload feeds into the per-history loader or the deserializer and concatenates the results in
 * input order. loadImage instead turns a whole history's final ink into one calculator named after
 * the history. main parses options, loads templates from the -f files, shows up to 200 of them
 * with -view, and serializes them to -o.
 */
package edu.mit.sketch.messy;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.util.CLITypeHandler;
import edu.mit.util.CommandLineException;
import edu.mit.util.CommandLineParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * General "Template" object loading. It may also load Image objects.
 */
public class TemplateLoader {
    
    /**
     * Shared loader that does not normalize size.
     */
    public static TemplateLoader DEFAULT = new TemplateLoader();

    /**
     * When true, strokes are rescaled on their major axis to m_normalSize. The no-argument
     * constructor leaves the size as NaN, and the size is read only when this flag is set.
     */
    public boolean m_isSizeNormalized = false;
    public double m_normalSize;
    public TemplateLoader(double normalSize) {
        m_normalSize = normalSize;
        m_isSizeNormalized = true;
    }
    public TemplateLoader() {
        m_normalSize = Double.NaN;
        m_isSizeNormalized = false;
    }

    public ArrayList <ShapeContextCalculator> loadTemplates(Collection <MultimodalActionHistory> histories) {
        ArrayList <ShapeContextCalculator> calcs = new ArrayList <ShapeContextCalculator> ();
        for (MultimodalActionHistory h : histories) {
            calcs.addAll(loadTemplates(h));
        }
        return calcs;
    }

    /**
     * Loads ShapeContextCalculators from .xml or .srl files.
     */
    public ArrayList <ShapeContextCalculator> loadTemplates(File file) throws IOException {
        String fileName = file.getName();
        // Dispatches by extension alone. Any other name fails the assertion when assertions are
        // enabled, and otherwise the method returns null.
        if (fileName.endsWith(".xml")) {
            return loadTemplates(ContextUtils.loadHistories(Collections.<File>singletonList(file)));
        } else if (fileName.endsWith(".srl")) {
            return loadSerializedTemplates(file);
        } else {
            assert (false) : "Can only load xml and srl files: " + fileName;
            return null;
        }
    }

    /**
     * Expects the file to hold one serialized list of calculators. If a class can't be resolved,
     * the stack trace is printed and calcs stays null; that null is then either returned or passed
     * to the size normalizer.
     */
    public ArrayList <ShapeContextCalculator> loadSerializedTemplates (File file) throws IOException {
        FileInputStream underlyingStream = new FileInputStream(file);
        ObjectInputStream deserializer = new ObjectInputStream(underlyingStream);

        ArrayList <ShapeContextCalculator> calcs = null; 
        try {
            calcs = (ArrayList <ShapeContextCalculator>) deserializer.readObject();
            deserializer.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (m_isSizeNormalized) {
            return ContextUtils.sizeNormalizeTeplates(calcs, m_normalSize);
        } else {
            return calcs;
        }
    }

    /**
     * Makes one calculator per labeled shape, in the order getLabeledShapes returns them, using
     * the shape's id and type and the shared shape-context constants.
     */
    public ArrayList <ShapeContextCalculator> loadTemplates(MultimodalActionHistory h) {
        ArrayList <ShapeContextCalculator> calcs = new ArrayList <ShapeContextCalculator> ();
        List <DrawnShape> shapes = ContextUtils.getLabeledShapes(h);
        for (DrawnShape shape : shapes) {            
            StrokeSet strokes = new StrokeSet ();
            List <Stroke> theStrokes = shape.getStrokeComponents();
            for (Stroke s : theStrokes) {
                strokes.addStroke(s.getStrokeData());
            }

            // ignore single-stroke shapes with very few points:
            if (strokes.getNumStrokes() == 1 && strokes.getStrokeAt(0).getOrigPoints().length < 5) {
                // For example, a single stroke with 4 original points is skipped here, while a
                // single stroke with 5 points, or any shape with two or more strokes, is kept.
                System.out.println("Ignoring little thingy: " + h + " " + shape);
                continue;
            }
            
            if (m_isSizeNormalized) {
                // The returned set is used from here on, so normalization happens before the
                // calculator is built.
                strokes = strokes.getCopySizeNormalizedOnMajorAxis(m_normalSize);
            }
            
            String type = shape.getType();            
            ShapeContextCalculator template = new ShapeContextCalculator(strokes, 
                                                                         shape.getId(),
                                                                         type, 
                                                                         Constants.SC_R_INNER, 
                                                                         Constants.SC_R_OUTER, 
                                                                         Constants.SC_R_BINS, 
                                                                         Constants.SC_T_BINS, 
                                                                         1.0, 
                                                                         Constants.SC_IS_BIN_AREA_NORMALIZED);
            
            calcs.add(template);
        }
        
        return calcs;
    }

    /**
     * A null list yields null. An IOException from any file propagates, and the templates already
     * gathered from earlier files are lost.
     */
    public ArrayList <ShapeContextCalculator> loadTemplates(List <File> files) throws IOException {
        if (files == null) return null;
        
        ArrayList <ShapeContextCalculator> calcs = new ArrayList <ShapeContextCalculator> ();
        for (File f : files) {
            calcs.addAll(loadTemplates(f));
        }
        return calcs;
    }
    
    public ShapeContextCalculator loadImage (File file) throws IOException {
        MultimodalActionHistory hist = new MultimodalActionHistory ();
        hist.loadFile(file);
        return loadImage(hist);
    }

    /**
     * Requires a history with no missing sub-strokes and throws an Error otherwise. Strokes from
     * the final ink are combined into one set, and unlike loadTemplates, this loader's size
     * setting is not applied.
     */
    public ShapeContextCalculator loadImage (MultimodalActionHistory hist) {
        if (!ContextUtils.getMissingSubStrokes(hist).isEmpty()) {
            throw new Error("history has invalid substroke structure: " + hist);
        }
        ArrayList <Stroke> ink = ContextUtils.getFinalInk(hist);
        StrokeSet strokes = new StrokeSet ();
        
        for (Stroke s : ink) {
            strokes.addStroke(s.getStrokeData());
        }
        ShapeContextCalculator template = ShapeContextCalculator.makeCalculator(strokes, true);
        template.setShapeName(hist.toString());
        return template;
    }
    
    /**
     * Only -f is required; -view takes existing files and -size takes a double.
     */
    private static CommandLineParser makeCommandLine() {
        CommandLineParser p = new CommandLineParser();
        p.addOption(CLITypeHandler.FILE_EXISTS, "f", "The files to process", true);
        p.addOption(CLITypeHandler.FILE, "o", "Where to put the output", false);
        p.addOption(CLITypeHandler.FILE_EXISTS, "view", "Open the given files and view the calcs", false);
        p.addOption(CLITypeHandler.DOUBLE, "size", "Size to normalize to", false);
        return p;
    }

    public static void main(String[] args) {
        CommandLineParser opts = makeCommandLine();
        try {
            opts.parseArgs(args);
            ArrayList <File> files = opts.getFilesExisting("f");
            File outFile = opts.getFile("o", null);
            
            if (opts.hasOption("add-missing")) {
                List <MultimodalActionHistory> hists = ContextUtils.loadHistories(files);
                for (MultimodalActionHistory history : hists) {
                    ContextUtils.addMissingSubStrokes(history);
                    history.write(ContextUtils.makeOutputFile(null, outFile, "-substrokes"));
                }
            }
            
            TemplateLoader loader;
            // The default of 0 is never used, since getDouble is reached only when -size is
            // present.
            if (opts.hasOption("size")) {
                double size = opts.getDouble("size", 0d);
                loader = new TemplateLoader(size);
            } else {
                loader = new TemplateLoader ();
            }
            
            ArrayList <ShapeContextCalculator> calcs = loader.loadTemplates (files);
            
            if (opts.hasOption("view")) {
                System.out.println(calcs);
                // Only the first 200 calculators are shown; for example, loading 350 gives a grid
                // of indices 0 through 199.
                if (calcs.size() > 200) {
                    ContextUtils.displayCalcGrid(calcs.subList(0, 200));
                } else {
                    ContextUtils.displayCalcGrid(calcs);
                }
            }
            // Templates are serialized only when -o was given.
            if (outFile != null) {
                ContextUtils.serializeTemplates(outFile, calcs);
            }
        } catch (CommandLineException e) {
            System.err.println(e.getMessage());
            System.err.println(opts.getUsage());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
