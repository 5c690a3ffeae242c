package edu.mit.sketch.messy;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.viewer.ShapeDisplay;
import edu.mit.util.CLITypeHandler;
import edu.mit.util.CommandLineException;
import edu.mit.util.CommandLineParser;
import edu.mit.util.MapCounter;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import weka.classifiers.Classifier;
import weka.core.Instance;

// TODO: turn into a TemplateMatcher?

/**
 * Generates a set of candidate locations / region sizes.
 */
public class CandidateFinder {
  /** number of values returned by {@link #reportStats(List, double)} */
  public static final int NUM_STATS = 6;

  // TODO: change to a percentage
  /** filter hypos with fewer than these many points */
  private static final int MIN_NUM_FEATURES = 10;

  /** maximum Hausdorff distance for a location to be considered "valid" */
  private static final double MAX_HAUSDORFF_DIST = 20.0;

  /** normal size to normalize scale */
  private static final double NORMAL_SIZE = 50.0;

  /** size the strokes of each hypo are normalized to */
  private double m_size;

  /** what sizes (widths and heights) do we consider? */
  public ArrayList<Double> m_dimensions;

  /** generate candidates for this image */
  private ShapeContextCalculator m_image;

  /** every location / size with more than MIN_NUM_FEATURES */
  private ArrayList<Hypo> m_locations;

  /** all hypos that pass the threshold */
  private ArrayList<Hypo> m_hypos;

  /** the bests of the bests */
  private ArrayList<Hypo> m_bests;

  /** every nth point */
  private int m_featureSpan;

  /** SVM instances for every location */
  private ArrayList<Instance> m_instances;

  /**
   * Searches for candidates and keeps all locations with more than MIN_NUM_FEATURES
   * points.
   * <p>
   * @param image
   * @param size size each candidate's strokes are normalized to
   * @param featureSpan - only generate hypos for every n'th point
   * @param dimensions sizes to consider for width and height
   */
  public CandidateFinder(ShapeContextCalculator image, double size, int featureSpan, ArrayList<Double> dimensions) {
    m_image = image;
    m_size = size;
    m_featureSpan = featureSpan;
    m_dimensions = dimensions;
    m_locations = new ArrayList<Hypo>();
  }

  /**
   * Keeps all possible locations (every n'th point) with more than MIN_NUM_FEATURES number
   * of points in the box.
   */
  public void findCandidates() {

    // Every width is paired with every height, so k dimensions give k*k box shapes per sampled
    // point, and each pass appends to m_locations without clearing it.
    for (final double width : m_dimensions) {
      // how tall?
      for (final double height : m_dimensions) {
        everyNthPoint(m_featureSpan, width, height);
      }
    }
  }

  /**
   * Adds locations centered on every n'th feature point.
   *
   * @param n every n'th point
   * @param w width of generated candidates
   * @param h height of generated candidates
   */
  public void everyNthPoint(final int n, final double w, final double h) {
    // Features 0, n, 2n and so on up to the last: with 23 features and n = 5 they are 0, 5, 10, 15
    // and 20. n must be positive or this never ends.
    for (int i = 0; i < m_image.getNumFeatures(); i += n) {
      final Point pt = m_image.getFeaturePoint(i);

      // top left
      final double x = pt.getX() - w / 2.0;
      final double y = pt.getY() - h / 2.0;

      // get context for this box
      final Rectangle2D rect = new Rectangle2D.Double(x, y, w, h);
      // The box is centered on the feature point: a point at (100, 80) with w = 40, h = 20 gives a
      // box from (80, 70) to (120, 90).
      StrokeSet strokes = m_image.getStrokes().getStrokesIn(rect);

      // new size for actual strokes
      final Rectangle2D newBounds = strokes.getBounds2D();

      // scale to default size to help with size normalization
      strokes = strokes.getCopySizeNormalizedOnMajorAxis(m_size);

      // need to keep Points for location info
      final ShapeContextCalculator calc = ShapeContextCalculator.makeCalculator(strokes, m_image);

      // Strictly more than MIN_NUM_FEATURES is required, so a box holding exactly 10 features is
      // dropped.
      if (calc.getNumFeatures() > MIN_NUM_FEATURES) {
        // The recorded bounds are those of the strokes actually found, taken before size
        // normalization, not the search box.
        m_locations.add(new Hypo(pt, newBounds, calc));
      }
    }
  }

  /**
   * Shows all hypos in a grid.
   */
  public void showHypos() {
    final ArrayList<DrawnShape> shapes = new ArrayList<DrawnShape>();
    for (final Hypo set : m_locations) {
      shapes.add(set.getContextCalc().toDrawnShape());
    }

    ContextUtils.displayShapeGrid(shapes, "Candidates");
  }

