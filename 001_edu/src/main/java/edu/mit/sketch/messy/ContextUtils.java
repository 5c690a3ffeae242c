/*
 * Static helpers for a sketch-recognition workflow. They load and filter recorded action histories
 * and derive the final ink, including new substrokes that fill the gaps between existing ones.
 * They also show shapes, templates and classification outcomes in Swing grid windows, merge cost
 * matrices, save templates and Weka classifiers with Java serialization, name output files and
 * parse command-line options. Most methods stand alone: findUnlabeledInk combines getFinalInk and
 * getLabeledShapes, and scaleHistory writes to a file named by makeOutputFile. The static start
 * time is shared by successive timeIt calls.
 */
package edu.mit.sketch.messy;

import cern.colt.list.IntArrayList;
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.DoubleMatrix1DComparator;
import cern.colt.matrix.doublealgo.Sorting;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.language.util.lists.MapLists;
import edu.mit.sketch.language.util.lists.MapSets;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.viewer.ShapeDisplay;
import edu.mit.sketch.viewer.StrokeGridEvent;
import edu.mit.sketch.viewer.StrokeGridListener;
import edu.mit.sketch.viewer.StrokeGridPanel;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.swing.JFrame;

import weka.classifiers.Classifier;

/**
 * Collection of general utilities.
 */
public class ContextUtils {

  // Keep track of how long things take, for debugging
  private static long s_startTime = System.currentTimeMillis();

  public static final String SOURCE_HAND_LABELED = "hand-labeled";
  public static final String SOURCE_TRAINING_LABEL = "training-label";

  /**
   * The possible classes for classification.
   */
  public static final TreeSet<String> CLASSES = new TreeSet<String>();

  static {
    // A TreeSet keeps the labels in alphabetical order, so iteration over them is stable.
    Collections.addAll(CLASSES, new String[] { "ac-source", "battery", "bjt",
                                      "capacitor", "current-source",
                                      "diode", "ground", "jfet",
                                      "noise", "resistor", "voltage-source" });
  }

  public static void displayShapeGrid(ArrayList<? extends DrawnShape> shapes, String name) {
    JFrame f = new JFrame(name);
    f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // The column count is the square root of the shape count, capped at 10. For example, 50 shapes
    // give 7 columns and 400 shapes give 10.
    int cols = (int)Math.min(10.0,Math.sqrt(shapes.size()));
    f.add(ShapeDisplay.buildShapeGrid(shapes,0,cols,true));
    f.setSize(300,300);
    f.setVisible(true);
  }


  /**
   * Starts from the final ink and removes every stroke reachable from a labeled shape, so the
   * result holds only strokes that no label covers.
   */
  public static ArrayList<Stroke> findUnlabeledInk(MultimodalActionHistory hist) {

    ArrayList<Stroke> allStrokes = getFinalInk(hist);
    assert false : "Double check the HAND_LABELED bit";
    // Check to see what the labeled strokes are
    List<DrawnShape> usedShapes = getLabeledShapes(hist);

    // Works as a queue: each shape's components are appended after it, so strokes nested at any
    // depth inside a labeled shape are reached. A stroke reached twice is simply not found the
    // second time.
    while (!usedShapes.isEmpty()) {
      DrawnShape shape = usedShapes.remove(0);
      if (shape instanceof Stroke) {
        Stroke stroke = (Stroke)shape;
        allStrokes.remove(stroke);
      }
      usedShapes.addAll(shape.getComponents());
    }

    return allStrokes;
  }


  /**
   * Drops the parent of each substroke, so a stroke that was split is represented only by its
   * pieces. The loop runs over a copy so the list can be changed while iterating.
   */
  public static ArrayList<Stroke> getFinalInk(MultimodalActionHistory hist) {
    ArrayList<Stroke> allStrokes = new ArrayList<Stroke>(hist.getStrokes(true));
    for (Stroke stroke : new ArrayList<Stroke>(allStrokes)) {
      if (stroke.isSubStroke()) {
        allStrokes.remove(stroke.getSubStrokeOf());
      }
    }
    return allStrokes;
  }

  /**
   * Adds each gap-filling substroke from getMissingSubStrokes to the history.
   */
  public static void addMissingSubStrokes(MultimodalActionHistory hist) {
    ArrayList<Stroke> missing = getMissingSubStrokes(hist);
    for (Stroke stroke : missing) {
      hist.add(stroke);
    }
  }

