/*
 * Builds the application's menu bar and wires each menu item to an inner listener that forwards
 * the command to a UMLDrawPanel or handles it with Swing dialogs. setDrawPanel must be called
 * before any item that uses the panel is chosen, since the listeners dereference drawPanel
 * directly. The file commands share currentFile: setCurrentFile fills it from a file chooser, and
 * saveFile and loadFile use its path. New and Exit both run a save-first prompt, and they stop if
 * the chooser is cancelled or the save fails.
 */
package edu.mit.sketch.uml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Class UMLMenuBar.  This is the top menubar commands
 */
public class UMLMenuBar extends JMenuBar {
  private static final long serialVersionUID = 3688511012618055732L;
  /**
   * These two labels alternate as the text of drawnStrokesMenuItem. The label names the view that
   * the next click will switch to.
   */
  String originalStrokes = "Show Drawn Strokes";
  String interpretedStrokes = "Show Interpreted Strokes";
  JMenu fileMenu = new JMenu("File");
  JMenu editMenu = new JMenu("Edit");
  JMenu projectMenu = new JMenu("Project");
  JMenu searchMenu = new JMenu("Search");
  JMenu helpMenu = new JMenu("Help");

  JMenuItem newMenuItem = new JMenuItem("New");
  JMenuItem openMenuItem = new JMenuItem("Open");
  JMenuItem saveMenuItem = new JMenuItem("Save");
  JMenuItem saveAsMenuItem = new JMenuItem("Save As");
  JMenuItem produceRoseMenuItem = new JMenuItem("Generate Rose");
  JMenuItem printCodeMenuItem = new JMenuItem("Print Code");
  JMenuItem printDiagramMenuItem = new JMenuItem("Print Diagram");
  JMenuItem exitMenuItem = new JMenuItem("Exit");
  JMenuItem undoMenuItem = new JMenuItem("Undo");
  JMenuItem redoMenuItem = new JMenuItem("Redo");
  JMenuItem drawnStrokesMenuItem = new JMenuItem(originalStrokes);
  JMenuItem cleanMenuItem = new JMenuItem("Remove Unrecognized Marks");
  JMenuItem editProjectTitleMenuItem = new JMenuItem("Edit Project Title");
  JMenuItem editProjectDescriptionMenuItem = new JMenuItem("Edit Project Description");
  JMenuItem findMenuItem = new JMenuItem("Find");
  JMenuItem aboutMenuItem = new JMenuItem("About Tahuti");

  /**
   * Stays null until a chooser selection is approved. Afterwards it is the target of Save and the
   * starting point of every chooser.
   */
  File currentFile;
  /**
   * Stays null until setDrawPanel is called. Every listener except About and DrawnStrokes's label
   * change depends on it.
   */
  UMLDrawPanel drawPanel;


  /**
   * Sets up the menu and their associated listeners
   */
  public UMLMenuBar() {
    add(fileMenu);
    add(editMenu);
    add(projectMenu);
    add(searchMenu);
    add(helpMenu);

    fileMenu.add(newMenuItem);
    fileMenu.add(openMenuItem);
    fileMenu.add(saveMenuItem);
    fileMenu.add(saveAsMenuItem);
    fileMenu.addSeparator();
    fileMenu.add(produceRoseMenuItem);
    fileMenu.add(printCodeMenuItem);
    fileMenu.add(printDiagramMenuItem);
    fileMenu.addSeparator();
    fileMenu.add(exitMenuItem);

    editMenu.add(undoMenuItem);
    editMenu.add(redoMenuItem);
    editMenu.addSeparator();
    editMenu.add(drawnStrokesMenuItem);
    editMenu.add(cleanMenuItem);

    projectMenu.add(editProjectTitleMenuItem);
    projectMenu.add(editProjectDescriptionMenuItem);

    searchMenu.add(findMenuItem);

    helpMenu.add(aboutMenuItem);

    newMenuItem.addActionListener(new NewListener());
    openMenuItem.addActionListener(new OpenFileListener());
    saveMenuItem.addActionListener(new SaveFileListener());
    saveAsMenuItem.addActionListener(new SaveFileAsListener());
    printDiagramMenuItem.addActionListener(new PrintDiagramListener());
    produceRoseMenuItem.addActionListener(new ProduceRoseListener());
    exitMenuItem.addActionListener(new ExitListener());
    undoMenuItem.addActionListener(new UndoListener());
    redoMenuItem.addActionListener(new RedoListener());
    drawnStrokesMenuItem.addActionListener (new DrawnStrokesListener());
    cleanMenuItem.addActionListener(new CleanScreenListener());
    editProjectTitleMenuItem.addActionListener(new EditProjectTitleListener());
    editProjectDescriptionMenuItem.addActionListener(new EditProjectDescriptionListener());
    aboutMenuItem.addActionListener(new AboutActionListener());
  }


