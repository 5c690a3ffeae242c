/*
 * A Swing window that shows one tab for each loaded sketch history. loadSketch turns a file into a
 * MultimodalActionHistory: .drs files go through Converter, and any other file is read by the
 * history itself. Each history gets a SketchViewerFactory and is wrapped in a
 * SketchHistoryPanelAndTable tab. A change listener on the tab pane calls updateActionState on
 * every tab change; it turns the actions on or off depending on whether a tab is selected, and it
 * rebuilds the Select menu for that tab. Most actions work on getDisplay, the selected tab's
 * sketch panel. m_lastFile sets the starting folder for the file dialogs.
 */
package edu.mit.sketch.viewer;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.util.io.FileHelper;
import edu.mit.sketch.toolkit.Converter;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.util.FileTypeFilter;
import edu.mit.util.GuiUtils;
import edu.mit.util.ImageWriter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tab-based tool for loading and working with sketches.
 */
public class SketchViewer extends JFrame {

    /** The tabs holding the open sketches. */
    private JTabbedPane m_tabs;
    /** The last place we opened a file from or saved a file to. */
    private File m_lastFile;

    // Actions for swing menu and toolbar.
    private Action m_startAnimationAction;
    private Action m_stopAnimationAction;
    private Action m_saveImageAction;
    private Action m_exitAction;
    private Action m_openAction;
    private Action m_newTabAction;
    private Action m_closeTabAction;
    private Action m_saveTabAction;

    /**
     * Holds only the selected tab's table actions. updateActionState clears it and fills it again,
     * and leaves it empty when no tab is selected.
     */
    private JMenu m_selectionMenu;

    /////////////////////////////////
    //  Constructors
    //

