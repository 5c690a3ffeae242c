/*
 * Measures how well a shape-context recognizer finds hand-labeled shapes in sketch files, run from
 * the command line through main. In recognition mode, recognizeAllSketches loads each image into a
 * MultimodalActionHistory and passes it to recognize. recognize builds a context calculator and a
 * matcher, prints point-level diagnostics, clusters hypotheses once per score method, writes a
 * copy of the sketch with the recognized shapes added, and scores those shapes against the labels
 * with doComparison. In compare mode, compareEachSketch scores files that already hold recognized
 * shapes. Shared state ties the steps together: m_currentImage selects the result row and the
 * output file name, m_ranks gathers label ranks across every image, and m_resultMap holds one
 * result matrix per method that the format methods print at the end.
 */
package edu.mit.sketch.messy;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Formatter;
import cern.colt.matrix.doublealgo.Statistic;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Rectangle;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.RRectangle;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.language.util.lists.MapLists;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.ui.DistinctColors;
import edu.mit.sketch.viewer.ShapeDisplay;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import hep.aida.bin.BinFunction1D;
import hep.aida.bin.BinFunctions1D;
import hep.aida.bin.DynamicBin1D;
import hep.aida.bin.StaticBin1D;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JFrame;

public class SCTester {
	/**
	 * Keys looked up in the option map built by ContextUtils.getArgs; main rejects "t" together
	 * with "compiled", and either of them together with "c".
	 */
	private static final String COMPILED_FLAG = "compiled";
	private static final String COMPARE_FLAG = "c";
	private static final String TEMPLATES_FLAG = "t";
	private static final String OUTDIR_FLAG = "o";
	private static final String CONTEXTS_FLAG = "contexts";

	/**
	 * Maps each shape name to a display colour, filled in first-seen order by getShapeColor.
	 */
	private HashMap<String,Color> m_shapeColorMap;
	private DistinctColors m_colors = 
		new DistinctColors(new Color[]{Color.red,Color.black,Color.white});

	/**
	 * Tolerance passed to isRedundant when deciding whether a recognized hypothesis accounts for a
	 * hand label.
	 */
	private static final double REDUNDANT_FACTOR = 0.2;
	
	private List<ShapeContextCalculator> m_templates;
	
	private List<File> m_images;

	/**
	 * Each method gets its own result matrix in m_resultMap, keyed by the method's toString.
	 */
	private HypoScoreMethod[] m_methods;
	// This is a matrix with one row per image and one column for each value
	private HashMap<String,DoubleMatrix2D> m_resultMap;
	/**
	 * For every shape name, across all images, holds the index of the matching hypothesis in the
	 * score-sorted list, or Integer.MAX_VALUE when a label found no hypothesis.
	 */
	private MapLists<String,Integer> m_ranks;

	/**
	 * Each ordinal is a column index in every result row and header array, so adding a constant
	 * widens every result matrix.
	 */
	enum ResultColumns { HYPOS, LABELS, TRUE_POS, FALSE_POS, FALSE_NEG, 
					     TRUE_POS_RATE, FALSE_NEG_RATE, AVG_RANK}
	
	/**
	 * Set by recognizeAllSketches before each recognize call; it picks the result row to fill and
	 * the image whose name is used for output files.
	 */
	private int m_currentImage;
	private File m_outputDir;

	private boolean m_compareDuringRecognition;
	private boolean m_dumpCosts;
	private boolean m_onlyLowLevel;

	
	/**
	 * templates may be null, which is the compare mode, but images and methods are used directly
	 * and must not be null.
	 */
	public SCTester (List<ShapeContextCalculator> templates, List<File> images, 
			File outDir, HypoScoreMethod[] methods, boolean dumpCosts, boolean onlyLowLevel) {
		m_images = images;
		m_shapeColorMap = new HashMap<String,Color>();
		m_compareDuringRecognition = true;
		m_dumpCosts = dumpCosts;
		m_onlyLowLevel = onlyLowLevel;
		m_methods = methods;
		m_templates = templates;
		// Assigning colours here gives template shapes colours in template order, so every image
		// shows a shape in the same colour.
		if (m_templates != null) {
			for (ShapeContextCalculator template : m_templates) {
				getShapeColor(template.getShapeName());
			}
		}
		// setup output Dir
		if (outDir == null) {
			m_outputDir = new File("");
		} else {
			// A failure to create the directory is only reported; construction goes on with that
			// path.
			if (!outDir.exists() && !outDir.mkdirs()) {
				System.err.println("Trouble making output dir: " + outDir);
			}
			m_outputDir = outDir;
		}
		
		// setup results data
		m_ranks = new MapLists<String,Integer>();
		m_resultMap = new HashMap<String,DoubleMatrix2D>();
		// Dense matrices start at zero, so rows for images that are never recognized stay zero and
		// are still included when the tables and statistics are printed.
		for (HypoScoreMethod method : methods) {
			m_resultMap.put(method.toString(), 
					new DenseDoubleMatrix2D(images.size(), ResultColumns.values().length));
		}
		
		// Try to read images
		for (File image : images) {
			// Checked only when assertions are enabled.
			assert image.canRead() : "Cannot read image:" + image;
		}
	}
	
