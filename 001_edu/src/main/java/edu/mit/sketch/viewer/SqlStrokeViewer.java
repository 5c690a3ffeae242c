/*
 * Lets a user type a SQL query whose first result column holds stroke ids, runs it against the
 * Database, and shows up to 100 of the matching strokes in a new grid window along with an echo of
 * the query. The button handler passes the text area's contents to runQuery, and any SQLException
 * goes to sqlError, which logs it and shows a dialog. main starts logging, opens a Database and
 * shows the query frame.
 */
package edu.mit.sketch.viewer;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.toolkit.StrokeSet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * The SqlStrokeViewer is primarily used as a debugging tool.  It provides a relatively
 * raw means for querying the stroke collection.
 */
public class SqlStrokeViewer extends JFrame {

    private static final Logger LOG = Logging.VIEWER;    
    private JTextArea m_queryText;
    private Database m_db;
    
    public SqlStrokeViewer(Database db) {
        super("Stroke Query via SQL");
        m_db = db;
        buildGui();
    }

    private void buildGui() {
        // Zero columns leaves the width to the layout; the area starts five rows tall.
        m_queryText = new JTextArea(5, 0); // 0 for variable length
        m_queryText.setLineWrap(true);
        m_queryText.setWrapStyleWord(true);
        m_queryText.append("select id from strokes limit 20");
        // Selecting the default query means the first keystroke replaces it.
        m_queryText.selectAll();
        JButton queryButton = new JButton("Run Query");
        queryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    runQuery(m_queryText.getText());
                }
                catch (SQLException sqlE) {
                    // sqlError receives this fixed message as its query argument, so the log and
                    // dialog show it, not the query text.
                    sqlError("Trouble running querry", sqlE);
                }
            }
        });  
        
        Box queryPanel = Box.createVerticalBox();
        JScrollPane scrollPane =
            new JScrollPane(m_queryText, 
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Both children get centre alignment so the vertical Box lines them up in the middle.
        scrollPane.setAlignmentX(0.5f);
        queryButton.setAlignmentX(0.5f);
        queryPanel.add(scrollPane);
        queryPanel.add(queryButton);
        
        getContentPane().add(queryPanel);
    }
    
    // runs given query, which should return a set of stroke ids
    private void runQuery(String query) throws SQLException {
        ArrayList<StrokeSet> strokes = new ArrayList<StrokeSet>();
        ResultSet results = m_db.runQuery(query);
        int count = 0;
        // next() runs before the count test, so one extra row is read once 100 have been taken.
        // With exactly 100 rows, count ends at 100; with 101 or more, the row-101 test is 100 <
        // 100, which fails, leaving count at 101.
        while (results.next() && count++ < 100) { // max of 100 strokes
            // JDBC columns are 1-based, so this reads the first column, which must hold an integer
            // stroke id.
            int id = results.getInt(1);
            StrokeSet set = new StrokeSet(m_db.getStroke(id));
            // Each set is tagged with its id under the "text" property.
            set.setProperty("text", Integer.toString(id));
            strokes.add(set);
        }
        
        StrokeGridPanel grid = new StrokeGridPanel(
                strokes, 0, 8);
        JFrame f = new JFrame("The Strokes");
        f.getContentPane().add(grid, BorderLayout.CENTER);

        String echoText = query;
        // Exactly 100 rows also reach 100 here, so the note only says the list may be truncated.
        if (count >= 100)
            echoText = "Maybe truncated at 100 elements\n" + echoText;

        // add echo of query
        JTextArea echoArea = new JTextArea(echoText);
        echoArea.setLineWrap(true);
        echoArea.setWrapStyleWord(true);
        f.getContentPane().add(new JScrollPane(echoArea), BorderLayout.SOUTH);
        
        // Closing a result window disposes only that window, unlike the query frame, which exits
        // the application.
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setSize(400,400);
        f.setVisible(true);  
    }
    
    /**
     * Log and alert SQL error
     * @param query - for information
     * @param e - SQL error
     */
    private void sqlError(String query, SQLException e) {
        LOG.error("Trouble with query: " + query, e);
        JOptionPane.showMessageDialog(null, 
            "SQL Trouble while executing query: " + query, 
            "SQL error", JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
    }
    
    /**
     * Run the application.
     * 
     * @param args command line arguments ignored.
     */
    public static void main(String[] args) {
        // setup logging
        Logging.startLogging();

        // Any exception while opening the Database or building the frame is logged, and no window
        // appears.
        try {
            Database db = new Database();
            SqlStrokeViewer f = new SqlStrokeViewer(db);
            f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            f.setSize(300,200);
            f.setVisible(true);        
        }
        catch (Exception e) {
            LOG.error("Trouble in SqlStrokeViewer", e);
        }
    }
}
