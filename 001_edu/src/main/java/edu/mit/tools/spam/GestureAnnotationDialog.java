/*
 * Edits the annotation of each gesture phrase in a timeline through a dialog. A list on the left
 * shows every phrase by its start and stop, and a features panel edits the selected phrase's ten
 * slot values. The widgets and the current phrase share state: loadSlotValues copies a phrase's
 * slots into the widgets, updateSlotValues copies the widgets back, and a change of selection does
 * both in that order. OK saves the current phrase before closing, while Cancel closes without
 * saving it. A Gestures menu plays the selected phrase through the owning SpamFrame and moves the
 * selection forward or back with wraparound.
 */
package edu.mit.tools.spam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GestureAnnotationDialog extends JDialog 
    implements ActionListener, ListSelectionListener {
  
  JList gestures_list;
  
  Frame theApp;

  JComboBox type_cb;
  JComboBox certainty_cb;
  JComboBox hand_cb;
  JComboBox lh_shape_cb;
  JComboBox rh_shape_cb;
  JComboBox iterations_cb;
  JComboBox referent_cb;

  JCheckBox depth_gesture_xb;
  JCheckBox off_diagram_xb;

  JTextField referent_tf;
  JTextField notes_tf;

  JMenuItem play_item;
  JMenuItem next_item;
  JMenuItem prev_item;

  JButton cancel_button;
  JButton add_referent_button;

	TimeLine timeline;
  /**
   * The phrase whose values the widgets currently show; updateSlotValues writes into it, so it
   * must be switched only after saving.
   */
  TimeLine.TimeLineElement current;

  /**
   * Referent names obtained from the SpamFrame; names added in this dialog are appended here and
   * passed to saveReferents.
   */
  Vector referents;
  
  public GestureAnnotationDialog(Frame app, TimeLine tl) {
    super(app, "Gestures for "+tl.timeline_name);
    theApp = app;

    this.timeline = tl;
    // Field initializers run before this body, so slot_labels already holds the ten slot names
    // given to the timeline here.
    this.timeline.slot_labels = slot_labels;

    // With no phrases there is nothing to select, so the dialog is disposed and the constructor
    // returns before any widget is built.
    if (timeline.events.size() == 0) {
      // error no phrases in this timeline
      ErrorHandler.smallError("There are no gesture phrases in this timeline yet.\n"+
				  "You must create some first.");
      this.dispose();
      this.setVisible(false);
      return;
    }
    
    this.current = (TimeLine.TimeLineElement)timeline.events.elementAt(0);
    
    Container content_pane = this.getContentPane();
    
    JPanel east = new JPanel();
    Container south = new Container();
    
    JScrollPane gestures_sp = new JScrollPane();
    gestures_list = new JList();
    
    // populate the gestures selection list
    gestures_sp.getViewport().setView(gestures_list);
    
    // The list shows the timeline's events vector, rendered by GestureCellRenderer, with the first
    // phrase selected to match current.
    gestures_list.setListData(timeline.events);
    gestures_list.setCellRenderer(new GestureCellRenderer());
    gestures_list.setSelectedIndex(0);
    // The listener is added after the initial selection, so valueChanged does not run before the
    // combo boxes it reads exist.
    gestures_list.addListSelectionListener(this);
    
    // populate the features panel
    east.setBorder(new TitledBorder(new EtchedBorder(), "Gesture Features"));
    east.setLayout(new BoxLayout(east, BoxLayout.Y_AXIS));
    
    this.type_cb = new JComboBox(gesture_types);
    east.add(new JLabel("Gesture Type"));
    east.add(type_cb);
    
    this.certainty_cb = new JComboBox(certainty);
    east.add(new JLabel("Certainty"));
    east.add(certainty_cb);
    
    this.hand_cb = new JComboBox(hand);
    east.add(new JLabel("Handedness"));
    east.add(hand_cb);
    
    // theApp must be a SpamFrame; its hand shape list is used for both hands, falling back to
    // default_shapes when it returns null.
    String [] shape = ((SpamFrame)theApp).getHandShapes();
    
    referents = ((SpamFrame)theApp).getReferents();
    
    if (shape == null)
      shape = default_shapes;
    
    this.lh_shape_cb = new JComboBox(shape);
    east.add(new JLabel("LH Shape"));
    east.add(lh_shape_cb);
    
    this.rh_shape_cb = new JComboBox(shape);
    east.add(new JLabel("RH Shape"));
    east.add(rh_shape_cb);

    this.referent_cb = new JComboBox(referents);
    this.add_referent_button = new JButton("Add a referent");
    east.add(new JLabel("Referent"));
    east.add(referent_cb);
    east.add(add_referent_button);
    add_referent_button.addActionListener(this);
		
    this.iterations_cb = new JComboBox(iterations);
    east.add(new JLabel("Iterations"));
    east.add(iterations_cb);
    

    this.depth_gesture_xb = new JCheckBox("Depth Gesture");
    east.add(depth_gesture_xb);
    
    this.off_diagram_xb = new JCheckBox("Away from Diagram");
    east.add(off_diagram_xb);

    this.referent_tf = new JTextField(30);
    east.add(new JLabel("Referent"));
    east.add(referent_tf);
    
    this.notes_tf = new JTextField(30);
    east.add(new JLabel("Notes"));
    east.add(notes_tf);
    
    this.current = (TimeLine.TimeLineElement)timeline.events.elementAt(0);

    // Fills the widgets from the first phrase before the dialog is shown.
    this.loadSlotValues();

    content_pane.add(gestures_sp, BorderLayout.WEST);
    content_pane.add(east, BorderLayout.CENTER);
    content_pane.add(south, BorderLayout.SOUTH);
    
    south.setLayout(new FlowLayout(FlowLayout.RIGHT, 20, 10));
    JButton ok_button = new JButton("OK");
    this.cancel_button = new JButton("Cancel");
    
    // OK stores the widgets into the current phrase first, so edits to the last viewed phrase are
    // kept.
    ok_button.addActionListener(new AbstractAction() {
	public void actionPerformed(ActionEvent e) {
	  GestureAnnotationDialog.this.updateSlotValues();
	  GestureAnnotationDialog.this.dispose();
	}
      });
    
    // Cancel only disposes; values already stored by earlier selection changes stay in their
    // phrases.
    cancel_button.addActionListener(new AbstractAction() {
	public void actionPerformed(ActionEvent e) {
	  GestureAnnotationDialog.this.dispose();
	}
      });
    
    south.add(ok_button);
    south.add(cancel_button);
    
    // load the menu with the commands
    JMenuBar jmb = new JMenuBar();
    this.setJMenuBar(jmb);
    JMenu gesture_menu = new JMenu("Gestures");
    
		play_item = new JMenuItem("Play Gesture");
    play_item.addActionListener(this);
    play_item.setAccelerator(KeyStroke.getKeyStroke('p'));
		
    next_item = new JMenuItem("Next Gesture");
    next_item.addActionListener(this);
    next_item.setAccelerator(KeyStroke.getKeyStroke('>'));
		
    prev_item = new JMenuItem("Prev Gesture");
    prev_item.addActionListener(this);
    prev_item.setAccelerator(KeyStroke.getKeyStroke('<'));
		
    gesture_menu.add(play_item);
    gesture_menu.add(next_item);
    gesture_menu.add(prev_item);
		
    jmb.add(gesture_menu);
		
    pack();
  }
  
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == this.play_item) {
      ((SpamFrame) this.theApp).playRegion(this.getCurrentStart(),
					   this.getCurrentStop() );
    }
    
    if (e.getSource() == this.next_item) {
      int curr_index = gestures_list.getSelectedIndex();
      // Moves to the next phrase, wrapping to the first: with 5 phrases, index 4 goes to (4 + 1) %
      // 5 = 0.
      gestures_list.setSelectedIndex((curr_index + 1) % gestures_list.getModel().getSize());
    }
    
    if (e.getSource() == this.prev_item) {
      int curr_index = gestures_list.getSelectedIndex();
      int size = gestures_list.getModel().getSize();
      // Adding size before the modulo keeps the index non-negative: from index 0 with 5 phrases,
      // (0 - 1 + 5) % 5 = 4, the last phrase.
      gestures_list.setSelectedIndex((curr_index - 1 + size) % size);
    }
    
    if (e.getSource() == this.cancel_button) {
      ((SpamFrame) this.theApp).undo();
      this.dispose();
    }
    
    if (e.getSource() == this.add_referent_button) {
      String new_referent = JOptionPane.showInputDialog("Referent Name");
      
      // Cancelled input (null) or an empty name adds nothing; otherwise the name is recorded,
      // selected and saved through the SpamFrame.
      if (new_referent != null && new_referent.length() > 0) {
	this.referents.addElement(new_referent);
	this.referent_cb.addItem(new_referent);
	this.referent_cb.setSelectedItem(new_referent);
	((SpamFrame)theApp).saveReferents(this.referents);
      }
    }
  }
  
  /**
   * Writes the widgets into current.slot_values by fixed position: 0 type, 1 certainty, 2
   * handedness, 3 and 4 left and right shapes, 5 iterations, 6 depth, 7 diagram, 8 referent, 9
   * notes, matching slot_labels. An array of any other length is replaced first.
   */
  public void updateSlotValues() {
    if (this.current.slot_values.length != 10)
      this.current.slot_values = new String[10];
    
    this.current.slot_values[0] = (String) this.type_cb.getSelectedItem();
    this.current.slot_values[1] = (String) this.certainty_cb.getSelectedItem();
    this.current.slot_values[2] = (String) this.hand_cb.getSelectedItem();
    this.current.slot_values[3] = (String) this.lh_shape_cb.getSelectedItem();
    this.current.slot_values[4] = (String) this.rh_shape_cb.getSelectedItem();
    this.current.slot_values[5] = (String) this.iterations_cb.getSelectedItem();
    
    if (this.depth_gesture_xb.isSelected() == true)
      this.current.slot_values[6] = "true";
    else
      this.current.slot_values[6] = "false";
    
    // Slot 7 is stored inverted: a checked Away from Diagram box is saved as "false", and
    // loadSlotValues reverses it the same way.
    if (this.off_diagram_xb.isSelected() == true)
      this.current.slot_values[7] = "false";
    else
      this.current.slot_values[7] = "true";
    
    // The referent saved comes from the combo box, not from referent_tf.
    this.current.slot_values[8] = (String) this.referent_cb.getSelectedItem();
    
    this.current.slot_values[9] = this.notes_tf.getText();    
  }
  
  /**
   * Shows current's slots in the widgets. A phrase whose array is not ten long gets a fresh array
   * of nulls and every widget is cleared, with index -1 leaving each combo box with no selection.
   */
  public void loadSlotValues() {
    if (this.current.slot_values.length != 10) {
      
      this.current.slot_values = new String[10];
      
      this.type_cb.setSelectedIndex(-1);
      this.certainty_cb.setSelectedIndex(-1);
      this.hand_cb.setSelectedIndex(-1);
      this.lh_shape_cb.setSelectedIndex(-1);
      this.rh_shape_cb.setSelectedIndex(-1);
      this.iterations_cb.setSelectedIndex(-1);
      this.referent_cb.setSelectedIndex(-1);
      
      this.depth_gesture_xb.setSelected(false);
      this.off_diagram_xb.setSelected(false);
      this.referent_tf.setText("");
      this.notes_tf.setText("");
    } else {
      this.type_cb.setSelectedItem(this.current.slot_values[0]);
      this.certainty_cb.setSelectedItem(this.current.slot_values[1]);
      this.hand_cb.setSelectedItem(this.current.slot_values[2]);
      this.lh_shape_cb.setSelectedItem(this.current.slot_values[3]);
      this.rh_shape_cb.setSelectedItem(this.current.slot_values[4]);
      this.iterations_cb.setSelectedItem(this.current.slot_values[5]);
      
      // Slots 6 and 7 may be null for a phrase never stored; a null there leaves both boxes
      // unchecked.
      if ("true".equals(this.current.slot_values[6]))
	this.depth_gesture_xb.setSelected(true);
      else
	this.depth_gesture_xb.setSelected(false);
      
      // A null or "true" slot 7 means on the diagram, so the box stays unchecked; any other value
      // checks it.
      if (this.current.slot_values[7] == null || this.current.slot_values[7].equals("true"))
	this.off_diagram_xb.setSelected(false);
      else
	this.off_diagram_xb.setSelected(true);
      
      this.referent_cb.setSelectedItem(this.current.slot_values[8]);
      this.referent_tf.setText(this.current.slot_values[8]);
      this.notes_tf.setText(this.current.slot_values[9]);
    }
  }
  
  /**
   * Runs when the list selection changes, and a null selection is ignored. The old phrase is saved
   * before current moves to the new one; reversing these steps would write one phrase's widgets
   * into another.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (gestures_list.getSelectedValue() == null)
      return;
    this.updateSlotValues();
    this.current = (TimeLine.TimeLineElement)gestures_list.getSelectedValue();
    this.loadSlotValues();
  }
  
  /**
   * Puts this dialog's ten slot labels on the given timeline and returns the same timeline.
   */
  public TimeLine updateSlotLabels(TimeLine t) {
    t.slot_labels = this.slot_labels;
    return t;
  }
  
	/**
	 * One label instance is reused for every cell; each call resets its text, color, enabled state
	 * and font for the given phrase.
	 */
	class GestureCellRenderer extends JLabel implements ListCellRenderer {
    //  This is the only method defined by ListCellRenderer.
    //  We just reconfigure the JLabel each time we're called.
		
    public Component getListCellRendererComponent(
						  JList list,
						  Object value,   
						  int index,      
						  boolean isSelected,
						  boolean cellHasFocus)
    {
			
      // Shows a phrase as its start and stop, for example "120 - 340"; the value must be a
      // TimeLineElement.
      String s = "" + ((TimeLine.TimeLineElement)value).m_start +
	" - " + ((TimeLine.TimeLineElement)value).m_stop;
      setText(s);
			
      if (isSelected) 
        setForeground(Color.blue);
      else 
        setForeground(Color.black);
			
      setEnabled(list.isEnabled());
      setFont(list.getFont());
			return this;
    }
  }
	
  /**
   * Both getters read the list's selected phrase and need a selection to exist.
   */
  public int getCurrentStart() {
    return ((TimeLine.TimeLineElement)gestures_list.getSelectedValue()).m_start;
  }
  
  public int getCurrentStop() {
    return ((TimeLine.TimeLineElement)gestures_list.getSelectedValue()).m_stop;
  }
  
  /**
   * Option lists for the combo boxes; their strings are what updateSlotValues stores in the slots.
   */
  String [] gesture_types = {
    "Deictic", "Deictic - tracing", "Iconic", "Iconic - trajectory",
    "Metaphoric", "Beat", "Manipulative", "Self-touching",
  };
  
  String [] certainty = {
    "5", "4", "3", "2", "1" };
  
  String [] hand = {
    "Left", "Right", "Both" };
  
  /**
   * Used only when the SpamFrame supplies no hand shapes.
   */
  String [] default_shapes = {
    /* 0 */     "None",
    /* 1 */     "Other",
    /* 2 */     "Pointing",
    /* 3 */     "Open Palm",
    /* 4 */     "O",
    /* 5 */     "Pinky Point",
    /* 6 */     "Grab",
    /* 7 */     "Two Finger Grab",
    /* 8 */     "Two Finger Point",
    /* 9 */     "Hang 10",
    /*10 */     "C",
    /*11 */     "Claw",
    /*12 */     "OK",
  };
  
  String [] iterations = {
    "1", "2", "3", "> 3" };
  
  String [] slot_labels = {
    "Gesture Type",
    "Certainty",
    "Handedness",
    "LH shape",
    "RH shape",
    "Iterations",
    "Depth",
    "Diagram",
    "Referent",
    "Notes",
  };

}