  /**
   * Score each hypo with an SVM, and creates one Hypo for each score that passes the
   * threshold.
   *
   * @param minScore minimum score to keep each hypo (each hypo can genenerate
   * more than one result)
   * @param addExtras if true, adds all results instead of only the best
   */
  public void setScoreSVM(final Classifier wekaClassifier, final ArrayList<ShapeContextCalculator> codebook, final TreeSet<String> classes,
      final double minScore, final boolean addExtras) {

    final IsolatedClassifier classifier = new IsolatedClassifier(wekaClassifier, codebook, classes);

    m_instances = new ArrayList<Instance>();
    classifier.setReevaluateTopTwo(false);

    final ArrayList<Hypo> updatedHypos = new ArrayList<Hypo>();

    for (final Hypo hypo : m_locations) {
      final ShapeContextCalculator calc = hypo.getContextCalc();

      final ClassificationResult result = classifier.classify(calc);
      // save off for later
      m_instances.add(result.getInstance());

      final String[] labelsSortedByScore = result.getLabelsSortedByScore();
      final double[] scores = result.getScoresSorted();

      // Scores arrive sorted best first, so index 0 is the top label; with addExtras false only
      // that one can be kept, and only if it beats minScore and is not "noise".
      for (int i = 0; i < scores.length; i++) {
        // only copy "best score" unless told otherwise
        if (i == 0 || addExtras) {
          // only keep really good guesses and ignore the "noise" class
          if (scores[i] > minScore && !labelsSortedByScore[i].equals("noise")) {
            // A copy is made so that one location can yield several labeled hypos without them
            // sharing label and score.
            final Hypo newHypo = new Hypo(hypo);
            newHypo.setLabel(labelsSortedByScore[i]);
            newHypo.setScore(scores[i]);

            updatedHypos.add(newHypo);
          }
        }
      }
    }

    // This replaces any earlier m_hypos, which selectHypos reads.
    m_hypos = updatedHypos;
  }

  /**
   * Sets score & label of each location according to Hausdorff distance.  To only keep good matches, use
   * {@link #selectHypos(double, double)}.
   *
   * @param templates all possible values and templates
   * @param numRotations
   */
  public void setScoreHausdorff(final ArrayList<ShapeContextCalculator> templates, final int numRotations) {
    final double size = 100.0;
    final HausdorffRecognizer haus = new HausdorffRecognizer(templates, numRotations, size, size);
    for (final Hypo hypo : m_locations) {
      final HausdorffResult result = haus.getBestMatch(hypo.getContextCalc());
      hypo.setLabel(result.getBestLabel());
      final double dist = result.getBestDist();
      // Distance maps linearly to score against the same size given to the recognizer: distance 0
      // scores 1.0, distance 40 scores 0.6, and distances above 100 go negative.
      final double score = (size - dist) / size;
      hypo.setScore(score);
    }
    m_hypos = m_locations;
  }

  /**
   * Keeps only best locations with a score greater than minScore.
   *
   * @param minScore
   * @param overlapThreshold how much overlap before we consider hypos "on the same location"?
   */
  public void selectHypos(final double minScore, final double overlapThreshold) {
    // This may run only once per finder, because m_bests is created here and never reset.
    assert m_bests == null : "Should be empty: " + m_bests;
    m_bests = new ArrayList<Hypo>();

    // only keep one hypo for each location
    final ArrayList<Rectangle2D> rects = new ArrayList<Rectangle2D>();
    final ArrayList<Hypo> pts = new ArrayList<Hypo>(m_hypos);

    // keeps iterating until we hit the end
    while (pts.size() > 0) {
      // find best
      double max = -1;
      Hypo maxItem = null;

      for (final Hypo hypo : pts) {
        final double score = hypo.getScore();
        if (score > max) {
          max = score;
          maxItem = hypo;
        }
      }

      // Every pass removes one hypo, whether kept or not, so the loop ends after m_hypos.size()
      // passes; the cost is quadratic in the number of hypos.
      pts.remove(maxItem);

      if (maxItem == null || maxItem.getLabel() == null) {
        System.out.println("Oops: " + maxItem + " " + pts.size() + " " +
            max);
        if (maxItem == null) {
          break;
        }
        System.out.println("Oops: " + maxItem.getLabel() + " " + pts.size() +
            " " + max);
        continue;
      }

      // not noise, big enough score, and not got anything here?  then keep it
      if (!maxItem.getLabel().equals("noise") && max > minScore &&
          !maxItem.isSameLocation(rects, overlapThreshold)) {
        final DrawnShape boundsShape = maxItem.getBoundsShape();
        boundsShape.setType(maxItem.getLabel() + " " + maxItem.getScore());
        rects.add(maxItem.getBounds());

        m_bests.add(maxItem);
      }
    }
  }

