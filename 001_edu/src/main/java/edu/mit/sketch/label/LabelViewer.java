/*
 * Runs a SQL query against the label database and turns the results into a Swing table model,
 * merging consecutive result rows that share a stroke id, labeler and condition into one table
 * row. Each table row holds four fixed cells (a scaled picture of the stroke, the stroke id, the
 * labeler and the condition), followed by one cell per label class seen anywhere in the results;
 * that cell is a Boolean, or null where the group had no result for that class. main builds a
 * window with a dropdown of canned queries and an editable query area. Running a query opens a
 * sortable table window, and selecting a row there opens the stroke in a sketch frame.
 */
package edu.mit.sketch.label;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.sketch.toolkit.StrokeImageWriter;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.viewer.SketchDisplay;
import edu.mit.util.TableSorter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Column layout is the NUM_FIXED_COLUMNS entries of COLUMNS followed by the label-class names
 * gathered while reading the results. m_rows and m_valueRows are parallel lists: index i in each
 * belongs to table row i.
 */
public class LabelViewer extends AbstractTableModel
{
  // ----------------------------------------------------------------
  /** Logger */
  // ----------------------------------------------------------------
  static final Logger LOG = Logging.DATA;

  // ----------------------------------------------------------------
  /** used for setting the row heights */
  // ----------------------------------------------------------------
  private static final int HEIGHT = 100;
  // ----------------------------------------------------------------
  /** names of the fixed columns */
  // ----------------------------------------------------------------
  private static final String[] COLUMNS = { "Icon", 
                                            "Stroke",
                                            "Labeler",
                                            "Condition" };
  // ----------------------------------------------------------------
  /** length of above (not including dynamically determined columns) */
  // ----------------------------------------------------------------
  private static final int NUM_FIXED_COLUMNS = COLUMNS.length;


  // ----------------------------------------------------------------
  /** Strings for describing queries */
  // ----------------------------------------------------------------
  private static final String[] QUERY_NAMES
    = { "Fishy", "First 1000", "Multi Labels", "Specific Labler" };
  // ----------------------------------------------------------------
  /** Queries to run, index with the same as QUERY_NAMES */
  // ----------------------------------------------------------------
  private static final String[] QUERRIES
    = { "SELECT * FROM fishy \n" + 
        "  INNER JOIN hand_classified_strokes AS h USING (labeler) \n " + 
        " ORDER BY stroke_id, labeler, condition",


        "SELECT * FROM hand_classified_strokes \n " +
        " WHERE condition <> 'drg isa labeling' and condition = 'IsA' \n" + 
        "  ORDER BY stroke_id, labeler, condition LIMIT 1000",


        "SELECT * FROM \n" + 
        " (SELECT stroke_id, labeler, condition FROM   \n" +
        "    (SELECT * FROM hand_classified_strokes         \n" +
        "      WHERE condition <> 'drg isa labeling') AS nodrg \n" + 
        "    WHERE value = 't' \n" + 
        "    GROUP BY stroke_id, labeler, condition, value \n" + 
        "    HAVING (count(value) > 1)) AS multis \n" + 
        "  INNER JOIN hand_classified_strokes as h  \n" +
        "    USING( stroke_id, labeler, condition ) \n" + 
        "  ORDER BY stroke_id, labeler, condition",

        "SELECT * FROM hand_classified_strokes \n" + 
        "  WHERE labeler = 'Anonymous- \n"
      };

  // ----------------------------------------------------------------
  /** Data source */
  // ----------------------------------------------------------------
  private Database m_db;
  // ----------------------------------------------------------------
  /** each item in this is a string of a name of a column */
  // ----------------------------------------------------------------
  private ArrayList m_columnNames;
  // ----------------------------------------------------------------
  /** each item in this is an array list of items */
  // ----------------------------------------------------------------
  private ArrayList m_rows;
  // ----------------------------------------------------------------
  /** each item in this is an hashMap of columnnames to values */
  // ----------------------------------------------------------------
  private ArrayList m_valueRows;
  