	private File getCurrentImage() {
		return m_images.get(m_currentImage);
	}
	
	/**
	 * A new name gets the colour at index equal to the current map size; for example, the third
	 * distinct name gets getColor(2). Later calls with the same name return the stored colour.
	 */
	private Color getShapeColor (String name) {
		if (!m_shapeColorMap.containsKey(name)) {
			m_shapeColorMap.put(name, m_colors.getColor(m_shapeColorMap.size()));
		}
		return m_shapeColorMap.get(name);
	}
	
	/**
	 * Prints two diagnostics for one sketch and opens windows to show them. It first checks each
	 * hand label for an overlapping single-point hypothesis, drawing misses in red and hits in
	 * green over the strokes. It then sorts each individual match point into right, wrong or
	 * other, using the points of the labeled strokes.
	 */
	private void contextComparisonStats (MultimodalActionHistory h, ShapeContextMatcher matcher) {
		List<ShapeHypothesis> labels = getLabelsFromHistory(h);
		ArrayList<MatchPointHypothesis> singles = matcher.getPointHypos(Constants.LIBERAL_MATCH_THRESHOLD);

		int misses = 0;
		ShapeCollection displaySet = new ShapeCollection();
		displaySet.add(h.getStrokes(false));
		ShapeDisplay sd = new ShapeDisplay(displaySet);
		JFrame f = sd.buildShapeFrame();
		f.setVisible(true);
		
		for (ShapeHypothesis label : labels) {
			ShapeHypothesis found = findHypoOverlap(label, singles);
			if (found == null) {
				misses++;
				// Display misses as red
				RRectangle miss = new RRectangle(label.getPose().x, label.getPose().y,
						label.getPose().getWidth(), label.getPose().getHeight());
				miss.setColor(Color.red);
				displaySet.add(miss);
			} else {
				RRectangle hit = new RRectangle(found.getPose().x, label.getPose().y,
						label.getPose().getWidth(), label.getPose().getHeight());
				hit.setColor(Color.green);
				displaySet.add(hit);
			}
		}
		System.out.println("Single point hypos:");
		System.out.println("    Hypos: " + singles.size());
		System.out.println("   Missed: " + misses + " of " + labels.size());
		
		// Compare against nearest labels
		HashMap<String,HashSet<Point>> map = new HashMap<String,HashSet<Point>>();
		HashSet<Point> unlabeledPoints = new HashSet<Point>();
		for (MultimodalAction action : h.getActions()) {
			if (action instanceof TPoint) {
				unlabeledPoints.add(new Point(((TPoint)action).getX(),((TPoint)action).getY()));
			}
		}
		for (MultimodalAction action : h.getActions()) {
			if (!(action instanceof DrawnShape)) {
				continue;
			}
			DrawnShape shape = (DrawnShape)action;
			String source = shape.getProperty("source");
			
			if ("hand-labeled".equals(source)) {
				HashSet<Point> set = map.get(shape.getType());
				if (set == null) {
					set = new HashSet<Point>();
					map.put(shape.getType(), set);
				}
				for (DrawnShape subShape : shape.getComponents()) {
					assert subShape.isOfType("Stroke") : "Wrong type in labeled item";
					for (DrawnShape point : subShape.getComponents()) {
						// Components of a labeled stroke are cast to TPoint, and points are
						// matched through Point equality and hashing.
						Point awt = new Point(((TPoint)point).getX(),((TPoint)point).getY());
						unlabeledPoints.remove(awt);
						set.add(awt);
					}
				}
			}	
		}
		
		// Build correct point shapes to show them
		ArrayList<DrawnShape> points = new ArrayList<DrawnShape>();
		for (String name : map.keySet()) {
			HashSet<Point> set = map.get(name);
			// Uses get rather than getShapeColor, so a labeled type with no colour assigned yet
			// gives a null colour here.
			Color c = m_shapeColorMap.get(name);
			for (Point point : set) {
				TPoint p = new TPoint(point.x, point.y, point.time_stamp);
				p.setColor(c);
				points.add(p);
			}
		}
		int right = 0;
		int wrong = 0;
		int other = 0;
		MatchPoints matches = matcher.getMatchPoints();
		DynamicBin1D bin = new DynamicBin1D();
		// A match is right when its image point is among the labeled points of the shape it was
		// matched to. It is other when the point belongs to no label. It is wrong when the point
		// belongs to a label of some other shape. Right matches are also added in red to the point
		// display.
		for (int i = 0; i< matches.getNumMatches(); i++) {
			Point pt = matches.getImgPoint(i);
			HashSet<Point> pts = map.get(matches.getShapeName(i));
			if (pts != null && pts.contains(pt)) {
				bin.add(i);
				right++;
				TPoint p = new TPoint(pt.x, pt.y, pt.time_stamp);
				p.setColor(Color.red);
				points.add(p);
			} else if (unlabeledPoints.contains(pt)) {
				other++;
			} else {
				wrong++;
			}
		}
		// The ratio leaves out "other" matches; for example, right 30, wrong 10 and other 5 prints
		// "30 of 40 (0.75). Other: 5". With no right or wrong matches, the double division gives
		// NaN.
		System.out.println("Context compares: " + right + " of " + (right+wrong) + 
				" (" + (((double)right)/(right+wrong)) + "). Other: " + other);
		ShapeDisplay.buildShapeFrame(points).setVisible(true);
	}
	
