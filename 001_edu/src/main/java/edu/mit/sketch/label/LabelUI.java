package edu.mit.sketch.label;

import edu.mit.sketch.system.Logging;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Abstract class for creating a labeling UI
 * 
 * This class is supposed to give a nice base class for UIs such that subclasses can
 * only got code for the specific part of the labeling task the UI is concerned with, and
 * not all the rest.
 */
public abstract class LabelUI extends JPanel
{
  /** log4j instance */
  private static final Logger LOG = Logging.DATA;

  /** How many Things to have per Session */
  protected static final int SESSION_SIZE = 5;
  /** The number of times a particular record will be labeled */
  protected static final int NUM_LABELINGS = 50;
  /** The order that the current records are shown in, in particular what 
   * order the user will be presented with */
  private ArrayList m_queryOrder;
  /** How many times the labeler has actually clicked on something */
  private int m_numLabeled;
  /** The name of the labeler */
  private String m_labelerName;
  /** The anonymized name of the labeler, built from the hash code of the name */
  private String m_anonymousLabeler;
  /** The place that the status is stored */
  private JLabel m_status;
  /** The undo button, so we can check/enable/disable it */
  private JButton m_undo;

  /** The place where the label interfaces live */
  private JPanel m_labelPanel;

  /** used in disableKeyboardShortcuts/restoreKeyboardShortcuts to hold on to the normal
    * keyboard shortcut buttons */
  private ActionMap m_savedActionMap;

  /** The current place in the list of things to do */
  private int m_index;
  /** The manager used to communicate with the server */
  private RemoteLabelManager m_manager;

  /**
   * Shows the given record in the sketch area.  How this works depends on
   * the view of the label UI.
   * @param record the record to show, with its current label set
   */
  protected abstract void setStroke( ClassificationRecord record );
  /**
   * Load the strokes needed to be chosen from.
   * @return a list of the LabelItems to present, in order
   */
  protected abstract ArrayList loadStrokesToLabel()
    throws java.sql.SQLException, java.rmi.RemoteException;

  /**
   * The body of this panel
   */
  protected abstract JPanel makeInterface();

  /**
   * The name of the file showing the labeler what to do.
   * @return the file containing the instructions
   */
  protected abstract String getInstructionFile();

  /**
   * Get the name for this kind of lable UI for writing to the database
   * @return the name fo this lable UI
   */
  protected abstract String getLabelUIName();

  /**
   * Build a LabelUI made the way that we want to label.
   * @param remoteLabelManager the manager we are talking to
   * @param labelerName the name of this labeler
   */
  public LabelUI( RemoteLabelManager remoteLabelManager,
                  String labelerName )
  {
    // Stored before anything else; the upload, the referral insert and getManager all go through
    // this reference and none of them checks it for null.
    m_manager = remoteLabelManager;

    m_labelerName = labelerName;

    // The upload sends this hashed form of the name, while the referral insert sends the plain
    // name. A null name throws here, and two names that share a hash code upload under the same
    // string.
    m_anonymousLabeler = "Anonymous-" + m_labelerName.hashCode();

    m_numLabeled = 0;
    m_index = 0;

    // White fills any area that the child panels leave uncovered.
    setBackground( Color.white );
  }