  /**
   * Compares m_bests with all shapes in labeledShapes, and reports
   * various stats for how accurate the results are.
   *
   * @param labeledShapes correct answer
   * @param ratioThreshold call two rectangles "in the same place" if their intersection / union is greater
   * than this number
   * @return array containing number of correct, number of hypos, number of shapes, total correct, number of locations,
   * and number of good locations
   */
  public double[] reportStats(final List<DrawnShape> labeledShapes, final double ratioThreshold) {

    final ArrayList<Hypo> lableHypos = new ArrayList<Hypo>();
    for (final DrawnShape labelHypo : labeledShapes) {
      lableHypos.add(new Hypo(labelHypo));
    }

    // These are the hypos taken seriously (whose label matches hand-labeling & location overlap)
    final MapCounter<Hypo> correctHypos = new MapCounter<Hypo>();

    // Each hypo should have only one correct Hypo.
    for (final Hypo hypo : m_bests) {
      final Hypo correctHypo = hypo.findSameHypo(lableHypos, ratioThreshold);
      hypo.setIsCorrect(correctHypo != null);

      if (correctHypo != null) {
        // count number of times in the correct list
        correctHypos.increment(correctHypo);
      }
    }

    // All locations near a labeled shape
    final MapCounter<Hypo> validLocs = new MapCounter<Hypo>();
    for (final Hypo hypo : m_locations) {
      final Hypo correctHypo = hypo.findSameLocation(lableHypos, ratioThreshold);
      if (correctHypo != null) {
        validLocs.increment(correctHypo);
      }
    }

    // size() counts distinct labeled shapes that were matched, while getTotalCount() also counts
    // repeat matches of the same shape.
    final int numCorrect = correctHypos.size();
    final int totalGoods = correctHypos.getTotalCount();
    final int numShapes = labeledShapes.size();
    final int numHypos = m_bests.size();
    // These are held as doubles because the returned array is double[]; statsToString casts them
    // back to int.
    final double numLocs = m_locations.size();
    final double numValidLocs = validLocs.size();

    final double[] ret = new double[] { numCorrect, numHypos, numShapes, totalGoods, numLocs, numValidLocs };
    return ret;
  }

  /**
   * Displays the best hypos with their scores.
   */
  public void showBests() {
    // display everything
    final ShapeDisplay disp = new ShapeDisplay();
    final ShapeChooserUI chooser = new ShapeChooserUI("Best Results", disp);

    final ArrayList<Rectangle2D> rects = new ArrayList<Rectangle2D>();
    disp.addShape(m_image.toDrawnShape());

    System.out.println();
    System.out.println("Best of the best:");
    int index = 0;

    for (final Hypo hypo : m_bests) {
      final DrawnShape boundsShape = hypo.getBoundsShape();
      final double score = hypo.getScore();

      boundsShape.setType(hypo.getLabel() + " " + hypo.getScore());

      final Color c = new Color((float) score, 1.0f - (float) score, 0f);
      boundsShape.setColor(c);

      chooser.addItem(hypo.getLabel(), score, "", boundsShape, index++);
      rects.add(hypo.getBounds());

      System.out.format("%15s %8.5f%n", hypo.getLabel(), score);
    }

    disp.buildShapeFrame().setVisible(true);
    chooser.pack();
    chooser.setVisible(true);
  }

  /**
   * Meant to save all locations in SVM format; currently only checks that the SVM has been run.
   *
   * @param file where to save the file
   */
  public void saveLocations(final File file) {
    assert m_instances != null : "Need to run the svm first...";

  }

  /**
   * @param stats array of numbers, in the order of numCorrect, numHypos, numShapes, totalGoods, numLocs, numGoodLocs
   * @param labels if true, each number is preceded by its name
   * @return a human-readable string version of the numbers.
   */
  public static String statsToString(final double[] stats, final boolean labels) {
    final StringWriter w = new StringWriter();
    final PrintWriter out = new PrintWriter(w);

    final int numCorrect = (int) stats[0];
    final int numHypos = (int) stats[1];
    final int numShapes = (int) stats[2];
    final int totalGoods = (int) stats[3];
    final int numLocs = (int) stats[4];
    final int numValidLocs = (int) stats[5];

    // If there are no hypos or no shapes these divisions give NaN or infinity, and that is printed
    // as is.
    final double precision = numCorrect / (double) numHypos;
    final double recall = numCorrect / (double) numShapes;
    final double f = 2 * precision * recall / (precision + recall); // f-measure formula
    final double possibleRecall = numValidLocs / (double) numShapes;

    if (labels) {
      out.format(
          "right: %-4d goods: %-4d hypos: %-4d shapes: %-4d prec: %-8.4f recall: %-8.4f F: %-8.4f locs: %-4d possible_recall: %-8.4f", numCorrect,
          totalGoods, numHypos, numShapes, precision, recall, f, numLocs, possibleRecall);
    } else {
      out.format("%-4d %-4d %-4d %-4d %-8.4f %-8.4f %-8.4f %-4d %-8.4f", numCorrect, totalGoods, numHypos, numShapes, precision, recall, f, numLocs,
          possibleRecall);
    }

    return w.toString();
  }