	/**
	 * Runs the whole pipeline on one loaded sketch. It builds strokes, a calculator and a matcher,
	 * runs the point diagnostics, clusters once, then re-scores, records and writes the result for
	 * each method.
	 */
	public void recognize (MultimodalActionHistory h) throws IOException {
		List<Stroke> rStrokes = h.getStrokes(false);
		StrokeSet strokes = new StrokeSet();
		for (Stroke stroke : rStrokes) {
			strokes.addStroke(stroke.getStrokeData());
		}
		ContextUtils.timeIt(null);
		ShapeContextCalculator calculator = new ShapeContextCalculator(strokes, h.getId(), "image", 
				Constants.SC_R_INNER, Constants.SC_R_OUTER, 
				Constants.SC_R_BINS, Constants.SC_T_BINS, 1, 
				Constants.SC_IS_BIN_AREA_NORMALIZED);
		ContextUtils.timeIt("made calc");
		// Every loaded template is matched against this image's contexts with the liberal
		// threshold.
		ShapeContextMatcher matcher = new ShapeContextMatcher(m_templates, calculator, true, Constants.LIBERAL_MATCH_THRESHOLD);
		if (m_dumpCosts) {
			matcher.dumpCosts(makeOutputFile("" , "-costs"));
		}
		// Compare how well context matching is doing
		contextComparisonStats(h, matcher);
		
		// Returning here skips clustering, so no result row is filled and no "-R" file is written
		// for this image.
		if (m_onlyLowLevel) {
			return;
		}
		
		ContextUtils.timeIt("made matcher");
		
		// The initial clusters are computed once and reused by every score method below.
		ArrayList<MatchPointHypothesis> init = matcher.getInitialMatchClusters(
				Constants.LIBERAL_MATCH_THRESHOLD,
				Constants.GROUP_DISTANCE_THRESHOLD_MULTIPLIER,
				Constants.ORIENTATION_THRESHOLD,
				Constants.GROUP_MATCH_MIN_GROUP_SIZE);
		ContextUtils.timeIt("made clusters");
		
		String[] cols = new String[ResultColumns.values().length];
		for (ResultColumns col : ResultColumns.values()) {
			cols[col.ordinal()] = col.toString();
		}
		for (HypoScoreMethod method : m_methods) {
			// Each method re-scores the same initial clusters to produce its own hypothesis list.
			List<MatchPointHypothesis> hypos = matcher.getMatchClusters(init, method);
			MultimodalActionHistory newHist = addHyposToNewHistory(h, hypos);
			
			if (m_compareDuringRecognition) {
				// The comparison reads back the shapes just added as "recognition" shapes, so it
				// goes through makeHypo just as it does when saved files are compared.
				DoubleMatrix1D result = doComparison(newHist);
				DoubleMatrix2D results = m_resultMap.get(method.toString());
				// Fills row m_currentImage of this method's matrix; the console table shows only
				// that row.
				results.viewRow(m_currentImage).assign(result);
				Formatter f = new Formatter();
				System.out.println(f.toTitleString(results.viewPart(m_currentImage, 0, 1, ResultColumns.values().length), 
						null, cols, null, null, "Results for: " + method, null));
			}
			// Each method writes into a subdirectory named after it, with a "-R" trailer on the
			// image name; a null file skips writing.
			File outFile = makeOutputFile(method.toString(), "-R");
			if (outFile != null) {
				
				newHist.write(outFile);
				ContextUtils.timeIt("Finished file: " + outFile);
			}
		}
		
	}