  /**
   * Start the labeling task.
   * Loads the strokes to be labeled and displays the first labeling task
   */
  public void startLabeling()
  {
    // create a pane on the bottom to hold the undo button and status
    JPanel bottomPane = new JPanel();

    // create undo button
    AbstractAction undoAction = new AbstractAction("Undo")
      {
        public void actionPerformed( ActionEvent ae )
        { undo(); }
      };
    // The "U" shortcut and the button share one action, so disabling the button grays it out, and
    // doPrompt keeps it disabled on the first item, where undo has nothing to go back to.
    m_undo = LabelingButtons.makeButton(this, undoAction, "U", "undo");
    m_undo.setEnabled( false );
    
    // create status label
    m_status = new JLabel( "You have labeled: " );

    // put everythign together
    bottomPane.add( m_undo );
    bottomPane.add( m_status );

    // build the rest of the interface
    m_labelPanel = new JPanel();
    m_labelPanel.setLayout( new BorderLayout() );
    // The undo bar is added to m_labelPanel before the subclass body, so the bar stays in place
    // whichever view makeInterface returns.
    m_labelPanel.add( "South", bottomPane );

    JPanel myUi = makeInterface();
    m_labelPanel.add( "Center", myUi );

    setLayout( new BorderLayout() );
    // m_labelPanel is kept in a field so showLabelUI can put it back after showOtherUI or
    // showMessage has replaced it.
    add( "Center", m_labelPanel );

    try {
      // Loading comes after the panel is built, so the error paths below replace a complete
      // interface with their message.
      m_queryOrder = loadStrokesToLabel();
    } catch ( Exception e ) {
      LOG.error("Trouble loadind strokes", e);
      closeUpShop("Something has gone wrong. Please send mail to labeling-study@lab.example and let him know what happend.  Sorry for the inconvenience.", false);
      return;
    }

    // An empty or null list ends the session here. Otherwise doPrompt would call get(0) on an
    // empty list.
    if ( (m_queryOrder == null) ||
         (m_queryOrder.size() == 0) ) {
      LOG.error("Out of data for " + this.getLabelUIName() );
      closeUpShop("I'm sorry but we need to add more sketches for you to label.  Please send email to labeling-study@lab.example.  Thank you and sorry for the inconvenience.", false);
      return;
    }

    // Shows item 0; after this, the index only moves through strokeLabeled and undo.
    doPrompt();
  }

  

  /**
   * Advance to the next item to label or, if there are no more 
   * items, proceed to the last label item step
   */
  private void nextQuery()
  {
    // Reaching the end of the list leads to the upload step. The index is then equal to the size
    // and must not be passed to doPrompt.
    m_index++;
    if ( m_index >= m_queryOrder.size() ) {
      doneLabeling();
    } else {
      doPrompt();
    }
  }


  // ----------------------------------------------------------------------
  /**
   * Wrap up the labeling process and record the labeled data.
   *
   * This creates an arry of ClassificationRecords found in m_queryOrder
   * and sends them to the RemoteLabelManager. 
   */
  // ----------------------------------------------------------------------
  private void doneLabeling()
  {
    LOG.info("Done Classifying");

    // Passing a null button means the keyboard shortcuts stay disabled for the rest of the
    // session, so no labeling key can fire while the upload runs.
    showMessage( "Almost done, we need to ask one more question before you go.  Please wait while we upload your data.  Do not close this window yet or you will not be entered into the drawing.",
                 null );

    // The upload runs on its own thread so the wait message can be painted. askForRefererName, and
    // sqlError if the upload fails, are therefore called off the event thread.
    Runnable recordResults = new Runnable()
                             {
                               public void run() {
                                 // make database records from the labelings
                                 HashSet recordSet = new HashSet();
                                 for ( int i=0; i<m_queryOrder.size(); i++ ) {
                                   LabelItem item = (LabelItem)m_queryOrder.get(i);
                                   recordSet.add( item.getRecord() );
                                 }

                                 LOG.debug("Query order size: " + m_queryOrder.size());
                                 LOG.debug("RecordSet size  : " + recordSet.size());
                                 
                                 ClassificationRecord[] records =
                                   (ClassificationRecord[])recordSet.toArray
                                   (new ClassificationRecord[recordSet.size()]);
                                 
                                 try {
                                   // send the labelings to the database
                                   m_manager.insertLabelings( records, getLabelUIName(), getLabelerName(true) );
                                 } catch ( Exception e ) {
                                   // On a failed upload, the error message is shown and the
                                   // referral prompt is skipped.
                                   sqlError(e);
                                   return;
                                 }

                                 askForRefererName();
                               }
                             };
    new Thread(recordResults).start();
  }
    

