package edu.mit.sketch.viewer;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.ui.Painter;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * SketchDisplay is a JComponent that can display sketches (StrokeSet objects)
 * that initially fit the panel exactly.  It will resize as appropriate
 * to make this happen.
 */
public class SketchDisplay extends JComponent
	implements Scrollable, ZoomableDisplay {

	/**
	 * Shared viewer logger; warnings below report empty contents, missing painting area and
	 * reading scale before any painting.
	 */
	protected static final Logger LOG = Logging.VIEWER;

	/**
	 * m_strokeSets and m_strokeSetPaints are parallel lists: the paint at index i draws the stroke
	 * set at index i, so every add, remove and clear must change both together.
	 */
	private ArrayList<StrokeSet> m_strokeSets = new ArrayList<StrokeSet>();
	private ArrayList<Paint> m_strokeSetPaints = new ArrayList<Paint>();
	private ArrayList<Painter> m_painters = new ArrayList<Painter>();
	/**
	 * Union of stroke and painter bounds; null means it must be recomputed on the next
	 * getDisplayBounds() call.
	 */
	private Rectangle m_boundsCache;
	/**
	 * Rendered image at the inner-area size; null forces paintComponent() to redraw it before the
	 * next blit.
	 */
	private BufferedImage m_imageBuffer;

	private static final float STROKE_WIDTH = 2f;

	/**
	 * Sketch-to-image transform from the last paintImage() call; null until the first paint.
	 */
	protected AffineTransform m_tranform;
	private boolean m_fitToPanel = true;
	private double m_scale = 1.0f;

	/**
	 * Constructs an empty SketchDisplay.  Strokes can be added with
	 * addStrokeSet().
	 */
	public SketchDisplay() {
		super();
		// A resize keeps the sketch bounds but needs a new image at the new size.
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				invalidateTransform();
			}
		});
	}

	/**
	 * Constructs a SketchDisplay with set
	 *
	 * @param strokes Set to display
	 * @param paint Color to render the StrokeSet
	 */
	public SketchDisplay(StrokeSet strokes, Paint paint) {
		this();
		this.addStrokeSet(strokes, paint);
	}

	/**
	 * Constructs a SketchDisplay with the given StrokeSet, rendered in blue.
	 *
	 * @param strokes StrokeSet to display
	 */
	public SketchDisplay(StrokeSet strokes) {
		this(strokes, Color.blue);
	}

	/**
	 * Adds the given stroke set to be displayed
	 */
	public void addStrokeSet(StrokeSet strokes) {
		addStrokeSet(strokes, Color.blue);
	}

	/**
	 * Adds the given stroke set to be displayed in the given color.
	 */
	public void addStrokeSet(StrokeSet strokes, Paint paint) {
		m_strokeSets.add(strokes);
		m_strokeSetPaints.add(paint);
		strokeSetsUpdated();
	}

	/**
	 * Removes the given StrokeSet from the display.
	 * Note: StrokeSet objects are compared with .equals()
	 */
	public void removeStrokeSet(StrokeSet strokes) {
		// The same index is removed from both parallel lists.
		int index = m_strokeSets.indexOf(strokes);
		if (index == -1) {
			LOG.warn("Tried to remove non-existant strokeset from display: "
				+ strokes);
			return;
		}
		m_strokeSets.remove(index);
		m_strokeSetPaints.remove(index);
		strokeSetsUpdated();
	}

	/**
	 * Removes all objects and painters from SketchDisplay, e.g. all strokes and
	 * paintables.
	 */
	public void clearDisplay() {
		this.m_strokeSets.clear();
		this.m_strokeSetPaints.clear();
		this.m_painters.clear();
		strokeSetsUpdated();
	}

	/**
	 * Removes all objects from SketchDisplay, e.g. all strokes.
	 * Painters are retained.
	 */
	public void clearStrokeSets() {
		this.m_strokeSets.clear();
		this.m_strokeSetPaints.clear();
		strokeSetsUpdated();
	}

	/**
	 * Returns the live list; changing it directly skips strokeSetsUpdated(), leaves the caches
	 * stale and the paint list out of step.
	 */
	public ArrayList getStrokeSets() {
		return m_strokeSets;
	}

	public ArrayList<StrokeData> getStrokes() {
		ArrayList<StrokeData> ret = new ArrayList<StrokeData>();
		for(StrokeSet strokes : m_strokeSets) {
			ret.addAll(strokes.getStrokes());
		}
		return ret;
	}

	public void addPainter(Painter painter) {
		m_painters.add(painter);
		invalidateStrokeSetProperties();
	}

	public void removePainter(Painter painter) {
		m_painters.remove(painter);
		invalidateStrokeSetProperties();
	}

	public void clearPainters() {
		m_painters.clear();
		invalidateStrokeSetProperties();
	}

	public ArrayList getPainters() {
		return m_painters;
	}

	/**
	 * Content changed, so both the cached bounds and the rendered image are dropped.
	 */
	private void invalidateStrokeSetProperties() {
		m_boundsCache = null;
		invalidateTransform();
	}

	private void invalidateTransform() {
		m_imageBuffer = null;
		// Preferred size depends on bounds, scale and fit mode, so layout is redone as well as the
		// repaint.
		revalidate();
		repaint();
	}

	/**
	 * strokeSetsUpdated() is called when any of the StrokeSets are updated,
	 * which needs to recalculate the size of the sketch, etc..
	 */
	public void strokeSetsUpdated() {
		invalidateStrokeSetProperties();
	}

	/**
	 * getStrokeBounds() returns a Rectangle of the bounds of the strokes, with all
	 * the strokes together.  Returns null if there are no StrokeSets.
	 */
	private Rectangle getStrokeBounds() {
		if (m_strokeSets.isEmpty()) {
			return null;
		} else {
			// Seeded with the first set's bounds; the loop then unions every non-empty set, the
			// first one included.
			Rectangle bounds = m_strokeSets.get(0).getBounds();
			for(StrokeSet ss : m_strokeSets) {
				Rectangle r = ss.getBounds();
				// Ignore empty bounds
				if (!r.isEmpty()) {
					bounds = bounds.union(r);
				}
			}
			return bounds;
		}
	}

	private Rectangle getPaintableBounds() {
		if (m_painters.isEmpty()) {
			return null;
		} else {
			Rectangle bounds = m_painters.get(0).getBounds();
			for(Painter painter : m_painters) {
				Rectangle r = painter.getBounds();
				// Ignore empty bounds
				if (!r.isEmpty()) {
					bounds = bounds.union(r);
				}
			}
			return bounds;
		}
	}

	/**
	 * Get the bounds of the display, which is the union of everything that is
	 * drawn by the paintables and strokesets in the display.
	 * The result is cached until the contents change.
	 */
	public Rectangle getDisplayBounds() {
		if (m_boundsCache != null) {
			return m_boundsCache;
		}

		Rectangle strokeBounds = getStrokeBounds();
		Rectangle paintableBounds = getPaintableBounds();

		Rectangle bounds;
		if (strokeBounds == null && paintableBounds == null) {
			LOG.warn("Empty stroke sets so empty bounding box");
			// This zero rectangle is cached like any other result, until the contents change.
			bounds = new Rectangle(0, 0, 0, 0);
		} else if (strokeBounds == null) {
			bounds = paintableBounds;
		} else if (paintableBounds == null) {
			bounds = strokeBounds;
		} else {
			bounds = strokeBounds.union(paintableBounds);
		}

		m_boundsCache = bounds;
		return m_boundsCache;
	}

	@Override
	public Dimension getMinimumSize() {
		if (isMinimumSizeSet()) {
			return super.getMinimumSize();
		} else {
			if (m_fitToPanel) {
				// In fit mode the sketch is scaled to whatever space it gets, so a 10x10 minimum
				// is enough.
				return new Dimension(10, 10);
			} else {
				return getPreferredSize();
			}
		}
	} 

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = null;
		Insets insets = getInsets();
		if (m_fitToPanel) {
			// Fit mode prefers the sketch at 1:1, without the margin.
			dim = new Dimension(getDisplayBounds().getSize());
		} else {
			// Leave a margin of two pixels on each side
			double w = (getDisplayBounds().width + 2*2d) * this.m_scale;
			double h = (getDisplayBounds().height + 2*2d) * this.m_scale;
			dim = new Dimension((int)Math.ceil(w), (int)Math.ceil(h));
		}
		// Insets are added afterwards and each side is floored at 10 pixels.
		dim.setSize(Math.max(10, dim.width + insets.left + insets.right),
			Math.max(10, dim.height + insets.top + insets.bottom));
		return dim;
	}

	/**
	 * setScale(scaleFactor) sets the scale transformation to the given fraction
	 *
	 * @param scaleFactor Scaling factor, where 1 is 100%
	 */
	public void setScale(double scaleFactor) {
		m_scale = scaleFactor;
		invalidateTransform();
	}

	/**
	 * getScale() returns the scale factor used to display the image.
	 */
	public double getScale() {
		// In fit mode the scale is computed only while painting the image, so 0 is returned until
		// one exists.
		if (m_fitToPanel && (m_imageBuffer == null)) {
			LOG.warn("getting scale without an m_imageBuffer");
			return 0;
		} else {
			return m_scale;
		}
	}

	/**
	 * scaleBy(1.125f) scales the current sketch 12.5% larger.
	 *
	 * @param scaleBy Factor to multiply current scale by.
	 */
	public void scaleBy(double scaleBy) {
		// Compounds the current scale: 1.0 scaled by 1.1 twice gives 1.21. After fit mode, the
		// starting value is the last fitted scale.
		this.setScale(this.m_scale * scaleBy);	
	}

	/**
	 * setScaleToFit(scaleToFit) sets whether the strokes are scaled to fit the
	 * panel.  scaleToFit=false means we draw the strokes without scaling them
	 * (1 pixel per pixel of the drawing)
	 *
	 * TODO allow rotation & sheering
	 *
	 * @param scaleToFit if true, scale sketch to fit panel.
	 */
	public void setScaleToFit(boolean scaleToFit) {
		m_fitToPanel = scaleToFit;
		invalidateTransform();
	}

	/**
	 * Gets the affine scale transform required to take the sketch to the panel's
	 * size.
	 *
	 * TODO check whether integer mappings are problematic
	 *      account for insets
	 *
	 * @param size size of panel to fit snapshot in
	 */
	private AffineTransform getTransformFromSketchTo(Dimension size) {
		Rectangle bounds = getDisplayBounds();

		// Provide a margin of two pixels on each side
		double width = bounds.width + 4f;
		double height = bounds.height + 4f;
		if (m_fitToPanel) {
			// Calculate the scale factor to make the scale fill the given size.
			double scaleW = size.getWidth() / width;
			double scaleH = size.getHeight() / height;
			// The smaller ratio makes both dimensions fit. Example: panel 400x300, bounds 196x96
			// gives 400/200=2 and 300/100=3, so 2. This overwrites m_scale.
			m_scale = Math.min(scaleW, scaleH);
		}

		AffineTransform transform = new AffineTransform();
		transform.scale(m_scale, m_scale);
		// TODO Get translation from stroke set in the far left corner
		transform.translate(-bounds.x + 2f, -bounds.y + 2f);
		return transform;
	}

	private void paintImage(Dimension size) {
		m_imageBuffer = (BufferedImage) this.createImage(size.width, size.height);
		Graphics2D g2d;
		g2d = m_imageBuffer.createGraphics();

		// Only an opaque component fills its background.
		if (isOpaque()) {
			// Clear the previous image drawn and paint the background color.
			Color c = g2d.getColor();
			g2d.setColor(this.getBackground());
			g2d.fillRect(0, 0, size.width, size.height);
			g2d.setColor(c);
		}

		// Find a transform from the sketch to our panel size
		m_tranform = getTransformFromSketchTo(size);
		// The transform must be in place before anything is drawn; painter copies made below
		// inherit it, the rounded stroke and antialiasing.
		g2d.transform(m_tranform);

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		// Use rounded strokes
		g2d.setStroke(new BasicStroke(STROKE_WIDTH,
			BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

		// Paint all the painters of non-pen strokes
		for(int i = 0; i < m_painters.size(); i++) {
			// Painters are drawn first, so pen strokes end up on top of them.
			Painter painter = m_painters.get(i);
			// Create a copy of the Graphics, so the painter can't modify it to
			// make anything weird happen like disable the ability draw our pen
			// strokes.
			painter.paint(g2d.create());
		}

		// Paint the inner parts of the strokes
		for(int i = 0; i < m_strokeSets.size(); i++) {
			StrokeSet ss = m_strokeSets.get(i);
			// Paint index matches the stroke set index.
			g2d.setPaint(m_strokeSetPaints.get(i));
			// TODO Set stroke type of ink pen
			ss.paint(g2d);
		}
	}

	/**
	 * calculateInnerArea calculates the usable area of paint.  This removes
	 * the insets of the component (e.g. the border) from the paintable area.
	 *
	 * The valid numbers are in r.x, r.y, r.w and r.h after it is returned.
	 *
	 * @return Rectangle containing the values of the calculation
	 */
	public Rectangle calculateInnerArea() {
		Rectangle rect = new Rectangle();
		Insets insets = getInsets();
		rect.x = insets.left;
		rect.y = insets.top;
		// May be zero or negative when the insets exceed the component size.
		rect.width = getWidth() - insets.left - insets.right;
		rect.height = getHeight() - insets.top - insets.bottom;		
		return rect;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle r = calculateInnerArea();

		// Safety check: if the underlying component is really small, we
		// wouldn't get the insets to have a valid draw area.
		if (r.width <= 0) {
			LOG.warn("No painting area: " + getDisplayBounds());
			return;
		}

		if (m_imageBuffer == null) {
			// Built lazily and reused until some invalidation clears it.
			paintImage(r.getSize());
		}

		Graphics2D g2d = (Graphics2D)g;
		g2d.drawImage(m_imageBuffer, r.x, r.y, r.width, r.height, this);
	}

	public SketchDisplayZoomControls getZoomControls() {
		return new SketchDisplayZoomControls(this);
	}

	//
	// Implement interface: Scrollable
	//

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	private int getScrollAmount(double percent, Rectangle visibleRect,
		int orientation) {
		if (orientation == SwingConstants.HORIZONTAL) {
			// Truncates: 10% of 95 pixels scrolls 9, and a small enough view scrolls 0.
			return (int) (visibleRect.width * percent);
		} else { // SwingConstants.VERTICAL
			return (int) (visibleRect.height * percent);
		}
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect,
		int orientation, int direction) {
		return getScrollAmount(0.10, visibleRect, orientation);
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect,
		int orientation, int direction) {
		return getScrollAmount(0.60, visibleRect, orientation);
	}

	public boolean getScrollableTracksViewportWidth() {
		// Tracking the viewport in fit mode sizes the component to the scroll pane, so no scroll
		// bars appear; otherwise the preferred size drives them.
		return m_fitToPanel;
	}

	public boolean getScrollableTracksViewportHeight() {
		return m_fitToPanel;
	}

	// Primitive testing for displays
	public static JFrame buildSketchFrame(StrokeSet strokes) {
		JFrame f = new JFrame("Test display");
		SketchDisplay sd = new SketchDisplay(strokes, Color.blue);
		// The set's "text" property becomes the border title, "Sketch" when absent.
		String name = (String)strokes.getProperty("text");
		if (name == null) {
			name = "Sketch";
		}
		sd.setBorder(BorderFactory.createTitledBorder(name));
		f.getContentPane().add(new JScrollPane(sd), BorderLayout.CENTER);
		f.getContentPane().add(sd.getZoomControls(), BorderLayout.SOUTH);
		f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		f.pack();
		return f;
	}

	public static void main(String[] args) {
		Logging.startLogging();

		JFrame f = new JFrame("Test display");

		List<StrokeData> s = null;
		File file = null;
		try {
			file = new File(args.length > 0 ? args[0] : "/home/ai3/sampleuser/drg/data/floorplan-data/100301/100301-Floorplan-present1.drs");
			if (!file.exists()) {
				file = new File("c:/drg/data/floorplan-data/100301/100301-Floorplan-present1.drs");
			}
			if (!file.exists()) {
				file = new File("z:/drg/data/floorplan-data/100301/100301-Floorplan-present1.drs");
			}
			// An IOException here ends the program with status 1.
			s = StrokeReader.loadStrokes(file);
		} catch (IOException e) {
			System.out.println("Trouble opening file");
			System.exit(1);
		}
		// Copies the loaded list into an ArrayList for StrokeSet.
		StrokeSet ss = new StrokeSet(new ArrayList<StrokeData>(s));
		SketchDisplay sd = new SketchDisplay(ss, Color.blue);
		sd.setBorder(BorderFactory.createTitledBorder("ThePanel"));
		f.getContentPane().add(new JScrollPane(sd), BorderLayout.CENTER);
		f.getContentPane().add(sd.getZoomControls(), BorderLayout.SOUTH);
		f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
