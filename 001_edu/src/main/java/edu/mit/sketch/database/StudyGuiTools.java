/*
 * Interactive tool that stores sketches in the database. The user picks or creates a study, then a
 * device, then chooses .drs files and how their paths split into author and task. It then inserts
 * one sketch per file inside one transaction. Each pick dialog loops through creating a new entry
 * until an existing name is chosen. main connects the tool to a Database with transactions
 * enabled.
 */
package edu.mit.sketch.database;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DbAuthor;
import edu.mit.sketch.system.data.SketchDbException;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeReader;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Provides methods to create a new study and a new device
 * and insert sketches into database. 
 */
public class StudyGuiTools {
    
    private static final Logger LOG = Logger.getLogger("drg.database");
    private Database m_db;
    
    public StudyGuiTools(Database db){
        m_db = db;
    }
    
    /**
     * Waiting for the user to select a type from the current
     * known types or to enter the name of a new type
     * @return id of type in database
     * @throws SketchDbException if database has trouble
     */
    public int getDevice() throws SketchDbException{
        // The names shown to the user are the map keys, and the chosen name is turned back into
        // its id through the same map.
        HashMap<String,Integer> map = m_db.getAllDevices();
        // An empty map shows the dialog with nothing preselected.
        String[] possibleValues = map.keySet().toArray(new String[map.size()]);
          
        String selectedValue = ListDialog.showDialog(
            null,
            null,
          "Select the type",
          "Get Type",
          possibleValues,
          possibleValues.length > 0 ? possibleValues[0] : null,
          null);
        
        // With no selection a new device is created and the method calls itself, which reloads the
        // list from the database; this repeats until a name is selected.
        if (selectedValue==null){
            createNewDevice();
            return getDevice();
        }
        else {
            LOG.debug("Selected: " + selectedValue);
            return map.get(selectedValue).intValue();
        }
    }
    
    /**
     * Asks user for new device name and inserts into database
     * @throws SketchDbException -- if database has trouble
     */
    public void createNewDevice() throws SketchDbException{
        String type = (String) JOptionPane.showInputDialog(
                null,
                "Enter a name for the new device:",
                "Input New Device",
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                "Enter description here");
        
        int n = JOptionPane.showConfirmDialog(
                null,
                "Was there an eraser being used while drawing",
                "Eraser?",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // Any answer other than Yes, including closing the dialog, records the device as having no
        // eraser.
        boolean hasEraser = n == JOptionPane.YES_OPTION;
        LOG.debug("device: " + type + (hasEraser?" has":" doesn't have") + " an eraser");
        
        m_db.makeDevice(type, hasEraser);
    }
    
    /**
     * Runs the same pick-or-create loop as getDevice, for studies.
     */
    public int getStudy() throws SketchDbException{
        HashMap<String,Integer> map = m_db.getAllStudies();
        String[] possibleValues = map.keySet().toArray(new String[map.size()]);
          
        String selectedValue = ListDialog.showDialog(
                null,
            null,
          "Select the study",
          "Get study",
          possibleValues,
          possibleValues.length > 0 ? possibleValues[0] : null,
          null);
        
        if (selectedValue == null){
            createNewStudy();
            return getStudy();
        }
        else {
            LOG.debug( "Selected: " + selectedValue);
            return map.get(selectedValue).intValue();
        }
    }
    
    /**
     * Asks user for details about new study and inserts into database
     * @throws SketchDbException
     */
    public void createNewStudy() throws SketchDbException{
        String study = (String) JOptionPane.showInputDialog(
                null,
                "Enter a name for the study:",
                "Study name:",
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                "Study Name");
        String email = (String) JOptionPane.showInputDialog(
                null,
                "Enter an email contact for the person in charge of the study:",
                "Study Contact:",
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                "email address");
        // The description comes from a wrapping text area placed inside a message dialog; its text
        // is read after the dialog closes, however it was closed.
        JTextArea area = new JTextArea(5, 30);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        JScrollPane scroller = new JScrollPane(area);
        Object[] message = {"Enter an description of the study:", scroller};
        JOptionPane.showMessageDialog(null, message, "Study Contact:", JOptionPane.PLAIN_MESSAGE);
        String desc = area.getText();
        
        LOG.debug( study + ": " + email + ": " + desc);
        
        m_db.makeStudy(study, email, desc);
    }
    
    public void loadFilesIntoDb(int study, int device, Database db) throws SketchDbException {
        // Constructing the panel opens the file chooser first, so files are picked before this
        // dialog appears.
        ParseFileNamesPanel p = new ParseFileNamesPanel();
        int result = JOptionPane.showOptionDialog(
                null,
                p,
                "Load sketches into DB",
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.QUESTION_MESSAGE,
                null,
                new Object[]{"Load files", "Cancel"},
                "Load files");
        
        // Only "Load files" (0) loads; Cancel and closing the dialog (-1) return.
        if (result != 0) {
            LOG.debug("File loading canceled");
            return;
        }
        
        try {
            db.startTransaction();
            // The three lists share indexes, since StudyTable adds one author and one task per
            // file, in file order.
            ArrayList<File> files = p.getFiles();
            ArrayList<String> tasks = p.getTasks();
            ArrayList<String> authors = p.getAuthors();
                
            List<StrokeData> strokes;
            for (int i = 0; i < files.size(); i++) {
                strokes = null;
                strokes = StrokeReader.loadStrokes(files.get(i));
                // A file with no strokes is only logged; its sketch is still inserted.
                if (strokes.size() == 0) {
                    LOG.warn("Got no strokes from file " + files.get(i));
                }
                    
                // The author is looked up or created for each file within the chosen study.
                DbAuthor author = m_db.findOrMakeAuthor(study, authors.get(i), 'u', "");
                // The timestamp is the time of loading, not of drawing.
                Timestamp time = new Timestamp((new Date()).getTime());
                m_db.insertSketch(device, study, tasks.get(i), author.getId(), time, strokes);
            }
                
            db.commitTransaction();       
        } catch (Exception e) {
            // Any failure rolls back the whole batch and is rethrown wrapped. If the rollback
            // itself fails, that SQLException is thrown instead, without the original cause.
            try {
                m_db.rollbackTransaction();
            } catch (SQLException e1) {
                throw new SketchDbException(e1);
            }
            throw new SketchDbException(e);
        }
           
        
    }
    
    public void insertSketches() throws SketchDbException{
        // Asks for the study, then the device, then the files; a failure in either lookup ends the
        // run before the file chooser opens.
        int study = getStudy();
        int device = getDevice();
        
        loadFilesIntoDb(study, device, m_db);
    }
    
    public static void main(String[] args){
        Logging.startLogging();
        Database db;
        try {
            db = new Database();
            // Transactions are switched on before loadFilesIntoDb starts one.
            db.setAllowTransactions(true);
            
            StudyGuiTools gui = new StudyGuiTools(db);
            gui.insertSketches();
        } catch (SketchDbException e) {
            System.out.println("Trouble with DB");
            e.printStackTrace();
            Throwable cause = e.getCause();
            // Walks the cause chain; for an SQLException it follows getNextException instead,
            // where JDBC links further SQL errors.
            while (cause != null) {
                cause.printStackTrace();
                if (cause instanceof SQLException) 
                    cause = ((SQLException)cause).getNextException();
                else 
                    cause = cause.getCause();
            }
            return;
        }
        
        // Reached only on success; System.exit ends the JVM even while Swing threads started by
        // the dialogs are still running.
        System.exit(0);
    }
    
}
