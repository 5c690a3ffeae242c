/*
 * Represents a text label as a drawn shape anchored at a single point. The anchor is also
 * registered as the "location" sub-shape and the text as the "text" property, so generic shape
 * code can read both. Moving the label either swaps in a new point through setLocation or moves
 * the existing point in place through setCenter. Painting draws the string with its baseline start
 * at the rounded anchor.
 */
package edu.jalvadex.hammond.sketch.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Collections;
import java.util.List;

import edu.mit.sketch.language.shapes.DrawnShape;

/**
 * A text label placed at a location of the sketch.
 */
public class TText extends DrawnShape
{
    private String m_text;
    private TPoint m_location;

    public TText(String text)
    {
        // With no location given, the label is anchored at the origin (0, 0).
        this(new TPoint(0, 0), text);
    }

    public TText(TPoint location, String text)
    {
        // The shape takes its time from the anchor point.
        super("Text", location.getTime());
        m_text = text;
        m_location = location;
        setSubShape("location", location);
        setProperty("text", text);
    }

    public String getText()
    {
        return m_text;
    }

    public TPoint getLocation()
    {
        return m_location;
    }

    public void setLocation(TPoint location)
    {
        m_location = location;
        setSubShape("location", location);
    }

    /**
     * Places the text so that its location is p.
     */
    public void setCenter(TPoint p)
    {
        // This moves the current point object in place rather than replacing it, so every holder
        // of that TPoint sees the move.
        m_location.setP(p.getX(), p.getY());
    }

    public List<TPoint> getPointsOfShape()
    {
        return Collections.singletonList(m_location);
    }

    public void paint(Graphics g)
    {
        setUpGraphics(g);
        // drawString needs integer pixels, so 10.6 is drawn at 11.
        g.drawString(m_text, (int)Math.round(m_location.getX()), (int)Math.round(m_location.getY()));
    }

    public Dimension paintClean(Graphics g)
    {
        paint(g);
        // Returns the anchor rounded up, e.g. (10.2, 5.0) gives 11 by 5; the string's own width
        // plays no part.
        return new Dimension((int)Math.ceil(m_location.getX()), (int)Math.ceil(m_location.getY()));
    }

    public String toString()
    {
        return "Text(\"" + m_text + "\" at " + m_location.getX() + ", " + m_location.getY() + ")";
    }
}
