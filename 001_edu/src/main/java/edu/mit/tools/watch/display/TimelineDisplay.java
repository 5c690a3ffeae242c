/*
 * Turns a stream of timeline data elements into drawable pieces: rectangles for ordinary intervals
 * and vertical lines for break elements. Both are placed using three pixel spacings that the
 * constructor reads from a settings file. loadTimelineData must be called before getKey or getAxis
 * return anything but null, and it grows the overall size to enclose every rectangle. A painter
 * then reads the element iterators, the size, the key and the axis.
 */
package edu.mit.tools.watch.display;

import edu.mit.tools.watch.Logging;
import edu.mit.tools.watch.Utils;
import edu.mit.tools.watch.timeline.BreakTimelineDataElement;
import edu.mit.tools.watch.timeline.TimelineDataElement;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class TimelineDisplay
{
    private static Logger LOG = Logging.DISP;

    /**
     * Defaults used when the settings file cannot be read; setSpacing overwrites all three.
     */
    private int m_betweenLevelSpacing = 10; // pixels
    private int m_borderSpacing = 15; // pixels
    private int m_levelHeight = 20; //pixels line thickness

    private final String m_spacingFileName = Utils.spacingFN;

    private List<TimelineDisplayElement> m_displayElements;
    private List<TimelineLineDisplayElement> m_displayLineElements;

    private Dimension m_size;

    private Key m_key;
    private Axis m_axis;

    public TimelineDisplay()
    {
        // Only IOException is caught here; a settings line with a non-numeric value or fewer than
        // three tokens throws out of the constructor.
        try
        {
            setSpacing(m_spacingFileName);
        }
        catch (IOException e)
        {
            LOG.warn("error reading settings from file: " + e.toString());
        }
        m_displayElements = new ArrayList<TimelineDisplayElement>();
        m_displayLineElements = new ArrayList<TimelineLineDisplayElement>();
        m_size = new Dimension(0, 0);
    }

    /**
     * Appends to the existing lists and size rather than replacing them, so a second call adds to
     * what the first one loaded.
     */
    public void loadTimelineData(Iterator<TimelineDataElement> i, DataLabels dl)
    {
        while (i.hasNext())
        {
            TimelineDataElement tde = i.next();

            if(tde instanceof BreakTimelineDataElement)
            {
                // Break elements only use their start time and do not change m_size.
                TimelineLineDisplayElement ln = new TimelineLineDisplayElement(tde.getStartTime(), m_borderSpacing, dl.pickColor(tde.getType()));
                m_displayLineElements.add(ln);
            }
            else
            {
                TimelineDisplayElement dis = new TimelineDisplayElement(tde.getStartTime(), tde.getEndTime(), tde.getType(),
                        m_betweenLevelSpacing, m_borderSpacing, m_levelHeight, dl.pickColor(tde.getType()), dl.getLevel(tde.getType()), tde.getDisplayInfo());
                adjustSize(dis);
                m_displayElements.add(dis);
            }
        }
        m_key = new Key(dl, m_betweenLevelSpacing, m_borderSpacing, m_levelHeight);
        m_axis = new Axis(m_borderSpacing);
    }

    public Iterator<TimelineDisplayElement> getDisplayElements()
    {
        return m_displayElements.iterator();
    }

     public Iterator<TimelineLineDisplayElement> getLineDisplayElements()
     {
         return m_displayLineElements.iterator();
     }

    public Dimension getTimelineSize()
    {
        return m_size;
    }

    public Key getKey()
    {
        return m_key;
    }

    public Axis getAxis()
    {
        return m_axis;
    }
    
    private void adjustSize(TimelineDisplayElement disElmt)
    {
        // The extent is the rectangle's far edge plus a border. With border 15, a rectangle at x
        // 115 with width 50 needs a width of 180. The size only ever grows.
        Rectangle r = disElmt.getDisplayObject();
        int width = r.x + r.width + m_borderSpacing;
        int height = r.y + r.height + m_borderSpacing;
        if (width > m_size.width)
        {
            m_size.width = width;
        }
        if (height > m_size.height)
        {
            m_size.height = height;
        }
    }

    /**
     * Expects the first line to hold three space-separated integers in this order: between-level
     * spacing, border spacing, level height.
     */
    private void setSpacing(String fileName) throws IOException
    {
        BufferedReader br = Utils.getFile(null,fileName,Utils.TEXT_FILE_SUFFIX);

        String str = Utils.nextLine(br);
        StringTokenizer st = new StringTokenizer(str, " ");
        
        m_betweenLevelSpacing = Integer.parseInt(st.nextToken());
        m_borderSpacing = Integer.parseInt(st.nextToken());
        m_levelHeight = Integer.parseInt(st.nextToken());
    }
    
}