  private static CommandLineParser makeCommandLine() {
    final CommandLineParser p = new CommandLineParser();
    p.addOption(CLITypeHandler.DOUBLE, "n", "Every n'th point", true);
    p.addOption(CLITypeHandler.DOUBLE, "size", "How big a region", true);
    p.addOption(CLITypeHandler.FILE_EXISTS, "f", "File to process", true);
    p.addOption(CLITypeHandler.FILE_EXISTS, "classifier", "File with the classifier", true);
    p.addOption(CLITypeHandler.FILE_EXISTS, "codebook", "codebook", true);
    p.addOption(CLITypeHandler.FILE_EXISTS, "templates", "Templates used for Hausdorff matching", false);
    p.addOption(CLITypeHandler.BOOLEAN, "hausdorff", "Use Hausdorff for scoring candidate", false);
    p.addOption(CLITypeHandler.BOOLEAN, "svm", "Use SVM for scoring candidate", false);

    return p;
  }

  public static void main(final String[] args) {
    final CommandLineParser opts = makeCommandLine();
    try {
      opts.parseArgs(args);

      final boolean useHausdorff = opts.getBoolean("hausdorff", false);
      final boolean useSVM = opts.getBoolean("svm", false);

      final ArrayList<File> imgFiles = opts.getFilesExisting("f");
      final File classifierFile = opts.getFileExisting("classifier");
      final File codebookFile = opts.getFileExisting("codebook");
      // Option "n" is declared as a DOUBLE but read here as an integer, with 5 used when it is not
      // given.
      final int n = opts.getInteger("n", 5);
      final ArrayList<Double> sizes = opts.getDoubles("size");
      final ArrayList<File> templateFiles = opts.getFilesExisting("templates");

      // Exactly one of the two scoring modes must be chosen; if both flags match, whether set or
      // not, the run stops with a usage message.
      if (useHausdorff == useSVM) {
        throw new CommandLineException("Must choose exactly one of hausdorff and svm");
      } else if (useHausdorff && templateFiles.isEmpty()) {
        throw new CommandLineException("Must specify templates for Hausdorff matching");
      }

      // Templates, classifier and codebook are all loaded whatever the mode, so the required files
      // must exist even if their mode is not used.
      final ArrayList<ShapeContextCalculator> templates = TemplateLoader.DEFAULT.loadTemplates(templateFiles);
      final Classifier classifier = ContextUtils.loadWekaClassifier(classifierFile);
      final ArrayList<ShapeContextCalculator> codebook = TemplateLoader.DEFAULT.loadTemplates(codebookFile);

      for (final File imgFile : imgFiles) {
        final MultimodalActionHistory hist = new MultimodalActionHistory();
        hist.loadFile(imgFile);

        final ShapeContextCalculator img = TemplateLoader.DEFAULT.loadImage(hist);
        final List<DrawnShape> labeledShapes = ContextUtils.getHandLabeledShapes(hist);

        System.out.format("%-15s ", imgFile.getName());

        final CandidateFinder finder = new CandidateFinder(img, NORMAL_SIZE, n, sizes);

        finder.findCandidates();

        // score them
        if (useHausdorff) {
          final int numRotations = 4;
          finder.setScoreHausdorff(templates, numRotations);
        }

        if (useSVM) {
          final double minScore = 0.0;
          final boolean addExtras = false;
          finder.setScoreSVM(classifier, codebook, ContextUtils.CLASSES, minScore, addExtras);
        }

        // every location thats good enough
        final double minScoreToKeepHypo = 0.4;
        final double overlapThreshold = 0.5; // if hypo overlaps with another hypo by 50%, ignore the hypo
        finder.selectHypos(minScoreToKeepHypo, overlapThreshold);

        // The same 0.5 ratio that suppresses overlapping hypos also decides when a hypo matches a
        // hand-labeled shape.
        final double[] output = finder.reportStats(labeledShapes, overlapThreshold);
        System.out.println(statsToString(output, true));
      }

    } catch (final IOException e) {
      e.printStackTrace();
    } catch (final ClassNotFoundException e) {
      e.printStackTrace();
    } catch (final CommandLineException e) {
      opts.printUsage(e);
    }
  }
}
