package edu.mit.sketch.label;

import edu.mit.sketch.system.data.DbLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * A horizontal toolbar with one button and one single-key shortcut for each label in OPTIONS. All
 * the buttons forward to the one listener, and the action command tells them apart.
 */
public class LabelingButtons extends JToolBar
{
  /**
   * Set up the label options and thier keystrokes.  Each class
   * of drawing is represented by an item in the array and takes up
   * 3 spots: the label, the text for display and the shortcut key.
   * So to get a short description for the kth element
   * you would have to go to position k*3+1.
   */
  private static final Object[] OPTIONS =
  {
    DbLabel.LINE,         "Line",             "l",
    DbLabel.POLYLINE,     "Polyline",         "p",
    DbLabel.POLYGON,      "Polygon",          "g",
    DbLabel.ELLIPSE,      "Ellipse/Circle",   "e",
    DbLabel.ARC,          "Arc",              "a",
    DbLabel.OTHER,        "Other",            "o"
  };

  /** the listener that will be fired when someone pushes a button */
  private ActionListener m_listener;


  public LabelingButtons( ActionListener listener )
  {
    super( "Classification Toolbar", JToolBar.HORIZONTAL );

    m_listener = listener;

    // push in all the buttons
    for ( int i=0; i<getNumClasses(); i++ ) {
      add( makeLabelButton( i ) );
    }
  }


  //----------------------------------------------------------------------------------------
  /**
   * Build a new button and place it in button tool bar and associate the key
   * with it.  This will also associate the key with the execute function
   * and the mnemonic for looks.
   *
   * @param nthClass the number of the class (in the OPTIONS areas) to be associated with the key
   */
  //----------------------------------------------------------------------------------------
  private JButton makeLabelButton( final int nthClass )
  {
    // The command is the label name, so the listener can tell which class was chosen from the
    // event's action command.
    final String cmd = getNthClassLabel( nthClass ).getName();
    final String txt = getNthClassText( nthClass );
    final String key = getNthClassKey( nthClass );

    AbstractAction action = new AbstractAction( txt ) {
      public void actionPerformed( ActionEvent ae )
      { m_listener.actionPerformed( ae ); }
    };

    return makeButton( this, action, key, cmd );
  }

      
  //----------------------------------------------------------------------
  /**
   * @return the number of labels
   */
  //----------------------------------------------------------------------
  public int getNumClasses()
  {
    // Integer division, for example 18 / 3 = 6 classes.
    return LabelingButtons.OPTIONS.length / 3;
  }


  //----------------------------------------------------------------------
  /**
   * @return the nth label
   */
  //----------------------------------------------------------------------
  public DbLabel getNthClassLabel( int n )
  {
    return (DbLabel)LabelingButtons.OPTIONS[ n*3 ];
  }


  //----------------------------------------------------------------------
  /**
   * @return the text for the nth button in the right format for display
   */
  //----------------------------------------------------------------------
  public String getNthClassText( int n )
  {
    return (String)LabelingButtons.OPTIONS[ n*3 + 1 ];
  }


  //----------------------------------------------------------------------
  /**
   * @return the key fo rthe nth button in the right format for display
   */
  //----------------------------------------------------------------------
  public String getNthClassKey( int n )
  {
    return (String)LabelingButtons.OPTIONS[ n*3 + 2 ];
  }


  //----------------------------------------------------------------------------------------
  /**
   * helper method for making shortcut keys & actions.
   * @param context - the container in which the key is mapped
   * @param action - the AbstractAction to perform 
   * @param key - the key (relative to the focus window) to be used as the shortcut key
   * @param command - the name under which this action is stored in the action map
   * @return a JButton for the given action
   */
  //----------------------------------------------------------------------------------------
  public static JButton makeButton( JComponent  context,
                                    Action      action,
                                    String      key,
                                    String      command )
  {
    // The key is upper-cased because KeyStroke.getKeyStroke(String) expects a key name such as
    // "L". An unknown name returns null and then throws on the next line.
    KeyStroke keyStroke = KeyStroke.getKeyStroke( key.toUpperCase() );
    // The mnemonic shows the shortcut as the underlined letter on the button.
    action.putValue( Action.MNEMONIC_KEY, new Integer(keyStroke.getKeyCode()) );
    action.putValue( Action.ACTION_COMMAND_KEY, command );
    
    // When attached to JToolBar, it's important to use
    // WHEN_IN_FOCUSED_WINDOW, because it doesn't need to
    // have focus.
    InputMap map = context.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
    map.put( keyStroke, command );
    // Registered in both maps so the key works whether or not focus is inside the context
    // component.
    map = context.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    map.put( keyStroke, command );
    
    
    // Indicate association key/command with action.
    context.getActionMap().put( command, action );
    
    return new JButton(action);
  }
}
