/*
 * Shows one annotation tier of a movie as a white Swing strip of coloured event bars placed by
 * frame, and serves the same events as a table model for an event-list dialog. Events live in one
 * Vector of inner TimeLineElement objects, each holding start and stop frames plus slot values
 * kept parallel to the timeline's slot labels. Mouse releases on the strip seek the movie, open a
 * per-event popup, or start and finish a binding through state shared on the host frame's
 * TimeLinePanel. Most edits first call undoableAction on the host frame so that a later undo can
 * restore the earlier state. XML export and the XML constructor use the same element layout.
 */
package edu.mit.tools.spam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The panel's painting and the table model both read the events vector, so a table row number is a
 * position in events and the two views show the same objects.
 */
public class TimeLine extends JPanel implements TableModel, Cloneable
{
	/**
	 * Bindings, the Move/Copy submenus and TimeLinePanel.getTimeLine all find a timeline by this
	 * name.
	 */
	public String timeline_name;
	protected Color m_color;
	protected Color cursor_color = Color.black;
	/**
	 * Every element's slot_values is indexed in step with this array, and the table shows slot i
	 * in column i+2.
	 */
	public String[] slot_labels;

	/**
	 * makeTimeLine sets this to zero; bar positions and the click-to-frame mapping both scale by
	 * it.
	 */
	public int num_frames; // The number of horizontal units.
	public Vector events;
	/**
	 * A provisional element that is painted but is not stored in events; updateTime stretches it.
	 */
	TimeLineElement anchor;
	/**
	 * Most calls cast this to SpamFrame to reach the movie, the undo support and the shared
	 * TimeLinePanel.
	 */
	public Frame theApp;
	
	public TimeLine(String tName, Color c, Frame p_theApp)
	{
		// Creates a timeline whose events have no slots.
		makeTimeLine(tName, c, p_theApp, new String[0]);
	}
	
	public TimeLine(String tName, Color c, Frame p_theApp, String[] p_slot_labels)
	{
		makeTimeLine(tName, c, p_theApp, p_slot_labels);
	}
	
	// Reconstruct from an XML element.
	public TimeLine(Element e_timeline, Color c, Frame p_theApp)
	{	
		String i_name = e_timeline.getAttribute("name");
		System.out.println("Creating timeline: " + i_name);
			
		// Make the timeline and retrieve the slot labels.
			NodeList nl_slots = e_timeline.getElementsByTagName("slot_label");
			Vector v_slot_labels = new Vector();
			for (int i=0; i< nl_slots.getLength(); i++)
			{
				Text t_slot_label = (Text)nl_slots.item(i).getFirstChild();
				if (t_slot_label != null)
				{
					v_slot_labels.add(t_slot_label.getNodeValue());
				}
			}
			String[] i_slot_labels = new String[v_slot_labels.size()];
			v_slot_labels.copyInto(i_slot_labels);
			// This must run before events are parsed, because the XML TimeLineElement constructor
			// sizes slot_values from slot_labels and the events vector is created here.
			makeTimeLine(i_name, c, p_theApp, i_slot_labels);
		// Fill it with events.
			NodeList nl_events = e_timeline.getElementsByTagName("event");
			for (int i=0; i<nl_events.getLength(); i++)
			{
				TimeLineElement tle = new TimeLineElement((Element) nl_events.item(i), m_color);
				events.addElement(tle);
			}
		System.out.println("Done");
	}
	
