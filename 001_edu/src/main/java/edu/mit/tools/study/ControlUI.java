/*
 * Builds the Swing control panel for running a study and turns clicks on its five buttons into
 * ControlUIEvents that go to registered listeners. getPanel creates the buttons lazily and must
 * run before newStudyStarted, recordingFinished, endOfConditions and endOfStudy, which only enable
 * or disable the four phase buttons. Exit is never passed to setEnabled, so it stays clickable in
 * every state. A free-text notes area is read through getGlobalNotes and emptied through
 * clearGlobalNotes.
 */
package edu.mit.tools.study;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public  class ControlUI {
    private JButton m_newStudyButton;
    private JButton m_loadStudyButton;
    private JButton m_studyFinishedButton;
    private JButton m_nextConditionButton;
    private JButton m_exitButton;
    private JPanel m_panel;
    private JPanel m_buttonPanel;
    /**
     * Null until the first add or remove call creates it, and fireControlUIEvent treats null as
     * having no listeners.
     */
    private List<ControlUIListener> m_listeners;
    private JTextArea m_globalNotes;

    public ControlUI(){}
    
    /**
     * Synchronized on this, which is the same monitor fireControlUIEvent holds while it copies the
     * list.
     */
    public synchronized void addControlUIListener(ControlUIListener l){
        if(m_listeners == null){
            m_listeners = Collections.synchronizedList(new ArrayList<ControlUIListener>());
        }
        m_listeners.add(l);
    }
    
    public synchronized void removeControlUIListener(ControlUIListener l){
        if(m_listeners == null){
            // Remove also creates the list, so later calls find it non-null. Removing a listener
            // that was never registered leaves the list unchanged.
            m_listeners = Collections.synchronizedList(new ArrayList<ControlUIListener>());
        }
        m_listeners.remove(l);
    }
    
    /**
     * Runs on the Swing event thread when called from the button handlers, and every listener
     * receives the same event object in registration order.
     */
    protected void fireControlUIEvent(int type) {
        if(m_listeners == null || m_listeners.isEmpty()){
            return;
        }
        ControlUIEvent ce = new ControlUIEvent(this, type);
        List<ControlUIListener> targets;
        // The listeners are copied under the lock so that a listener that adds or removes
        // listeners during dispatch changes only the live list, not the one being iterated. The
        // lock is also not held while listener code runs.
        synchronized(this){
            targets = Collections.synchronizedList(new ArrayList<ControlUIListener>());
            targets.addAll(m_listeners);
        }
        ListIterator<ControlUIListener> e = targets.listIterator();
	while(e.hasNext()){
            ControlUIListener cl = e.next();
            cl.controlUIChanged(ce);
	}
    }
    
    /**
     * All four phase buttons are disabled while a study is set up or recorded. Like the other
     * state methods, this throws NullPointerException if getPanel has not yet created the buttons.
     */
    public void newStudyStarted(){
        m_newStudyButton.setEnabled(false);
        m_loadStudyButton.setEnabled(false);
        m_studyFinishedButton.setEnabled(false);
        m_nextConditionButton.setEnabled(false);
    }
    
    /**
     * Only Next Condition is enabled.
     */
    public void recordingFinished(){
        m_newStudyButton.setEnabled(false);
        m_loadStudyButton.setEnabled(false);
        m_studyFinishedButton.setEnabled(false);
        m_nextConditionButton.setEnabled(true);
    }
    
    /**
     * Only Study Finished is enabled.
     */
    public void endOfConditions(){
        m_newStudyButton.setEnabled(false);
        m_loadStudyButton.setEnabled(false);
        m_studyFinishedButton.setEnabled(true);
        m_nextConditionButton.setEnabled(false);
    } 
    
    /**
     * The idle state, in which only New Study and Load Study are enabled among the phase buttons.
     */
    public void endOfStudy(){
        m_newStudyButton.setEnabled(true);
        m_loadStudyButton.setEnabled(true);
        m_studyFinishedButton.setEnabled(false);
        m_nextConditionButton.setEnabled(false);
    }
    
    /**
     * Builds the panel once and returns the same instance on later calls, so the action listeners
     * are attached only once.
     */
    public JPanel getPanel(){
        if(m_panel != null) {
            return m_panel;
        }
        m_panel = new JPanel();
        Border blueline = BorderFactory.createLineBorder(Color.blue);
        Border raisedbevel = BorderFactory.createRaisedBevelBorder();
        Border loweredbevel = BorderFactory.createLoweredBevelBorder();
        Border compound = BorderFactory.createCompoundBorder(raisedbevel, loweredbevel);
        // Wraps the bevel pair in a blue outer line, and the result is then given the "Controls"
        // title.
        compound = BorderFactory.createCompoundBorder(blueline, compound);
        TitledBorder border = BorderFactory.createTitledBorder(compound, "Controls");

        m_panel.setBorder(border);
        //start putting elements into the panel
        m_buttonPanel = new JPanel();
        m_newStudyButton = new JButton("New Study");
        m_loadStudyButton = new JButton("Load Study");
        m_studyFinishedButton = new JButton("Study Finished");
        m_nextConditionButton = new JButton("Next Condition");
        m_exitButton = new JButton("Exit");
        
        // Must come after the buttons are created, and it puts the panel in the idle state.
        endOfStudy();
        m_buttonPanel.add(m_newStudyButton);
        m_buttonPanel.add(m_loadStudyButton);
        m_buttonPanel.add(m_nextConditionButton);
        m_buttonPanel.add(m_studyFinishedButton);
        m_buttonPanel.add(m_exitButton);
        m_buttonPanel.setSize(400, 50);

        m_newStudyButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                ControlUI.this.fireControlUIEvent(ControlUIEvent.NEW_STUDY);
            }
        });
        m_loadStudyButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                ControlUI.this.fireControlUIEvent(ControlUIEvent.LOAD_STUDY);
            }
        });
        m_nextConditionButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                ControlUI.this.fireControlUIEvent(ControlUIEvent.NEXT_CONDITION);
            }
        });
        m_studyFinishedButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                ControlUI.this.fireControlUIEvent(ControlUIEvent.STUDY_FINISHED);
            }
        });
        m_exitButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                ControlUI.this.fireControlUIEvent(ControlUIEvent.EXIT);
            }
        });
        JLabel note = new JLabel("Global Notes:");
        m_globalNotes = new JTextArea(10,75);
        m_globalNotes.setSize(400,200);
        JScrollPane textScroll = new JScrollPane(m_globalNotes);
        // The vertical BoxLayout stacks the button row, the label and the scrolling notes area,
        // which is 10 rows by 75 columns.
        m_panel.setLayout(new BoxLayout(m_panel, BoxLayout.Y_AXIS));
        m_panel.add(m_buttonPanel);
        m_panel.add(note);
        m_panel.add(textScroll);
        m_panel.setSize(400,300);
        m_panel.validate();
        return m_panel;
    }
    
    /**
     * Requires getPanel to have run first, because the text area is created there.
     */
    public String getGlobalNotes(){
        return m_globalNotes.getText();
    }
    
    public void clearGlobalNotes(){
        m_globalNotes.setText("");
    }

}