  /**
   * Shows the about dialog.
   */
  public class AboutActionListener implements ActionListener {
    /**
     * The icon is loaded by file name, so it is resolved against the working directory.
     */
    public void actionPerformed(ActionEvent e) {
      String aboutMessage = "Tahuti\n\tSketch Interface for UML\n\n" +
                            "Version: 1.0\n" +
                            "Author and Copyright:\n" +
                            "\tJane Doe\n" +
                            "\t\tInterface Team\n" +
                            "\t\tExample Institute\n\n"+
                            "Comments and Bugs To: bugs@tahuti.example";
      int tahuti = JOptionPane.INFORMATION_MESSAGE;
      JOptionPane.showMessageDialog(null, aboutMessage, "About Tahuti", tahuti, new ImageIcon("tahuti.gif"));
    }
  }


  public class DrawnStrokesListener implements ActionListener {
    /**
     * When the label reads originalStrokes, the panel switches to drawing the original strokes.
     * The label then changes to offer the interpreted view, and the next click reverses both.
     */
    public void actionPerformed (ActionEvent e) {
      if (drawnStrokesMenuItem.getText() == originalStrokes) {
        drawnStrokesMenuItem.setText(interpretedStrokes);
        drawPanel.setDrawOriginal(true);
      }
      else {
        drawnStrokesMenuItem.setText(originalStrokes);
        drawPanel.setDrawOriginal(false);
      }
    }
  }


  public class ProduceRoseListener implements ActionListener {
    public void actionPerformed (ActionEvent e) {
      drawPanel.generateRose();
    }
  }


  public class EditProjectTitleListener implements ActionListener {
    public void actionPerformed (ActionEvent e) {

    }
  }


  public class EditProjectDescriptionListener implements ActionListener {
    public void actionPerformed (ActionEvent e) {

    }
  }


  /**
   * Sets the drawpanel for this program
   */
  public void setDrawPanel(UMLDrawPanel dp) {
    // Call this before the menus are used, because the listeners below call drawPanel without a
    // null check.
    drawPanel = dp;
  }


  private class PrintDiagramListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      drawPanel.printMe();
    }
  }


  private class CleanScreenListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      drawPanel.deleteUnrecognizedStrokes();
    }
  }


  private class SaveFileAsListener implements ActionListener {
    /**
     * Save As always asks for a file, even when one is already set. Cancelling leaves currentFile
     * as it was and saves nothing.
     */
    public void actionPerformed(ActionEvent e) {
      if (!setCurrentFile())
        return;
      saveFile();
    }
  }


  private class NewListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Yes saves first, and asks for a file if none is chosen yet. If that chooser is cancelled
      // or the save fails, the method returns and the current diagram is kept. No, or closing the
      // dialog (which returns neither CANCEL_OPTION nor YES_OPTION), goes straight to newProgram.
      int answer = JOptionPane.showConfirmDialog(null, "Would you like to save first?", "New Program Confirm",
                                                 JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      if (answer == JOptionPane.CANCEL_OPTION)
        return;
      if (answer == JOptionPane.YES_OPTION) {
        if (currentFile == null)
          if (!setCurrentFile())
            return;
        if (!saveFile())
          return;
      }
      drawPanel.newProgram();
    }
  }


  private class ExitListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Uses the same save-first logic as New. A cancelled chooser or a failed save keeps the
      // program running instead of exiting.
      int answer = JOptionPane.showConfirmDialog(null, "Would you like to save first?", "Exit Program Confirm",
                                                 JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      if (answer == JOptionPane.CANCEL_OPTION)
        return;
      if (answer == JOptionPane.YES_OPTION) {
        if (currentFile == null)
          if (!setCurrentFile())
            return;
        if (!saveFile())
          return;
      }
      System.exit(0);
    }
  }


  private class SaveFileListener implements ActionListener {
    /**
     * Save asks for a file only the first time. Later saves reuse currentFile.
     */
    public void actionPerformed(ActionEvent e) {
      if (currentFile == null)
        if (!setCurrentFile())
          return;
      saveFile();
    }
  }


  private class OpenFileListener implements ActionListener {
    /**
     * Open always asks for a file. It replaces currentFile before loading, so a later Save writes
     * back to the opened file.
     */
    public void actionPerformed(ActionEvent e) {
      if (!setCurrentFile())
        return;
      loadFile();
    }
  }


  /**
   * Returns the panel's own result, and shows an error dialog naming the path when that result is
   * false. New and Exit rely on the false return to abort. Requires currentFile to be non-null.
   */
  private boolean saveFile() {
    if (!drawPanel.save(currentFile.getPath())) {
      JOptionPane.showMessageDialog(null, "Unable to save " + currentFile.getPath(), "Save Failed",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }


  private void loadFile() {
    // The result of load is not checked here. repaint makes the panel show what was loaded.
    drawPanel.load(currentFile.getPath());
    drawPanel.repaint();
  }


  private boolean setCurrentFile() {
    // The chooser opens at currentFile, or at the chooser's default directory when it is null. The
    // open-style dialog is used for saving as well as opening. Returns false on cancel or close,
    // and leaves currentFile unchanged in that case.
    JFileChooser chooser = new JFileChooser (currentFile);
    if(chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
      currentFile = chooser.getSelectedFile();
      return true;
    }
    return false;
  }


  private class UndoListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      drawPanel.undoProgram();
    }
  }


  private class RedoListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      drawPanel.redoProgram();
    }
  }
}