  /**
   * Groups substrokes by their parent stroke and, for each parent, builds new substrokes for the
   * point ranges that no existing substroke covers. The results are returned but not added to the
   * history.
   */
  public static ArrayList<Stroke> getMissingSubStrokes(MultimodalActionHistory hist) {
    MapSets<Stroke, Stroke> subMap = new MapSets<Stroke, Stroke>();

    List<Stroke> strokes = hist.getStrokes(true);
    ArrayList<Stroke> missingStrokes = new ArrayList<Stroke>();

    for (Stroke stroke : strokes) {
      if (stroke.isSubStroke()) {
        subMap.add(stroke.getSubStrokeOf(), stroke);
      }
    }

    // For each stroke that has substrokes, find the gaps
    // in the points and make the gaps into a new substroke
    for (Stroke stroke : subMap.keySet()) {
      ArrayList<Stroke> subStrokes = subMap.getValues(stroke);
      List<TPoint> points = stroke.getPoints();
      List<Long> times = new ArrayList<Long>();
      // Each row holds the start index in the parent, the end index (exclusive) and the original
      // row number, so the right time can still be found after sorting.
      DoubleMatrix2D indexes = new DenseDoubleMatrix2D(subStrokes.size(),3);
      int rows = 0;
      for (Stroke sub : subStrokes) {
        TPoint start = sub.getPoint(0);
        TPoint end = sub.getPoint(sub.numPoints()-1);
        // Start and end are located by indexOf in the parent's point list; a point that is not
        // found gives -1.
        indexes.set(rows,0, points.indexOf(start));
        indexes.set(rows,1,points.indexOf(end)+1);
        indexes.set(rows,2,rows);
        times.add(sub.getTime());
        rows++;
      }
      // Sorting by start index lets the gaps be scanned from left to right.
      indexes = indexes.viewSorted(0);
      int pos = 0;
      for (int i = 0; i < rows; i++) {
        // A gap exists when the next substroke starts after the previous one ended. Example: for a
        // 10-point parent with pieces [2,5) and [7,10), this yields subStroke(0,2), then
        // subStroke(4,7), which starts one point back at pos-1, and no tail.
        if (indexes.get(i,0)-pos > 0) {
          Stroke subStroke = stroke.subStroke(Math.max(0, pos-1),
                                              (int)indexes.get(i,0));
          // A gap takes the time of the substroke that follows it.
          subStroke.setTime(times.get((int)indexes.get(i,2)));
          subStroke.setName("SubStroke");
          missingStrokes.add(subStroke);
        }
        pos = (int)indexes.get(i,1);
      }
      // The tail after the last covered range takes the time of the last substroke in the original
      // list order, which is not necessarily the one furthest along the stroke.
      if (pos < points.size()) {
        Stroke subStroke = stroke.subStroke(pos, points.size());
        subStroke.setTime(times.get(times.size()-1));
        subStroke.setName("SubStroke");
        missingStrokes.add(subStroke);
      }
    }

    return missingStrokes;
  }

  /**
   * Opens one frame per calculator. All points are drawn light gray, and the feature points are
   * added after them in red.
   */
  public static void displayCalcs(List<ShapeContextCalculator> calcs) {

    for (ShapeContextCalculator calc : calcs) {
      ArrayList<TPoint> pts = new ArrayList<TPoint>();
      for (Point point : calc.getAllPointObjects()) {
        TPoint pt = new TPoint(point.x, point.y, point.time_stamp);
        pt.setColor(Color.lightGray);
        pts.add(pt);
      }
      for (Point point : calc.getFeaturePointObjects()) {
        TPoint pt = new TPoint(point.x, point.y, point.time_stamp);
        pt.setColor(Color.red);
        pts.add(pt);
      }
      ShapeDisplay.buildShapeFrame(pts).setVisible(true);
    }
  }