  //----------------------------------------------------------------------------------------
  /**
   * Ask the labeler for the email address of the person who referred them.
   */
  //----------------------------------------------------------------------------------------
  public void askForRefererName()
  {
    JTextArea prompt = new JTextArea(0,60);

    prompt.setEditable(false);
    prompt.setLineWrap(true);
    prompt.setWrapStyleWord(true);

    prompt.setText( "Please enter the email address of the person that told you about this study so we can give them the referal prize if you win.  And don't forget to forward this url on to a few friends so that you can have a shot at winning the referal prize as well!" );
    // The field starts empty, so selectAll has nothing to select, and Submit or Enter with nothing
    // typed inserts an empty referral.
    final JTextField referredByInput = new JTextField(30);
    // select all so that one can simply hit return if they have something
    referredByInput.selectAll();
    ActionListener listener = new ActionListener() {
        public void actionPerformed( ActionEvent e ) {
          insertReferral(referredByInput.getText());
        }
    };
    // and what happens when you push a button or hit enter
    referredByInput.addActionListener( listener );

    // add the OK button
    JButton ok = new JButton( "Submit" );
    ok.addActionListener(listener);

    Box box = Box.createHorizontalBox();
    box.add( referredByInput );
    box.add( ok );

    // Clears the wait message and switches this panel from BorderLayout to FlowLayout; closeUpShop
    // switches it back.
    removeAll();                        
    // use flo layout so the prize thing is in the middle bottom
    setLayout( new FlowLayout() );
    add( prompt );
    add( box );

    // Components were replaced on a panel that is already showing, so it must be laid out again
    // before requesting focus, or the field cannot take focus.
    validate();
    referredByInput.requestFocus();
    repaint();
  }

  /**
   * Add the given name as the person the labler was referred by, then
   * close up the session.
   */
  public void insertReferral( String referredBy )
  {
    try {
      // The plain name is sent here, not the anonymized one.
      m_manager.insertReferral( m_labelerName, referredBy );
    } catch ( Exception e ) {
      sqlError(e);
    }

    // The closing message is shown even if the insert failed, so it covers any database error
    // message.
    closeUpShop( "You are done with this session!!!!\n" + 
                 "Thanks for your help and please feel free to label another set " +
                 "and get another chance to win (just refresh this page in your browser).", 
                 true );
  }


  // ----------------------------------------------------------------------
  /**
   * Build a new prompt for the labeler.
   *
   * Here we generate a new query with an appropriate stroke to categorize and 
   * some canned text for the subclass to fill in.
   */
  // ----------------------------------------------------------------------
  private void doPrompt()
  {
    // make undo fade when not usable
    m_undo.setEnabled(m_index>0);

    // Precondition: 0 <= m_index < size. Both nextQuery and undo keep the index inside this range
    // before calling.
    LabelItem pair = (LabelItem)m_queryOrder.get(m_index);
    ClassificationRecord record = pair.getRecord();

    // show how many have been labeled so far
    m_status.setText( "Status: " + m_numLabeled + " out of " + m_queryOrder.size() );

    // set the current label
    record.setCurrentLabel( pair.getLabel() );

    setStroke( record );

    // put in the UI and repaint
    validate();
    repaint();
  }


  // ----------------------------------------------------------------------
  /**
   * Undo the last labeling.  Move the index back before the last response to
   * be sure that we can change our decision.
   */
  // ----------------------------------------------------------------------
  private void undo()
  {
    // backup one query and the count of labeled items
    if ( m_index > 0 ) {
      // The index and the count move together, so the status line stays correct after undo.
      m_index--;
      m_numLabeled--;
    } else {
      // Only reached through the shortcut key, since the button is disabled at index 0.
      LOG.warn("Should not back up before start of sequence: LabelingSuite.undo()");
      return;
    }
    
    doPrompt();
  }


  // ----------------------------------------------------------------------
  /** 
   * Count the given record as labeled and move on to the next one.
   * @param record the record that was labeled
   */
  public void strokeLabeled( ClassificationRecord record )
  {
    // The record argument is not used; the answer is judged to belong to the item at m_index.
    m_numLabeled++;
    nextQuery();
  }
    

  // ----------------------------------------------------------------------
  /** 
   * Record an sql error
   * @param e the error that occured
   */
  private void sqlError( Exception e )
  {
    LOG.error(e);
    e.printStackTrace();
    // Everything goes through closeUpShop, so any error, not just a SQL one, ends the session with
    // this message.
    closeUpShop("There was an error trying to access the Database", false);
  }


  // ----------------------------------------------------------------------
  /** 
   * Get the name of the labeler. 
   * 
   * This only uses m_anonymousLabeler if the record is getting uploaded 
   * to the server... for local debug it shows you as you are (since that
   * is the only place you really see it). 
   * @return the name of the labeler.
   */
  // ----------------------------------------------------------------------
  public String getLabelerName( boolean isAnonymous )
  {
    if ( isAnonymous ) {
      return m_anonymousLabeler;
    } else {
      return m_labelerName;
    }
  }


