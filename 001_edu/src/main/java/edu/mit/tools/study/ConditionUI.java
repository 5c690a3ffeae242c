/*
 * A Swing panel that lists study conditions with a status icon on each row. It also holds
 * instruction, record, stop, restart and skip buttons, a countdown label, a recording light and a
 * notes area. Callers push state in: updateTable rebuilds the rows from Task statuses and selects
 * the current row, updateTime and setRecordLight change the labels, and the enable methods choose
 * which buttons are live. Each button press goes out as a ConditionUIEvent to the registered
 * listeners, and restart asks for confirmation first. getPanel builds the buttons, labels and
 * notes area, so the methods that use them need it to have run.
 */
package edu.mit.tools.study;

import edu.mit.util.ResourceFinder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class ConditionUI {

	private JButton m_instructionButton;
	private JButton m_recordButton;
	private JButton m_stopButton;
	private JButton m_restartButton;
	private JButton m_skipButton;
	private JPanel m_panel;
	private JPanel m_buttonPanel;
	/**
	 * Holds the list from the last updateTable call, and the table rows follow its order.
	 */
	private ArrayList<Task> m_conditions;
	private DefaultTableModel m_model;
	/**
	 * -1 means no row is highlighted.
	 */
	private int m_highlightPosition=-1;
	private JTable m_table;
	private List<ConditionUIListener> m_listeners;
	private JTextArea m_conditionNotes;
	private JLabel m_recordIcon;
	private JLabel m_time;
	
	private Icon m_recordOnIcon;
	private Icon m_recordOffIcon;
	
	/*
	 * Codes for the conditions status:
	 * 	0 = completed task
	 * 	1 = incomplete task
	 * 	2 = task was skipped
	 * 	3 = task status unknown
	 */
	public static final int DONE = 0;
	public static final int NOT_DONE = 1;
	public static final int SKIPPED = 2;
	public static final int UNKNOWN = 3;
	
	/**
	 * Builds only the table and the record icons; the buttons and labels wait for getPanel.
	 */
	public ConditionUI(){

		String [] columnNames = {"Condition Name","Status"};
		m_model = new DefaultTableModel(columnNames,0);
		// One renderer instance is shared by every row of the status column.
		TableCellRenderer checkBoxRenderer = new CheckBoxRenderer();
		// Column 1 gets the icon renderer, so the Integer status code is drawn as a picture
		// instead of text.
		m_table = new JTable(m_model)
		{

			private static final long serialVersionUID = 1L;

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) 
			{ 
				if(column==1) {
					return checkBoxRenderer; 
				}
				return super.getCellRenderer(row, column); 
			} 
		};  
		m_table.setRowHeight(25);
		// The table is disabled so users cannot change the selection; only updateTable sets it,
		// and it is shown in orange.
		m_table.setEnabled(false);
		m_table.setSelectionBackground(Color.ORANGE);

		m_recordOnIcon = ResourceFinder.getIcon("Record On","study_manager/icons/recordOn.GIF");
		m_recordOffIcon = ResourceFinder.getIcon("Record Off","study_manager/icons/recordOff.GIF");
	}

	static class CheckBoxRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;


		public CheckBoxRenderer() {
			super();
		}

		@Override
		public void setValue(Object value) {
			// The model's status column holds only Integers set by updateTable; any other value
			// would throw ClassCastException here.
			int i = ((Integer) value).intValue();
			// All four icons are looked up again on every render call.
			Icon checkBox = ResourceFinder.getIcon("Checked Box","study_manager/icons/checkBox.GIF");
			Icon emptyBox = ResourceFinder.getIcon("Unchecked Box","study_manager/icons/emptyBox.GIF");
			Icon skippedBox=ResourceFinder.getIcon("Skipped Box","study_manager/icons/skippedBox.GIF");
			Icon unknownBox=ResourceFinder.getIcon("Skipped Box","study_manager/icons/unknownBox.GIF");
			// super.setValue is never called, so the cell shows no text; a code outside 0..3 keeps
			// whatever icon this shared renderer drew last.
			switch(i){
				case DONE:
					setIcon(checkBox);
					break;
				case NOT_DONE:
					setIcon(emptyBox);
					break;
				case SKIPPED:
					setIcon(skippedBox);
				break;
				// UNKNOWN falls through to default, which only breaks, so the unknown icon stays
				// set.
				case UNKNOWN:
					setIcon(unknownBox);
				default:
					break;
			}
		}
	}

	/**
	 * The list is created on first use; a listener added twice is notified twice.
	 */
	public synchronized void addConditionUIListener(ConditionUIListener l){
		if(m_listeners==null)
			m_listeners = Collections.synchronizedList(new ArrayList<ConditionUIListener>());
		m_listeners.add(l);
	}

	/**
	 * Removes one occurrence, creating the list first so remove never meets null.
	 */
	public synchronized void removeConditionUIListener(ConditionUIListener l){
		if(m_listeners==null)
			m_listeners = Collections.synchronizedList(new ArrayList<ConditionUIListener>());
		m_listeners.remove(l);
	}

	/**
	 * Listeners run on the caller's thread, which is the Swing event thread when the call comes
	 * from a button press.
	 */
	protected void fireConditionUIEvent(int type){
		if (m_listeners==null||m_listeners.isEmpty())
			return;

		ConditionUIEvent ce = new ConditionUIEvent(this,type);

		List<ConditionUIListener> targets;
		// The listeners are copied under the lock, so a listener can add or remove listeners
		// during delivery without disturbing this loop.
		synchronized (this) {
			targets = Collections.synchronizedList(new ArrayList<ConditionUIListener>());
			targets.addAll(m_listeners);
		}

		ListIterator<ConditionUIListener> e = targets.listIterator();

		while (e.hasNext()) {
			ConditionUIListener cl = e.next();
			cl.conditionUIChanged(ce);
		}     
	}	
	/**
	 * Each call replaces all table content; setRowCount drops extra rows or adds empty ones before
	 * every cell is filled.
	 */
	public void updateTable(ArrayList<Task> conditions,int highlightedRow){
		m_conditions = conditions;
		m_model.setRowCount(m_conditions.size());
		for(int i = 0 ; i < m_conditions.size(); i++){
			Task t = m_conditions.get(i);
			//check if completed
			int checked = NOT_DONE;
			m_model.setValueAt(t.getName(), i, 0);
			// map the task status onto the display codes above
			switch(t.getStatus()){
				case 0:
					checked = NOT_DONE;
					break;
				case 1:
					checked = DONE;
					break;
				case 2:
					checked = SKIPPED;
					break;
				case 3:
					checked = UNKNOWN;
				default:
					break;
			}
			
			m_model.setValueAt(new Integer(checked), i, 1);
			
		}
		m_highlightPosition = highlightedRow;
		m_table.clearSelection();
		// A negative or out-of-range position, such as -1, leaves no row selected.
		if(m_highlightPosition>=0&&m_highlightPosition<m_model.getRowCount()){
			m_table.setRowSelectionInterval(m_highlightPosition, m_highlightPosition);
		}
	}
	public void updateTime(int secondsLeft){
		// Expects a non-negative count; for example, 125 seconds gives min 2 and sec 5, shown as
		// "2:05".
		int min = secondsLeft/60;
		int sec = secondsLeft%60;
		// The spaces around the time keep the label's width steady, and seconds below 10 get a
		// leading zero.
		String s = "      "+ min+":"+(sec<10 ? "0" : "")+sec+"    ";
		// m_time is created in getPanel, so this throws until the panel has been built.
		m_time.setText(s);
	}
	public void clearTime(){
		m_time.setText("      0:00    ");
	}
	public void setRecordLight(boolean on){
		if(on)
			m_recordIcon.setIcon(m_recordOnIcon);
		else
			m_recordIcon.setIcon(m_recordOffIcon);

	}
	/**
	 * The enable methods match the steps of one condition: instructions, then record, then stop or
	 * restart, and finally every button off in doneRecording.
	 */
	public void enableInstructions(){
		m_instructionButton.setEnabled(true);
		m_recordButton.setEnabled(false);
		m_stopButton.setEnabled(false);
		m_restartButton.setEnabled(false);
		m_skipButton.setEnabled(true);
	}
	/**
	 * Skip stays available until recording begins.
	 */
	public void enableRecord(){
		m_instructionButton.setEnabled(false);
		m_recordButton.setEnabled(true);
		m_stopButton.setEnabled(false);
		m_restartButton.setEnabled(false);
		m_skipButton.setEnabled(true);
	}
	/**
	 * While recording, only stop and restart can be pressed.
	 */
	public void enableStop(){
		m_instructionButton.setEnabled(false);
		m_recordButton.setEnabled(false);
		m_stopButton.setEnabled(true);
		m_restartButton.setEnabled(true);
		m_skipButton.setEnabled(false);
	}
	public void doneRecording(){
		m_instructionButton.setEnabled(false);
		m_recordButton.setEnabled(false);
		m_stopButton.setEnabled(false);
		m_restartButton.setEnabled(false);
		m_skipButton.setEnabled(false);
	}
	/**
	 * The panel is built once and cached; later calls return the same components and do not
	 * register listeners again.
	 */
	public JPanel getPanel(){
		if(m_panel!=null)
			return m_panel;

		m_panel = new JPanel();

		JScrollPane scroll = new JScrollPane(m_table);
		scroll.setPreferredSize(new Dimension(400, 400));
		m_table.setPreferredSize(new Dimension(400, 400));

		Border blueline = BorderFactory.createLineBorder(Color.blue);
		Border raisedbevel = BorderFactory.createRaisedBevelBorder();
		Border loweredbevel = BorderFactory.createLoweredBevelBorder();
		Border compound = BorderFactory.createCompoundBorder(raisedbevel, loweredbevel); 
		compound = BorderFactory.createCompoundBorder(blueline, compound); 

		TitledBorder title;
		title = BorderFactory.createTitledBorder(compound,"Conditions");

		m_panel.setBorder(title);

		m_buttonPanel = new JPanel();

		m_instructionButton = new JButton("Instructions");
		m_recordButton = new JButton("Record");
		m_stopButton = new JButton("Stop Recording");
		m_restartButton = new JButton("Restart Condition");
		m_skipButton = new JButton("Skip Condition");
		
		m_recordIcon = new JLabel(m_recordOffIcon);
		m_time = new JLabel("     0:00    ");
		// Every button starts disabled until a caller enables a step.
		doneRecording();
		
		m_buttonPanel.add(m_instructionButton );
		m_buttonPanel.add(m_recordButton);
		m_buttonPanel.add(m_stopButton);
		m_buttonPanel.add(m_restartButton);
		m_buttonPanel.add(m_skipButton);
		m_buttonPanel.add(m_time);
		m_buttonPanel.add(m_recordIcon);
		m_instructionButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						fireConditionUIEvent(ConditionUIEvent.INSTRUCTIONS);
					}
				});
		m_recordButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						fireConditionUIEvent(ConditionUIEvent.RECORD);
					}
				});
		m_stopButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						fireConditionUIEvent(ConditionUIEvent.STOP);
					}
				});
		m_restartButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						
						// With YES_NO_OPTION and null options the dialog shows Yes and No; closing
						// it returns CLOSED_OPTION, which does not restart.
						int response = JOptionPane.showOptionDialog(null,
								"Are you sure you want to restart this condition?",
								"Restart Warning",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null,
								null,
								null);
						//None of the buttons have 'default' status
						if(response == JOptionPane.YES_OPTION)
							fireConditionUIEvent(ConditionUIEvent.RESTART);
					}
				});
		m_skipButton.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						fireConditionUIEvent(ConditionUIEvent.SKIP);
					}
				});

		JLabel note = new JLabel("Condition Notes:");
		// The notes area is 10 rows by 75 columns; getComments and clearComments read and reset
		// it, and both need getPanel to have run.
		m_conditionNotes = new JTextArea(10,75);

		JScrollPane textScroll = new JScrollPane(m_conditionNotes);

		m_panel.setLayout(new BoxLayout(m_panel,BoxLayout.Y_AXIS));
		
		m_panel.add(scroll);		
		m_panel.add(m_buttonPanel);
		m_panel.add(note);
		m_panel.add(textScroll);

		m_panel.setPreferredSize(new Dimension(400, 600));
		m_panel.validate();
		return m_panel;
	}

	public String getComments(){
		return m_conditionNotes.getText();
	}
	public void clearComments(){
		m_conditionNotes.setText("");
	}

}