  /**
   * Groups the stroke sets by shape name, tagging each with its shape name and template UUID, and
   * opens one window per name. Clicking a cell prints that UUID.
   */
  public static void displayCalcGrid(List<ShapeContextCalculator> calcs) {
    MapLists<String, StrokeSet> strokes = new MapLists<String, StrokeSet>();

    for (ShapeContextCalculator calc : calcs) {
      StrokeSet set = calc.getStrokes();
      set.setProperty("shapeName", calc.getShapeName());
      set.setProperty("text", calc.getTemplateUUID().toString());
      strokes.add(calc.getShapeName(), set);
    }

    StrokeGridListener clicker = new StrokeGridListener() {
      @Override
      public void cellSelected(StrokeGridEvent e) {
        System.out.println(e.getSet().getProperty("text"));
      }
    };

    for (ArrayList<StrokeSet> set : strokes.valueSet()) {
      StrokeGridPanel p = new StrokeGridPanel(set, true);
      p.addGridListener(clicker);
      // All sets in a group share one shape name, so the first set's name serves as the window
      // title.
      JFrame f = new JFrame((String) set.get(0).getProperty("shapeName"));
      f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      f.add(p);
      f.setSize(300,300);
      f.setVisible(true);
    }
  }

  /**
   * Pairs calculators and results by index, so results must be at least as long as calcs. A set
   * goes to "Right" when the predicted label equals the calculator's shape name. Each cell is
   * tagged with the predicted label, which is printed on click.
   */
  public static void displayClassificationGrids(List<ShapeContextCalculator> calcs,
                                                List<ClassificationResult> results) {
    ArrayList<StrokeSet> right = new ArrayList<StrokeSet>();
    ArrayList<StrokeSet> wrong = new ArrayList<StrokeSet>();
    for (int i = 0; i < calcs.size(); i++) {
      ShapeContextCalculator calc = calcs.get(i);
      ClassificationResult result = results.get(i);
      StrokeSet set = calc.getStrokes();
      set.setProperty("text",result.getResultLabel());
      if (result.getResultLabel().equals(calc.getShapeName())) {
        right.add(set);
      } else {
        wrong.add(set);
      }
    }


    StrokeGridListener clicker = new StrokeGridListener() {
      @Override
      public void cellSelected(StrokeGridEvent e) {
        System.out.println(e.getSet().getProperty("text"));
      }
    };

    StrokeGridPanel p = new StrokeGridPanel(right,true);
    p.addGridListener(clicker);
    JFrame f = new JFrame("Right");
    f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    f.add(p);
    f.setSize(300,300);
    f.setVisible(true);

    StrokeGridPanel p1 = new StrokeGridPanel(wrong,true);
    p1.addGridListener(clicker);
    JFrame f1 = new JFrame("Wrong");
    f1.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    f1.add(p1);
    f1.setSize(300,300);
    f1.setVisible(true);
  }

  /**
   * Stacks the rows of both matrices and sorts them by their first five columns in order. It then
   * keeps one row from each run that is equal in those columns. For example, (1,2,3,4,5,9) and
   * (1,2,3,4,5,7) compare equal, so only the first after sorting survives. Both matrices need the
   * same column count and at least five columns.
   */
  public static DoubleMatrix2D mergeCostMatrices(DoubleMatrix2D mat1,
                                             DoubleMatrix2D mat2) {
    DoubleMatrix2D merged = DoubleFactory2D.dense.appendRows(mat1, mat2);
    DoubleMatrix1DComparator comparator =
        new DoubleMatrix1DComparator() {
      @Override
      public int compare(DoubleMatrix1D a, DoubleMatrix1D b) {
        for (int i = 0; i < 5; i++) {
          int comp = Double.compare(a.get(i), b.get(i));
          if (comp != 0) {
            return comp;
          }
        }
        return 0;
      }
    };

    DoubleMatrix2D sorted = Sorting.quickSort.sort(merged, comparator);

    IntArrayList rows = new IntArrayList();
    rows.add(0);
    DoubleMatrix1D prev = sorted.viewRow(0);
    for (int i = 1; i < sorted.rows(); i++) {
      DoubleMatrix1D cur = sorted.viewRow(i);
      // Comparing with the previous row is enough, because sorting puts equal rows next to each
      // other.
      if (comparator.compare(prev, cur) != 0) {
        rows.add(i);
      }
      prev = cur;
    }

    rows.trimToSize();
    // A null column selection keeps all columns, and copy detaches the result from the sorted
    // view.
    return sorted.viewSelection(rows.elements(),null).copy();

  }