	// Create a copy of the given history file
	// Just add in the new Hypo sketches
	private MultimodalActionHistory addHyposToNewHistory (MultimodalActionHistory history, 
			List<MatchPointHypothesis> hypos) {
		// The new history holds the header, every original action, and then, for each hypothesis,
		// four corner points, four edge lines, and a DrawnShape grouping them. The corners are
		// added first and in order, because makeHypo reads components 0 to 2 back as consecutive
		// corners.
		MultimodalActionHistory h = history.createEmptyCopyWithHeaderInfo();
		for (MultimodalAction action : history.getActions()) {
			h.add(action);
		}
		for (MatchPointHypothesis hypo : hypos) {
			DrawnShape shape = new DrawnShape(hypo.getShapeName(), 0.0);
			Rectangle pose = hypo.getPose();
			Point[] corners = pose.getCorners();
			// The array is sized for four, so getCorners must return at most four points.
			TPoint[] rCorners = new TPoint[4];
			for (int i=0; i<corners.length; i++) {
				rCorners[i] = new TPoint(corners[i].x, corners[i].y, corners[i].time_stamp);
				h.add(rCorners[i]);
				shape.addComponent(rCorners[i]);
			}
			for (int i=0; i<corners.length; i++) {
				// The modulo closes the outline: with four corners, the last line joins corner 3
				// back to corner 0.
				TLine line = new TLine(rCorners[i], rCorners[(i+1)%corners.length]);
				h.add(line);
				shape.addComponent(line);
			}
			// makeHypo reads these properties back. Orientation is stored in degrees and converted
			// back to radians there.
			shape.setProperty("score",Double.toString(hypo.getScore()));
			shape.setProperty("source","recognition");
			shape.setProperty("template",hypo.getTemplateId().toString());
			shape.setOrientation(Math.toDegrees(pose.getAngle()));
			Color c = getShapeColor(hypo.getShapeName());
			// The colour is stored as the packed RGB integer written out as decimal text.
			shape.setProperty("color", Integer.toString(c.getRGB()));
			h.add(shape);
		}
		return h;
	}
	
	private File makeOutputFile(String subDir, String trailer) throws IOException {
		File dir = new File(m_outputDir, subDir);
		File image = getCurrentImage();
		return ContextUtils.makeOutputFile(dir, image, trailer);
	}
	
	/**
	 * Any Throwable from one image ends the whole loop, so later images are not processed and
	 * their result rows stay zero.
	 */
	public void recognizeAllSketches () throws IOException {
		for (int i=0; i<m_images.size(); i++) {
			m_currentImage = i;
			File file = m_images.get(i);
			System.out.println("Processing: " + file);
			MultimodalActionHistory h = new MultimodalActionHistory();
			h.loadFile(file);
			try {
				recognize(h);
			} catch (Throwable e) {
				e.printStackTrace();
				break;
			}
		}
	}

	// Start from the first and return the first hypo in the labels
	// that overlaps the second hypo.
	private static ShapeHypothesis findLabeledHypothesis (ShapeHypothesis hypo,
			Collection<? extends ShapeHypothesis> labels) {
		for (ShapeHypothesis label : labels) {
			if (hypo.isRedundant(label, REDUNDANT_FACTOR)) {
				return label;
			}
		}
		return null;
	}

	/**
	 * The test runs the other way round from findLabeledHypothesis: each collection element calls
	 * isRedundantOverlap on the given hypothesis. The first element that passes is returned, or
	 * null if none does.
	 */
	private static ShapeHypothesis findHypoOverlap (ShapeHypothesis hypo,
			Collection<? extends ShapeHypothesis> labels) {
		for (ShapeHypothesis label : labels) {
			if (label.isRedundantOverlap(hypo, Constants.HYPO_OVERLAP_THRESHOLD)) {
				return label;
			}
		}
		return null;
	}
	
