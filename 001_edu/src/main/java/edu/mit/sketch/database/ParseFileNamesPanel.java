/*
 * Swing panel that opens a chooser for .drs files or folders as soon as it is constructed. It then
 * shows each file found, with an author and a task pulled out of the file's path by a regular
 * expression. A text field and two spinners hold the expression and the group numbers. Pressing
 * Enter in the field or changing a spinner pushes all three into StudyTable, which recomputes
 * every row. Callers read the files, authors and tasks back as lists that share indexes.
 */
package edu.mit.sketch.database;

import edu.mit.util.FileTypeFilter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class ParseFileNamesPanel extends JPanel implements ActionListener, ChangeListener {
    
    private static final Logger LOG = Logger.getLogger("drg.database");
    private static final int DEFAULT_AUTHOR = 1;
    private static final int DEFAULT_TASK = 2;
    /**
     * Groups 1 and 2 by default: author and task of a file named <author>-<task>.drs, the pattern
     * being matched against the full path.
     */
    private static final String DEFAULT_REGEX = ".*[/\\\\]([^/\\\\]*)-([^/\\\\]*)\\.drs";
    private JTextField m_regexInput;
    private StudyTable m_table;
    private SpinnerNumberModel m_authorModel;
    private SpinnerNumberModel m_taskModel;
    
    public ParseFileNamesPanel(){
        // A cancelled chooser returns null, which StudyTable turns into an empty table.
        ArrayList<File> names = getDrsFiles();
        m_table = new StudyTable(names, DEFAULT_REGEX, DEFAULT_AUTHOR, DEFAULT_TASK);
        JTable table = new JTable(m_table);
        
        m_regexInput = new JTextField(DEFAULT_REGEX, 30);
        m_regexInput.addActionListener(this);
        
        // The spinners allow group numbers 1 to 100; a number above the expression's group count
        // makes replaceFirst throw when the table recomputes.
        m_authorModel = new SpinnerNumberModel(DEFAULT_AUTHOR, 1, 100, 1);
        m_taskModel = new SpinnerNumberModel(DEFAULT_TASK, 1, 100, 1);
        
        JLabel regexLabel = new JLabel("Enter a regular expression to extract the author and task");
        JLabel authorLabel = new JLabel("Index of author:");
        JLabel taskLabel = new JLabel("Index of task:");
        JSpinner authorSpinner = new JSpinner(m_authorModel);
        authorSpinner.addChangeListener(this);
        JSpinner taskSpinner = new JSpinner(m_taskModel);
        taskSpinner.addChangeListener(this);
        
        JPanel topPanel = new JPanel();
        topPanel.add(regexLabel);
        topPanel.add(m_regexInput);
        topPanel.add(authorLabel);
        topPanel.add(authorSpinner);
        topPanel.add(taskLabel);
        topPanel.add(taskSpinner);
        
        setLayout(new BorderLayout());
        add("North", topPanel);
        add("Center", new JScrollPane(table));
    }
    
    private ArrayList<File> getDrsFiles(){
        JFileChooser fc = new JFileChooser();
        fc.addChoosableFileFilter(new FileTypeFilter("drs", "drs - Stroke Data Files"));
        fc.setMultiSelectionEnabled(true);
        // Directories can be chosen so that whole folders are searched for .drs files below them.
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        
        int returnVal = fc.showOpenDialog(this);
        
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] files = fc.getSelectedFiles();
            return getAllDrsFiles(files);
        } else {
            return null;
        }
    }
    
    /**
     * Walks the selection breadth-first. The chosen roots go into the queue unfiltered and each
     * directory is expanded through the filter. Every non-directory that reaches the front of the
     * queue is kept, so a file chosen directly is kept even without a .drs ending.
     */
    private ArrayList<File> getAllDrsFiles(File[] roots){
        // a filter for finding the drs files
        FileFilter filter = new FileFilter(){
            public boolean accept(File path){
                if (path.getName().endsWith(".drs") || path.isDirectory())
                    return true;
                return false;
            }
        };
        ArrayList<File> files = new ArrayList<File>();
        ArrayList<File> queue = new ArrayList<File>();
        
        // put roots into queue
        queue.addAll(Arrays.asList(roots));
        
        // take files out of queue, if it is directory get all children files and put
        // them into queue, else put file into list of files
        while (!queue.isEmpty()) {
            File file = queue.remove(0);
            if (file.isDirectory()) {
                // The filter keeps subdirectories so the walk goes down into them, and drops files
                // not ending in .drs.
                queue.addAll(Arrays.asList(file.listFiles(filter)));
            } else {
                files.add(file);
            }
        }
        
        return files;
    }
    
    public void actionPerformed(ActionEvent e) {
        setRegexValues();
    }

    public void stateChanged(ChangeEvent e) {
        setRegexValues();
    }

    /**
     * Reads the current text and both spinner values together, so either kind of event reapplies
     * the whole setting.
     */
    private void setRegexValues(){
        m_table.setRegexValues(m_regexInput.getText(),
        		m_authorModel.getNumber().intValue(),
        		m_taskModel.getNumber().intValue());
    }

    /**
     * Returns the table's own list, not a copy.
     */
    public ArrayList<File> getFiles() {
        return m_table.getFiles();
    }

    public ArrayList<String> getAuthors() {
        return m_table.getAuthors();
    }

    public ArrayList<String> getTasks() {
        return m_table.getTasks();
    }
}
