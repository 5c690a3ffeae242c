/*
 * A Swing panel that shows a stack of named annotation timelines against a shared frame cursor,
 * with radio-button labels in a left column and the timelines in a horizontally scrolling column
 * on the right. Each timeline sits at the same position among the TimeLine children of
 * right_internal as its rigid-area-plus-button pair does in left, and index lookups depend on that
 * pairing. Timelines arrive from XML, from a saved TimeLineModel, or from the add dialog, and each
 * path goes through addTimeLineInternal. Bindings between events are kept in a BindingVector.
 * paint draws the bindings and the cursor over the child components.
 */
package edu.mit.tools.spam;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Listens to its own horizontal scrollbar so that the overlay drawn in paint stays aligned with
 * the scrolled timelines.
 */
public class TimeLinePanel extends JPanel 
                           implements AdjustmentListener, Cloneable {
  //temporal components
  protected Box left;
  protected JScrollPane right_sp;
  protected JPanel  right;
  /**
   * Holds the TimeLine components, and only they are counted as timelines.
   */
  protected Box right_internal;
  protected ButtonGroup radioGroup = new ButtonGroup();
  /**
   * Row height shared by each label and each timeline, so that rows on both sides line up.
   */
  protected static int ROW_HEIGHT = 25;
  protected Frame theApp; //parent app, used for dialog boxes
  /**
   * Frame shown by the cursor, converted to pixels in getGlobalX.
   */
  protected int current_frame;
  protected int num_frames = 0;
  protected Color cursor_color = Color.black;
  /**
   * When true, paint draws a line between the two events of every binding.
   */
  public boolean show_bindings = false;
  
  protected BindingVector bindings;
  /**
   * When non-null, paint outlines this binding's first event in red.
   */
  public Binding current_binding = null;
 
  public TimeLinePanel(Frame p_theApp) {
    super();
    theApp = p_theApp;
    left = Box.createVerticalBox();
    setLayout(new BorderLayout());
    right_internal = Box.createVerticalBox();
    // There is no vertical scrollbar, so the panel's height must fit all rows; the horizontal
    // scrollbar is always shown.
    right_sp = new JScrollPane(right_internal,
                             JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                             JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    add(left, BorderLayout.WEST); 
    add(right_sp, BorderLayout.CENTER);
    // The overlay is painted on this panel rather than inside the viewport, so it must be redrawn
    // whenever the scroll value changes.
    right_sp.getHorizontalScrollBar().addAdjustmentListener(this);
    bindings = new BindingVector();
    right_sp.setMaximumSize(new Dimension (800, 100));
    right_sp.setPreferredSize(new Dimension (800, 100));
    right_sp.setMinimumSize(new Dimension (800, 100));
    repaint();
  }
        
  public void adjustmentValueChanged(AdjustmentEvent e) {
    repaint();
  }
  
  public BindingVector getBindings() {
    return bindings;
  }
  /**
   * Fills a fresh vector with the same Binding objects, so later additions to or removals from the
   * argument do not affect this panel.
   */
  public void setBindings(BindingVector p_bindings) {
    bindings = new BindingVector();
    for (int i=0; i<p_bindings.size(); i++) {
      bindings.addElement(p_bindings.bindingAt(i));
      System.out.println("Adding binding");
    }
  }
  
  public Frame getApp() {
    return theApp;
  }
        
 /***********************************************
  * clone of (TimeLine[] timelines, BindingVector bindings, int current_frame)
 ************************************************/
  public TimeLineModel cloneModel() throws CloneNotSupportedException  {
    // Takes a snapshot that undo can restore: it clones the binding vector and each timeline, and
    // records which radio button is selected (-1 if none).
    TimeLineModel out = new TimeLineModel();
    out.current_frame = this.current_frame;
    out.num_frames = this.num_frames;
    out.bindings = (BindingVector)this.bindings.clone();
    out.timelines = new Vector<TimeLine>();
    out.timeline_index = getCurrentTimeLineIndex();
    for (int i=0; i<this.getNumTimeLines(); i++) {
      out.timelines.add((TimeLine) this.getTimeLine(i).clone());
    }
    return out;
  }
  
  /*************************************************
   * set(TimeLine[] timelines, BindingVector bindings, int current_frame)
   * 
   *************************************************/
  public void setModel(TimeLineModel in) {
    // Installs the model's timeline objects themselves rather than copies, and assigns its binding
    // vector by reference, so the model should not be reused afterwards.
    clearAllTimeLines();
    this.num_frames = in.num_frames;
    for (int i=0; i<in.timelines.size(); i++) {
      this.addTimeLineInternal((TimeLine)in.timelines.elementAt(i));
    }
    // This runs after the timelines are added because selection needs their radio buttons; an
    // index of -1 leaves nothing selected.
    this.setSelectedTimeline(in.timeline_index);
    this.current_frame = in.current_frame;
    this.num_frames = in.num_frames;
    this.bindings = in.bindings;
    repaint();
  }
  public void setTimeLines(Vector timelines) {
    clearAllTimeLines();
    for (int i=0; i<timelines.size(); i++) {
      addTimeLineInternal((TimeLine)timelines.elementAt(i));
    }
    repaint();
  }
  
  public int getNumFrames() {
    return num_frames;
  }
  /**
   * this takes an XML element "timelines"
   * 
   * @param e_timelines
   */
  public void initializeFromXML(Element e_timelines) {
    clearAllTimeLines();
    // getElementsByTagName matches all descendants, so this finds "timeline" and "binding"
    // elements at any depth, including bindings nested under the "bindings" element that getXML
    // writes.
    NodeList nl_timelines = e_timelines.getElementsByTagName("timeline");
    NodeList nl_bindings = e_timelines.getElementsByTagName("binding");
    bindings = new BindingVector();
    //read in all the bindings
    for (int i=0; i<nl_bindings.getLength(); i++) {
      bindings.addElement(new Binding((Element)nl_bindings.item(i)));
    }
    //read in all the timelines
    for (int i=0; i<nl_timelines.getLength(); i++) {
      Element e_timeline = (Element)nl_timelines.item(i);
      // Each timeline's colour comes from its position, so loading the same file gives the same
      // colours.
      addTimeLineInternal(new TimeLine(e_timeline, getNewColor(getNumTimeLines()), theApp));
    }
    
    // Clicking the first label leaves a timeline selected, so getCurrentTimeLine does not return
    // null right after loading.
    if (getNumTimeLines() > 0) this.getTimeLineLabel(0).doClick(); //choose a default
  }
  
  /**
   * Scales the current frame to the first timeline's width; for example, with width 800 and 400
   * frames there are 2 pixels per frame, so frame 150 maps to x 300. At least one timeline must
   * exist.
   */
  private int getGlobalX() {
    TimeLine cur = getTimeLine(0);
    float pix_per_frame = (float)cur.getWidth()/(float)this.num_frames;
    float global_x = ( ((float)current_frame) * pix_per_frame);
    return (int)global_x;
  }
  
  private int getLocalX() {
    // Subtracts the scroll offset, giving the cursor's x inside the visible viewport; a negative
    // value means it is scrolled off to the left.
    return getGlobalX() - right_sp.getHorizontalScrollBar().getValue();
  }
  
 // updates all timelines to be at this new frame
  public void updateTime(int newTime) {
    // With no timelines getGlobalX has nothing to measure, so the call does nothing.
    if (getNumTimeLines() == 0) return;
    for (int i=0; i<getNumTimeLines(); i++) {
      getTimeLine(i).updateTime(newTime);
    }
    current_frame = newTime;
    // If the cursor ran off the right edge, scroll so it sits 100 px from the left edge; for
    // example, global x 1000 gives scroll value 900.
    if (getLocalX() > right_sp.getViewport().getWidth()) {
      right_sp.getHorizontalScrollBar().setValue(getGlobalX() - 100);
    }
    // If the cursor is off the left edge, scroll so it sits 400 px into the view, or to the start
    // when it is within the first 400 px; for example, global x 1000 gives 600 and global x 250
    // gives 0.
    if (getLocalX() < 0) {
      if (getGlobalX() > 400) {
        right_sp.getHorizontalScrollBar().setValue(getGlobalX() - 400);
      } else {
        right_sp.getHorizontalScrollBar().setValue(0);
      }
    }
    repaint();
  }
  
  public void setNumFrames(int n) {
    // Timelines added later take the panel's num_frames in addTimeLineInternal, so they match the
    // value set here.
    for (int i=0; i<this.getNumTimeLines(); i++) {
      this.getTimeLine(i).num_frames = n;
    }
    this.num_frames = n;
  }
  
  protected JRadioButton getTimeLineLabel(int index) {
    // Odd positions in left hold the buttons, because each timeline is preceded by a rigid area.
    return (JRadioButton)left.getComponent(index*2 + 1);
  }
  
  //get a consistent color for this index
  protected Color getNewColor(int n) {
    // Hue cycles through three values and saturation through (2n mod 5)/5, while brightness is
    // ((n+5) mod 7 + 8)/15 and so stays between 8/15 and 14/15; for example, n=1 gives hue 1/3,
    // saturation 0.4 and brightness 14/15. The addTimeLine overloads pass left's component count,
    // which is twice the timeline count.
    return Color.getHSBColor((float)((n % 3.0F)/3.0), 
                             (float)((2 * n % 5/5.0)), 
                             (float)(((n + 5.0F) % 7.0F + 8.0F)/(15.0)));
  }
  
  /**
   * Returns the timeline whose button is selected in radioGroup, or null when none is.
   */
  public TimeLine getCurrentTimeLine() {
    for (int i=0; i<getNumTimeLines(); i++) {
      if (radioGroup.isSelected(getTimeLineLabel(i).getModel())) {
        return getTimeLine(i);
      }
    }
    return null;
  }
  
  public int getCurrentTimeLineIndex() {
    for (int i=0; i<getNumTimeLines(); i++) {
      if (radioGroup.isSelected(getTimeLineLabel(i).getModel())) {
        return i;
      }
    }
    return -1;
  }
  public void setSelectedTimeline(int i) {
    if (i>-1) {
      getTimeLineLabel(i).setSelected(true);
    }
  }
  
  public TimeLine getTimeLine(int index) {
    // Counts only TimeLine children of right_internal, skipping any other component; an index at
    // or past the count, or a negative one, yields null.
    if (index >= getNumTimeLines()) return null;
    int ctr=0;
    for (int i=0; i<right_internal.getComponentCount(); i++) {
      Component curr = right_internal.getComponent(i);
      if (curr instanceof TimeLine) {
       if (ctr == index) {
          return (TimeLine)curr;
        }
       ctr++;
      }
    }
    return null;
  }
  
  /**
   * Returns the first timeline whose name matches exactly, or null; the add dialog relies on this
   * to reject duplicate names.
   */
  public TimeLine getTimeLine(String tlname) {
    TimeLine current = null;
    for (int i=0; i<getNumTimeLines(); i++) {
      if (getTimeLine(i).timeline_name.equals(tlname)) {
        return getTimeLine(i);
      }
    }
    return null;
  }
  
  public int getNumTimeLines() {
    int ctr=0;
    for (int i=0; i<right_internal.getComponentCount(); i++) {
      Component curr = right_internal.getComponent(i);
      if (curr instanceof TimeLine) {
        ctr++;
      }
    }
    return ctr;
  }
  
  public void clearAllTimeLines() {
    // Removes from the last index down, so removals do not shift the positions of timelines not
    // yet removed.
    for (int i = getNumTimeLines()-1; i >= 0 ; i--) {
      removeTimeLine(getTimeLine(i));
    }
  }
  
  public void removeTimeLine(TimeLine tl) { 
    // The events are cleared first, through removeEvent, so bindings that point at them are
    // dropped too.
    clearTimeLine(tl);
    for (int i=0; i<right_internal.getComponentCount(); i++) {
      TimeLine current = (TimeLine)right_internal.getComponent(i);
      if (current.timeline_name.equals(tl.timeline_name)) {
        right_internal.remove(current);
        // Removing index 2i takes out the rigid area, and the button then shifts down to 2i, so
        // the same index is removed twice.
        left.remove(i*2);
        left.remove(i*2);
      }
    }
  }
  
  public boolean  removeEvent(TimeLine tl, TimeLine.TimeLineElement event) {
    // Iterates backwards so that removing an element does not skip the one after it; a binding is
    // dropped if either of its events equals the given event.
    for (int i=bindings.size()-1; i>=0; i--) {
      Binding binding = (Binding)bindings.elementAt(i);
      //remove all bindings that deal with this event
      if (binding.getEvent1(this).equals(event)) {
        bindings.removeElement(binding);
      }
      else if (binding.getEvent2(this).equals(event)) {
        bindings.removeElement(binding);
      }
    }
    boolean found = false;
    //search through events
    for (int i=0; i<tl.events.size(); i++) {
      TimeLine.TimeLineElement current = (TimeLine.TimeLineElement)tl.events.elementAt(i);
      if (current.m_start == (event.m_start) 
          && current.m_stop == event.m_stop) {
        tl.events.removeElementAt(i);
        found = true;
      } 
    }
    repaint();
    return found;
  }
  
  public void clearTimeLine(TimeLine tl) { 
    // Goes backwards, calling removeEvent for each event so that its bindings are removed as well.
    for (int i=tl.events.size()-1; i>=0; i--) {
      removeEvent(tl, tl.getEvent(i));
    }
  }
  
  /**
   * Unlike clearTimeLine, this empties the event lists directly and leaves the bindings vector
   * unchanged.
   */
  public void clearAllAnnotations() {
    for (int i=0; i<right_internal.getComponentCount(); i++) {
      if (right_internal.getComponent(i) instanceof TimeLine) {
        ((TimeLine)right_internal.getComponent(i)).events.removeAllElements();
      }
    }
    repaint();
  }

  
  /* Lets user add a new annotation TimeLine
   */
  public void addTimeLine() {
    // Builds a non-modal dialog that collects a timeline name and an ordered list of slot strings,
    // then creates the timeline when OK is pressed.
    final JDialog add_timeline_dlg = new JDialog(theApp, "Add a timeline");
    Container dlg_content = add_timeline_dlg.getContentPane();
    JButton b_ok = new JButton("OK");
    JButton b_cancel = new JButton("Cancel");
    JLabel l_name = new JLabel("Name");
    final JTextField tf_name = new JTextField();
    final Vector v_slots = new Vector();
    final JList lb_slots = new JList(v_slots);
    final JTextField t_slot = new JTextField();
    JButton b_add_slot = new JButton("Add");
    JButton b_delete_slot = new JButton("Delete");
    
    dlg_content.setLayout(new BoxLayout(dlg_content, BoxLayout.Y_AXIS));
    JPanel top = new JPanel(new BorderLayout());
    top.setBorder(new EtchedBorder());
    JPanel top_left = new JPanel();
    top_left.setLayout(new BoxLayout(top_left, BoxLayout.Y_AXIS));
    top_left.add(l_name);
    top_left.add(tf_name);
    top.add(top_left, BorderLayout.WEST);
    JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
    bottom.add(b_ok);
    bottom.add(b_cancel);
    dlg_content.add(l_name);
    dlg_content.add(tf_name);
    b_ok.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // A name already in use shows an error and keeps the dialog open, so the user can try
        // again.
        if (getTimeLine(tf_name.getText()) != null) {
          JOptionPane.showMessageDialog(theApp, "This timeline name is already in use.  Please choose another.", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
          ((SpamFrame)theApp).undoableAction(); //record undo state before the timeline is added
          String[] new_slots = new String[v_slots.size()];
          v_slots.copyInto(new_slots);
          addTimeLine(tf_name.getText(), new_slots);
          add_timeline_dlg.dispose();
        }
      }
    });
    b_cancel.addActionListener(new AbstractAction() { 
      public void actionPerformed(ActionEvent e) { 
        add_timeline_dlg.dispose();
      }
    });
    JPanel p_slot = new JPanel();
    p_slot.setLayout(new BoxLayout(p_slot, BoxLayout.Y_AXIS));
    p_slot.setBorder(new TitledBorder(new EtchedBorder(), "Slots"));

    b_add_slot.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        v_slots.addElement(t_slot.getText());
        lb_slots.setListData(v_slots);
      }
    });
    b_delete_slot.addActionListener(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // With nothing selected, getSelectedIndex returns -1 and removeElementAt throws
        // ArrayIndexOutOfBoundsException, which is caught, so Delete does nothing.
        try {
          v_slots.removeElementAt(lb_slots.getSelectedIndex());
          lb_slots.setListData(v_slots);
        } catch (ArrayIndexOutOfBoundsException ee) { }
      }
    });
    p_slot.add(new JScrollPane(lb_slots));
    p_slot.add(t_slot);
    p_slot.add(b_add_slot);
    p_slot.add(b_delete_slot);
    top.add(p_slot, BorderLayout.EAST);
    dlg_content.add(top);
    dlg_content.add(bottom);
    
    add_timeline_dlg.pack();
    add_timeline_dlg.setVisible(true);
    add_timeline_dlg.toFront();
  } 
  
  public TimeLine addTimeLine(String name) {
    TimeLine i_newtimeline = new TimeLine(name, getNewColor(left.getComponentCount()), theApp);
    return addTimeLineInternal(i_newtimeline);
  }
  public TimeLine addTimeLine(String name, String[] slots) {
    TimeLine i_newtimeline = new TimeLine(name, getNewColor(left.getComponentCount()), theApp, slots);
    return addTimeLineInternal(i_newtimeline);
  }
  /**
   * This is the common path for every new timeline: it sizes the timeline, registers its button in
   * radioGroup, adds the rigid-area and button pair to left at the same index the timeline takes
   * in right_internal, and repacks the frame.
   */
  public TimeLine addTimeLineInternal(TimeLine p_newtimeline) {
    String name = p_newtimeline.timeline_name;
    JRadioButton name_label = new JRadioButton(name);
    name_label.setPreferredSize(new Dimension(200, ROW_HEIGHT));
    // Width is 0.1 px per frame with a floor of 800; for example, 12000 frames give 1200 px, and
    // 5000 frames give 500, which is raised to 800.
    int tl_width = (int)(num_frames * .1);
    if (tl_width<800) tl_width = 800;
    p_newtimeline.setPreferredSize(new Dimension(tl_width, ROW_HEIGHT));
    //add to my buttongroup, left, and timeline components
    radioGroup.add(name_label);
    int prev_size = left.getSize().height;
    left.add(javax.swing.Box.createRigidArea(new Dimension(0, 1)));
    left.add(name_label);
    right_internal.add(p_newtimeline);
    int size_diff = left.getSize().height - prev_size;
    theApp.pack();
  
    // Copies the panel's frame count into the timeline, so timelines made before setNumFrames
    // still line up with the others.
    p_newtimeline.num_frames = num_frames;
    return p_newtimeline;
  }
  
  //show all bindings
  public boolean toggleShowBindings() {
    show_bindings = !show_bindings;
    repaint();
    return show_bindings;
  }
  
  /**
   * Writes a "timelines" element that contains a "bindings" element holding each binding, followed
   * by one element per timeline, in the form initializeFromXML reads back.
   */
  public org.w3c.dom.Element getXML (org.w3c.dom.Document doc) {
    org.w3c.dom.Element timeLinePanel = doc.createElement("timelines");
    timeLinePanel.setAttribute("last_modified", (new java.util.Date()).toString());
    org.w3c.dom.Element e_bindings = doc.createElement("bindings");
    timeLinePanel.appendChild(e_bindings);
    for (int i=0; i<bindings.size(); i++) {
      org.w3c.dom.Element curchild = ((Binding)bindings.elementAt(i)).getXML(doc);
      e_bindings.appendChild(curchild);
    }
    for (int i=0; i<right_internal.getComponentCount(); i++) {
      timeLinePanel.appendChild((((TimeLine)right_internal.getComponent(i)).getXML(doc)));
    }
    return timeLinePanel;
  }
  @Override
  public void paint(Graphics g) {
    super.paint(g);
    int i;
    Binding current;
    Graphics2D g2d = (Graphics2D)g;
    TimeLine timeline1, timeline2;
    TimeLine.TimeLineElement tle1, tle2;
    // Converts x values from timeline coordinates to this panel's coordinates by adding the scroll
    // pane's x and subtracting the scroll value; y values are converted by adding the owning
    // timeline's y.
    int offset = right_sp.getX()-right_sp.getHorizontalScrollBar().getValue();
    if (show_bindings) {
      g2d.setPaint(Color.red);
      for (i=0; i<bindings.size(); i++) {
        current = ((Binding)bindings.elementAt(i));
        timeline1 = current.getTimeline1(this);
        timeline2 = current.getTimeline2(this);
        tle1 = current.getEvent1(this);
        tle2 = current.getEvent2(this);
        if (tle1 != null && tle2 != null) {
          Rectangle2D.Double r1 = new Rectangle2D.Double(tle1.getRect().getX()
                + offset, 
                tle1.getRect().getY()+timeline1.getY(), 
                tle1.getRect().getWidth(), 
                tle1.getRect().getHeight());
          Rectangle2D.Double r2 = new Rectangle2D.Double(tle2.getRect().getX()+offset, 
              tle2.getRect().getY()+timeline2.getY(), 
              tle2.getRect().getWidth(), 
              tle2.getRect().getHeight());
          Stroke old_stroke = g2d.getStroke();
          g2d.setStroke(new BasicStroke(5.0F, BasicStroke.CAP_ROUND, 
                                            BasicStroke.JOIN_ROUND));
          //only draw event binding if it is within view
          if (r2.getX() > right_sp.getX() && r1.getX() > right_sp.getX()) {
            // Joins the centres of the two event rectangles with a 5 px round stroke; the previous
            // stroke is restored afterwards.
            g2d.draw(new Line2D.Double(
                (r1.getX()+(r1.getWidth()/2))
                ,
                (r1.getY()+(r1.getHeight()/2))
                ,
                (r2.getX()+(r2.getWidth()/2))
                ,
                (r2.getY()+(r2.getHeight()/2))
              ));
          }
          g2d.setStroke(old_stroke);
        }
       
      }
    }
    if (current_binding != null) {
      TimeLine t1 = current_binding.getTimeline1(this);
      tle1 = (current_binding.getEvent1(this));
      Rectangle2D.Double r1 = new Rectangle2D.Double(tle1.getRect().getX()+offset, 
          tle1.getRect().getY()+t1.getY(), 
          tle1.getRect().getWidth(), 
          tle1.getRect().getHeight());

      g2d.setPaint(Color.red); 
      g2d.draw(r1); 
    }
    
    //draw current frame cursor last so it's on top
    if (getNumTimeLines() > 0) {
      // The cursor's local x is shifted by the viewport's and scroll pane's x so that it lands
      // over the timelines, and it is drawn after everything else so that it stays on top.
      float cursor_x = (float)(getLocalX() + right_sp.getViewport().getX() + right_sp.getX());
      g2d.setPaint(cursor_color); 
      g2d.draw(new Line2D.Float(cursor_x,
          0, 
          cursor_x, 
          right_sp.getViewport().getHeight()
        ));
    }
  }
}
