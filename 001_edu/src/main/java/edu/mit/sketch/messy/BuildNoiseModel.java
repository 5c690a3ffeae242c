/*
 * Generates negative "noise" training examples, plus extra correctly typed examples, from a
 * labeled sketch history. The constructor first adds any missing substrokes to the history. Then
 * one of the two build methods fills the noise and new-good-shape lists from boxes of final ink,
 * and the add methods copy those lists into the same history, which main can write out. The static
 * wire helpers group unlabeled ink into stroke sets by time order, by stroke intersection, or one
 * set per stroke; labelWires then adds the sets to the history as "wire" shapes.
 */
package edu.mit.sketch.messy;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RRectangle;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.viewer.StrokeGridEvent;
import edu.mit.sketch.viewer.StrokeGridListener;
import edu.mit.sketch.viewer.StrokeGridPanel;
import edu.mit.util.CLITypeHandler;
import edu.mit.util.CommandLineException;
import edu.mit.util.CommandLineParser;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFrame;

/**
 * Creates a noise model from a set of labeled examples
 *
 */
public class BuildNoiseModel
{
	/**
	 * A candidate is kept only if its strokes hold strictly more than this many points in total,
	 * so a candidate with exactly 10 points is dropped.
	 */
	private static final int MIN_NUM_FEATURES = 10;
	
	/**
	 * Every generated shape is given this type, and NOISE_SOURCE as its "source" property; new
	 * good shapes also get NOISE_SOURCE.
	 */
	public static final String NOISE_LABEL = "noise";
	public static final String NOISE_SOURCE = "training-label";

	private MultimodalActionHistory m_history;
    /**
     * Grows across build calls and is never cleared; buildNoiseEveryNthPoint also checks
     * candidates against it, so earlier noise suppresses later noise at a similar location.
     */
    private ArrayList<DrawnShape> m_noise;
    private ArrayList<DrawnShape> m_newGoodShapes;
	
    
	/**
	 * The substroke repair runs before any build method reads the history, so the ink and labeled
	 * shapes they see already include the added substrokes.
	 */
	public BuildNoiseModel(MultimodalActionHistory history)
	{
		m_history = history;
		if (!ContextUtils.getMissingSubStrokes(m_history).isEmpty())
		{
			System.out.println("Adding missing substrokes to: " + history);
			ContextUtils.addMissingSubStrokes(m_history);
		}
		
		m_noise = new ArrayList<DrawnShape>();
		m_newGoodShapes = new ArrayList<DrawnShape>();
	}

	/**
	 * Build a noise model by taking the known positions of labeled shapes and
	 * shifting by a random amount
	 */
	public void buildNoiseShifting(int numTimes, double minShift, double maxShift)
	{
		ShapeCollection ink = new ShapeCollection(ContextUtils.getFinalInk(m_history));
		List<DrawnShape> shapes = ContextUtils.getLabeledShapes(m_history);

		for (DrawnShape shape : shapes)
		{
			// Don't generate wire noise
            if (shape.isOfType("wire"))
                    continue;

			for (int i = 0; i < numTimes; i++)
			{ 
				// The magnitude is uniform in [minShift, maxShift) and the sign is random; e.g.
				// min .6, max .8, a random .5 gives .7, and a negative sign gives -0.7.
				double xShift = minShift + (maxShift-minShift) * Math.random();
				xShift *= Math.signum(Math.random() - 0.5);

				double yShift = minShift + (maxShift-minShift) * Math.random();
				// Math.signum returns 0 only if Math.random() gives exactly 0.5, which leaves that
				// axis unshifted.
				yShift *= Math.signum(Math.random() - 0.5);

				Rectangle bounds = new Rectangle(
						(int) shape.getMinX(),
						(int) shape.getMinY(),
						(int) shape.getWidth(),
						(int) shape.getHeight());

				// Shifts are fractions of the shape's own size: a width of 100 with an xShift of
				// -0.7 moves the box 70 units left, and the int casts truncate.
				bounds.translate((int) (xShift*bounds.getWidth()), (int) (yShift*bounds.getHeight()));

				// get the strokes and add them to the test set
				List<Stroke> junk = ink.getStrokesWithin(bounds);
				DrawnShape junkShape = new DrawnShape(NOISE_LABEL, 0);
				junkShape.setProperty("source", NOISE_SOURCE);
				// Records which labeled shape this noise was derived from, using that shape's id.
				junkShape.setProperty("noisy-version-of", shape.getId().toString());
				
				int numPts = 0;
				for (Stroke stroke : junk)
				{
					junkShape.addComponent(stroke);
					numPts += stroke.numPoints();
				}
				
				if (numPts > MIN_NUM_FEATURES)
					m_noise.add(junkShape);
			}
		}
	}