  /**
   * Existence is checked only when assertions are enabled.
   */
  public static List<File> toFiles(List<String> args) {
    List<File> files = new ArrayList<File>();
    for (String arg : args) {
      File f = new File(arg);
      assert f.exists() : "File doesn't exist: " + f;
      files.add(new File(arg));
    }
    return files;
  }

  /**
   * Loads a history and scales every point in place. Hand-labeled shapes get a "-scale-<factor>"
   * suffix and a fresh UUID, and the history is written under a new id to a file named with the
   * same suffix. IO errors are printed and not rethrown, so a failed load still goes on to scale
   * and write whatever the history holds.
   */
  private static void scaleHistory(File outDir, File template, double scale) {
    MultimodalActionHistory h = new MultimodalActionHistory();
    try {
      h.loadFile(template);
    } catch (IOException e) {
      e.printStackTrace();
    }

    for (MultimodalAction action : h.getActions()) {
      //scale in this
      if (action instanceof TPoint) {
        TPoint rPoint = (TPoint) action;
        // This is the same object, not a copy. Scaling newPoint scales rPoint itself,
        // and setOrigP then records the scaled coordinates as the point's original position.
        TPoint newPoint = rPoint;
        newPoint.scale(scale);
        rPoint.setOrigP(newPoint.getX(), newPoint.getY());
      }
      if (action instanceof DrawnShape) {
        DrawnShape shape = (DrawnShape) action;
        if (ContextUtils.SOURCE_HAND_LABELED.equals(shape.getProperty("source"))) {
          shape.setName(shape.getName() + "-scale-" + scale);
          // A new id keeps the scaled shape from sharing an identity with the shape in the
          // unscaled file.
          shape.setId(UUID.randomUUID());
        }
      }
    }

    try {
      h.changeId();
      h.write(ContextUtils.makeOutputFile(outDir, template, "-scale-" + scale));
    } catch (IOException e) {
      e.printStackTrace();
    }

  }


  /**
   * A shape counts as labeled when its "source" property has any non-null value.
   */
  public static List<DrawnShape> getLabeledShapes(MultimodalActionHistory h) {
    ArrayList<DrawnShape> shapes = new ArrayList<DrawnShape>();
    for (MultimodalAction action : h.getActions()) {
      if (action instanceof DrawnShape) {
        DrawnShape shape = (DrawnShape) action;
        String source = shape.getProperty("source");
        if (source != null) {
          shapes.add(shape);
        }
      }
    }
    return shapes;
  }

  public static List<DrawnShape> getHandLabeledShapes(MultimodalActionHistory h) {
    ArrayList<DrawnShape> shapes = new ArrayList<DrawnShape>();
    for (MultimodalAction action : h.getActions()) {
      if (action instanceof DrawnShape) {
        DrawnShape shape = (DrawnShape) action;
        String source = shape.getProperty("source");
        if (source != null && ContextUtils.SOURCE_HAND_LABELED.equals(source)) {
          shapes.add(shape);
        }
      }
    }
    return shapes;
  }

  /**
   * A null collection gives an empty list. Otherwise there is one history per file, in iteration
   * order, and the first failed load throws and discards the histories already read.
   */
  public static List<MultimodalActionHistory> loadHistories(Collection<File> files)
      throws IOException {
    ArrayList<MultimodalActionHistory> histories = new ArrayList<MultimodalActionHistory>();
    if (files == null) {
      return histories;
    }
    for (File file : files) {
      MultimodalActionHistory h = new MultimodalActionHistory();
      h.loadFile(file);
      histories.add(h);
    }
    return histories;
  }

  /**
   * Builds a new list of calculators from getSizeNormalized(size); the input list itself is not
   * modified.
   */
  public static ArrayList<ShapeContextCalculator> sizeNormalizeTeplates(List<ShapeContextCalculator> calcs,
                                                                        double size) {
    ArrayList<ShapeContextCalculator> resized =
        new ArrayList<ShapeContextCalculator>();
    ShapeContextCalculator scaledCalc;
    for (ShapeContextCalculator calc : calcs) {
      scaledCalc =  calc.getSizeNormalized(size);
      resized.add(scaledCalc);
    }
    return resized;
  }