  // ----------------------------------------------------------------------
  /**
   * Records the current action map (which presumably contains keyboard shortcuts
   * as key event bindings) and sets the action map to null so any key events
   * will be swollowed and never fired.
   */
  // ----------------------------------------------------------------------
  protected void disableKeyboardShortcuts()
  {
    // Calling this twice without a restore in between saves the null map over the real one, and
    // the real shortcuts are then lost for good.
    m_savedActionMap = getActionMap();
    // With a null map, the key bindings that makeButton registered find no action, so those keys
    // do nothing.
    setActionMap( null );
  }

  
  // ----------------------------------------------------------------------
  /** 
   * Restores the action map saved by disableKeyboardShortcuts, if any.
   */
  // ----------------------------------------------------------------------
  protected void restoreKeyboardShortcuts()
  {
    // The null check makes a restore without a save, or a second restore, do nothing.
    if ( m_savedActionMap != null ) {
      setActionMap( m_savedActionMap );
      // Cleared so that a later disable saves the current map rather than an old one.
      m_savedActionMap = null;
    }
  }
  

  // ----------------------------------------------------------------------
  /**
   * Show the given message in a way that does not overlap with other
   * LabelUI elements.
   * This method also disables all keyboard shortcuts since they could
   * cause problems if this message has something like an email address box.
   * When the given button is pushed the keyboard shortcuts will be restored.
   *
   * @param message the message to show
   * @param button the button to show, null for none
   */
  // ----------------------------------------------------------------------
  public void showMessage( String message, JButton button )
  {
    disableKeyboardShortcuts();

    Box box = Box.createVerticalBox();
    box.add( Box.createVerticalGlue() );

    // Four rows tall, with width from the layout; wrapping with no horizontal scrollbar keeps long
    // messages in a column.
    JTextArea text = new JTextArea( message, 4, 0 );
    text.setLineWrap( true );
    text.setWrapStyleWord( true );
    text.setEditable( false );

    JScrollPane scroller = new JScrollPane( text, 
                                            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );

    scroller.setAlignmentX( 0.5f );
    // The BoxLayout keeps the message between 320x240 and 640x480, centred between the two glue
    // spacers.
    scroller.setMinimumSize( new Dimension(320,240) );
    scroller.setMaximumSize( new Dimension(640,480) );

    box.add( scroller );

    if ( button != null ) {
      button.setAlignmentX( 0.5f );
      box.add( button );
      // A listener is added each time this is called, so reusing one button adds extra restore
      // calls. These are harmless because restore does nothing when nothing is saved.
      button.addActionListener( new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            restoreKeyboardShortcuts();
          }
        });
    }

    box.add( Box.createVerticalGlue() );
    
    showOtherUI( box );

    if ( button != null ) {
      // Focus is requested after showOtherUI has put the button on screen; before that, the
      // request would fail.
      button.requestFocus();
    }
  }


  // ----------------------------------------------------------------------
  /**
   * Show a different UIrather than the labeling UI.  Use this when
   * doing doing things like telling the user they have to wait.
   */
  // ----------------------------------------------------------------------
  public void showOtherUI( JComponent component )
  {
    // Uses the "Center" constraint, which is only meaningful while the layout is still
    // BorderLayout, as set in startLabeling.
    removeAll();
    
    add( "Center", component );
    validate();
    repaint();
  }
  

  // ----------------------------------------------------------------------
  /**
   * After a call to showOtherUI, this will throw away the replacement
   * UI component (without doing any kind of deallocation) and restore
   * the labeling UI.
   */
  // ----------------------------------------------------------------------
  public void showLabelUI()
  {
    // Restoring here lets the labeling keys work again once the labeling view is back.
    restoreKeyboardShortcuts();
    
    removeAll();
    add( "Center", m_labelPanel );
    validate();
    repaint();
  }


  // ----------------------------------------------------------------------
  /** 
   * Clear the current UI and display the given message.
   * @param message the message to show
   * @param restart whether the session may be restarted
   */
  // ----------------------------------------------------------------------
  protected void closeUpShop( String message, boolean restart )
  {
    // The shortcuts stay off after the session ends. The restart flag is not used here.
    disableKeyboardShortcuts();

    removeAll();
    // Sets BorderLayout again because askForRefererName may have switched to FlowLayout.
    setLayout( new BorderLayout() );
    add( "Center", new JTextArea(message) );
    validate();
    repaint();
  }
    

  /**
   * Get the manager used to talk to the server.
   * @return m_manager 
   */
  protected RemoteLabelManager getManager() { return m_manager; }
}
