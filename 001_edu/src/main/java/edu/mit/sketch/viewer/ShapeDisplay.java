/*
 * Shows a collection of drawn shapes in a Swing component by rendering them once into a cached
 * off-screen image and copying that image to the screen on each paint. Changes to the shapes,
 * resizes, background changes and scale or fit changes clear the cached image, and shape changes
 * also clear the cached sketch bounds, so the next paintComponent rebuilds both through
 * paintImage. paintImage also recomputes the sketch-to-image transform that
 * convertScreenPointToSketchPoint inverts. In fit mode the scale comes from the inner area, so the
 * sketch plus a 2-unit margin fits centred. Otherwise the stored scale drives the preferred size
 * and scrolling, and pinned bounds keep shape changes from moving the view.
 */
package edu.mit.sketch.viewer;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.ShapeCollectionListener;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RRectangle;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * A generic component for displaying ShapeCollections on screen through Swing.
 * Designed to be fast by pre-rendering to a BufferedImage. Note that this can
 * also be made to pin the bounds of the sketch.
 * 
 */
public class ShapeDisplay extends JComponent implements Scrollable, ZoomableDisplay {
    private static final long serialVersionUID         = -442308628625579917L;
    protected static final Logger LOG                  = Logger.getLogger("drg.display");

    /**
     * When false, paintImage skips shapes that are TPoint instances; setting it clears no cache,
     * so it takes effect at the next image rebuild.
     */
    private boolean              m_displayPoints       = true;
    /**
     * Width in sketch units; the transform's scale multiplies it unless the stroke width is made
     * fixed.
     */
    private static final float   DEFAULT_STROKE_WIDTH  = 2;

    protected ShapeCollection    m_viewableShapes;
    /**
     * Union of shape bounds, or null to force getSketchBounds to recompute it; while pinned it
     * holds the pinned rectangle and invalidateBounds leaves it alone.
     */
    private Rectangle            m_boundsCache;
    /**
     * Null means paintComponent must rebuild it; getScale also reads null as "fit scale not yet
     * computed".
     */
    private BufferedImage        m_imageBuffer;
    /**
     * Maps sketch coordinates to pixels of m_imageBuffer; only paintImage assigns it, so it is
     * null until the first rebuild.
     */
    protected AffineTransform    m_transform;
    private boolean              m_fitToPanel          = true;
    private boolean              m_isSizePinned        = false;
    private boolean              m_isStrokeWidthVariable = true;

    /**
     * In fit mode getTransformFromSketchTo overwrites this on every rebuild; otherwise only
     * setScale and scaleBy change it.
     */
    private double               m_scale               = 1.0;
    
    /**
     * When non-null, paintImage sets it as the graphics colour and flags every painted shape to
     * use the override colour; setting it clears no cached image.
     */
    private Color m_overrideColor = null;
    
    
    
    
    
    
    /**
     * @return the overrideColor
     */
    public Color getOverrideColor()
    {
      return m_overrideColor;
    }

    /**
     * @param overrideColor the overrideColor to set
     */
    public void setOverrideColor(Color overrideColor)
    {
      m_overrideColor = overrideColor;
    }

    
    
    
    @Override
    public void setBackground(Color color)
    {
        super.setBackground(color);
        // The background is filled into the cached image when opaque, so the old image no longer
        // matches.
        invalidateTransform(); // The image needs to be updated
    }

    public ShapeDisplay()
    {
        // Wraps a new ShapeCollection, so the display starts empty but still gets a listener.
        this(new ShapeCollection());
    }

    public ShapeDisplay(Collection<? extends DrawnShape> shapes)
    {
        this(new ShapeCollection(shapes));
    }