	/**
	 * Shared by every constructor: resets the fields to an empty timeline and installs the mouse
	 * handling for the strip.
	 */
	protected void makeTimeLine(String tName, Color c, Frame p_theApp, String[] p_slot_labels)
	{
		theApp = p_theApp;
		timeline_name = tName;		
		m_color = c;
		
		num_frames = 0;
		slot_labels = p_slot_labels;
		events = new Vector();
					
		setBackground(Color.white);
		anchor = null;
	
		addMouseListener( new MouseAdapter()
		{	 
			 public void mouseReleased(MouseEvent e)
			 {
				TimeLinePanel tlp = ((SpamFrame) theApp).timelinepanel;
				
  				// A popup opens for each event whose rectangle contains the pointer, so
  				// overlapping bars each show their own menu.
  				if (e.isPopupTrigger() && theApp instanceof SpamFrame && ((SpamFrame) theApp).hasMovie())
  				{
  					for (int i=0; i<events.size(); i++)
  					{
  						TimeLineElement tle = (TimeLineElement) events.elementAt(i);
  						if (tle.getRect().contains(e.getX(), e.getY()))
  						 tle.getPopup(true).show( (Component) e.getSource() , e.getPoint().x, e.getPoint().y);
  					}						
  				}
  				
  				if (!e.isPopupTrigger() && theApp instanceof SpamFrame && ((SpamFrame) theApp).hasMovie())
  				{
  					// Maps the pixel column to a frame, e.g. width 500, num_frames 1000 and a
  					// click at x=125 give 125*1000/500 = frame 250.
  					float new_time = (float) (e.getX()*num_frames)/getWidth();
  					((SpamFrame) theApp).setTime((int) new_time);
  				}
  				
				// This sets and unsets bindings.
				if (e.isControlDown() || tlp.current_binding != null)
				{
					for (int i=0; i<events.size(); i++)
					{
						TimeLineElement tle = (TimeLineElement) events.elementAt(i);
						if (tle.getRect().contains(e.getX(), e.getY()))
						{
							if (tlp.current_binding == null)
							{
								// The binding records the event by its position in events; the
								// second endpoint stays blank with -1 until the next click.
								tlp.current_binding = new Binding(timeline_name, i, "", -1, "");
									((SpamFrame) theApp).show_bindings_menu.setEnabled(false);
									((SpamFrame) theApp).hide_bindings_menu.setEnabled(true);
									((SpamFrame) theApp).cancel_binding_menu.setEnabled(true);
								
								// Turn on binding visibility.
									tlp.show_bindings = true;
							
									tlp.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
							}
							else
							{
								// Completes the pending binding with this timeline and the clicked
								// event's position.
								tlp.current_binding.timeline_2 = timeline_name;
								tlp.current_binding.event_2 = i;
								
								// The finished binding joins the panel's list and the pending slot
								// is cleared, so the next Ctrl-click starts a new one.
								tlp.bindings.addElement(tlp.current_binding);
								tlp.current_binding = null;
								
									((SpamFrame) theApp).show_bindings_menu.setEnabled(true);
									((SpamFrame) theApp).hide_bindings_menu.setEnabled(false);
									((SpamFrame) theApp).cancel_binding_menu.setEnabled(false);
								
								tlp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					
							}
						}
					}
				}
			 }
		});
	}
	
	/**
	 * Appends without taking an undo snapshot.
	 */
	protected void addElement(TimeLineElement tle)
	{
		events.add(tle);
	}
	
	/**
	 * Takes an undo snapshot, then appends a new element with this timeline's colour and every
	 * slot blank.
	 */
	public TimeLineElement addElement(int start_frame, int stop_frame)
	{
		TimeLineElement e = new TimeLineElement(start_frame, stop_frame, m_color);
		((SpamFrame) theApp).undoableAction();
		addElement(e);
		return e;
	}
	
	/**
	 * Has no effect without an anchor; e.g. after setAnchor(100) the anchor covers 100..101, and
	 * updateTime(140) stretches it to 100..140.
	 */
	public void updateTime(int cur_frame)
	{
		if (anchor != null)
		{
			anchor.m_stop = cur_frame;
		}
	}
		
	/**
	 * Returns the new slot's index, equal to the old label count; e.g. with three labels the new
	 * slot is 3. Labels are not checked for duplicates, and getSlot finds only the first match.
	 */
	public int addSlot(String slot_label)
	{
		// Add the new label to the slot labels, then extend
		// the slot_values arrays of all TimeLineElements with a blank.
		
		Vector v_slot_labels = new Vector();
		for (int i=0; i<slot_labels.length; i++) v_slot_labels.add(slot_labels[i]);	
		
		v_slot_labels.add(slot_label);
						
		slot_labels = new String[v_slot_labels.size()];
		for (int i=0; i<v_slot_labels.size(); i++) slot_labels[i] = (String) v_slot_labels.elementAt(i);
		
		for (int i=0; i<events.size(); i++)
		{
			TimeLineElement current_tle = (TimeLineElement) events.elementAt(i);
			
			Vector v_slot_vals = new Vector();
			for (int j=0; j<current_tle.slot_values.length; j++)
				v_slot_vals.add(current_tle.slot_values[j]);
			
			// Each element gets "" for the new slot, so slot_values stays as long as slot_labels.
			v_slot_vals.add("");
			
			current_tle.slot_values = new String[v_slot_labels.size()];
					
		    for (int j=0; j<current_tle.slot_values.length; j++)
		    	current_tle.slot_values[j] = (String) v_slot_vals.elementAt(j);
		}
		
		return (v_slot_labels.size() - 1);
	}
	