    public SketchViewer() {
        super("Sketch Viewer");
        setSize(800, 600);
        m_tabs = new JTabbedPane();
        // Adding, removing or switching tabs fires this listener, which keeps the enabled actions
        // and the Select menu in step with the selected tab.
        m_tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateActionState();
            }
        });
        m_lastFile = new File(".");
        // Creates every Action and installs the menu bar. This must run before any
        // updateActionState call, because that method uses the action fields.
        JToolBar toolbar = createMenuAndToolbar();
        this.getContentPane().add(m_tabs, BorderLayout.CENTER);
        this.getContentPane().add(toolbar, BorderLayout.SOUTH);
    }

    public void loadSketch(File file) {
        MultimodalActionHistory history;
        // Could be a drs that needs to be converted.
        if (file.getName().endsWith(".drs")) {
            history = Converter.convertStrokes(file, new SketchViewerFactory(SHOW_INDICATOR));
        } else {
            history = new MultimodalActionHistory();
            // The factory is set before loadFile, so the history already has it when the file is
            // read.
            history.setMultimodalActionFactory(new SketchViewerFactory(SHOW_INDICATOR));
            try {
                history.loadFile(file);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "Trouble Loading file: " + file, "File Error", JOptionPane.ERROR_MESSAGE);
                // On failure no tab is added and m_lastFile is not changed.
                return;
            }
        }
        this.addTab(file.getName(), history);
        // Remembered so the next open or save-image dialog starts from this file.
        m_lastFile = file;
        updateActionState();
    }

    public void addTab(String name, MultimodalActionHistory history) {
        // Tab titles may repeat. Selecting the new panel makes it the one that getDisplay and
        // every action work on.
        SketchHistoryPanelAndTable p = new SketchHistoryPanelAndTable(history);
        m_tabs.add(name, p);
        m_tabs.setSelectedComponent(p);
    }

    public void closeTab() {
        // Needs a selected tab, because getSelectedIndex returns -1 when there are no tabs. The
        // Close Tab action is only enabled while getDisplay is non-null.
        m_tabs.removeTabAt(m_tabs.getSelectedIndex());
        updateActionState();
    }

    public void newTabFromSelected() {
        HashSet<DrawnShape> selectedShapes = this.getDisplay().getSelectedShapes();
        LinkedList<DrawnShape> subShapes = new LinkedList<DrawnShape>(selectedShapes);
        HashSet<DrawnShape> allSubs = new HashSet<DrawnShape>();
        // Walks the component tree breadth-first from the selected shapes. For example, if
        // selected shape A has components B and C, and B has component D, the queue goes A, B, C,
        // D and allSubs ends as {A, B, C, D}. The set keeps only one copy of a shape reached
        // through more than one parent.
        while (!subShapes.isEmpty()) {
            DrawnShape shape = subShapes.poll();
            allSubs.add(shape);
            subShapes.addAll(shape.getComponents());
        }

        MultimodalActionHistory history = this.getDisplay().getHistory();
        // The new history keeps the header info of the current one but has none of its actions. It
        // gets its own factory, just like a loaded file.
        MultimodalActionHistory newHistory = history.createEmptyCopyWithHeaderInfo();
        newHistory.setMultimodalActionFactory(new SketchViewerFactory(SHOW_INDICATOR));

        // HashSet order is unspecified, so shapes are added in no particular order, not in their
        // original sketch order.
        for (DrawnShape shape : allSubs) {
            // Resets each shape's color before it is added to the new history.
            shape.setToOriginalColor();
            newHistory.addLoad(shape);
        }
        addTab("New Tab", newHistory);
    }

    public void promptSaveTab() {
        // Starts in the folder of the last file. For example, if m_lastFile is sketches/a.xml, the
        // dialog opens in sketches.
        JFileChooser fc = new JFileChooser(this.getLastFile().getAbsoluteFile()
                                           .getParentFile());
        fc.addChoosableFileFilter(new FileTypeFilter("xml", "xml - Sketch Data Files"));
        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The chosen file goes through FileHelper.specifySuffix with ".xml". m_lastFile is not
            // updated after a save.
            this.saveTab(FileHelper.specifySuffix(fc.getSelectedFile(), ".xml", true));
        }
    }

    public void saveTab(File f) {
        try {
            // Writes the selected tab's history. An IOException is printed and shown in a dialog,
            // not passed on to the caller.
            this.getDisplay().getHistory().write(f);
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Could not save file: " + f + " " + e.getMessage(), "Trouble saving",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /////////////////////////////////
    //  Display Access
    //

    public SketchHistoryPanel getDisplay() {
        // Returns null when no tab is selected. updateActionState uses that null to decide whether
        // actions are enabled.
        SketchHistoryPanelAndTable p = (SketchHistoryPanelAndTable) m_tabs.getSelectedComponent();
        if (p != null) {
            return p.getSketchPanel();
        } else {
            return null;
        }
    }

    public SketchHistoryPanelAndTable getTableDisplay() {
        // Checks the tab count instead of the selection, then casts the selected component the
        // same way getDisplay does.
        if (m_tabs.getTabCount() > 0) {
            return (SketchHistoryPanelAndTable) m_tabs.getSelectedComponent();
        } else {
            return null;
        }
    }

    /////////////////////////////////
    //  Last File
    //

    /** Returns the file that was last loaded/saved. */
    private File getLastFile() {
        // Falls back to the current working directory when m_lastFile is null.
        if (m_lastFile == null) {
            return new File(".");
        } else {
            return m_lastFile;
        }
    }

    /////////////////////////////////
    //  File Handling Methods
    //

    public void promptOpenFile() {
        /* 
         * Prompt the user to select one or more sketch files and load them
         */
        JFileChooser fc = new JFileChooser(getLastFile());
        fc.addChoosableFileFilter(new FileTypeFilter("drs", "drs - Old style sketch data just (x,y,t)"));
        fc.addChoosableFileFilter(new FileTypeFilter("xml", "xml - Sketch Data Files"));
        // Every chosen file is loaded in turn and gets its own tab. A file that fails shows its
        // own error dialog, and the loop goes on with the next file.
        fc.setMultiSelectionEnabled(true);
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] files = fc.getSelectedFiles();
            for (int i = 0; i < files.length; i++) {
                loadSketch(files[i]);
            }
        }
    }

    public void promptSaveImage() {
        // Only a non-null result updates m_lastFile, so the last folder is kept when no file is
        // returned.
        File f = ImageWriter.promptWriteImage(getDisplay().getPrintableImage(), this, getLastFile());
        if (f != null) {
            m_lastFile = f;
        }
    }

    /////////////////////////////////
    //  Menu and Toolbar
    //

    protected JToolBar createMenuAndToolbar() {
        // Action Initialization.
        m_openAction = GuiUtils.makeAction("Open...", KeyEvent.VK_O, "toolbarButtonGraphics/general/Open16.gif", "Open an XML shape file",
                                           new AbstractAction() {
                                               public void actionPerformed(ActionEvent e) {
                                                   promptOpenFile();
                                               }
                                           });

        // Ends the JVM with status 0 right away, without prompting about unsaved tabs.
        m_exitAction = GuiUtils.makeAction("Exit", KeyEvent.VK_Q, "", "Exit the viewer",
                                           new AbstractAction() {
                                               public void actionPerformed(ActionEvent e) {
                                                   System.exit(0);
                                               }
                                           });

        // Runs on whichever tab is selected when the action fires, not the tab that was selected
        // when the action was built.
        m_startAnimationAction = GuiUtils.makeAction("Play Sketch", KeyEvent.VK_P, "toolbarButtonGraphics/media/Play16.gif",
                                                     "Play an animation according to the range on the sliders",
                                                     new AbstractAction() {
                                                         public void actionPerformed(ActionEvent e) {
                                                             getDisplay().animate();
                                                         }
                                                     });

        m_stopAnimationAction = GuiUtils.makeAction("Stop Playback", KeyEvent.VK_C, "toolbarButtonGraphics/general/Stop16.gif",
                                                    "Stop the animation playback",
                                                    new AbstractAction() {
                                                        public void actionPerformed(ActionEvent e) {
                                                            getDisplay().stopAnimation();
                                                        }
                                                    });

        m_saveImageAction = GuiUtils.makeAction("Save as image...", 0, "toolbarButtonGraphics/general/Save16.gif", "Save the current state of the sketch as an image",
                                                new AbstractAction() {
                                                    public void actionPerformed(ActionEvent e) {
                                                        promptSaveImage();
                                                    }
                                                });

        m_saveTabAction = GuiUtils.makeAction("Save XML...", KeyEvent.VK_S, "toolbarButtonGraphics/general/Save16.gif", "Save the current tab in an XML shape file",
                                              new AbstractAction() {
                                                  public void actionPerformed(ActionEvent e) {
                                                      promptSaveTab();
                                                  }
                                              });


        // Triggers newTabFromSelected, which reads the current selection from the selected tab's
        // display.
        m_newTabAction =GuiUtils.makeAction("New Tab", KeyEvent.VK_N, "toolbarButtonGraphics/general/New16.gif", "Make a new tab with the selected shapes",
                                            new AbstractAction() {
                                                public void actionPerformed(ActionEvent e) {
                                                    newTabFromSelected();
                                                }
                                            });

        m_closeTabAction = GuiUtils.makeAction("Close Tab", KeyEvent.VK_W, "toolbarButtonGraphics/general/Close16.gif", "Close the current tab",
                new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    closeTab();
                }
            });



        /// Menu configuration
        JMenuBar mb = new JMenuBar();

        // file menu
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.add(m_openAction);
        fileMenu.add(m_newTabAction);
        fileMenu.add(m_saveImageAction);
        fileMenu.add(m_saveTabAction);
        fileMenu.add(m_closeTabAction);
        fileMenu.add(m_exitAction);

        // Play menu
        JMenu playMenu = new JMenu("Play");
        playMenu.add(m_startAnimationAction);
        playMenu.add(m_stopAnimationAction);
        playMenu.setMnemonic(KeyEvent.VK_P);

        // Select Menu
        m_selectionMenu = new JMenu("Select");

        // Add to menubar
        mb.add(fileMenu);
        mb.add(playMenu);
        mb.add(m_selectionMenu);

        // The menu bar is installed on the frame as a side effect. Only the toolbar is returned.
        setJMenuBar(mb);


        // Toolbar creation
        JToolBar toolBar = new JToolBar();
        // The toolbar shares the same Action objects as the menus, so turning an action on or off
        // changes both the button and the menu item.
        toolBar.add(m_newTabAction);
        toolBar.add(m_startAnimationAction);
        toolBar.add(m_stopAnimationAction);

        // set "enabled" appropriately
        updateActionState();

        return toolBar;
    }


    private void updateActionState() {
        // Every action except Open and Exit depends on whether a tab is selected.
        boolean display = getDisplay() != null;
        m_startAnimationAction.setEnabled(display);
        m_stopAnimationAction.setEnabled(display);
        m_saveImageAction.setEnabled(display);
        m_saveTabAction.setEnabled(display);
        m_stopAnimationAction.setEnabled(display);
        m_newTabAction.setEnabled(display);
        m_closeTabAction.setEnabled(display);

        if (display) {
            // Rebuilds the Select menu from the selected tab's table panel, so its entries act on
            // that tab. Old entries are removed first so they don't pile up across tab switches.
            HistoryTablePanel tablePanel = getTableDisplay().getTablePanel();
            ArrayList<Action> selectActions = tablePanel.getUIActions();
            m_selectionMenu.removeAll();
            for (Action action : selectActions) {
                m_selectionMenu.add(action);
            }
        } else {
            // With no tab selected, the menu is left empty instead of keeping a closed tab's
            // actions.
            m_selectionMenu.removeAll();
        }

    }

    /////////////////////////////////
    //  Fields
    //

    private final boolean SHOW_INDICATOR = false;

    /////////////////////////////////
    //  Static methods
    //
    public static void main(String[] args) {
        // Files named on the command line are loaded in order after the window is shown. Each one
        // gets its own tab.
        SketchViewer sv = new SketchViewer();
        sv.setVisible(true);
        sv.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        for (String file : args) {
            sv.loadSketch(new File(file));
        }
    }
}
