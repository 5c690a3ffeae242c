package edu.mit.tools.watch.display;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * The drawing area of the timeline: one filled bar per display element and one vertical line per
 * break, sized to the whole timeline so that a scroll pane can move over it.
 */
public class ScrollableTimeline extends JComponent implements Scrollable
{
    private int m_maxUnitIncrement;
    private TimelineDisplay m_timelineDisplay;

    /**
     * maxUnitIncrement is a divisor in the unit-scroll arithmetic, so it must be greater than 0.
     */
    public ScrollableTimeline(int maxUnitIncrement, TimelineDisplay td)
    {
        m_maxUnitIncrement = maxUnitIncrement;
        m_timelineDisplay = td;
        setOpaque(true);
        setAutoscrolls(true);
    }

    public void setMaxUnitIncrement(int pixels)
    {
        m_maxUnitIncrement = pixels;
    }

    public Dimension getPreferredSize()
    {
        // The component is as big as the whole timeline, which gives the scroll pane something to
        // scroll over.
        return m_timelineDisplay.getTimelineSize();
    }

    protected void paintComponent(Graphics g)
    {
        // Only the clip area is cleared and filled, so a partial repaint does not redraw the whole
        // timeline background.
        Rectangle clip = g.getClipBounds();
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);

        Iterator<TimelineDisplayElement> i = m_timelineDisplay.getDisplayElements();
        while (i.hasNext())
        {
            TimelineDisplayElement e = i.next();
            Rectangle r = e.getDisplayObject();
            g.setColor(e.getColor());
            // An element of zero length still shows as a one pixel mark.
            g.fillRect(r.x, r.y, Math.max(1, r.width), r.height);
        }
        Iterator<TimelineLineDisplayElement> lines = m_timelineDisplay.getLineDisplayElements();
        // Lines run to the taller of the component and the timeline, so they still reach the
        // bottom when the viewport is taller than the content.
        int height = Math.max(getHeight(), m_timelineDisplay.getTimelineSize().height);
        while (lines.hasNext())
        {
            TimelineLineDisplayElement l = lines.next();
            g.setColor(l.getColor());
            g.drawLine(l.getXPos(), 0, l.getXPos(), height);
        }
    }

    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    /** Scrolls so that the next tick (a multiple of the unit increment) lines up with the edge. */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        int currentPosition = orientation == SwingConstants.HORIZONTAL ? visibleRect.x : visibleRect.y;
        if (direction < 0)
        {
            // With a unit of 50 and x at 120, this returns 20 and snaps back to 100. At x of 100
            // it is already on a tick, so it moves a full 50 to 50.
            int newPosition = currentPosition - (currentPosition / m_maxUnitIncrement) * m_maxUnitIncrement;
            return newPosition == 0 ? m_maxUnitIncrement : newPosition;
        }
        // With a unit of 50, x of 120 returns 30, reaching 150. x of 100 returns 50.
        return ((currentPosition / m_maxUnitIncrement) + 1) * m_maxUnitIncrement - currentPosition;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        if (orientation == SwingConstants.HORIZONTAL)
        {
            // A block scroll keeps one unit of the old view in sight as overlap.
            return visibleRect.width - m_maxUnitIncrement;
        }
        return visibleRect.height - m_maxUnitIncrement;
    }

    /**
     * Never stretched to the viewport, so the component keeps its preferred size and the scroll
     * pane shows scroll bars.
     */
    public boolean getScrollableTracksViewportWidth()
    {
        return false;
    }

    public boolean getScrollableTracksViewportHeight()
    {
        return false;
    }
}