  /**
   * The query must return stroke_id, labeler, condition, class and value columns, sorted by
   * stroke_id, labeler, condition, because a new table row starts whenever that triple differs
   * from the previous result row; unsorted input splits one group into several rows. Example:
   * results (5,a,IsA,LINE,t), (5,a,IsA,ARC,f), (6,a,IsA,LINE,t) give two rows: the first has
   * LINE=true and ARC=false, the second has LINE=true and ARC=null.
   */
  public LabelViewer( Database db, String query ) throws java.sql.SQLException
  {
    m_db = db;
    ResultSet results = m_db.runQuery( query );

    m_rows = new ArrayList();
    m_valueRows = new ArrayList();
    HashSet columnNames = new HashSet();
    
    int oldStroke          = -1;
    String oldLabeler      = null;
    String oldCondition    = null;
    ArrayList row    = null;
    // The first result row always opens a new row, since equals(null) is false, so this map is
    // replaced before anything is put into it.
    HashMap   values = new HashMap();

    while ( results.next() ) {
      int stroke          = results.getInt( "stroke_id" );
      String labeler      = results.getString( "labeler" );
      String condition    = results.getString( "condition" );

      // Any change in stroke, labeler or condition ends the current group.
      if ( (stroke != oldStroke) ||
           (!labeler.equals( oldLabeler )) ||
           (!condition.equals( oldCondition )) ) {
        // setup a new row
        row    = new ArrayList();
        values = new HashMap();
        m_rows.add( row );
        m_valueRows.add( values );

        // setup the fixed columns...
        row.add( getIcon( stroke ) );
        row.add( new Integer(stroke) );
        row.add( labeler );
        row.add( condition );

        // remember so that we know when to repop
        oldStroke          = stroke;
        oldLabeler         = labeler;
        oldCondition       = condition;
      }

      // The numeric class is mapped through DbLabel to its name, and that name becomes the column
      // key. If a group repeats a class, the later value overwrites the earlier one.
      String className = DbLabel.getLabel( results.getInt( "class" ) ).getName();
      values.put( className, new Boolean( results.getBoolean("value") ) );
      // Collected in a HashSet, so each class appears as one column, but the column order follows
      // the set's iteration rather than the order of the query results.
      columnNames.add( className );
    }

    // put in the results columns
    m_columnNames = new ArrayList( columnNames );

    LOG.debug( m_columnNames );
  }


  /**
   * Renders the stroke and scales it to a height of HEIGHT-2 (98) while keeping its aspect ratio.
   * A 200x400 image becomes 49x98, since 200*98/400 = 49. An image already shorter than 98 keeps
   * its own size. The width is never below 10. An SQLException yields null, so the Icon cell can
   * be null.
   */
  private Icon getIcon( int stroke )
  {
    try {
      StrokeImageWriter writer = new StrokeImageWriter( 1.0f, 2, Color.blue, Color.yellow, true );

      StrokeSet strokeSet = new StrokeSet( m_db.getStroke( stroke ) );
      
      BufferedImage image = writer.makeImage( strokeSet );

      // figure out the new width and height
      int height = LabelViewer.HEIGHT-2;
      int width  = (int)( (double)(image.getWidth() * height) / image.getHeight() );

      if ( image.getHeight() < height ) {
        height = image.getHeight();
        width  = image.getWidth();
      }

      // make it unly be 10 at the smallest
      width = Math.max( width, 10 );

      return new ImageIcon( image.getScaledInstance( width, height,
                                                     Image.SCALE_AREA_AVERAGING ) );
    } catch ( java.sql.SQLException e ) {
      LOG.error( "Trouble getting stroke: " + stroke, e );
    }

    // if there was an error return null
    return null;
  }
  
  //------------------------------------------------------------------
  /** @return the number of columns of data */
  //------------------------------------------------------------------
  public int getColumnCount()
  {
    // The fixed columns plus one column per distinct class name found in the results.
    return LabelViewer.NUM_FIXED_COLUMNS + m_columnNames.size();
  }

  //------------------------------------------------------------------
  /** @return the number of rows of data */
  //------------------------------------------------------------------
  public int getRowCount()
  {
    return m_rows.size();
  }

  //------------------------------------------------------------------
  /** @return the name of a colum given by index */
  //------------------------------------------------------------------
  public String getColumnName(int col) { 
    // Indexes below NUM_FIXED_COLUMNS name fixed columns; higher indexes are offset into
    // m_columnNames.
    if ( col < LabelViewer.NUM_FIXED_COLUMNS ) {
      return COLUMNS[col];
    }

    // now return the dynamically determined names
    return (String)m_columnNames.get( col - LabelViewer.NUM_FIXED_COLUMNS );
  }

  //------------------------------------------------------------------
  /** @return the value located at a given col and row */
  //------------------------------------------------------------------
  public Object getValueAt( int row, int col )
  {
    Object result = null;
    
    if ( col < LabelViewer.NUM_FIXED_COLUMNS ) {
      ArrayList theRow = (ArrayList)m_rows.get( row );
      result = theRow.get( col );
    } else {
      HashMap theValues = (HashMap)m_valueRows.get( row );
      String columnName = (String)m_columnNames.get( col-LabelViewer.NUM_FIXED_COLUMNS );

      // Null when this group had no result row for the class.
      result = theValues.get( columnName );
    }

    return result;
  }

  //------------------------------------------------------------------
  /** @return the class of the data in a given column (so the table
   *  knows how to display the data */
  //------------------------------------------------------------------
  public Class getColumnClass(int c)
  {
    // The column type is taken from row 0 only. A null there (a missing class or a failed icon)
    // makes the whole column Object, so the table drops its Boolean or Icon rendering for it.
    Object obj = getValueAt( 0, c );
    
    if ( obj == null ) {
      return Object.class;
    }
    
    return obj.getClass();
  }