  /**
   * Writes the whole list as a single serialized object, so reading it back needs the same classes
   * on the classpath.
   */
  public static void serializeTemplates(File file,
                            ArrayList<ShapeContextCalculator> templates)
                                                 throws IOException {
    FileOutputStream fileOutputStream = new FileOutputStream(file);

    ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);

    out.writeObject(templates);
    out.flush();
    out.close();
  }


  public static void serializeWekaClassifier(File file, Classifier classifier)
                                                 throws IOException {
    FileOutputStream fileOutputStream = new FileOutputStream(file);

    ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);

    out.writeObject(classifier);
    out.flush();
    out.close();
  }

  /**
   * Files whose names end in ".gz" are decompressed while reading, and all others are read raw. A
   * stored object that is not a Classifier fails at the cast.
   */
  public static Classifier loadWekaClassifier(File file)
      throws IOException, ClassNotFoundException {
    InputStream is = new FileInputStream(file);
    if (file.getName().endsWith(".gz")) {
      is = new GZIPInputStream(is);
    }
    ObjectInputStream objectInputStream = new ObjectInputStream(is);
    return (Classifier) objectInputStream.readObject();
  }

  /**
   * Cuts at the first dot and keeps the dot, so "a.tar.gz" gives ".tar.gz". A name with no dot
   * gives "".
   */
  public static String getExtension(String name) {
    int i = name.indexOf(".");
    if (i < 0) {
      return "";
    }
    return name.substring(i);
  }

  /**
   * Also cuts at the first dot, so "run.01.xml" gives "run".
   */
  public static String getWithoutExtention(String name) {
    int i = name.indexOf(".");
    if (i < 0) {
      return name;
    }
    return name.substring(0,i);
  }

  public static boolean hasExtension(String name) {
    if (name.indexOf(".") >= 0) {
      return true;
    }
    return false;
  }

  /**
   * Uses the base file's directory when none is given and creates the directory if it is missing.
   * The name is the base name without its extension plus the trailer, with the base extension
   * added only when the trailer has no dot. For example, "h1.xml" with "-out" gives "h1-out.xml",
   * but with "-scale-0.5" it gives "h1-scale-0.5". An existing file causes an IOException instead
   * of being returned.
   */
  public static File makeOutputFile(File outputDir, File baseFile, String trailer)
      throws IOException {
    if (outputDir == null) {
      // If canonicalization fails, the exception is swallowed and outputDir stays null.
      try {
        outputDir = baseFile.getCanonicalFile().getParentFile();
      } catch (IOException e) {
      }
    }
    if (outputDir == null || outputDir.exists() == false) {
      boolean worked = outputDir.mkdirs();
      assert worked : "Couldn't make dir: "+outputDir;
    }
    String baseName = baseFile.getName();
    String name = getWithoutExtention(baseName) + trailer;
    if (!hasExtension(trailer)) {
      name += getExtension(baseName);
    }
    File newFile = new File(outputDir, name);
    if (newFile.exists()) {
      System.err.println("File exists or isn't writable: "+newFile+" from input: "+baseFile);
      throw new IOException("File exists or isn't writable: "+newFile+" from input: "+baseFile);
    }
    return newFile;
  }

  /**
   * Prints the seconds since the previous call, or since class load, with three decimals and no
   * newline, then resets the clock. A null text resets the clock without printing.
   */
  public static void timeIt(String text) {
    double timeSec = (System.currentTimeMillis()-s_startTime)/1000.0;
    s_startTime = System.currentTimeMillis();
    if (text != null) {
      System.out.format("%-4.3f %s", timeSec, text);
    }
  }

  /**
   * Each "-name" argument starts a new list stored under "name", and later plain arguments go into
   * it. Arguments before any option go under "default". For example, "a -in x y -v" gives
   * default=[a], in=[x,y], v=[]. A repeated option replaces its earlier list.
   */
  public static HashMap<String, List<String>> getArgs(String[] args) {
    HashMap<String, List<String>> options = new HashMap<String, List<String>>();
    ArrayList<String> list = new ArrayList<String>();
    options.put("default", list);
    for (String arg : args) {
      if (arg.startsWith("-")) {
        list = new ArrayList<String>();
        options.put(arg.substring(1), list);
      } else {
        list.add(arg);
      }
    }
    return options;
  }
}
