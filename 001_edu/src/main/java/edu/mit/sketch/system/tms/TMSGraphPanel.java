package edu.mit.sketch.system.tms;

import att.grappa.GrappaPanel;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.util.DotVisualizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

/** This class is a notebook tab for displaying a TMS as a grappa
    graph.  It acts as a container for the panel, and holds the buttons
    for doing operations on the panel (like updating the graph).

    You can directly add a TMS and display it, or you can update the TMS
    and then do <code>updateGraph(); displayGraph()</code>. */
public class TMSGraphPanel extends JPanel implements TMSGrappaClickListener {
    private static final Logger LOG = Logging.BROWSER;

    private JScrollPane        m_graphPanel;
    private GrappaPanel        m_grappaPanel;
    private TMSGrappaListener  m_grappaListener;

    private TruthMaintenanceSystem  m_tms;
    private Dimension          m_initialSize;

    private StringBuffer       m_buffer;
    private boolean            m_scaleToFit = false;

    private List               m_listeners = new ArrayList();

    /** Constructs a GUI panel holding a truth maintenance system graph. */
    public TMSGraphPanel(TruthMaintenanceSystem tms) 
    {
        m_tms = tms;
        // With a null TMS there is no click listener until updateGraph is given one.
        if (m_tms != null) {
            m_grappaListener = new TMSGrappaListener(this, tms);
        }

        this.setLayout(new BorderLayout());

        this.addComponentListener(new ComponentAdapter() 
            {
                public void componentResized(ComponentEvent e) {
                    if(m_scaleToFit) redoGrappaSize();
                } });

        JButton update = new JButton("Update graph");
        update.addActionListener(new ActionListener() {
                // Only redisplays the last generated text. Changes to the TMS since the last
                // updateGraph won't show.
                public void actionPerformed(ActionEvent e) { displayGraph(); } });

        // The toggle starts off. Turning it off restores the size recorded at the first resize
        // after the graph was displayed.
        JToggleButton scaleGraph = new JToggleButton("Rescale", m_scaleToFit);
        scaleGraph.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    m_scaleToFit = (e.getStateChange() == ItemEvent.SELECTED);
                    redoGrappaSize(); } });

        JPanel panel = new JPanel();
        panel.add(scaleGraph);
        panel.add(update);

        this.add(BorderLayout.SOUTH, panel);
    }

    /** Anyone who wants to be updated on what the graph panel clicks on
        can use this method to get information back.
    */
    public void addClickListener(TMSGrappaClickListener clickListener) 
    {
        m_listeners.add(clickListener);
    }

    /**
     * Forwards each click to every registered listener in the order they were added.
     */
    public void nodeClicked(TMSNode node) 
    {
        for(Iterator it = m_listeners.iterator(); it.hasNext(); ) {
            TMSGrappaClickListener l = (TMSGrappaClickListener) it.next();
            l.nodeClicked(node);
        }
    }

    /** This method recomputes the size of the TMS Graph on the grappa
        panel.  If shrink-flag (m_scaleToFit) is set, it uses the size
        of the scroll pane, otherwise it resets it to the m_initialSize
        size.
     */
    private void redoGrappaSize() {
        // Nothing to size until displayGraph has built a panel. The first call after each
        // displayGraph records the current size as the unscaled size.
        if(m_grappaPanel != null && m_graphPanel != null) {
            if(m_initialSize == null) {
                m_initialSize = m_grappaPanel.getSize();
                LOG.debug("TMS Graph initial size = " + m_initialSize);
            }

            if(m_scaleToFit) {
                m_grappaPanel.setScaleToSize(m_graphPanel.getSize());                
            } else {
                m_grappaPanel.setScaleToSize(m_initialSize); }

            m_grappaPanel.repaint(); 
        }
    }


    /** Generates a string buffer containing a dot-layed tms graph. */
    public void updateGraph(TruthMaintenanceSystem tms) {
        // Compared by identity, so a new grappa listener is made only for a different TMS. The dot
        // text is rebuilt on every call.
        if (m_tms != tms) {
            m_tms = tms;
            m_grappaListener = new TMSGrappaListener(this, m_tms);
        }

        StringWriter out = new StringWriter();

        TMSGraphGenerator generator = new TMSGraphGenerator(m_tms);
        generator.writeDotGraph(new PrintWriter(out));

        // Only builds the text. The view changes only when displayGraph is called.
        m_buffer = out.getBuffer();
    }

    /** Displays a previously
     * generated string buffer containing a dot-layed tms graph.
     */
    public void displayGraph() {
        // Shows a wait cursor during layout, then restores the cursor that was set before.
        Cursor cursor = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // The old scroll pane is removed first. If no text has been generated yet, the graph area
        // is left empty.
        if(m_graphPanel != null) remove(m_graphPanel);
        m_grappaPanel = generateGraphPanel();
        if(m_grappaPanel != null) {
            m_grappaPanel.addGrappaListener(m_grappaListener);
            m_graphPanel = new JScrollPane(m_grappaPanel);
            m_graphPanel.getViewport().setBackground(Color.white);
            this.add("Center", m_graphPanel);
            this.revalidate();
        }
        // Cleared so the next resize records the new graph's size as its unscaled size.
        m_initialSize = null;

        setCursor(cursor);
    }


    private GrappaPanel generateGraphPanel() {
        if(m_buffer == null) return null;
        new DotVisualizer();
        return DotVisualizer.visualize(m_buffer.toString());
    }
}
