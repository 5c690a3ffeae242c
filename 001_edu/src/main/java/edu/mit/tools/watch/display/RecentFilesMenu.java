/*
 * Keeps a most-recent-first list of opened file paths, saves it to a text file and mirrors it as a
 * Swing submenu. The constructor reads the saved list, then builds the menu. fileOpened moves a
 * path to the front, rewrites the file and rebuilds the menu. Each rebuilt item is mapped through
 * its accessible context to its full path, so actionPerformed can reopen that file through the
 * controller.
 */
package edu.mit.tools.watch.display;

import edu.mit.tools.watch.Utils;
import edu.mit.tools.watch.WatchController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class RecentFilesMenu implements ActionListener
{
  private final String m_recentFileName = Utils.recentFN;
  private JMenu m_recentFileMenu;
  private JMenuItem m_file1;

  /**
   * Paths are kept newest first, and fileOpened keeps each one only once. The list can hold more
   * than MAX_FILES entries, but only the first MAX_FILES are saved or shown.
   */
  private List <String> m_fileNames;
  private final int MAX_FILES = 10;

  /**
   * Rebuilt on every updateMenu, so it only holds keys for the items currently in the menu.
   */
  private Hashtable <AccessibleContext,String> m_fileTable;
  private WatchController m_wc;

  public RecentFilesMenu(WatchController wc)
  {
    m_recentFileMenu = new JMenu("Recent Files");
    m_wc = wc;
    loadRecentFileList(m_recentFileName);
    updateMenu();
  }

  public JMenu getMenu()
  {
    return m_recentFileMenu;
  }

  public void fileOpened(File file)
  {
    String path = file.getAbsolutePath();
    // Removing an existing copy first keeps each path once; reopening the third entry makes it the
    // first and shifts the first two down.
    if(m_fileNames.contains(path))
    {
      m_fileNames.remove(path);
    }
    m_fileNames.add(0, path); //add to the front

    saveRecentFileList(m_recentFileName);
    updateMenu();
  }

  private void saveRecentFileList(String fileName)
  {
    Iterator<String> fileNames = m_fileNames.iterator();

    int count = 0;

    try
    {
      BufferedWriter br = Utils.getOutFile(fileName, Utils.TEXT_FILE_SUFFIX, Utils.spacingFN, Utils.TEXT_FILE_SUFFIX);
      while (count < MAX_FILES && fileNames.hasNext())
      {
        String name = fileNames.next();
        br.write(name);
        br.newLine();
        count++;
      }
      br.close();
    }
    catch (IOException e)
    {

    }
  }

  /**
   * A missing or unreadable file leaves the list empty or partly filled, and an empty list makes
   * the menu show the disabled "(empty)" item.
   */
  private void loadRecentFileList(String fileName)
  {

    m_fileNames = new ArrayList<String>();

    try
    {
      BufferedReader br = Utils.getFile(null, fileName, Utils.TEXT_FILE_SUFFIX);
      while(br.ready())
      {
        String name = br.readLine();
        m_fileNames.add(name);
      }
    }
    catch (FileNotFoundException e)
    {

    }
    catch (IOException e)
    {
      
    }

    
  }
  
  private void updateMenu()
  {
    m_recentFileMenu.removeAll();
    m_fileTable = new Hashtable<AccessibleContext,String>();
    if (m_fileNames == null || m_fileNames.size() == 0)
    {
      m_file1 = new JMenuItem("(empty)");
      m_file1.getAccessibleContext().setAccessibleDescription("no files.");
      m_file1.setEnabled(false);
      m_recentFileMenu.add(m_file1);

    }
    else
    {
      Iterator<String> fileNames = m_fileNames.iterator();
      int counter = 0;
      while (counter < MAX_FILES && fileNames.hasNext())
      {
        String path = fileNames.next();
        String name = getName(path);
        JMenuItem menuItem = new JMenuItem((counter + 1) + " " + name);
        menuItem.getAccessibleContext().setAccessibleDescription(name);
        menuItem.addActionListener(this);
        m_recentFileMenu.add(menuItem);
        m_fileTable.put(menuItem.getAccessibleContext(), path);
        counter++;
        
      }
    }
  }

  /**
   * Takes the text after the last backslash, so C:\data\run.csv gives run.csv; a path with no
   * backslash gives index -1, so the whole path is shown.
   */
  private String getName(String wholeName)
  {
    int lastSlash = wholeName.lastIndexOf("\\"); //back slash for DOS filesystem
    String name = wholeName.substring(lastSlash + 1);
    return name;
  }

  public void actionPerformed(ActionEvent e)
  {
    JMenuItem l_source = (JMenuItem) e.getSource();
    // The path is read before fileOpened rebuilds the menu and replaces m_fileTable, because the
    // clicked item is not in the new table.
    String path = m_fileTable.get(l_source.getAccessibleContext());
    File toOpen = new File(path);
    fileOpened(toOpen);
    m_wc.loadTimeline(toOpen);
  }
}
