/*
 * Swing window that loads a sketched image from a stroke file, computes shape contexts over its
 * strokes, and matches them against hand-labeled template shapes laid out below the image.
 * setImage builds the image calculator and addTemplate builds one calculator per template, and
 * both set the matcher to null. getMatcher then lazily rebuilds the matcher from the current image
 * and templates. Each display method asks that matcher for results and fills both the sketch
 * display and the ChoosePaintables results list. The image must be set before any template is
 * added, because template placement reads the image bounds. Clicking a stroke point shows the
 * shape context at that point.
 */
package edu.mit.sketch.messy;

import cern.colt.matrix.DoubleMatrix2D;

import edu.mit.sketch.geom.CompositeGeometricObject;
import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Rectangle;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.system.SketchSystem;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.ui.ColoredPaintable;
import edu.mit.sketch.ui.DistinctColors;
import edu.mit.sketch.viewer.MousableSketchDisplay;
import edu.mit.sketch.viewer.StrokeSetClick;
import edu.mit.util.FileTypeFilter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ShapeContextViewer extends JFrame {
	private static final long serialVersionUID = -5015426350878396468L;
	private static Logger LOG = Logger.getLogger("drg.messy");
	/**
	 * Static, so every instance shares one display: each constructor replaces it, and all
	 * instances then paint into the newest window's display.
	 */
	static MousableSketchDisplay m_display;
	/**
	 * Shared palette indexed by integer; the same index always yields the same color here.
	 */
	private static DistinctColors s_colors = new DistinctColors();
	/**
	 * Colors are handed out by getShapeColor in the order names are first asked for.
	 */
	private HashMap<String, Color> m_shapeColors;	// to color strokes consistently
	
	private ParameterChooser m_calcVars;	// adjustable context parameters 
	private StrokeSet m_strokes;	// strokes in image
	private ChoosePaintables m_painters;
	private String m_imageName;
	/**
	 * Set by doContext and returned by getShapeContext; null until the first click.
	 */
	private ShapeContext m_currentContext;
	private DoubleMatrix2D m_contexts;
	// stuff for working templates
	private ShapeContextCalculator m_calculator;	// needed for image
	private ArrayList<ShapeContextCalculator> m_templates;	// one for each template
	/**
	 * Built on first use by getMatcher and set back to null by setImage and addTemplate, so it
	 * never reflects a stale image or template list.
	 */
	private ShapeContextMatcher m_matcher;	// needed for templates and images
	
	/**
	 * Read only when getMatcher builds a new matcher, so changing it has no effect until the
	 * matcher is rebuilt.
	 */
	private boolean m_rotateTemplates = true;	// are we rotating? 
	
	
	/**
	 * The public constructor always creates the main window, which includes the results list.
	 */
	public ShapeContextViewer() {
		this(true);
	}
	/**
	 * The parameter chooser is created first because setImage and addTemplate read its values. The
	 * results frame exists only for a main window, so m_painters stays null otherwise.
	 */
	private ShapeContextViewer(boolean isMainWindow) {
		super("Shape-Context Viewer");
		m_templates = new ArrayList<ShapeContextCalculator>();
		m_shapeColors = new HashMap<String, Color>();
		
		makeCalcVars();
		
		setSize(300, 300);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setJMenuBar(createMenu());
		
		// Anonymous display whose only change is to forward clicks, already in sketch coordinates,
		// to mouseClickonSketch.
		m_display = new MousableSketchDisplay() {
			private static final long serialVersionUID = 4257202774726827483L;
			public void mouseClickOnSketch(MouseEvent e, Point2D p) {
				mouseClickonSketch(p);
			}
		};
		m_display.setBackground(Color.white);
		getContentPane().add(m_display);
		
		if (isMainWindow) {
			m_painters = new ChoosePaintables("Results", m_display);
			m_painters.setSize(300, 500);
		}

		setVisible(true);
	}

	/**
	 * Registers four parameters under the keys "rInner", "rOuter", "rBins" and "thetaBins", with
	 * defaults from Constants. setImage and addTemplate look them up by these exact keys, so
	 * renaming one here means renaming it there too. Values are read only when a calculator is
	 * built, so edits affect only images and templates loaded afterwards.
	 */
	private void makeCalcVars() {
		m_calcVars = new ParameterChooser(null);
		m_calcVars.addParameter("SC r-min", "rInner", Constants.SC_R_INNER);
		m_calcVars.addParameter("SC r-max", "rOuter", Constants.SC_R_OUTER);
		m_calcVars.addParameter("SC r-bins", "rBins", Constants.SC_R_BINS);
		m_calcVars.addParameter("SC t-bins", "thetaBins", Constants.SC_T_BINS);
		m_calcVars.showInFrame();
	}
	
	/**
	 * Needs setImage to have run so that m_calculator exists. Removes the display's painters and
	 * adds only the new context, so just one context is shown at a time.
	 */
	public void doContext(Point2D point, double orientation) {
		m_currentContext = m_calculator.getShapeContext(point, orientation);
		System.out.println(m_currentContext.toString());
		m_display.clearPainters();
		m_display.addPainter(m_currentContext);
	}
	/**
	 * The key code serves as both mnemonic and Ctrl accelerator; for example, VK_O gives Ctrl+O.
	 */
	private JMenuItem makeMenuItem(String name, int key, ActionListener listener) {
		// HERE's the code for setting up the menu
		JMenuItem item = new JMenuItem(name, key);
		item.setAccelerator(KeyStroke.getKeyStroke(key, InputEvent.CTRL_MASK));
		item.addActionListener(listener);
		return item;
	}

	protected JMenuBar createMenu() {
	    JMenuBar mb = new JMenuBar();
	    JMenu menu = new JMenu("File");
	    menu.setMnemonic(KeyEvent.VK_F);
	    
	    menu.add(makeMenuItem("Open", KeyEvent.VK_O,
	    		new ActionListener() {
	    			public void actionPerformed(ActionEvent e) {
	    				promptOpenFile();
	    			}}));
	    
	    menu.add(makeMenuItem("Quit", KeyEvent.VK_Q,
	    		new ActionListener() {
	    			public void actionPerformed(ActionEvent e) {
	    				System.exit(0);
	    			}}));
	    
	    menu.add(makeMenuItem("Display Best Matches", KeyEvent.VK_B,
	    		new ActionListener() {
	    			public void actionPerformed(ActionEvent e) {
	    				displayBestMatches();
	    			}}));
	    menu.add(makeMenuItem("Display Boxes", KeyEvent.VK_C,
	    		new ActionListener() {
	    			public void actionPerformed(ActionEvent e) {
	    				displayClusters();
	    			}}));
	    menu.add(makeMenuItem("Best per point", KeyEvent.VK_1,
	    		new ActionListener() {
	    			public void actionPerformed(ActionEvent e) {
	    				displayBestPerPoint();
	    			}}));
	    mb.add(menu);
	    return mb;
	}
	
	/**
	 * Adds each template's strokes in its shape-name color without clearing anything first, so
	 * callers clear the display before calling it.
	 */
	public void displayTemplates() {
		for (ShapeContextCalculator template : m_templates) {
			m_display.addStrokeSet(template.getStrokes(), getShapeColor(template.getShapeName()));
		}
	}
	
	/**
	 * Reduces the matches twice: first to the best match per point per template, then to the
	 * single best match for each image point. The loop runs from the last match to the first, so
	 * the results list is filled in reverse. Color comes from the template id, not the shape name
	 * that displayTemplates uses.
	 */
	public void displayBestPerPoint() {
		setIsThinking(true);
		MatchPoints results = getMatcher().getBestMatchPerPointPerTemplate();
		results = results.getBestMatchForEachImagePoint();
		m_display.clearDisplay();
		m_painters.clear();
		displayTemplates();
		for (int i=results.getNumMatches()-1; i>=0; --i) {
			Point templatePoint = results.getTmpPoint(i);
			Point imagePoint = results.getImgPoint(i);
			int templateId = results.getTemplateId(i);
			Color color = s_colors.getColor(templateId);

			CompositeGeometricObject painter = new CompositeGeometricObject();
			// mark the image point and the matching template point
			painter.addPart(new Ellipse(imagePoint.x - 1, imagePoint.y - 1, 2.0, 2.0));
			painter.addPart(templatePoint);
			String label = "["+imagePoint.getX()+", "+imagePoint.getY()+"]"
				+"["+templatePoint.getX()+", "+templatePoint.getY();
			m_painters.addItem(results.getShapeName(i), results.getCost(i), label, new ColoredPaintable(painter, color), i);
		}			
		m_painters.pack();
		m_painters.setVisible(true);
		setIsThinking(false);
	}

	
	/**
	 * First gathers liberal clusters using the threshold constants, then rescores and filters them
	 * with the Hausdorff method before drawing.
	 */
	public void displayClusters() {
		setIsThinking(true);
		ShapeContextMatcher matcher = getMatcher();
		ArrayList<MatchPointHypothesis> init = matcher.getInitialMatchClusters(
				Constants.LIBERAL_MATCH_THRESHOLD, 
				Constants.GROUP_DISTANCE_THRESHOLD_MULTIPLIER, 
				Constants.ORIENTATION_THRESHOLD, 
				Constants.GROUP_MATCH_MIN_GROUP_SIZE);
		List<MatchPointHypothesis> groups = matcher.getMatchClusters(init, HypoScoreMethod.HAUSDORFF);
		
		displayGroups(groups);
		setIsThinking(false);
	}
	

	/**
	 * Draws the image in black and the templates in their colors. For each hypothesis it then
	 * builds one painter from its image points, its template points, its pose rectangle and the
	 * rectangle's corner point. The group index is passed as the results item id.
	 */
	private void displayGroups(List<MatchPointHypothesis> groups) {
		m_display.clearDisplay();
		m_painters.clear();
		m_display.addStrokeSet(m_strokes, Color.black);
		displayTemplates();
		for (int grp=0; grp < groups.size(); ++grp) {
			MatchPointHypothesis hypo = groups.get(grp);
			int nPts = hypo.getNumPoints();
			System.out.println("Group:"+grp+" has "+nPts+" matches");
			Point[] imgPts = hypo.getImagePoints().toArray(new Point[hypo.getNumPoints()]);
			Point[] tmpPts = hypo.getTemplatePoints().toArray(new Point[hypo.getNumPoints()]);
			CompositeGeometricObject group = new CompositeGeometricObject();
			group.addParts((Collection) Arrays.asList(imgPts));
			group.addParts((Collection) Arrays.asList(tmpPts));
			Rectangle r = hypo.getPose();
			group.addPart(r);
			group.addPart(new Point((int)r.x, (int)r.y));	// the align point
			Color color = getShapeColor(hypo.getShapeName());
			String label = nPts+" points]";
			// add to results display
			m_painters.addItem(hypo.getShapeName(), hypo.getScore(), label, new ColoredPaintable(group, color), grp);
		}
		m_painters.pack();
		m_painters.setVisible(true);
	}

	/**
	 * Colors are assigned by the map's current size: the first new name gets color 0, the second
	 * color 1, and so on. A name keeps its color for the life of this window.
	 */
	private Color getShapeColor(String name) {
		if (!m_shapeColors.containsKey(name)) {
			m_shapeColors.put(name, s_colors.getColor(m_shapeColors.size()));
		}
		return m_shapeColors.get(name);
	}

	private void setIsThinking(boolean isThinking) {
		if (isThinking)
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else
			setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Writes contexts.txt and costs.txt to the working directory before matching, overwriting them
	 * on every call. At most 1000 matches are listed, in the matcher's order.
	 */
	public void displayBestMatches() {
		setIsThinking(true);
		ShapeContextMatcher matcher = getMatcher();
		m_calculator.dumpContexts(new File("contexts.txt"));
		matcher.dumpCosts(new File("costs.txt"));
		MatchPoints results = matcher.getMatchPoints();
		m_display.clearDisplay();
		m_painters.clear();
		m_display.addStrokeSet(m_strokes, Color.black);
		displayTemplates();
		
		int nPts = Math.min(1000, results.getNumMatches());
		for (int i=0; i<nPts; ++i) {
			Point templatePoint = results.getTmpPoint(i);
			Point imagePoint = results.getImgPoint(i);
			int shapeId = results.getTemplateId(i);
			Color color = s_colors.getColor(shapeId);

			CompositeGeometricObject painter = new CompositeGeometricObject();
			// display orientation
			painter.addPart(imagePoint);
			painter.addPart(templatePoint);
			double orientation = results.getOrientation(i);
			// The orientation line is 50 pixels long. Its y offset is subtracted because screen y
			// grows downward, so angles turn counter-clockwise on screen; for example, an
			// orientation of pi/2 from (100, 100) ends at (100, 50), straight up.
			painter.addPart(new Line(imagePoint.getX(), imagePoint.getY(), imagePoint.getX() + 50*Math.cos(orientation), imagePoint.getY() - 50*Math.sin(orientation)));
			String label = "["+imagePoint.getX()+", "+imagePoint.getY()+"]"
			+"["+templatePoint.getX()+", "+templatePoint.getY() + " orientation: "+Math.toDegrees(orientation);
			m_painters.addItem(results.getShapeName(i), results.getCost(i), label, new ColoredPaintable(painter, color), i);
		}			
		m_painters.pack();
		m_painters.setVisible(true);

		setIsThinking(false);
	}
	/**
	 * Only draws onto the display and prints to the console; the results list is not touched.
	 */
	public void displaySequences() {
		MatchPoints results = getMatcher().scanSequences(20, 0.4);
		m_display.clearPainters();
		m_display.clearStrokeSets();
		m_display.addStrokeSet(m_strokes, Color.black);
		
		int nPts = results.getNumMatches();
		for (int i=0; i<nPts; ++i) {
			Point imagePoint = results.getImgPoint(i);
			// The color fades from red to green by rank: i = 0 gives c = 0 and pure red, and c
			// approaches 1 and green for the last match.
			float c = (float)i / nPts;
			// add ellipse to the painters
			int r = 6;
			Color color = new Color(1.0f-c, c, 0.0f);
			// Integer r/2 is 3, so the 6-pixel circle is centered on the image point.
			m_display.addPainter(new ColoredPaintable(new Ellipse(imagePoint.getX()-r/2,imagePoint.getY()-r/2, r, r), color));
			System.out.println("["+imagePoint.getX()+", "+imagePoint.getY()+"]"+" avgCost: "+results.getCost(i));
		}
	}
	/**
	 * Only DrawnShape actions whose "source" property equals "hand-labeled" become templates;
	 * every other action is skipped. On an IOException, templates added before the failure stay in
	 * place.
	 */
	public void addTemplates(File theFile) {
		try {
			MultimodalActionHistory h = new MultimodalActionHistory();
			h.loadFile(theFile);
			// only use actions that are DrawnShapes..
			for (MultimodalAction action : h.getActions()) {
				if (action instanceof DrawnShape) {
					DrawnShape shape = (DrawnShape)action;
					if ("hand-labeled".equals(shape.getProperty("source"))) {
						addTemplate(shape);
					}
				}
			}
		} catch (IOException e) {
			LOG.error("Trouble opening file: "+theFile, e);
			// Present an error in a message box
			JOptionPane.showMessageDialog(null, "There was a problem opening the file: "+theFile, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The image must be set first, and the assert checks this only when assertions are enabled.
	 * The template is placed 30 pixels below the image's bottom edge. Each earlier template pushes
	 * it right by that template's width plus 10. For example, an image at x = 0, y = 0 with height
	 * 200, after templates of width 40 and 60, gives x = 0 + 50 + 70 = 120 and y = 230.
	 */
	public void addTemplate(DrawnShape shape) {
		assert m_strokes != null : "You must set the image before adding templates";
		List<Stroke> theStrokes = shape.getStrokeComponents();
		StrokeSet strokes = new StrokeSet();
		for (Stroke stroke : theStrokes) {
			strokes.addStroke(stroke.getStrokeData());
		}
		// translate the strokes below the image 
		java.awt.Rectangle imgBounds = m_strokes.getBounds();
		int y = imgBounds.y + imgBounds.height  + 30;
		int x = imgBounds.x;
		// find x coord for template
		for (ShapeContextCalculator calc : m_templates) {
			x += calc.getStrokes().getBounds().width + 10;
		}
		java.awt.Rectangle tempBounds = strokes.getBounds();
		// Shifts the strokes so the top-left corner of their bounds lands exactly at (x, y).
		strokes = strokes.getTranslated(x - tempBounds.x, y - tempBounds.y);
		
		// now make the calculator
		ShapeContextCalculator calc = new ShapeContextCalculator(
				strokes, shape.getId(), shape.getType(),
				m_calcVars.getDouble("rInner"), m_calcVars.getDouble("rOuter"),
				m_calcVars.getInt("rBins"), m_calcVars.getInt("thetaBins"),
				1.0, Constants.SC_IS_BIN_AREA_NORMALIZED);
		m_templates.add(calc);
		if (m_matcher != null) {
			LOG.warn("Adding templates after performing matches is inefficient, you should add all templates before doing any matching");
		}
		// make sure we regen the matcher next time around
		m_matcher = null;
	}
	/**
	 * Templates already added are kept, but the matcher is cleared so that it is rebuilt against
	 * the new calculator. Current parameter values are read now. The results list is cleared only
	 * when it exists.
	 */
	public void setImage(String name, UUID id, StrokeSet strokes) {
		m_strokes = strokes;		
		m_calculator = new ShapeContextCalculator(
				strokes, id, name,
				m_calcVars.getDouble("rInner"), m_calcVars.getDouble("rOuter"),
				m_calcVars.getInt("rBins"), m_calcVars.getInt("thetaBins"),
				1.0, Constants.SC_IS_BIN_AREA_NORMALIZED);
		m_display.clearDisplay();
		m_display.addStrokeSet(strokes, Color.black );
		m_contexts = null;	// needs to be recalculated
		m_matcher = null;
		if (m_painters != null)
			m_painters.clear();
	}

	/**
	 * Because every change to the image or templates sets m_matcher to null, the first display
	 * call after any change builds a matcher with all current templates.
	 */
	private ShapeContextMatcher getMatcher() {
		if (m_matcher == null) {
			m_matcher = new ShapeContextMatcher(m_templates, m_calculator, m_rotateTemplates, Constants.LIBERAL_MATCH_THRESHOLD);
		}
		return m_matcher;
	}
	
	public ShapeContext getShapeContext() {
		return m_currentContext;
	}
	/**
	 * Looks for my-logger.lcf as a resource next to SketchSystem and falls back to log4j's basic
	 * console setup when none is found.
	 */
	private static void startLogging() {
		URL logConfig = SketchSystem.class.getResource("my-logger.lcf");
		if (logConfig == null)
			BasicConfigurator.configure();
		else
			PropertyConfigurator.configure(logConfig);
	}

	/**
	 * The image name is the file name and its id comes from the loaded history. Every stroke
	 * returned by getStrokes(false) goes into the image stroke set.
	 */
	public void setImage(File theFile) {
		try {
			MultimodalActionHistory h = new MultimodalActionHistory();
			h.loadFile(theFile);
			StrokeSet strokeData = new StrokeSet();
			List<Stroke> strokes = h.getStrokes(false);
			for (Stroke stroke : strokes) {
				strokeData.addStroke(stroke.getStrokeData());
			}

			setImage(theFile.getName(), h.getId(), strokeData);
		} catch (IOException e) {
			LOG.error("Trouble opening file", e);
			// Present an error in a message box
			JOptionPane.showMessageDialog(null, "There was a problem opening the file: "+theFile, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * The dialog starts in the working directory and adds a "drs" filter. A file is loaded only
	 * when the user approves the dialog.
	 */
	public void promptOpenFile() {
		JFileChooser fc = new JFileChooser(".");
		fc.addChoosableFileFilter(new FileTypeFilter("drs", "drs - Stroke Data Files"));
		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			setImage(fc.getSelectedFile());
		}
	}	

    /**
     * The clicked point and its index come from the display's nearest stroke point. The stroke's
     * stored angle at that same index becomes the orientation of the context. The context is
     * always computed by the image calculator.
     */
    private void mouseClickonSketch(Point2D p) {
        StrokeSetClick click = m_display.findClosestSetStrokePoint(p);
        StrokeData s = click.getStroke();
        double[] angles = s.getAngles();
        int i = click.getPointIndex();
        System.out.println("Angle is: "+Math.toDegrees(angles[i]));

        doContext(click.getPoint(), angles[i]);
    }
    /**
	 * Dumps the data from a common shape-context:
	 * - image points
	 * - template points
	 * - image contexts
	 * - template contexts
	 * - the match costs
	 */
	public static void dumpTests() {
		// The file name carries the current time in milliseconds, so each run writes a new file.
		// Only the first template is dumped, which needs addTemplates to have found at least one
		// hand-labeled shape.
		String filename = "dump-test-output-"+new Date().getTime()+".txt";
		String image = "dump-test-circuit.xml";
		String template = "dump-test-short-resistor.xml";
		ShapeContextViewer scv = new ShapeContextViewer();
		scv.setImage(new File(image));
		scv.addTemplates(new File(template));

		PrintWriter w = null;
		FileWriter f = null;
		try {

			f = new FileWriter(filename);
			w = new PrintWriter(f);
			w.println(new Date(System.currentTimeMillis()));
			w.println("image: "+image);
			w.println("template: "+template);
			w.println("these are the settings we used:");
			w.println(Constants.getParams());

			// Reads the private calculator fields of another instance directly; this is allowed
			// because the code is inside the same class.
			DoubleMatrix2D iPts = scv.m_calculator.getAllPoints();
			DoubleMatrix2D iCtxs = scv.m_calculator.getAllContexts();

			ShapeContextCalculator calc = scv.m_templates.get(0);
			DoubleMatrix2D tPts = calc.getAllPoints();
			DoubleMatrix2D tCtxs = calc.getAllContexts();

			DoubleMatrix2D costs = scv.getMatcher().getMatchCost();
			
			
			w.println("img Points: "+iPts);			
			w.println("tmp Points: "+tPts);			
			w.println("img Contexts: "+iCtxs);			
			w.println("tmp Contexts: "+tCtxs);			
			w.println("match costs: "+costs);			
			f.close();
		} catch (IOException e) {
			LOG.error("Ooops bad file", e);
			e.printStackTrace();
			return;
		}
		
		System.out.println("Done dumping data to file: "+filename);
	}
	/**
	 * EXIT_ON_CLOSE replaces the constructor's HIDE_ON_CLOSE, so closing this window ends the
	 * program. The image is loaded before the templates, as addTemplate requires. Forty template
	 * files are loaded, covering ten shapes at four scales each. The matcher is built once, when
	 * displayBestMatches calls getMatcher.
	 */
	public static void main(String[] args) {
		startLogging();
		ShapeContextViewer f = new ShapeContextViewer();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
		
		f.setImage(new File("dump-test-circuit.xml"));
		f.addTemplates(new File("templates/scaled/ac-source-scale-1.0.xml"));
		f.addTemplates(new File("templates/scaled/ac-source-scale-1.25.xml"));
		f.addTemplates(new File("templates/scaled/ac-source-scale-1.5.xml"));
		f.addTemplates(new File("templates/scaled/ac-source-scale-1.75.xml"));
		f.addTemplates(new File("templates/scaled/battery-scale-1.0.xml"));
		f.addTemplates(new File("templates/scaled/battery-scale-1.25.xml"));
		f.addTemplates(new File("templates/scaled/battery-scale-1.5.xml"));
		f.addTemplates(new File("templates/scaled/battery-scale-1.75.xml"));
		f.addTemplates(new File("templates/scaled/bjt-scale-1.0.xml"));
		f.addTemplates(new File("templates/scaled/bjt-scale-1.25.xml"));
		f.addTemplates(new File("templates/scaled/bjt-scale-1.5.xml"));
		f.addTemplates(new File("templates/scaled/bjt-scale-1.75.xml"));
		f.addTemplates(new File("templates/scaled/capacitor-scale-1.0.xml"));
		f.addTemplates(new File("templates/scaled/capacitor-scale-1.25.xml"));
		f.addTemplates(new File("templates/scaled/capacitor-scale-1.5.xml"));
		f.addTemplates(new File("templates/scaled/capacitor-scale-1.75.xml"));
		f.addTemplates(new File("templates/scaled/current-source-scale-1.0.xml"));
		f.addTemplates(new File("templates/scaled/current-source-scale-1.25.xml"));
		f.addTemplates(new File("templates/scaled/current-source-scale-1.5.xml"));
		f.addTemplates(new File("templates/scaled/current-source-scale-1.75.xml"));
		f.addTemplates(new File("templates/scaled/diode-scale-1.0.xml"));
		f.addTemplates(new File("templates/scaled/diode-scale-1.25.xml"));
		f.addTemplates(new File("templates/scaled/diode-scale-1.5.xml"));
		f.addTemplates(new File("templates/scaled/diode-scale-1.75.xml"));
		f.addTemplates(new File("templates/scaled/ground-scale-1.0.xml"));
		f.addTemplates(new File("templates/scaled/ground-scale-1.25.xml"));
		f.addTemplates(new File("templates/scaled/ground-scale-1.5.xml"));
		f.addTemplates(new File("templates/scaled/ground-scale-1.75.xml"));
		f.addTemplates(new File("templates/scaled/jfet-scale-1.0.xml"));
		f.addTemplates(new File("templates/scaled/jfet-scale-1.25.xml"));
		f.addTemplates(new File("templates/scaled/jfet-scale-1.5.xml"));
		f.addTemplates(new File("templates/scaled/jfet-scale-1.75.xml"));
		f.addTemplates(new File("templates/scaled/resistor-scale-1.0.xml"));
		f.addTemplates(new File("templates/scaled/resistor-scale-1.25.xml"));
		f.addTemplates(new File("templates/scaled/resistor-scale-1.5.xml"));
		f.addTemplates(new File("templates/scaled/resistor-scale-1.75.xml"));
		f.addTemplates(new File("templates/scaled/voltage-source-scale-1.0.xml"));
		f.addTemplates(new File("templates/scaled/voltage-source-scale-1.25.xml"));
		f.addTemplates(new File("templates/scaled/voltage-source-scale-1.5.xml"));
		f.addTemplates(new File("templates/scaled/voltage-source-scale-1.75.xml"));
		
		f.displayTemplates();
		f.displayBestMatches();
	}
}