	/**
	 * Scores files that already contain both recognition and hand-labeled shapes. count advances
	 * only after a successful comparison, so a file that fails to load takes no row, and the last
	 * rows stay zero. The matrix is stored under "compare" next to any per-method matrices.
	 */
	public void compareEachSketch () {
		int count = 0;
		DoubleMatrix2D results = new DenseDoubleMatrix2D(m_images.size(),
				ResultColumns.values().length);
		for (File f : m_images) {
			MultimodalActionHistory h = new MultimodalActionHistory();
			try {
				h.loadFile(f);
				DoubleMatrix1D result = doComparison(h);
				results.viewRow(count++).assign(result);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		m_resultMap.put("compare", results);
	}
	
	/**
	 * Prints one table per result matrix, with file names as row labels and median, mean and
	 * standard deviation of each column, then the global rank summary. HashMap order decides the
	 * order of the tables.
	 */
	public void formatResults (PrintStream w) {
		Formatter f = new Formatter();
		String[] cols = new String[ResultColumns.values().length];
		for (ResultColumns col : ResultColumns.values()) {
			cols[col.ordinal()] = col.toString();
		}
		String[] files = new String[m_images.size()];
		for (int i=0; i< m_images.size(); i++) {
			files[i] = m_images.get(i).getName();
		}
		BinFunction1D[] stats = new BinFunction1D[] { BinFunctions1D.median, BinFunctions1D.mean, BinFunctions1D.stdDev};
		for (Map.Entry<String, DoubleMatrix2D> entry : m_resultMap.entrySet()) {
			w.println(f.toTitleString(entry.getValue(), files, 
					cols, null, null, "Results for: " + entry.getKey(), stats));
		}
		printRanks(m_ranks, w);
	}
	
	public void formatSpreadSheetResults (PrintStream w) {
		BinFunction1D[] stats = new BinFunction1D[] {BinFunctions1D.mean};
		// The output directory name is printed once, so only the first line starts with it.
		w.print(m_outputDir.getName() + ",");
		for (Map.Entry<String, DoubleMatrix2D> entry : m_resultMap.entrySet()) {
			w.print(entry.getKey());
			DoubleMatrix2D results = entry.getValue();
			DoubleMatrix2D summary = new DenseDoubleMatrix2D(1,results.columns());
			// Fills the single summary row with the mean of each result column.
			Statistic.aggregate(results,stats, summary);
			for (int i=0; i< summary.columns(); i++) {
				w.print("," + summary.get(0,i));
			}
			w.print("," + Constants.spreadSheetString());
			w.println();
		}
	}

	private void printGlobalRanks (PrintStream w) {
		printRanks(m_ranks, w);
	}
	
	// Return the global mean average rank
	private double printRanks (MapLists<String,Integer> ranks, PrintStream w) {
		StaticBin1D bigBin = new StaticBin1D();
		for (String shapeName : ranks.keySet()) {
			int misses = 0;
			ArrayList<Integer> rankList = ranks.getValues(shapeName);
			DynamicBin1D bin = new DynamicBin1D();
			for (int rank : rankList) {
				if (rank == Integer.MAX_VALUE) {
					misses++;
				} else {
					bin.add(rank);
				}
			}
			bigBin.addAllOf(bin.elements());
			w.println(shapeName + " got: " + bin.size() + " of " + rankList.size()
					+ " (" + (((double)bin.size())/rankList.size()) + ")");
			if (bin.size() != 0) {
				w.println("   Ranks: mean: " + bin.mean() + " min: " + bin.min() + " max: " + bin.max());
				w.println("          25%: " + bin.quantile(0.25) + "   50%: " + bin.quantile(0.5) +
						"   75%: " + bin.quantile(0.75));
			}
		}
		return bigBin.mean();
	}
	
	/**
	 * Sorts hypos in place, so callers see the new order. Each label's rank is the 0-based
	 * position of its matching hypothesis in that order, and it is recorded both for this image
	 * and in m_ranks.
	 */
	private DoubleMatrix1D compareHypos (List<? extends ShapeHypothesis> labels, 
			List<? extends ShapeHypothesis> hypos) {
		// sort hypos in descending order by value
		Collections.sort(hypos, new Comparator<ShapeHypothesis> () {
			public int compare (ShapeHypothesis o1, ShapeHypothesis o2) {
				return Double.compare(o2.getScore(), o1.getScore());
			}});
		HashSet<ShapeHypothesis> wooHoos = new HashSet<ShapeHypothesis>();
		HashSet<ShapeHypothesis> misses = new HashSet<ShapeHypothesis>();
		MapLists<String,Integer> ranks = new MapLists<String,Integer>();
		for (ShapeHypothesis label : labels) {
			ShapeHypothesis found = findLabeledHypothesis(label, hypos);
			if (found != null) {
				wooHoos.add(label);
				// indexOf uses equals, so among equal hypotheses the first position is the one
				// recorded.
				ranks.add(found.getShapeName(), hypos.indexOf(found));
				m_ranks.add(found.getShapeName(), hypos.indexOf(found));
			} else {
				misses.add(label);
				ranks.add(label.getShapeName(), Integer.MAX_VALUE);
				m_ranks.add(label.getShapeName(), Integer.MAX_VALUE);
			}
		}
		double avgRank = printRanks(ranks, System.out);
		DoubleMatrix1D results = new DenseDoubleMatrix1D(ResultColumns.values().length);
		int nHypos = hypos.size();
		// Counts labels that found a match, not distinct hypotheses; one hypothesis may be counted
		// for several labels.
		int nFalsePos = hypos.size() - wooHoos.size();
		int nTruePos = wooHoos.size();
		
		int nLabels = labels.size();
		int nFalseNeg = labels.size() - wooHoos.size();
		results.set(ResultColumns.HYPOS.ordinal(), nHypos);
		results.set(ResultColumns.LABELS.ordinal(), nLabels);
		
		results.set(ResultColumns.FALSE_POS.ordinal(), nFalsePos);
		
		results.set(ResultColumns.TRUE_POS.ordinal(), nTruePos);

		results.set(ResultColumns.FALSE_NEG.ordinal(), nFalseNeg);

		// The true positive rate divides by hypotheses and the false negative rate by labels. For
		// example, 10 hypotheses with 3 matched labels give 0.3, and 5 labels with 2 missed give
		// 0.4. A zero count gives NaN or infinity from double division.
		results.set(ResultColumns.TRUE_POS_RATE.ordinal(), ((double)nTruePos)/nHypos);

		results.set(ResultColumns.FALSE_NEG_RATE.ordinal(), ((double)nFalseNeg)/nLabels);
		results.set(ResultColumns.AVG_RANK.ordinal(), avgRank);
		return results;
	}
	
	/**
	 * Rebuilds a hypothesis from a shape written by addHyposToNewHistory. Width is the distance
	 * from corner 0 to corner 1 and height the distance from corner 1 to corner 2, both truncated
	 * to int, with corner 0 as the anchor. For example, corners (0,0), (10,0), (10,4) give a 10 by
	 * 4 rectangle. Missing or malformed score or template properties make the parse calls throw.
	 */
	private static ShapeHypothesis makeHypo (DrawnShape shape) {
		double theta = shape.getProp("orientation");
		theta = Math.toRadians(theta);
		double score = Double.parseDouble(shape.getProperty("score"));
		String type = shape.getType();
		UUID templateId = UUID.fromString(shape.getProperty("template"));
		// This is a bad hack to recover the pose, but if it works it's faster than building
		// the hypotheses.
		// I should go back and add methods to DrawnShape to get the needed info quickly
		TPoint c1 = (TPoint)shape.getComponent(0);
		TPoint c2 = (TPoint)shape.getComponent(1);
		TPoint c3 = (TPoint)shape.getComponent(2);
		Dimension d = new Dimension((int)c1.distance(c2),(int)c2.distance(c3));
		return new ShapeHypothesis(templateId, type, 
				new Rectangle(new Point(c1.getX(),c1.getY()), d, theta), score);
	}
	
	/**
	 * Labels use the axis-aligned bounding box, the shape's own id and a score of 0.
	 */
	private static ShapeHypothesis makeLabel (DrawnShape shape) {
		String type = shape.getType();
		RRectangle bounds = shape.getBoundingBox();
		return new ShapeHypothesis(shape.getId(), type, 
				new Rectangle(bounds.getMinX(), bounds.getMinY(),
						bounds.getWidth(), bounds.getHeight()), 0.0);
	}

	
	/**
	 * Uses the same calculator settings as recognize, but only writes the contexts of one input to
	 * a "-contexts" file in outDir. It needs no tester instance.
	 */
	public static void dumpContextMatrix (File outDir, File input) throws IOException {
		MultimodalActionHistory h = new MultimodalActionHistory();
		h.loadFile(input);
		List<Stroke> rStrokes = h.getStrokes(false);
		StrokeSet strokes = new StrokeSet();
		for (Stroke stroke : rStrokes) {
			strokes.addStroke(stroke.getStrokeData());
		}
		ContextUtils.timeIt(null);
		ShapeContextCalculator calculator = new ShapeContextCalculator(strokes, h.getId(), "image", 
				Constants.SC_R_INNER, Constants.SC_R_OUTER, 
				Constants.SC_R_BINS, Constants.SC_T_BINS, 1, 
				Constants.SC_IS_BIN_AREA_NORMALIZED);
		calculator.dumpContexts(ContextUtils.makeOutputFile(outDir,input,"-contexts"));
	}
	
	// This is for reading in the hand labeled shapes from sketch files
	private List<ShapeHypothesis> getLabelsFromHistory (MultimodalActionHistory h) {
		ArrayList<ShapeHypothesis> labels = new ArrayList<ShapeHypothesis>();
		
		for (MultimodalAction action : h.getActions()) {
			if (!(action instanceof DrawnShape)) {
				continue;
			}
			DrawnShape shape = (DrawnShape)action;
			String source = shape.getProperty("source");
			
			if ("hand-labeled".equals(source)) {
				labels.add(makeLabel(shape));
			}	
		}
		return labels;
	}

	/**
	 * Splits drawn shapes by their "source" property into recognized hypotheses and hand labels,
	 * ignores everything else, and scores one against the other.
	 */
	private DoubleMatrix1D doComparison (MultimodalActionHistory h) {
		ArrayList<ShapeHypothesis> hypos = new ArrayList<ShapeHypothesis>();
		ArrayList<ShapeHypothesis> labels = new ArrayList<ShapeHypothesis>();
		for (MultimodalAction action : h.getActions()) {
			if (!(action instanceof DrawnShape)) {
				continue;
			}
			DrawnShape shape = (DrawnShape)action;
			String source = shape.getProperty("source");
			if ("recognition".equals(source)) {
				hypos.add(makeHypo(shape));
			} else if ("hand-labeled".equals(source)) {
				labels.add(makeLabel(shape));
			}	
		}
		return compareHypos(labels, hypos);
	}
	
	// Convert the hand labels in the sketches to my labeled sketches
	private static void convertLabeledSketches (String[] args) {
		for (String arg : args) {
			File f = new File(arg);
			MultimodalActionHistory h = new MultimodalActionHistory();
			try {
				h.loadFile(f);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
					
			// Replace labeled sub strokes that cover their whole parent stroke with the parent
			ArrayList<MultimodalAction> ignoredStrokes = new ArrayList<MultimodalAction>();
			for (MultimodalAction action : h.getActions()) {
				if (action instanceof DrawnShape) {
					DrawnShape shape = (DrawnShape)action;
					if ("hand-labeled".equals(shape.getProperty("source"))) {
						for (Stroke stroke : shape.getStrokeComponents()) {
							if (stroke.isSubStroke()) {
								Stroke parent = stroke.getSubStrokeOf();
								if (stroke.getComponents().containsAll(parent.getComponents())) {
									shape.removeComponent(stroke);
									shape.addComponent(parent);
									ignoredStrokes.add(stroke);
								}
							}
						}
					}
				}
			}

			MultimodalActionHistory h2 = h.createEmptyCopyWithHeaderInfo();
			for (MultimodalAction action : h.getActions()) {
				if (!ignoredStrokes.contains(action)) {
					h2.add(action);
				}
			}
			// The regex dot matches any character, so the rename applies to any path ending in one
			// character followed by "xml".
			File outFile = new File(f.getPath().replaceAll(".xml$", "-new.xml"));
			assert !outFile.exists() : "File exists: " + outFile;
			try {
				h2.write(outFile);
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("MultimodalActionHistory xml file output IO error");
			}
			
		}
	}
	
	
	/**
	 * Always exits with status -1, so no code after a printHelp call runs.
	 */
	public static void printHelp () {
		System.out.println("Usage: ");
		System.out.println("  SCTester -c [files to compare] ...");
		System.out.println("  SCTester -contexts IMAGE ... :Dump out all of the features for each image and exit");
		
		System.out.println("  SCTester ");
		System.out.println("    -o output_dir      directory to store results in");
		System.out.println("    -i IMAGE ...       images to recognize");
		System.out.println("    -d IMAGE ...       dump the big match context array to disk");
		System.out.println("    -lowlevel          low level only");
		System.out.println("    -t TEMPLATE ...    templates to use in matching");
		System.out.println("    -scales scales ... The scales to use (only use with -t)");
		System.out.println("    -compiled FILE     Use precompiled templates (don't use with -t or -scales)");
		System.exit(-1);
	}


	/**
	 * Checks the flags in a fixed order: help and conflicts, then the output directory, then the
	 * contexts dump, which exits, then "scales", which is rejected. It then chooses templates or
	 * compare mode, creates the tester, runs it, and writes results.txt.
	 */
	public static void main (String[] args) {
		HashMap<String, List<String>> options = ContextUtils.getArgs(args);
		if (args.length == 0 || options.containsKey("h") || options.containsKey("help")) {
			printHelp();
		}
		if (options.containsKey(TEMPLATES_FLAG) && options.containsKey(COMPILED_FLAG)) {
			System.err.println("Can't give 't' and 'compiled'");
			printHelp();
		}
		// Can't recognize and compare for right now
		if ((options.containsKey(TEMPLATES_FLAG) || options.containsKey(COMPILED_FLAG)) 
				&& options.containsKey(COMPARE_FLAG)) {
			printHelp();
		}

		// Stays empty unless "-i" is given, in which case no per-method result matrices are
		// created.
		HypoScoreMethod[] methods = new HypoScoreMethod[0];
		
		File outDir = new File(".");
		if (options.containsKey(OUTDIR_FLAG)) {
			outDir = new File(options.get(OUTDIR_FLAG).get(0));
			if (!outDir.exists()) {
				outDir.mkdirs();
			}
		}
		// Checked only when assertions are enabled.
		assert outDir.exists() && outDir.isDirectory() : "bad output directory";
		if (options.containsKey(CONTEXTS_FLAG)) {
			List<File> files = ContextUtils.toFiles(options.get(CONTEXTS_FLAG));
			for (File template : files) {
				try {
					dumpContextMatrix(outDir, template);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.exit(0);
		}
		if (options.containsKey("scales")) {
			throw new UnsupportedOperationException("Scaling no longer supported");
		}
		List<File> images = null;
		List<ShapeContextCalculator> calcs = null;
		if (options.containsKey(TEMPLATES_FLAG)) {
			try {
				List<File> files = ContextUtils.toFiles(options.get(TEMPLATES_FLAG));
				calcs = TemplateLoader.DEFAULT.loadTemplates(ContextUtils.loadHistories(files));
				ContextUtils.timeIt("Loaded templates");
				
				// TODO dump out templates
				assert false : "FIX ME!";
				ContextUtils.timeIt("done training");
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(-2);
			}
		} else if (options.containsKey(COMPILED_FLAG)) {
			File f = new File(options.get(COMPILED_FLAG).get(0));
			try {
				calcs = TemplateLoader.DEFAULT.loadSerializedTemplates(f);
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(-2);
			}
		} else {
			// Compare mode: images come from the "-c" list and calcs stays null, which later
			// selects compareEachSketch.
			System.err.println("comparing");

			images = ContextUtils.toFiles(options.get(COMPARE_FLAG));
		}
		if (options.containsKey("i")) {
			images = ContextUtils.toFiles(options.get("i"));
			// "-i" replaces any image list chosen above and selects the single NONE score method.
			methods = new HypoScoreMethod[] {HypoScoreMethod.NONE};
		}
		boolean dumpCosts = false;
		if (options.containsKey("dump")) {
			dumpCosts = true;
		}
		boolean onlyLowLevel = false;
		if (options.containsKey("lowlevel")) {
			onlyLowLevel = true;
		}
		
		SCTester tester = new SCTester (calcs, images, outDir, methods, dumpCosts, onlyLowLevel);
		System.out.println(images);
		System.out.println(calcs);
		System.out.println(outDir);

		// Null calcs means no templates were loaded, so the files are scored as already
		// recognized.
		if (calcs == null) {
			tester.compareEachSketch();
		} else {
			try {
				tester.recognizeAllSketches();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		File results = new File(outDir,"results.txt");
		try {
			// Each formatter writes first to results.txt and then again to the console.
			PrintStream out = new PrintStream(new FileOutputStream(results));
			out.println(args);
			out.println(images);
			out.println(outDir);
			out.print(Constants.getParams());
			tester.formatResults(out);
			tester.printGlobalRanks(out);
			tester.formatSpreadSheetResults(out);
			tester.formatResults(System.out);
			tester.printGlobalRanks(System.out);;
			tester.formatSpreadSheetResults(System.out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-2);
		}
	
	}
	
}
