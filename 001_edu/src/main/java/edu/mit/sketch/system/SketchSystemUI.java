/*
 * Builds the main Swing window of the sketch system around one SketchSystem. The constructor puts
 * the system's surface view in the middle of a frame sized to half the screen and centred on it.
 * It opens the browser and recognition panel windows at their own screen positions, builds the
 * File and View menus and an undo toolbar, then shows the frame and creates the TestGUI. Every
 * menu item and button runs an Action from one of the get...Action methods, and each Action
 * forwards to the shared SketchSystem, the Debug window or the browser.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.system.browser.Browser;
import edu.mit.util.Debug;
import edu.mit.util.ResourceFinder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class SketchSystemUI extends JFrame
{
  private static final Logger LOG = Logging.DISPLAY;
  private static final Logger UI_LOG = Logging.UI;

  /**
   * Set once in the constructor and shared by every Action built below, so all menu commands act
   * on the same system.
   */
  private SketchSystem m_system = null;

  private TestGUI test_gui;

  public SketchSystemUI (SketchSystem system)
  {
    super("Sketch System");
    m_system = system;

    // set up the main window
    getContentPane().add(m_system.getSurfaceView(), BorderLayout.CENTER);

    // Place the window
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Width and height are cast to int before the integer division, so a 1920x1080 screen gives
    // x=480, y=270, w=960, h=540, filling the middle quarter of the screen.
    setBounds((int)d.getWidth()/4,
	      (int)d.getHeight()/4,
              (int)d.getWidth()/2,
	      (int)d.getHeight()/2);

    // Browser window
    system.getBrowser().showGui((int)d.getWidth()/4,
			       0,
			       (int)d.getWidth()/2,
			       (int)d.getHeight()/4);
    
    //Recognition Panel
    system.getRecognitionPanel().showGui((int)d.getWidth()/2,
                                          0, 
                                          (int)d.getWidth()/3,
                                          (int)d.getHeight()/3);

    // Build menu structure & command bar
    buildMenus();
    LOG.debug("Menus built");

    // Show window
    setVisible(true);
    // The TestGUI is made only after the frame is visible, and it is given the same system
    // instance.
    test_gui = new TestGUI(m_system);
  }

  private void buildMenus ()
  {
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);

    JMenu menu = new JMenu("File");
    menu.setMnemonic(KeyEvent.VK_F);
    menuBar.add(menu);

    JMenuItem menuItem;

    menuItem = new JMenuItem("Save Data", KeyEvent.VK_S);
    // setAction replaces the label, so this item shows "Save" rather than "Save Data"; the same
    // holds for the other items below. It also clears the accelerator, so that is set after it.
    menuItem.setAction(getSaveAction());
    // Alt+S runs the save action straight from the keyboard without opening the menu; Load, Reset
    // and Quit get Alt+L, Alt+R and Alt+Q the same way.
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                                   ActionEvent.ALT_MASK));
    menu.add(menuItem);

    menuItem = new JMenuItem("Load Data", KeyEvent.VK_L);
    menuItem.setAction(getLoadAction());
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,
                                                   ActionEvent.ALT_MASK));
    menu.add(menuItem);

    menuItem = new JMenuItem("Reset", KeyEvent.VK_R);
    menuItem.setAction(getResetAction());
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
                                                   ActionEvent.ALT_MASK));
    menu.add(menuItem);
    
    menuItem = new JMenuItem("Quit", KeyEvent.VK_Q);
    menuItem.setAction(getQuitAction());
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
                                                   ActionEvent.ALT_MASK));
    menu.add(menuItem);

    menuBar.add(menu);

    menu = new JMenu("View");
    menu.setMnemonic(KeyEvent.VK_V);
    menuBar.add(menu);

    // The two View items get no accelerator, so they are reached only through the menu.
    menuItem = new JMenuItem("Debug Window", KeyEvent.VK_D);
    menuItem.setAction(getToggleDebugWindowAction());
    menu.add(menuItem);

    menuItem = new JMenuItem("Browser Window", KeyEvent.VK_B);
    menuItem.setAction(getToggleBrowserWindowAction());
    menu.add(menuItem);

    // The toolbar sits in the SOUTH region, below the surface view that fills CENTER.
    JToolBar commandBar = new JToolBar();
    getContentPane().add(commandBar, BorderLayout.SOUTH);

    JButton undo = new JButton("UNDO Last Stroke");
    undo.setAction(getUndoAction());
    commandBar.add(undo);

  }

  /**
   * Each call returns a new Action object. The undo button's label comes from this Action's name,
   * so it reads "Undo".
   */
  public Action getUndoAction()
  {
    return new AbstractAction("Undo") {
	public void actionPerformed(ActionEvent e)
	{
	  UI_LOG.debug("Undo!");
	  m_system.undo();
	}
      };
  }

  public Action getSaveAction()
  {
    // The icon is looked up through ResourceFinder each time the Action is built.
    Icon icon = ResourceFinder.getIcon("Save", "toolbarButtonGraphics/general/Save24.gif");

    return new AbstractAction("Save", icon) {
	public void actionPerformed(ActionEvent e)
	{
	  JFileChooser chooser = new JFileChooser();
	  // The dialog has a null parent, so it is not tied to this frame. If the user cancels,
	  // nothing is saved.
	  if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
	    File file = chooser.getSelectedFile();
	    m_system.saveData(file);
          }
        }
      };	  
  }

  /**
   * Last file picked in a load dialog. It is null until the first load, and it is shared by every
   * load Action this frame creates.
   */
  private File m_savedLoadFile;

  public Action getLoadAction()
  {
    Icon icon = ResourceFinder.getIcon("Load", "toolbarButtonGraphics/general/Open24.gif");

    return new AbstractAction("Load", icon) {
      public void actionPerformed(ActionEvent e)
      {
        JFileChooser chooser = null;

        if (m_savedLoadFile != null) {
          // When given a file rather than a directory, JFileChooser opens in that file's parent
          // folder. So after one load, the next dialog starts in the same folder.
          chooser = new JFileChooser(m_savedLoadFile);
        } else {
          chooser = new JFileChooser();
        }

        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
          File file = chooser.getSelectedFile();
          // The file is remembered before loading is tried, so even a load that fails sets where
          // the next dialog starts.
          m_savedLoadFile = file;

          try {
            URL url = file.toURL();
            m_system.loadData(url, m_system);
          } catch (MalformedURLException ex) {
            // On a bad URL the error is only logged and no data is loaded.
            LOG.error("Got a bad file from the file chooser: " + ex);
          }
        }
      }
    };
  }

  public Action getResetAction()
  {
    return new AbstractAction("Reset") {
        public void actionPerformed(ActionEvent e)
        {
          m_system.reset();
        }
      };
  }
  
  public Action getQuitAction()
  {
    return new AbstractAction("Quit") {
        public void actionPerformed(ActionEvent e)
        {
          // Ends the JVM at once with status 0. Nothing is saved first.
          System.exit(0);
        }
      };
  }

  public Action getToggleDebugWindowAction()
  {
    return new AbstractAction("Debug") {
	public void actionPerformed(ActionEvent e)
	{
	  Debug.toggleVisible();
	}
      };
  }

  public Action getToggleBrowserWindowAction()
  {
    return new AbstractAction("Browser") {
	public void actionPerformed(ActionEvent e)
	{
	  Browser b = m_system.getBrowser();
	  // This acts as a toggle. Showing resets the window state to NORMAL, so a minimized browser
	  // comes back restored, and toFront raises it above the main window.
	  if (b.isShowing()) {
	    b.setVisible(false);
	  } else {
	    b.setState(JFrame.NORMAL);
	    b.setVisible(true);
	    b.toFront();
	  }
	}
      };
  }
}
