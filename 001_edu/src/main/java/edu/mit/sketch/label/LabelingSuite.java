package edu.mit.sketch.label;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.util.GuiUtils;

import java.rmi.Naming;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Static entry points that choose a labeling UI, connect to the label manager over RMI and open
 * the labeling window.
 */
public class LabelingSuite
{
  private static final Logger LOG = Logging.DATA;
  /** Choose the best label from a list */
  public static final int CHOOSE_BEST   = 0;
  /** Yes or no: is it a ... */
  public static final int IS_IT_A       = 1;
  /** Yes or no: can it be a ... */
  public static final int CAN_IT_BE_A   = 2;
  /** Put the stroke into context and ask what it is or might be
   */
  public static final int CONTEXT       = 3;

  /**
   * OTHER is not in this list, unlike the toolbar options.
   */
  private static final DbLabel[] LABELS
    = new DbLabel[]
    {
      DbLabel.LINE,
      DbLabel.POLYLINE,
      DbLabel.POLYGON,
      // circles and ellipses are covered by "Ellipse"
      DbLabel.ELLIPSE,
      DbLabel.ARC
    };


  //----------------------------------------------------------------------------------------
  /** @return a labeling UI chosen by a random number */
  //----------------------------------------------------------------------------------------
  static public LabelUI getRandomUI( RemoteLabelManager manager, String name )
  {
    Random r = new Random();
    // Gives 0 to 3, which covers each UI constant once; adding a new UI means raising this bound.
    int uiId = r.nextInt( 4 );

    return getLabelUI( manager, name, uiId );
  }


  //----------------------------------------------------------------------------------------
  /**
   * Change the call here to go to a different UI
   * @return a labeler UI of the current type
   */
  //----------------------------------------------------------------------------------------
  static public LabelUI getLabelUI( RemoteLabelManager manager, String name, int uiId )
  {
    // An unknown id returns null, and startUI then throws when it calls startLabeling.
    switch ( uiId ) {
      case CHOOSE_BEST:
        return new ChooseBestLabel( manager, name );
      case IS_IT_A:
        return new YesNoLabeler( manager, LABELS, name, 25 );
      case CAN_IT_BE_A:
        return new YesNoLabeler( manager, LABELS, name, 67 );
      case CONTEXT:
        return new ContextLabeler( manager, name );
    }

    return null;
  }
    

  //----------------------------------------------------------------------------------------
  /** 
   * @return the default labeler user name (based on <b>user.name</b>)
   */
  //----------------------------------------------------------------------------------------
  static public String getLabelerName()
  { return getLabelerName( System.getProperty( "user.name", "username" )); }


  //----------------------------------------------------------------------------------------
  /** 
   * Get the labeler name.  The user is not asked; a fixed test name is used.
   * @param defaultName the default name
   * @return the labeler name
   */
  //----------------------------------------------------------------------------------------
  static public String getLabelerName( String defaultName )
  {
    String query = "What is your user id?";
    String name = null;
    int count = 0;

    // Always returns "Test", so every upload uses the same anonymized name; the local variables
    // are not used.
    return "Test";
  }
  

  static public RemoteLabelManager getManager()
  {
    System.getSecurityManager();

    // RMI name of the label manager server
    String  name     = "//" + System.getProperty("labelserver.host", "127.0.0.1:1099") + "/LabelManagerServer";
    RemoteLabelManager   manager;    
    
    try {
      // ask for stuff
      manager    = (RemoteLabelManager)Naming.lookup( name );

      return manager;
    } catch (Exception e) {
      LOG.error( "Manager/RMI trouble", e );
      e.printStackTrace();
      return null;
    }
  }

  
  static public void startUI( int uiId )
  {
    RemoteLabelManager manager = LabelingSuite.getManager();
    if ( manager == null ) {
      JOptionPane.showMessageDialog( null, 
                                       "Trouble starting label manager debug output", 
                                       "Label Manager error", 
                                       JOptionPane.ERROR_MESSAGE );
      // Exits with status 0 even though startup failed.
      System.exit(0);
    }
    
    JFrame f = new JFrame( "Labeling UI" ); 
    LabelUI ui = getLabelUI( manager, 
                               LabelingSuite.getLabelerName(),
                               uiId );
    // Labeling starts before the panel is added to the frame, so an early error message is shown
    // once the frame appears.
    ui.startLabeling();
    f.getContentPane().add( ui );

    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setSize(500, 500);
    GuiUtils.centerFrame(f, true);
  }


  //----------------------------------------------------------------------------------------
  /**
   * Create a LabelUI and point it to the default manager and do labelings. 
   */
  //----------------------------------------------------------------------------------------
  static public void main( String[] args )
  {
    // set up logging
    Logging.startLogging();

    // use the context labeling ui
    LabelingSuite.startUI( LabelingSuite.CONTEXT );
  }
}