  // ----------------------------------------------------------------
  /**
   * Start the main viewer window.
   *
   * Query results are shown through a TableSorter so that clicking
   * on a column header sorts the table.
   */
  // ----------------------------------------------------------------
  public static void main( String[] args )
  {
    // set up logging
    Logging.startLogging();
    
    try {
      // get the db connect established.
      final Database db = new Database();


      // make the gui
      final JTextArea queryText = new JTextArea(5, 0);
      // make a place to put queries
      final JComboBox list = new JComboBox( QUERY_NAMES );

      queryText.setLineWrap(true);
      queryText.setWrapStyleWord(true);

      // setup the dropdown list and default options
      list.setEditable( false );
      list.addActionListener( new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            // The dropdown index picks the matching entry of QUERRIES, so both arrays must stay in
            // the same order.
            queryText.setText( QUERRIES[ list.getSelectedIndex() ] );
          }
        });
      // Setting the index fires the listener above, so the query area starts filled with the
      // "Multi Labels" query.
      list.setSelectedIndex( 2 );

      // Selecting all the text lets typing replace the canned query at once.
      queryText.selectAll();


      // button for starting the query
      final JButton queryButton = new JButton( "Run Query" );
      

      // make out go!
      queryButton.addActionListener( new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
              try {
                  String query = queryText.getText();

                  JFrame f = new JFrame("Label Results");

                  // Each run builds a fresh model and its own window. The model reads all rows and
                  // loads every stroke image here, before the window is shown.
                  LabelViewer labels = new LabelViewer(db,query);
                  
                  final TableSorter sorter = new TableSorter( labels );

                  final JTable table = new JTable( sorter );
                  
                  // Links the sorter to the header so that clicking a column header sorts the
                  // table.
                  sorter.setTableHeader(table.getTableHeader());

                  table.setPreferredScrollableViewportSize(new Dimension(500, 70));
                  // Matches the row height to HEIGHT so the 98-pixel icons fit with a small
                  // margin.
                  table.setRowHeight(HEIGHT);

                  table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                  //Ask to be notified of selection changes.
                  ListSelectionModel rowSM = table.getSelectionModel();
                  rowSM.addListSelectionListener(new ListSelectionListener() {
                          public void valueChanged(ListSelectionEvent ev) {
                              // ignore extra messages
                              if ( ev.getValueIsAdjusting() ) return;
                              
                              // ignore unselections
                              ListSelectionModel lsm = (ListSelectionModel)ev.getSource();
                              // With single selection, a change can also mean the row was
                              // deselected, and there is nothing to open then.
                              if ( lsm.isSelectionEmpty() ) return;
                              
                              // try to figure out the record id
                              int row = lsm.getMinSelectionIndex();
                              // Column 1 holds the stroke id as an Integer. It is read through the
                              // table's model, which is the sorter here, not the LabelViewer
                              // itself.
                              Integer id = (Integer)table.getModel().getValueAt( row, 1 );
                              LOG.debug("Selected: " + id);

                              try {
                                  // Loads the stroke again from the database rather than reusing
                                  // the icon, so the sketch frame gets the full stroke data.
                                  StrokeSet set = new StrokeSet( db.getStroke( id.intValue() ) );
                                  
                                  SketchDisplay.buildSketchFrame(set).setVisible( true );
                              } catch ( java.sql.SQLException ex ) {
                                  LOG.error(ex);
                              }
                          }
                      });
          
                  JScrollPane scrollPane = new JScrollPane(table);

                  f.getContentPane().add("Center", scrollPane);
                  // Shows the query that produced this table under the results.
                  f.getContentPane().add("South", new JTextArea(query, 5, 0));
                  
                  // Closing a result window disposes only that window; closing the main window,
                  // set below with EXIT_ON_CLOSE, ends the program.
                  f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                  f.setSize( 300, 600 );
                  f.setVisible(true);
              } catch ( java.sql.SQLException sqlE ) {
                  LOG.error("Trouble", sqlE );
              }
          }});
      

      // set up the query panels
      Box queryPanel = Box.createVerticalBox();
      JScrollPane scrollPane = new JScrollPane( queryText,
                                                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
      
      scrollPane.setAlignmentX( 0.5f );


      queryButton.setAlignmentX( 0.5f );
      queryPanel.add( scrollPane );
      queryPanel.add( queryButton );


      final JFrame f = new JFrame("Label Results");

      f.getContentPane().add( "North", list );
      f.getContentPane().add( queryPanel );
      f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
      f.setSize( 600, 300 );
      f.setVisible(true);

    } catch ( Exception e ) {
      LOG.error( "Trouble", e );
      // Any setup failure, such as a failed database connection, is logged and ends the program
      // with status 1.
      System.exit(1);
    }
  }

}