	/**
	 * Orders events by start frame through TimeLineElement.compareTo.
	 */
	public void sort()
	{
		Collections.sort(events); 
	}
	
	/**
	 * Sorts first so the dialog sees events in time order, and takes the undo snapshot before the
	 * modal dialog opens so its changes can be reverted.
	 */
	public void annotateGestures()
	{
		sort();
		((SpamFrame) theApp).undoableAction();
		GestureAnnotationDialog gad = new GestureAnnotationDialog(theApp, this);
		gad.setModal(true);
		gad.pack();
		gad.toFront();
		gad.setVisible(true);
	}
	
	public void showEventList()
	{
		// Kept in a final local so the anonymous listeners below can reach this timeline.
		final TimeLine this_timeline = this;
		
		// Sorting makes table rows follow time order, and the play and popup handlers depend on
		// row numbers matching positions in events.
		Collections.sort(events); 
		((SpamFrame) theApp).undoableAction();

		final JDialog show_events_dlg = new JDialog(theApp, "Events for " + timeline_name);
			
			JMenuBar jmb = new JMenuBar();
			show_events_dlg.setJMenuBar(jmb);
			JMenu event_menu = new JMenu("Event");
			jmb.add(event_menu);
			final JMenuItem play_item = new JMenuItem("Play Event");
			event_menu.add(play_item);
			
			// The accelerator is the bare p key, with no modifier.
			play_item.setAccelerator(KeyStroke.getKeyStroke('p'));
			play_item.setMnemonic('P');
			event_menu.setMnemonic('E');
		
		// The timeline is the table's model, so cell edits go straight into events through
		// setValueAt.
		final JTable t_events = new JTable(this_timeline);
		JScrollPane sp_events = new JScrollPane(t_events);
		
		JButton b_ok = new JButton("OK");
		JButton b_cancel = new JButton("Cancel");
		
		// Plays the selected row's event; with no selection getSelectedRow is -1 and nothing
		// happens.
		play_item.addActionListener(
			new AbstractAction() {
				public void actionPerformed(ActionEvent e)
				{
					int current_row = t_events.getSelectedRow();
					if (current_row >= 0 && current_row < events.size())
					{
						TimeLineElement curElement = (TimeLineElement) events.elementAt(current_row);
						curElement.play();
					}
				}
			}
		);
		
		// OK only closes, because table edits have already been written into events.
		b_ok.addActionListener(new AbstractAction()
		{ 
			public void actionPerformed(ActionEvent e) 
			{  
				show_events_dlg.dispose();
			} 
		});
		
		// Cancel reverts through undo, which relies on the snapshot taken when the dialog opened.
		b_cancel.addActionListener(new AbstractAction()
		{ 
			public void actionPerformed(ActionEvent e) 
			{
				((SpamFrame) theApp).undo();
				show_events_dlg.dispose();
			} 
		});
		
		t_events.addMouseListener(
			new MouseAdapter()
			{
				 public void mouseReleased(MouseEvent e)
				 {
					if (e.isPopupTrigger())
					{
						// Selects the row under the pointer first, so the popup acts on the row
						// that was right-clicked.
						t_events.changeSelection(t_events.rowAtPoint(e.getPoint()), t_events.columnAtPoint(e.getPoint()), false, false);
						TimeLineElement curElement = (TimeLineElement) events.elementAt(t_events.rowAtPoint(e.getPoint()));								
						// false leaves the Parameterize item out of this popup.
						curElement.getPopup(false).show( show_events_dlg , e.getPoint().x, e.getPoint().y);	
					}
				 }
			}
		);
		
		Container content = show_events_dlg.getContentPane();
		JPanel p_buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 20, 10));
		content.setLayout(new BorderLayout());
		
		p_buttons.setMaximumSize(new Dimension(200, 500));
		p_buttons.add(b_ok);
		p_buttons.add(b_cancel);
		
		content.add(sp_events, BorderLayout.CENTER);
		content.add(p_buttons, BorderLayout.SOUTH);
		// Modal, so showEventList returns only after the dialog closes.
		show_events_dlg.setModal(true);
		show_events_dlg.pack();
		show_events_dlg.toFront();
		show_events_dlg.setVisible(true);
	}
	
	/**
	 * Starts a one-frame anchor, e.g. start 100 gives 100..101.
	 */
	public void setAnchor(int start_frame)
	{
		anchor = new TimeLineElement(start_frame,start_frame + 1, m_color);
	}
	
	/**
	 * Drops the anchor without adding it to events, and repaints so its bar disappears.
	 */
	public void removeAnchor()
	{
		anchor = null;
		repaint();
	}
	
	/**
	 * Events are drawn in vector order, so later bars cover earlier ones, and the anchor is drawn
	 * last on top of them.
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		Graphics2D g2D = (Graphics2D) g;

		g2D.setPaint(m_color);

		for(int i=0; i<events.size(); i++)
		{
			((TimeLineElement) events.elementAt(i)).paint(g);
		}
		
		if (anchor != null)
		{
			g2D.setPaint(Color.lightGray);
			anchor.paint(g);
		}
	}
	
	// Returns the closest event start after current_frame, or num_frames if there is none.
	public int getNextElement(int current_frame)
	{
		int closest = num_frames;
		for (int i=0; i<events.size(); i++)
		{
			int cur_element = ((TimeLineElement) events.elementAt(i)).m_start;
			if ( cur_element > current_frame && cur_element < closest )
			{ closest = cur_element; }
		}
		return closest;
	}
	
	/**
	 * Strictly earlier starts only; e.g. starts 10, 40 and 70 with current 40 give 10. With none
	 * it returns 0, which cannot be told apart from an event starting at frame 0.
	 */
	public int getPrevElement(int current_frame)
	{
		int closest = 0;
		for (int i=0; i<events.size(); i++)
		{
			int cur_element = ((TimeLineElement) events.elementAt(i)).m_start;
			if ( cur_element < current_frame && cur_element > closest )
			{ closest = cur_element; }
		}
		return closest;
	}
	
	/**
	 * Matches by reference, not by equal frames.
	 */
	public boolean find_in_timeline(TimeLineElement t)
	{
		for (int i=0; i<events.size(); i++)
		{
			if ( ((TimeLineElement) events.elementAt(i)) == t) return true;
		}
		return false;
	}


	/**
	 * The undo snapshot is taken before removal and even if it fails; removal itself goes through
	 * the panel, which reports whether the element was found.
	 */
	public void timeline_delete_element(TimeLineElement t)
	{
		((SpamFrame) theApp).undoableAction();
		if (!((SpamFrame) theApp).timelinepanel.removeEvent(this, t)) ErrorHandler.smallError("Unable to find and delete this element: " + t.toString());
		
		repaint();
	}
	
	public Element getXML(Document doc)
	{
		// Writes the name attribute, one slot_labels container, then one event child per element,
		// the layout the XML constructor reads back.
		Element timeline = doc.createElement("timeline");
		
		timeline.setAttribute("name", timeline_name);
		
		Element e_slot_labels = doc.createElement("slot_labels");
		timeline.appendChild(e_slot_labels);
		
			for (int i=0; i<slot_labels.length; i++)
			{
				Element e_slot_label = doc.createElement("slot_label");
				Text t_slot_label = doc.createTextNode(slot_labels[i]);
				
				e_slot_labels.appendChild(e_slot_label);
				e_slot_label.appendChild(t_slot_label);
			}
		
		for (int i=0; i<events.size(); i++)
		{
			TimeLineElement cur_element = (TimeLineElement) events.elementAt(i);
			timeline.appendChild(cur_element.getXML(doc));
		}
		
		return timeline;
	}
	
	/**
	 * Inner class, so each element reads its timeline's slot_labels, timeline_name, num_frames and
	 * panel size.
	 */
	public class TimeLineElement implements ActionListener, Comparable,  Cloneable
	{
		/**
		 * Parallel to the owning timeline's slot_labels.
		 */
		public String[] slot_values;
		public int m_start;
		public int m_stop;
		public Color m_color;
		
		// Popup menu items.
		public JMenuItem start_menu;
		public JMenuItem stop_menu;
		public JMenuItem play_menu;
		public JMenuItem delete_menu;
		public JMenuItem parameterize_menu;
		public JMenuItem highlight_sound_menu;
		public JMenuItem clear_bindings_menu;
			
		public JPopupMenu tle_popup;
		
		/**
		 * If either time text is not an integer, the message is printed and that field keeps its
		 * default of 0.
		 */
		public TimeLineElement(Element e_event, Color p_color)
		{
			tle_popup = new JPopupMenu(timeline_name + "\t" + m_start);
		
			m_color = p_color;

			// Retrieve the start and stop time.
				Element e_start = (Element)e_event.getElementsByTagName("start_time").item(0);
				Element e_stop = (Element)e_event.getElementsByTagName("stop_time").item(0);
				Text t_start = (Text) e_start.getFirstChild();
				Text t_stop = (Text) e_stop.getFirstChild();
			try
			{
				m_start = (new Integer(t_start.getNodeValue())).intValue();
				m_stop = (new Integer(t_stop.getNodeValue())).intValue();
			}
			catch (NumberFormatException e)
			{
				System.err.println("badly formatted event time in " + timeline_name);
			}

			// Retrieve all slots.
				slot_values = new String[slot_labels.length];
				NodeList nl_slots = e_event.getElementsByTagName("slot");
				
				for (int i=0; i<nl_slots.getLength(); i++)
				{
					String cur_label = ((Element) nl_slots.item(i)).getAttribute("slot_name");
			
					// Find cur_label in the overall slot labels and put the value in the matching array element.
					for (int j=0; j<slot_labels.length; j++)
					{
						if (cur_label.equals(slot_labels[j]))
						{
							if (nl_slots.item(i).hasChildNodes())
							{
								Text t_slot_value = (Text) nl_slots.item(i).getFirstChild();
								slot_values[j] = t_slot_value.getNodeValue();
							}
							else slot_values[j] = "";
						}
					}
				}			
		}
		
		/**
		 * Used in the message when deletion fails.
		 */
		public String toString()
		{
			return m_start + " " + m_stop;
		}
		
		public TimeLineElement(int start_frame, int stop_frame, Color p_color)
		{
			tle_popup = new JPopupMenu(timeline_name + "\t" + m_start);
		
			m_color = p_color;
			slot_values = new String[slot_labels.length];
			for (int i=0; i<slot_labels.length; i++) slot_values[i] = "";

			m_start = start_frame;
			m_stop = stop_frame;
		}
		
		/**
		 * Orders by start frame only, so events with equal starts compare as 0 whatever their
		 * stops, and Collections.sort keeps them in their current order. A non-TimeLineElement
		 * also yields 0.
		 */
		public int compareTo(Object p_ob)
		{ 
			//3 WAYS IT COULD GO:
			//p_ob is greater than current object.
			//p_ob is smaller than current object.
			//p_ob is equal to current object.
			try
			{
				TimeLineElement tle = (TimeLineElement) p_ob;
			
			//equal condition:
			
			if(m_start == tle.m_start)
				return 0;

			if (m_start <= tle.m_start)
				return -1;
			else
			return 1;

			}
			
			//EXCEPTION CASE:

			catch(ClassCastException e)
			{
				System.err.println("TimeLineElement.compareTo(): Objects are incomparable!");
				return 0;
			}
		}
		
		/**
		 * Object.clone copies the fields, so the copy shares this element's slot_values array and
		 * menu items.
		 */
		public Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
		
		/**
		 * Builds a fresh menu on each call and reassigns the menu fields, so actionPerformed
		 * matches events against the latest popup. The start and stop items show frame numbers and
		 * seek to them when chosen.
		 */
		protected JPopupMenu getPopup(boolean p_params)
		{
			JPopupMenu i_popup = new JPopupMenu("bla");
			
			start_menu = i_popup.add(m_start + "");
			stop_menu = i_popup.add(m_stop + "");
			
			play_menu = i_popup.add("Play");	
			stop_menu.addActionListener(this);
			start_menu.addActionListener(this);
			
			delete_menu = i_popup.add("Delete");
			
				if (p_params)
				{
					parameterize_menu = i_popup.add("Parameterize");
					parameterize_menu.addActionListener(this);
				}
			
			highlight_sound_menu = i_popup.add("Highlight Audio");
			clear_bindings_menu = i_popup.add("Clear Bindings");
			JMenu move_submenu = new JMenu("Move to...");
			
			TimeLinePanel tlp = ((SpamFrame) theApp).timelinepanel;
			
			for (int i=0; i<tlp.getNumTimeLines(); i++)
			{
				// Other timelines are left out by name, so any timeline with this same name is
				// also left out.
				if (!tlp.getTimeLine(i).timeline_name.equals(timeline_name))
				{
					JMenuItem current = new JMenuItem(tlp.getTimeLine(i).timeline_name);
					current.addActionListener(new MoveListener(this, false));
					move_submenu.add(current);
				}
			}
			
			i_popup.add(move_submenu);
			
			JMenu copy_submenu = new JMenu("Copy to...");

			for (int i=0; i<tlp.getNumTimeLines(); i++)
			{
				if (!tlp.getTimeLine(i).timeline_name.equals(timeline_name))
				{
					JMenuItem current = new JMenuItem(tlp.getTimeLine(i).timeline_name);
					current.addActionListener(new MoveListener(this, true));
					copy_submenu.add(current);
				}
			}
			
			i_popup.add(copy_submenu);
			
			clear_bindings_menu.addActionListener(this);
			
			play_menu.addActionListener(this);
			delete_menu.addActionListener(this);
			
			highlight_sound_menu.addActionListener(this);
			
			play_menu.setMnemonic('P');
			delete_menu.setMnemonic('D');
			if (p_params)
			{
				parameterize_menu.setMnemonic('A');	
			}
			
			highlight_sound_menu.setMnemonic('H');
			clear_bindings_menu.setMnemonic('C');
						
			return i_popup;
		}
		
		/**
		 * Writes a slot for every label; a missing or null value is written as empty text.
		 */
		public Element getXML(Document doc)
		{
			Element tle = doc.createElement("event");
				Element e_start = doc.createElement("start_time");
				Text t_start = doc.createTextNode((new Integer(m_start)).toString());
				Element e_stop = doc.createElement("stop_time");
				Text t_stop = doc.createTextNode((new Integer(m_stop)).toString());	
			
				tle.appendChild(e_start);
				tle.appendChild(e_stop);
				e_start.appendChild(t_start);
				e_stop.appendChild(t_stop);
			
				Element e_slots = doc.createElement("slots");
				tle.appendChild(e_slots);
				for (int i=0; i<slot_labels.length; i++)
				{
					Element e_slot = doc.createElement("slot");
					e_slots.appendChild(e_slot);
					
					e_slot.setAttribute("slot_name", slot_labels[i]);
					Text t_slot = doc.createTextNode("");
					if (i<slot_values.length) if (slot_values[i] != null) t_slot = doc.createTextNode(slot_values[i]);
					e_slot.appendChild(t_slot);
				}
			
			return tle;
		}
		
		protected Rectangle2D.Float getRect()
		{
			// e.g. num_frames 1000, width 500, start 200, stop 300 give x=100 and width 50, inset
			// 3 pixels from the top and bottom.
			return new Rectangle2D.Float((int)(((float) m_start/num_frames)*getSize().width), 3, (int)(((float) (m_stop-m_start)/num_frames)*getSize().width), getSize().height-6);	
		}
	
		/**
		 * Fills the bar in the element's colour, then draws a black outline one pixel taller.
		 */
		public void paint(Graphics g)
		{
			Graphics2D g2D = (Graphics2D) g;
			Rectangle2D.Float m_rect = getRect();
			
			g2D.setPaint(m_color);
			g2D.draw(m_rect);
			g2D.fill(m_rect);
			
			m_rect.setRect(m_rect.getX(), m_rect.getY()-1, m_rect.getWidth(), m_rect.getHeight()+1);
			g2D.setPaint(Color.black);
			g2D.draw(m_rect);
		}
		
		public void play()
		{
			((SpamFrame) theApp).playRegion(m_start, m_stop);
		}
		
		/**
		 * Each check is separate, and the source is compared with the items of the last popup
		 * built by getPopup.
		 */
		public void actionPerformed(ActionEvent event)
		{
			Object source = event.getSource();
			
			if (source == delete_menu) timeline_delete_element(this);
			
			if (source == play_menu) play();

			if (source == parameterize_menu)
			{
				ParamDialog param_dialog = new ParamDialog();
				param_dialog.setVisible(true);
				param_dialog.toFront();
			}
			
			if (source == highlight_sound_menu && theApp instanceof SpamFrame)
			{
				((SpamFrame) theApp).highlightSoundRegion(m_start, m_stop);
			}
			
			if (source == start_menu && theApp instanceof SpamFrame)
			{
				((SpamFrame) theApp).setTime(m_start);
			}
			
			if (source == stop_menu && theApp instanceof SpamFrame)
			{
				((SpamFrame) theApp).setTime(m_stop);
			}
			if (source == clear_bindings_menu)
			{	
			
				TimeLinePanel tlp = ((SpamFrame) theApp).timelinepanel;
				
				// Restart the scan after each removal.
				for (int i=0; i<tlp.bindings.size(); i++)
				{
					Binding current = (Binding)tlp.bindings.elementAt(i);
					if ((current.getEvent1(tlp).m_start == m_start &&
							current.timeline_1.equals(timeline_name))
															||
							(current.getEvent2(tlp).m_start == m_start &&
							current.timeline_2.equals(timeline_name)))
					{
						tlp.bindings.removeElement(current);
						// Removal shifts later entries down, so the scan starts over from index 0
						// after each match.
						i=-1;
					}
				}
				tlp.repaint();
			}
		}
		
		/**
		 * One labelled text field per slot, filled with the current values.
		 */
		public class ParamDialog extends JDialog implements ActionListener
		{
			JButton okButton = new JButton("OK");
			JButton cancelButton = new JButton("Cancel");
			
			JTextField[] fields;
			
			public ParamDialog()
			{
				// The title joins the timeline name and the start frame with no separator.
				super(theApp, timeline_name + m_start);
				fields = new JTextField[slot_labels.length];
				Container content = getContentPane();
				okButton.addActionListener(this);
				cancelButton.addActionListener(this);
				
				content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
				
				for (int i=0; i<slot_labels.length; i++)
				{
					content.add(new JLabel(slot_labels[i]));
					fields[i] = new JTextField();
					fields[i].setName(slot_labels[i]);
					fields[i].setText(slot_values[i]);
					content.add(fields[i]);
					double field_height = (fields[i].getSize()).getHeight(); 
					fields[i].setSize(400, (int) field_height);
				}
				
				JPanel finishPanel = new JPanel();
				finishPanel.add(okButton);
				finishPanel.add(cancelButton);
				content.add(finishPanel);
				
				pack();
				// Keeps the packed height but fixes the width at 900 pixels.
				int dheight = (int) getSize().getHeight();
				setSize (new Dimension(900, dheight));
			}
			
			public void actionPerformed(ActionEvent e)
			{
				// OK takes an undo snapshot, then copies every field into slot_values; Cancel
				// closes without changing anything.
				if (e.getSource() == okButton)
				{
					((SpamFrame) theApp).undoableAction();
					// Copy the field texts into the slot values.
					for (int i=0; i<slot_values.length; i++)
					{
						slot_values[i] = fields[i].getText();
					}
					
					dispose();
				}
				
				if (e.getSource() == cancelButton)
				{
					dispose();
				}
			}	  
		}// end paramDialog
		
		/**
		 * Serves both the Move and Copy submenus; copy chooses whether the original is kept.
		 */
		public class MoveListener implements ActionListener
		{
			TimeLineElement element;
			boolean copy;
			
			public MoveListener(TimeLineElement p_element, boolean p_copy)
			{
				element = p_element;
				copy = p_copy;
			}
			public void actionPerformed(ActionEvent event)
			{
				Object source = event.getSource();
				
				if (source instanceof JMenuItem)
				{
					((SpamFrame) theApp).undoableAction();
					
					String tl_name = ((JMenuItem) source).getText();
					TimeLinePanel panel = ((SpamFrame) theApp).timelinepanel;
					// The target timeline is found by the menu item's text, which getPopup set to
					// that timeline's name.
					TimeLine timeline = panel.getTimeLine(tl_name);
					
					// addElement on the target takes another undo snapshot and gives the new
					// element the target's colour and blank slots.
					TimeLineElement new_element = timeline.addElement(element.m_start, element.m_stop);
							
							// check if they have the same slot labels and copy the slot values there. 
							boolean same_slots = true;
							// Values are copied only when both label arrays match in length and
							// order; otherwise the new element keeps blank slots.
							if (timeline.slot_labels.length == slot_labels.length)
							{
								for (int i=0; i<slot_labels.length; i++)
								{
									if (!timeline.slot_labels[i].equals(slot_labels[i]))
									{
										same_slots = false;
										break;
									}
								}
							}
							else same_slots = false;
						
						if (same_slots)
						{
							// it is fine to simply copy these over
							for (int i=0; i<slot_values.length; i++)
								new_element.slot_values[i] = slot_values[i];
						}		
							

					// A move is a copy followed by deleting the original, which takes a further
					// undo snapshot.
					if (!copy) timeline_delete_element(element);
					panel.repaint();
				}
			}
		} // end ActionListener for move and copy to other tier.

	}// end TimeLineElement

