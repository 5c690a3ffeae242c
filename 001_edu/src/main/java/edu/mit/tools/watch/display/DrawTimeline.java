package edu.mit.tools.watch.display;

import edu.mit.tools.watch.WatchController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * The Information Timeline's combined components.
 */
public class DrawTimeline extends JPanel 
{
     private JTextArea m_elementDescription;
     private JScrollPane m_scroller;
     private TimelineDisplay m_timelineDisplay;
     private WatchController m_watchController;
     
     public DrawTimeline(TimelineDisplay td, WatchController wc) 
	 {
        setOpaque(true);
        m_timelineDisplay = td;
		m_watchController = wc;
        
        //Create a scrollable drawing area.
        ScrollableTimeline st;       
        // The same TimelineDisplay is shared by the scroll area, key and axis, so their sizes
        // follow one source.
        st = new ScrollableTimeline(5, td);
        st.setBackground(Color.white);
		st.addMouseListener(new MouseClickListener());
        
        //Set up the info key and get enough room for scrolling to work.
        Key key = td.getKey();
         key.setBackground(Color.white);
         
        //Set up the axis 
        Axis axis = td.getAxis();
		axis.setPreferredWidth((int)td.getTimelineSize().getWidth());
		// Scrolling by one unit moves exactly one axis tick.
		st.setMaxUnitIncrement(axis.getIncrement());
		
        //Set up the textArea for displaying element descriptions.
        m_elementDescription = new JTextArea(
            10,
            15);
        m_elementDescription.setEditable(false);
        m_elementDescription.setLineWrap(true);
        m_elementDescription.setWrapStyleWord(true);
 
        //Create the scroller.
        m_scroller = new JScrollPane(st);
		int maxWidth = 350;
		int maxHeight = 350;
		m_scroller.setPreferredSize(new Dimension(maxWidth, maxHeight));
        m_scroller.setViewportBorder(
            BorderFactory.createLineBorder(Color.black));
		m_scroller.setColumnHeaderView(axis);
        m_scroller.setRowHeaderView(key);
        m_scroller.setCorner(JScrollPane.UPPER_RIGHT_CORNER,
                                    new Corner());
        m_scroller.setBackground(Color.white);

        setLayout(new BorderLayout()); 
        add(m_scroller, BorderLayout.CENTER);
        add(m_elementDescription, BorderLayout.SOUTH);

    }
     /**
      * Mouse click listener for the timeline. Finds the element clicked on 
      * and updates the element description. If nothing is hit exactly, 
      * elements a few pixels to either side of the click are also accepted.
      */
     class MouseClickListener extends MouseInputAdapter
     {
		public void mouseReleased(MouseEvent e)
		{
	    	if(SwingUtilities.isLeftMouseButton(e))
	    	{
				Iterator<TimelineDisplayElement> i;
				TimelineDisplayElement tde;
				int x = e.getX();
				int y = e.getY();
				int x_diff = 1;
				boolean found = false;

				// find what item contains the click
				i = m_timelineDisplay.getDisplayElements();
				found = false;
				tde = null;
				// Uses the first element containing the point, in the order returned by
				// getDisplayElements.
				while(i.hasNext() && !found)
				{
	    			tde = i.next();
					found = tde.getDisplayObject().contains(x, y);
				}

				/** if we haven't found anything, search in a larger range. 
				 * this helps for small items, when the region is equivalent
				 * to only a pixel or two.
				 */
				for(x_diff = 1; x_diff < 5 && !found; ++x_diff)
				{
					i = m_timelineDisplay.getDisplayElements();
					while(i.hasNext() && !found)
					{
	    				tde = i.next();
						found = tde.getDisplayObject().contains(x + x_diff, y);
						if(!found)
						{
							found = tde.getDisplayObject().contains(x - x_diff, y);
						}
					}
				}

				// element was clicked on
				if(found)
				{
					// tde is non-null here, since found can only become true after an element has
					// been assigned.
					m_elementDescription.setText(tde.getText());

					// update the annotation editor
					m_watchController.intervalClicked(tde.getStartTime(), tde.getEndTime());
				}
				// no element was clicked on
				else
				{
					m_elementDescription.setText("");
				}
	    	}
		}	 
     }
}