    public ShapeDisplay(final ShapeCollection shapes)
    {
        m_viewableShapes = shapes;
        // The identity check means that once setShapes swaps in another collection, events from
        // this one no longer refresh the display.
        m_viewableShapes.addShapeCollectionListener(new ShapeCollectionListener() {
            @Override
            public void shapesAddedRemovedChanged(
                    Collection<DrawnShape> shapesAdded,
                    Collection<DrawnShape> shapesRemoved,
                    Collection<DrawnShape> shapeschanged)
            {
                if (shapes == m_viewableShapes) { shapesModified(); }
            }
        });
        // The image is sized to the inner area, and in fit mode the scale depends on it, so any
        // resize needs a rebuild.
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent componentEvent)
            {
                invalidateTransform();
            }
        });
        setOpaque(true);
        setBackground(Color.white);
    }

    /**
     * Add a shape to the sketch display's collection
     */
    public void addShape(DrawnShape shape)
    {
        // The display refreshes through the listener registered on the collection, not through a
        // direct call here.
        m_viewableShapes.add(shape);
    }

    public void addShapes(Collection<DrawnShape> shapes)
    {
        m_viewableShapes.add(shapes);
    }

    /**
     * @return everything which is displayed
     */
    public ShapeCollection getShapes()
        { return m_viewableShapes; }

    /**
     * Adds a listener to the new collection. The old collection keeps its listener but no longer
     * triggers shapesModified. Bounds and image are invalidated here.
     */
    public void setShapes(final ShapeCollection shapes)
    {
        m_viewableShapes = shapes;
        m_viewableShapes.addShapeCollectionListener(new ShapeCollectionListener() {
            @Override
            public void shapesAddedRemovedChanged(
                    Collection<DrawnShape> shapesAdded,
                    Collection<DrawnShape> shapesRemoved,
                    Collection<DrawnShape> shapeschanged)
            {
                if (shapes == m_viewableShapes) { shapesModified(); }
            }
        });
        // Swapping collections fires no collection event, so bounds and image are cleared
        // explicitly.
        shapesModified();
    }

    public void removeShape(DrawnShape shape)
    {
        m_viewableShapes.removeShape(shape);
    }

    public void removeShapes(Collection<DrawnShape> shapes)
    {
        m_viewableShapes.removeShapes(shapes);
    }

    public void clearDisplay()
    {
        m_viewableShapes.reset();
    }

    private void invalidateBounds()
    {
        // While pinned, the early return keeps the pinned rectangle and also skips invalidating
        // the transform.
        if (m_isSizePinned) { return; }
        m_boundsCache = null;
        invalidateTransform();
    }

    /**
     * Call this when changing any aspect of the transform aside from the actual
     * shapes in the sketch.
     */
    private void invalidateTransform()
    {
        // revalidate is needed because the preferred size depends on the bounds and the scale.
        m_imageBuffer = null; // Can't reuse - it doesn't fit now
        revalidate();
        repaint();
    }

    /**
     * Call when the sketch changes
     */
    public void shapesModified()
    {
        invalidateBounds();
        // Cleared again here because invalidateBounds returns early when bounds are pinned, yet
        // the shapes still look different.
        m_imageBuffer = null;
        repaint();
    }

    /**
     * @return The union of the bounds of each shape.
     */
    public Rectangle getSketchBounds()
    {
        // When pinned, this returns the pinned rectangle without looking at the shapes.
        if (m_boundsCache != null) { return m_boundsCache; }
        // An empty collection yields a 10x10 placeholder that is not cached.
        if (m_viewableShapes.size() == 0) { return new Rectangle(0, 0, 10, 10); }
        // The first shape's box seeds the union even if empty; later empty boxes are skipped.
        // Boxes (0,0,5,5) and (10,10,2,2) give (0,0,12,12).
        RRectangle bounds = m_viewableShapes.get(0).getBoundingBox();
        for (DrawnShape shape : m_viewableShapes)
        {
            RRectangle r = shape.getBoundingBox();
            if (!r.isEmpty())
            {
                bounds = bounds.getUnion(r);
            }
        }
        // The int casts truncate, so a min x of 1.7 with width 3.6 becomes x 1, width 3.
        m_boundsCache = new Rectangle((int) bounds.getMinX(), (int) bounds.getMinY(), (int) bounds.getWidth(), (int) bounds.getHeight());
        return m_boundsCache;
    }

    @Override
    public Dimension getMinimumSize() {
        // An explicitly set minimum size takes precedence over both modes.
        if (isMinimumSizeSet())
        {
            return super.getMinimumSize();
        }
        if (m_fitToPanel) {
            // Fit mode rescales to whatever space it gets, so it can shrink to 10x10.
            return new Dimension(10, 10);
        } else {
            return getPreferredSize();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dim = null;
        Insets insets = getInsets();
        if (m_fitToPanel) {
            dim = new Dimension(getSketchBounds().getSize());
        } else {
            // Adds the 2-unit margin on each side before scaling: bounds 100x50 at scale 2 give
            // 208x108, plus insets.
            double w = (getSketchBounds().width + 4) * m_scale;
            double h = (getSketchBounds().height + 4) * m_scale;
            dim = new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
        }
        dim.setSize(Math.max(10, dim.width + insets.left + insets.right), Math
                .max(10, dim.height + insets.top + insets.bottom));
        return dim;
    }

    public void setScale(double scaleFactor) {
        m_scale = scaleFactor;
        invalidateTransform();
    }

    public double getScale() {
        // In fit mode the scale is only computed during a rebuild, so 0 is returned while no image
        // exists.
        if (m_fitToPanel && m_imageBuffer == null) {
            LOG.warn("getting scale without an m_imageBuffer");
            return 0;
        }
        return m_scale;
    }

    public void scaleBy(double scaleBy) {
        // Multiplicative: scaleBy(2) then scaleBy(0.5) returns to the starting scale.
        setScale(m_scale * scaleBy);
    }

    public void setScaleToFit(boolean scaleToFit) {
        // This also flips the viewport-tracking answers, so a scroll pane stops or starts
        // stretching the component.
        m_fitToPanel = scaleToFit;
        invalidateTransform();
    }

    public void pinSketchBounds(Rectangle bounds) {
        pinSketchBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }
    /**
     * Fixes the bounds to the given rectangle (the values are copied, so later
     * changes to a passed rectangle have no effect). Undone by
     * unpinSketchBounds.
     */
    public void pinSketchBounds(int x, int y, int width, int height)
    {
        // Set first so that no later invalidateBounds call discards the rectangle; an existing
        // cache object is reused.
        m_isSizePinned = true;
        if (m_boundsCache == null)
        {
            m_boundsCache = new Rectangle();
        }
        m_boundsCache.setFrame(x, y, width, height);
        invalidateTransform();
    }

    public void unpinSketchBounds()
    {
        // The cache still holds the pinned rectangle, so clearing it forces a fresh union of the
        // shapes.
        m_isSizePinned = false;
        // gotta invalidate them because we have no way of knowing if the true
        // bounds changed.
        invalidateBounds();
    }

    /**
     * Sets the <b>stroke width</b> to be either be scaled along with image
     * scaling (if isStrokeWidthScaled) or to be unaffected by scaling.
     */
    public void setStrokeWidthVariable(boolean isStrokeWidthScaled)
    {
        m_isStrokeWidthVariable = isStrokeWidthScaled;
    }

    public boolean isStrokeWidthVariable() {
        return m_isStrokeWidthVariable;
    }

    /**
     * @return the stroke width to use before the transform's scaling is applied
     */
    protected float getPreScaledStrokeWidth() {
        float width = DEFAULT_STROKE_WIDTH;
        // Fixed width divides by the scale so the transform scales it back: at scale 4, 2/4 = 0.5,
        // drawn as 2 pixels.
        if (!m_isStrokeWidthVariable) {width /= (float) m_scale;}
        return width;
    }

    /**
     * Applies the inverse of m_transform to a screen point
     * 
     * @see #m_transform
     */
    public Point2D convertScreenPointToSketchPoint(Point pt)
    {
        try
        {
            // The point must be in image pixels, whose origin is drawn at the top-left inset.
            return m_transform.createInverse().transform(pt,null);
        }
        catch (NoninvertibleTransformException e)
        {
            LOG.warn("Non invertible transform used in MousableSketchDisplay",e);
            // A zero scale makes the matrix singular, which lands here.
            return null;
        }
    }

    private AffineTransform getTransformFromSketchTo(Dimension size)
    {
        Rectangle bounds = getSketchBounds();
        double xTrans = 0, yTrans = 0;
        // Bounds 100x50 in a 300x108 area: width 104, height 54, scaleW about 2.88, scaleH 2, so
        // scale 2, yTrans 0, xTrans (300-208)/2 = 46.
        if (m_fitToPanel)
        {
            double width = bounds.width + 4f;
            double height = bounds.height + 4f;
            double scaleW = size.getWidth() / width;
            double scaleH = size.getHeight() / height;
            m_scale = Math.min(scaleW, scaleH);
            yTrans = (size.getHeight() - height * m_scale) / 2;
            xTrans = (size.getWidth() - width * m_scale) / 2;
        }
        AffineTransform transform = new AffineTransform();
        transform.translate(xTrans, yTrans);
        transform.scale(m_scale, m_scale);
        // Applied to points last-first: shift so the bounds' corner lands at (2,2), then scale,
        // then add the centring offset.
        transform.translate(-bounds.x + 2f, -bounds.y + 2f);
        return transform;
    }
    
    protected AffineTransform getTransform() {
        return m_transform;
    }

    /**
     * Renders the shapes into a new image of the given size, updating
     * m_transform.
     */
    private BufferedImage paintImage(Dimension size)
    {
        // ARGB, so when not opaque the unfilled pixels stay transparent over the component's
        // background.
        BufferedImage imageBuffer = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = imageBuffer.createGraphics();
        if (isOpaque()) {
            Color c = g2d.getColor();
            g2d.setColor(getBackground());
            g2d.fillRect(0, 0, size.width, size.height);
            g2d.setColor(c);
        }
        
        // Computed before the stroke is set because fit mode updates m_scale here, and
        // getPreScaledStrokeWidth reads it.
        m_transform = getTransformFromSketchTo(size);
        g2d.transform(m_transform);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setStroke(new BasicStroke(getPreScaledStrokeWidth(), BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND)); 
        
        // Painting iterates a copy of the list returned by getShapes.
        ArrayList<DrawnShape> shapes = new ArrayList<DrawnShape>(m_viewableShapes.getShapes());
        for (DrawnShape shape : shapes)
        {
            if (TPoint.class.isInstance(shape) && !isDisplayPoints()) { continue; }
            
            if (m_overrideColor != null)
            {
              System.out.println("setting override color + " + m_overrideColor);
              
              g2d.setColor(m_overrideColor);
              
              shape.setOverrideColor(true);
            }
              
            shape.paint(g2d);
        }
        return imageBuffer;
    }

    /**
     * @return The area in the drawing zone, taking into account any insets in
     *         the sketch.
     */
    public Rectangle calculateInnerArea()
    {
        Rectangle rect = new Rectangle();
        Insets insets = getInsets();
        rect.x = insets.left;
        rect.y = insets.top;
        rect.width = getWidth() - insets.left - insets.right;
        rect.height = getHeight() - insets.top - insets.bottom;
        return rect;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle r = calculateInnerArea();
        // Both the width and the height are checked before reaching paintImage.
        if (r.width <= 0 || r.height <= 0) {
            LOG.warn("No painting area: " + getSketchBounds());
            return; // Nothing to paint
        }
        // The image is only rebuilt after something cleared it; otherwise the cached pixels are
        // reused.
        if (m_imageBuffer == null) {
            m_imageBuffer = paintImage(r.getSize());
        }
        Graphics2D g2d = (Graphics2D) g;
        // Drawn at the inner area's origin and at the image's own size, so no resampling occurs.
        g2d.drawImage(m_imageBuffer, r.x, r.y, r.width, r.height, this);
    }

    public SketchDisplayZoomControls getZoomControls()
    {
        // Each call builds a new controls panel bound to this display.
        return new SketchDisplayZoomControls(this);
    }

    /**
     * Note this temporarily disables the scale-to-fit and the pinned bounds.
     * May not be 100% accurate.
     */
    public BufferedImage getPrintableImage()
    {
        // The three settings are saved here and restored after rendering, because paintImage and
        // getSketchBounds read them.
        double scale = m_scale;
        boolean fitToPanel = m_fitToPanel;
        boolean isSizePinned = m_isSizePinned;
        m_scale = 1;
        m_fitToPanel = false;
        m_isSizePinned = false;
        // With scale 1 and a stroke of 2, bounds 100x50 give an image of 108x58.
        Dimension d = getSketchBounds().getSize();
        BufferedImage image = paintImage(new Dimension(d.width
                + (int) (4.0 * getPreScaledStrokeWidth()), d.height
                + (int) (4.0 * getPreScaledStrokeWidth())));
        m_scale = scale;
        m_fitToPanel = fitToPanel;
        m_isSizePinned = isSizePinned;
        // paintImage replaced m_transform with one for the printable size, so the screen image and
        // transform must be rebuilt.
        invalidateTransform();
        return image;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    private int getScrollAmount(double percent, Rectangle visibleRect, int orientation) {
        if (orientation == SwingConstants.HORIZONTAL) {
            // A visible width of 400 gives a unit step of 40 and a block step of 240.
            return (int) (visibleRect.width * percent);
        } else {
            return (int) (visibleRect.height * percent);
        }
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return getScrollAmount(.1, visibleRect, orientation);
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return getScrollAmount(.6, visibleRect, orientation);
    }

    /**
     * Tracking the viewport in fit mode makes a scroll pane size the component to the view, so no
     * scrollbars appear.
     */
    public boolean getScrollableTracksViewportWidth() { return m_fitToPanel; }

    public boolean getScrollableTracksViewportHeight() { return m_fitToPanel; }

    public JFrame buildShapeFrame()
    {
        // The frame is packed but not shown; the caller must make it visible.
        JFrame f = new JFrame("Test display");
        f.add(new JScrollPane(this), BorderLayout.CENTER);
        f.add(getZoomControls(), BorderLayout.SOUTH);
        f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        f.pack();
        return f;
    }

    public static JFrame buildShapeFrame(Collection<? extends DrawnShape> shapes)
    {
        JFrame f = new JFrame("Test display");
        // Each call builds a fresh display over a new collection holding the given shapes.
        ShapeDisplay sd = new ShapeDisplay(shapes);
        f.getContentPane().add(new JScrollPane(sd), BorderLayout.CENTER);
        f.getContentPane().add(sd.getZoomControls(), BorderLayout.SOUTH);
        f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        f.pack();
        return f;
    }

    public static JPanel buildShapeGrid(Collection<? extends DrawnShape> shapes, int rows, int columns,
            boolean scaleToFit)
    {
        JPanel p = new JPanel();
        // The grid cells are filled in the shapes' iteration order, one display per shape with a
        // shared etched border.
        p.setLayout(new GridLayout(rows, columns));
        Border border = BorderFactory.createEtchedBorder();
        for (DrawnShape shape : shapes)
        {
            Box box = Box.createHorizontalBox();
            ShapeDisplay shapeDisplay = new ShapeDisplay(Collections.singleton(shape));
            shapeDisplay.setScaleToFit(scaleToFit);
            shapeDisplay.setBorder(border);
            // The tooltip combines the shape's name and id.
            String text = shape.getName() + " " + shape.getId();
            shapeDisplay.setToolTipText(text);
            box.add(Box.createVerticalGlue());
            box.add(shapeDisplay);
            box.add(Box.createVerticalGlue());
            p.add(shapeDisplay);
        }
        return p;
    }

    public boolean isDisplayPoints() {
        return m_displayPoints;
    }

    public void setDisplayPoints(boolean displayPoints) {
        m_displayPoints = displayPoints;
    }

    public ShapeCollection getViewableShapes()
    {
        return m_viewableShapes;
    }

    /**
     * Unlike setShapes, this registers no listener and clears neither the cached bounds nor the
     * cached image.
     */
    public void setViewableShapes(ShapeCollection viewableShapes)
    {
      m_viewableShapes = viewableShapes;
    }
    
}