	/**
	 * Slides boxes centred on every n-th ink point, one for each width-height pair from sizes. For
	 * example, sizes [50,100] gives 4 box sizes, and 1000 points with n=5 give 200 centres each,
	 * so 800 candidates. Candidates at a labeled shape's location become good shapes of that type;
	 * the rest become noise unless they duplicate existing noise. n must be positive, since with 0
	 * the index never advances.
	 */
	public void buildNoiseEveryNthPoint(int n, ArrayList<Double> sizes, double threshold)
	{
		ArrayList<Stroke> finalInk = ContextUtils.getFinalInk(m_history);
		ShapeCollection inkCollection = new ShapeCollection(finalInk);
		
		List<DrawnShape> labeledShapes = new ArrayList<DrawnShape>();
		for (DrawnShape shape : ContextUtils.getLabeledShapes(m_history))
		{
			// Wires are left out of the match set, so a box over a wire can only become noise.
			if (!shape.isOfType("wire")) labeledShapes.add(shape);
		}
		
		// Points from all strokes are flattened in finalInk order, so the every-n stride runs
		// across stroke boundaries.
		ArrayList<TPoint> points = new ArrayList<TPoint>();
		for (Stroke stroke : finalInk)
		{
			points.addAll(stroke.getPoints());
		}
		
		for (Double d : sizes)
		{
			double width = d;
			for (Double d1 : sizes)
			{
				double height = d1;

				for (int i = 0; i < points.size(); i += n)
				{
					TPoint pt = points.get(i);
						
					// Offsets the corner by half the box size so the box is centred on the sampled
					// point.
					double x = pt.getX() - width/2;
					double y = pt.getY() - height/2;

					Rectangle2D rect = new Rectangle2D.Double(x, y, width, height);
					List<Stroke> strokesWithin = inkCollection.getStrokesWithin(rect);
					
					DrawnShape candidate = new DrawnShape(NOISE_LABEL, 0);
					candidate.setProperty("source", NOISE_SOURCE);
					
					int numPoints = 0;
					for (Stroke stroke : strokesWithin)
					{
						numPoints += stroke.numPoints();
						candidate.addComponent(stroke);
					}

					// The location check uses the candidate's own bounding box, which is the box
					// of its strokes, not the search box.
					if (numPoints > MIN_NUM_FEATURES)
					{
						RRectangle candidateBounds = candidate.getBoundingBox();

						// Do not add shapes that have an interpretation as a known shape
						DrawnShape match = findConsistentLocation(candidateBounds,labeledShapes,threshold);
						if (match != null)
						{
							// Unlike noise, matched candidates are added without a duplicate check
							// against m_newGoodShapes.
							DrawnShape goodShape = new DrawnShape(match.getType(), 0);
							goodShape.setProperty("source", NOISE_SOURCE);

							for (DrawnShape stroke : candidate.getComponents())
							{
								goodShape.addComponent(stroke);
							}

							m_newGoodShapes.add(goodShape);
						}
						// Do not add shapes that have an interpretation as noise
						else if (findConsistentLocation(candidateBounds,m_noise,threshold) == null) 
						{
							m_noise.add(candidate);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the live list, so changes a caller makes to it change what addNoiseToHistory adds.
	 */
	public ArrayList<DrawnShape> getNoise()
	{
		return m_noise;
	}

    public ArrayList<DrawnShape> getNewGoodShapes()
    {
        return m_newGoodShapes;
    }

	public MultimodalActionHistory getHistory()
	{
		return m_history;
	}

	/**
	 * Returns the first shape, in list order, whose bounding box Hypo.isSameLocation accepts
	 * against r with the given ratio, or null if none does or the list is empty.
	 */
	private static DrawnShape findConsistentLocation(RRectangle r, List<DrawnShape> shapes, double ratioThreshold)
	{
		RRectangle rectangle = new RRectangle(r.getMinX(), r.getMinY(),r.getWidth(), r.getHeight());

		for (DrawnShape shape : shapes)
		{
			if (Hypo.isSameLocation(rectangle, shape.getBoundingBox(), ratioThreshold))
				return shape;
		}

		return null;
	}


	/************   Find wires based on time    ***********/
	/**
	 * Find the wires in history by going in chronological order
	 * and examining whether a stroke is an unknown type.
	 * 
	 * This results in all wire substrokes in an uninterrupted 
	 * sequence of unknown strokes being grouped together.  
	 * This may lead to wires of different groups being gorked together
	 */
	public static ArrayList<HashSet<Stroke>> findWiresByTime(MultimodalActionHistory hist)
	{
		// Walks hist.getStrokes(true) in order and cuts a group at each labeled stroke; unlabeled
		// strokes A, B, labeled C, unlabeled D give {A,B} and {D}.
		ArrayList<Stroke> unlabled = ContextUtils.findUnlabeledInk(hist);
		ArrayList<HashSet<Stroke>> wires = new ArrayList<HashSet<Stroke>>();
		HashSet<Stroke> wire = new HashSet<Stroke>();

		for (Stroke stroke : hist.getStrokes(true))
		{
			if (unlabled.contains(stroke))
			{
				wire.add(stroke);
			}
			else
			{
				if (!wire.isEmpty())
				{
					// A copy is stored because the working set is cleared and reused for the next
					// run.
					wires.add(new HashSet<Stroke>(wire));
					wire.clear();
				}
			}
		}

		// Keep a trailing sequence of unknown strokes as well
		if (!wire.isEmpty())
		{
			wires.add(new HashSet<Stroke>(wire));
		}

		return wires;
	}


	/**
	 * Super dodgy way to search shapes for best location, but kind of works
	 */
	private static void addStrokeToWireSet(Stroke stroke, ArrayList<HashSet<Stroke>> wireSets)
	{
		// The stroke joins only the first set that has a stroke intersecting it, even if it also
		// touches later sets; mergeWireSets joins such sets afterwards.
		for (HashSet<Stroke> wireSet : wireSets)
		{
			for (Stroke wire : wireSet)
			{
				if (stroke.intersects(wire))
				{
					// Simply add the wire.  Merge later.
					wireSet.add(stroke);
					return;
				}
			}
		}

		HashSet<Stroke> newWire = new HashSet<Stroke>();
		newWire.add(stroke);
		wireSets.add(newWire);
	}

	/************   Find wires based on spatial proximity    ***********/
	public static ArrayList<HashSet<Stroke>> findWiresBySpace(MultimodalActionHistory hist)
	{
		// Each unlabeled stroke is placed with addStrokeToWireSet, and the merge pass then joins
		// sets that touch.
		ArrayList<Stroke> unlabled = ContextUtils.findUnlabeledInk(hist);
		ArrayList<HashSet<Stroke>> wireSets = new ArrayList<HashSet<Stroke>>();

		for (Stroke stroke : unlabled)
		{
			addStrokeToWireSet(stroke, wireSets);
		}

		mergeWireSets(wireSets);

		return wireSets;
	}

	/************   Make label the wires merely based on stroke    ***********/
	public static ArrayList<HashSet<Stroke>> findWiresByStroke(MultimodalActionHistory hist)
	{
		// Gives each unlabeled stroke its own set, with no grouping.
		ArrayList<Stroke> unlabled = ContextUtils.findUnlabeledInk(hist);
		ArrayList<HashSet<Stroke>> wireSets = new ArrayList<HashSet<Stroke>>();

		for (Stroke stroke : unlabled)
		{
			HashSet<Stroke> wire = new HashSet<Stroke>();
			wire.add(stroke);
			wireSets.add(wire);
		}

		return wireSets;
	}



	/**
	 * Merge the wires that were misinterpreted to be separate
	 */
	private static void mergeWireSets(ArrayList<HashSet<Stroke>> wireSets)
	{
		// Keep changing the wires while we've got a merge
		boolean merger = true;
		// Repeats full passes until one makes no merge, since a merge can make a set intersect
		// sets it did not touch before.
		while (merger)
		{
			merger = false;
			// Loops over a snapshot so that removing from wireSets does not shift the indices i
			// and j in use.
			ArrayList<HashSet<Stroke>> copy = new ArrayList<HashSet<Stroke>>(wireSets);

			for (int i = 0; i < copy.size(); i++)
			{
				HashSet<Stroke> wireSet1 = copy.get(i);
				for (int j = i+1; j < copy.size(); j++)
				{
					HashSet<Stroke> wireSet2 = copy.get(j);

					if (isMergeable(wireSet1,wireSet2))
					{
						wireSet1.addAll(wireSet2);
						wireSets.remove(wireSet2);
						merger = true;
					}
				}
			}
		}
	}


	/**
	 * True as soon as any stroke in one set intersects any stroke in the other; an empty set is
	 * never mergeable.
	 */
	private static boolean isMergeable(HashSet<Stroke> wireSet1, HashSet<Stroke> wireSet2)
	{
		for (Stroke stroke1 : wireSet1)
		{
			for (Stroke stroke2 : wireSet2)
			{
				if (stroke1.intersects(stroke2))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Every set is shown tagged "wire"; clicking a cell prints that set's "text" property.
	 */
	private static void showGrid(ArrayList<HashSet<Stroke>> shapes, String name)
	{
		ArrayList<StrokeSet> strokes = new ArrayList<StrokeSet>();

		for (HashSet<Stroke> shape : shapes)
		{
			StrokeSet set = new StrokeSet();
			for (Stroke stroke : shape)
				set.addStroke(stroke.getStrokeData());

			set.setProperty("shapeName", "wire");
			set.setProperty("text", "wire");

			strokes.add(set);
		}

		StrokeGridListener clicker = new StrokeGridListener()
		{
			public void cellSelected(StrokeGridEvent e)
			{
				System.out.println(e.getSet().getProperty("text"));
			}};

		StrokeGridPanel p = new StrokeGridPanel(strokes,true);
		p.addGridListener(clicker);

		JFrame f = new JFrame(name);
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.add(p);
		f.setSize(300,300);
		f.setVisible(true);
	}

	enum FindWiresBy
	{
		Space,
		Time,
		Stroke,
	}

	/**
	 * Uses the chosen grouping and adds each set to hist as a "wire" shape with the training-label
	 * source; sets with 5 or fewer points are reported and skipped.
	 */
	@Deprecated
	public static void labelWires(MultimodalActionHistory hist, FindWiresBy method)
	{
		ArrayList<HashSet<Stroke>> wires = null;
		switch (method)
		{
		case Space:
			wires = findWiresBySpace(hist);
			break;

		case Time:
			wires = findWiresByTime(hist);
			break;
			
		case Stroke:
			wires = findWiresByStroke(hist);
			break;
		}

		for (HashSet<Stroke> set : wires)
		{
			DrawnShape shape = new DrawnShape("wire",0);
			shape.setProperty("source", "training-label");
			int numPoints = 0;
			
			// only add large wires.  Small wires bad.
			for (Stroke stroke : set)
			{
				shape.addComponent(stroke);
				numPoints += stroke.numPoints();
			}
			
			if (numPoints > 5)
				hist.add(shape);
			else
				System.err.println("Ignoring tiny wire");
		}
	}

    /**
     * Renames in place, so the calculators passed in are changed for the caller.
     */
    public static void convertWiresToNoise(ArrayList<ShapeContextCalculator> calcs)
    {
        for (ShapeContextCalculator calculator : calcs)
            if ("wire".equals(calculator.getShapeName()))
                calculator.setShapeName("noise");
    }
    
    /************************   Command Line Stuff **************************/
    
    public void addNoiseToHistory()
    {
    	// Each call adds every shape in the list again, so calling it twice adds duplicates to the
    	// history.
    	for (DrawnShape noiseShape : getNoise())
    		m_history.add(noiseShape);
    }
    
    public void addNewGoodShapesToHistory()
    {
    	for (DrawnShape goodShape : getNewGoodShapes())
    		m_history.add(goodShape);
    }
    
    public void viewNoise()
    {
		ContextUtils.displayShapeGrid(getNoise(), "Noise");
    }
    
    public void viewNewGoodShapes()
    {
    	ContextUtils.displayShapeGrid(getNewGoodShapes(), "New Good Shapes");
    }
    
    public boolean hasNewGoodShapes()
    {
    	return !m_newGoodShapes.isEmpty();
    }

    
	private static CommandLineParser makeCommandLine()
	{
		CommandLineParser p = new CommandLineParser();
		p.addOption(CLITypeHandler.FILE_EXISTS, "f", "The file(s) to process", true);
		p.addOption(CLITypeHandler.FLAG, "shift", "To use the shift method", false);
		p.addOption(CLITypeHandler.FLAG, "everyn", "To use the every n'th point method", false);
		p.addOption(CLITypeHandler.DOUBLE, "min", "Minimum amount to shift by (e.g. .5 for half the size of the original", false);
		p.addOption(CLITypeHandler.DOUBLE, "max", "Maximum amount to shift by (e.g. .5 for half the size of the original", false);
		p.addOption(CLITypeHandler.DOUBLE, "n", "Number of shifts to perform per shape or n for every N'th point method", true);
		p.addOption(CLITypeHandler.DOUBLE, "size", "size(s) of the box", false);
		p.addOption(CLITypeHandler.DOUBLE, "threshold", "threshold for redundancy check", false);
		p.addOption(CLITypeHandler.FLAG, "addgoods", "Should good shapes be added as well as noise", false);
		p.addOption(CLITypeHandler.FILE, "o", "Output location", false);
		p.addOption(CLITypeHandler.FLAG, "w", "Label the wires", false);
		p.addOption(CLITypeHandler.FLAG, "view", "View the noise?", false);
		return p;
	}
	
	public static void main(String[] args)
	{
		CommandLineParser opts = makeCommandLine();

		try
		{
			opts.parseArgs(args);

			// Defaults: 5 shifts or a stride of 5, shifts between 0.6 and 0.8 of shape size, and a
			// location threshold of 0.3.
			int n = opts.getInteger("n", 5);
			double shiftMin = opts.getDouble("min", .6);
			double shiftMax = opts.getDouble("max", .8);
			double threshold = opts.getDouble("threshold",.3);
			ArrayList<Double> sizes = opts.getDoubles("size");
			boolean addGoods =  opts.getBoolean("addgoods",false);
			File outFile = opts.getFile("o",null);
			boolean view = opts.getBoolean("view",false);
			
			for (File histFile : opts.getFilesExisting("f"))
			{	
				System.out.println("Processing: " + histFile.getName());

				MultimodalActionHistory hist = new MultimodalActionHistory();
				hist.loadFile(histFile);
				
				if (opts.getBoolean("w",false))
				{
					// The assert fails only when assertions are enabled; otherwise wires are
					// labeled by spatial grouping.
					assert(false) : "Don't do that anymore...";
					labelWires(hist, FindWiresBy.Space);
				}
				
				// The model is built after optional wire labeling, so those wires are part of the
				// history it reads.
				BuildNoiseModel model = new BuildNoiseModel(hist);
				
				
				// If both -shift and -everyn are given, only -shift is used.
				if (opts.hasOption("shift"))
				{
					model.buildNoiseShifting(n, shiftMin, shiftMax);
				}
				else if (opts.hasOption("everyn"))
				{
					model.buildNoiseEveryNthPoint(n, sizes, threshold);
				}
				else
				{
					System.out.println("You just added wires and not noise, right?");
				}
				
				// Add noise and good shapes to history
				model.addNoiseToHistory();
				// Good shapes exist only after the every-n method, so with -shift this adds
				// nothing.
				if (addGoods) model.addNewGoodShapesToHistory();
				
				// View the changes
				if (view)
				{
					model.viewNoise();
					System.out.println("New noise: " + model.getNoise().size());
					
					if (model.hasNewGoodShapes())
					{
						model.viewNewGoodShapes();
						System.out.println("New goods: " + model.getNewGoodShapes().size());
					}
				}
				
				// Save history
				if (outFile != null)
				{
					// Without -o nothing is written; the output name comes from
					// ContextUtils.makeOutputFile, given the "-noisy" tag.
					File file = ContextUtils.makeOutputFile(outFile, histFile, "-noisy");
					model.getHistory().write(file);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (CommandLineException e)
		{
			// The usage text is printed before the parser's error message.
			System.err.println(opts.getUsage());
			System.err.println(e.getMessage());
		}
	}
}