// TableModel implementation
	
	public String getColumnName(int col)
	{
		// Column 0 is the start frame, column 1 the stop frame, and slot i is column i+2.
		switch(col)
		{
			case 0: return "Start";
			case 1: return "End";
			default: return slot_labels[col-2];
		}
	}
	
	public int getColumnCount()
	{		
		return slot_labels.length + 2;
	}
	
	public int getRowCount()
	{
		return events.size();
	}
	
	/**
	 * Frame columns return Integer values and slot columns return the stored strings.
	 */
	public Object getValueAt(int row, int col)
	{
		TimeLineElement tle = (TimeLineElement) events.elementAt(row);
		
		switch(col)
		{
			case 0: return new Integer(tle.m_start);
			case 1: return new Integer(tle.m_stop);
			default: return tle.slot_values[col-2];
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		// Every cell, frames included, can be edited.
		return true;
	}
	
	/**
	 * Frame columns expect an Integer, and other types are reported instead of stored. Slot
	 * columns store the value cast to String.
	 */
	public void  setValueAt(Object value, int row, int col)
	{
		TimeLineElement tle = (TimeLineElement) events.elementAt(row);
		switch(col)
		{
			case 0: 
				try
				{
					tle.m_start = ((Integer) value).intValue();
					repaint();
				}
				catch (ClassCastException e)
				{
					ErrorHandler.handleError("This value must be an integer, not a " + value.getClass(), e);
				}
			break;
			
			case 1: 
				try
				{
					tle.m_stop = ((Integer) value).intValue();
					repaint();
				}
				catch (ClassCastException e)
				{
					ErrorHandler.handleError("This value must be an integer, not a " + value.getClass(), e);
				}
			break;
			default: tle.slot_values[col-2] = (String) value;
		}
	}
	
	public Class getColumnClass(int col)
	{
		// The column class comes from row 0; a null slot value there is treated as String.
		Object value = getValueAt(0,col);
		return (value == null) ? String.class : value.getClass();
	}
	
	// Table model listeners are not tracked.
	public void  addTableModelListener(TableModelListener l)
	{
	}
	
	public void  removeTableModelListener(TableModelListener l)
	{
	}
	
	/**
	 * Builds a new timeline and new elements owned by it, so they read the clone's labels, though
	 * the same slot_labels array is passed in. Slot value strings are copied into fresh arrays.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		//Constructor with timeline name and color and slot names
		TimeLine to_return = new TimeLine(timeline_name, m_color, theApp, slot_labels);
		
		for (int i=0; i<events.size(); i++)
		{
			TimeLineElement orig_tle = (TimeLineElement) events.elementAt(i);
			TimeLineElement new_tle = to_return.new TimeLineElement(orig_tle.m_start, orig_tle.m_stop, m_color);
			
			// Assign the slot values
			for (int j=0; j<orig_tle.slot_values.length; j++)
				new_tle.slot_values[j] = orig_tle.slot_values[j];
			
			// Add the new element to the returned clone.
			to_return.events.addElement(new_tle);
		}
		
		if (anchor != null) to_return.anchor = (TimeLineElement) anchor.clone();
			
		// Copied after construction, because makeTimeLine resets num_frames to zero.
		to_return.num_frames = num_frames;
		
		return to_return;
	}
	
	public TimeLineElement getEvent(int index)
	{
		// Vector.elementAt throws for an index outside events.
		return (TimeLineElement) events.elementAt(index);
	}
	
	// Goes from a label to a slot number.
	public int getSlot(String label)
	{
		// Returns the first matching index, or -1 when no label is equal.
		for (int i=0; i<slot_labels.length; i++)
		{
			if (slot_labels[i].equals(label))
			{
				return i;
			}
		}
		return -1;
	}
}
