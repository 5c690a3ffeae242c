/*
 * Builds the application's menu bar with a File menu and a QuickTime menu, and turns menu
 * selections into calls on the WatchController. Plain items report through actionPerformed, which
 * matches the event source against the stored items by identity. The three check boxes report
 * through itemStateChanged with their new selected state. The recent-files submenu comes from a
 * RecentFilesMenu that handles its own clicks, and files picked in the load dialog are recorded
 * there too. The set methods let the controller enable the QuickTime menu or its check boxes and
 * set the run state.
 */
package edu.mit.tools.watch.display;

import edu.mit.tools.watch.WatchController;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Controller for the menu.
 */

public class TimelineMenu extends JMenuBar
        implements ActionListener, ItemListener
{
    private JMenuItem m_loadMenuItem;
    private JMenuItem m_quitMenuItem;
    private JMenuItem m_movieMenuItem;
    private JMenuItem m_aboutMenuItem;
    private JCheckBoxMenuItem m_movieCheckBoxMenuItem;
    private JCheckBoxMenuItem m_autoCheckBoxMenuItem;
    private JCheckBoxMenuItem m_unrestrictedCheckBoxMenuItem;
    private JMenu m_fileMenu;
    private JMenu m_quickTimeMenu;
    private JMenu m_recentFiles;
    private RecentFilesMenu m_rfm;
    private WatchController m_watchController;
    private File m_loadFileRoot = null;
    private File m_loadMovieRoot = null;

    public TimelineMenu(WatchController wc)
    {
        // All accelerators below are Shift plus the item's letter, for example Shift+L for Load
        // data.
        int key_modifier = Event.SHIFT_MASK;
        m_watchController = wc;

        JMenuBar menuBar = new JMenuBar();

        //Build file menu
        m_rfm = new RecentFilesMenu(wc);
        // The recent-files submenu is placed between Load data and Quit; its items call the
        // controller directly, not this class.
        m_recentFiles = m_rfm.getMenu();

        m_fileMenu = new JMenu("File");
        m_fileMenu.setMnemonic(KeyEvent.VK_F);
        m_fileMenu.getAccessibleContext().setAccessibleDescription("Menu for file commands.");
        // Menus are added to this bar itself, in the order File then QuickTime.
        this.add(m_fileMenu);

        m_aboutMenuItem = new JMenuItem("About...", KeyEvent.VK_B);
        m_aboutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, key_modifier));
        m_aboutMenuItem.getAccessibleContext().setAccessibleDescription("About WATCH.");
        m_aboutMenuItem.addActionListener(this);
        m_fileMenu.add(m_aboutMenuItem);

        m_loadMenuItem = new JMenuItem("Load data...", KeyEvent.VK_L);
        m_loadMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, key_modifier));
        m_loadMenuItem.getAccessibleContext().setAccessibleDescription("Load a file.");
        m_loadMenuItem.addActionListener(this);
        m_fileMenu.add(m_loadMenuItem);

        m_fileMenu.add(m_recentFiles);

        //quit menu item
        m_quitMenuItem = new JMenuItem("Quit", KeyEvent.VK_Q);
        m_quitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, key_modifier));
        m_quitMenuItem.getAccessibleContext().setAccessibleDescription("Quit.");
        m_quitMenuItem.addActionListener(this);
        m_fileMenu.add(m_quitMenuItem);

        //Build QuickTime Menu
        m_quickTimeMenu = new JMenu("QuickTime");
        m_quickTimeMenu.setMnemonic(KeyEvent.VK_K);
        m_quickTimeMenu.getAccessibleContext().setAccessibleDescription("QuickTime options.");
        this.add(m_quickTimeMenu);

        m_movieMenuItem = new JMenuItem("Associate with a movie...", KeyEvent.VK_A);
        m_movieMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, key_modifier));
        m_movieMenuItem.getAccessibleContext().setAccessibleDescription("Associate a file with a QuickTime movie.");
        m_movieMenuItem.addActionListener(this);
        m_quickTimeMenu.add(m_movieMenuItem);

        m_movieCheckBoxMenuItem = new JCheckBoxMenuItem("Run QuickTime movies");
        m_movieCheckBoxMenuItem.setMnemonic(KeyEvent.VK_R);
	    m_movieCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, key_modifier));
        m_movieCheckBoxMenuItem.addItemListener(this);
        m_quickTimeMenu.add(m_movieCheckBoxMenuItem);

        m_autoCheckBoxMenuItem = new JCheckBoxMenuItem("Automatically play QuickTime movies");
        m_autoCheckBoxMenuItem.setMnemonic(KeyEvent.VK_P);
	    m_autoCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, key_modifier));
        m_autoCheckBoxMenuItem.addItemListener(this);
        m_quickTimeMenu.add(m_autoCheckBoxMenuItem);

        m_unrestrictedCheckBoxMenuItem = new JCheckBoxMenuItem("Unrestricted play of QuickTime movies");
        m_unrestrictedCheckBoxMenuItem.setMnemonic(KeyEvent.VK_U);
	    m_unrestrictedCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, key_modifier));
        m_unrestrictedCheckBoxMenuItem.addItemListener(this);
        m_quickTimeMenu.add(m_unrestrictedCheckBoxMenuItem);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Every registered source is a JMenuItem, so the cast holds; an event from any other item
        // matches no branch and does nothing.
        JMenuItem l_source = (JMenuItem) e.getSource();
        if (l_source == m_aboutMenuItem)
        {
            m_watchController.aboutTimeline();
        }
        else if (l_source == m_quitMenuItem)
        {
            m_watchController.quitTimeline();
        }
        else if (l_source == m_loadMenuItem)
        {
            // A null file means the dialog was cancelled, and nothing is loaded.
            File file = getLoadFile();
            if (file != null)
                m_watchController.loadTimeline(file);
        }
        else if (l_source == m_movieMenuItem)
        {
            File file = getMovieFile();
            if (file != null)
                m_watchController.loadMovie(file);
        }
    }

    public void itemStateChanged(ItemEvent e)
    {
        // JCheckBoxMenuItem is a JMenuItem, so the cast holds for the three check boxes registered
        // here.
        JMenuItem l_source = (JMenuItem) e.getSource();
        if (l_source == m_movieCheckBoxMenuItem)
        {
            m_watchController.playMovies(e.getStateChange() == ItemEvent.SELECTED);
        }
        else if (l_source == m_autoCheckBoxMenuItem)
        {
            m_watchController.autoPlayMovies(e.getStateChange() == ItemEvent.SELECTED);
        }

        // This is a separate test rather than an else-if, but the three sources are distinct, so
        // at most one branch runs per event.
        if (l_source == m_unrestrictedCheckBoxMenuItem)
        {
            m_watchController.unrestrictedPlayMovies(e.getStateChange() == ItemEvent.SELECTED);
        }
    }

    /**
     * Returns the class name after the last dot, so a.b.Foo gives Foo; a name without a dot gives
     * index -1 and is returned whole.
     */
    protected String getClassName(Object o)
    {
        String classString = o.getClass().getName();
        int dotIndex = classString.lastIndexOf(".");
        return classString.substring(dotIndex + 1);
    }

    public void setQuickTimeEnabled(boolean enable)
    {
        // Enable or disable the whole QuickTime menu
        m_quickTimeMenu.setEnabled(enable);
    }

    /**
     * Only the three check boxes change; the Associate with a movie item stays as it is.
     */
    public void setQuickTimeExtrasEnabled(boolean enable)
    {
        m_movieCheckBoxMenuItem.setEnabled(enable);
        m_autoCheckBoxMenuItem.setEnabled(enable);
        m_unrestrictedCheckBoxMenuItem.setEnabled(enable);
    }

    /**
     * Swing fires an item event when setState changes the box, so a changed state also reaches
     * itemStateChanged and the controller's playMovies.
     */
    public void setRunQuickTimeState(boolean state)
    {
        m_movieCheckBoxMenuItem.setState(state);
    }
    
    private File getLoadFile()
    {
        // Starts in the folder of the last chosen data file, since JFileChooser uses a file's
        // parent folder. While the root is still null it uses the user's default folder.
        JFileChooser fc = new JFileChooser(m_loadFileRoot);

        File file = null;

        fc.addChoosableFileFilter(new CSVFilter());
        fc.repaint();

        // The dialog's approve button reads Load file...; any result but approve leaves file null.
        int returnVal = fc.showDialog(this, "Load file...");

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            file = fc.getSelectedFile();
        }
        if (file != null)
        {
            // The chosen file is recorded in the recent-files list before the caller loads it, so
            // it moves to the top of that menu.
            m_loadFileRoot = file;
            m_rfm.fileOpened(file);
        }
        return file;
    }

    private File getMovieFile()
    {
        // Movie choices keep their own starting folder and are not recorded as recent files.
        JFileChooser fc = new JFileChooser(m_loadMovieRoot);

        File file = null;

        fc.addChoosableFileFilter(new MOVFilter());
        fc.repaint();

        int returnVal = fc.showDialog(this, "Associate with a movie...");

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            file = fc.getSelectedFile();
        }
        if (file != null)
        {
            m_loadMovieRoot = file;
        }
        return file;
    }

}
