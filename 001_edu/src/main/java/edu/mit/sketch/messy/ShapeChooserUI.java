/*
 * Lists scored shape matches in a sortable four-column table and mirrors the selection onto a
 * ShapeDisplay shared with the caller. Callers fill it with addItem and empty it with clear; each
 * row is a ShapeChooserItem kept by MatchTableModel, which the table sees only through a
 * TableSorter. When a selection settles, every listed shape is taken off the display and the
 * shapes of the selected rows are put back, so display and selection agree. clear also removes the
 * shapes of the rows it drops, and every shape this class adds or removes comes from a row.
 */
package edu.mit.sketch.messy;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.viewer.ShapeDisplay;
import edu.mit.util.TableSorter;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Sortable table of shape matches; selected rows are shown on a ShapeDisplay.
 */
public class ShapeChooserUI extends JFrame
{
    private static final long serialVersionUID = 3752885616389246621L;
    private JTable m_table;
    private MatchTableModel m_tableModel;
    private ShapeDisplay m_display;

    /**
     * @param title the frame title
     * @param disp  the display that shows the selected shapes
     */
    public ShapeChooserUI (String title, ShapeDisplay disp)
    {
        super(title);
        m_display = disp;
        m_tableModel = new MatchTableModel();
        // The table reads rows through the sorter, so the listener's row indices and
        // m_table.getModel() both use sorted positions.
        TableSorter sorter = new TableSorter(m_tableModel);
        m_table = new JTable(sorter);
        sorter.setTableHeader(m_table.getTableHeader());
        m_table.getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");

        // Several matches can be shown together by selecting several intervals.
        m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        ListSelectionModel lsm = m_table.getSelectionModel();
        lsm.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged (ListSelectionEvent e) {
                // Skips intermediate events during a drag, so the display is rebuilt once per
                // settled selection.
                if (e.getValueIsAdjusting()) return;
                TableModel model = m_table.getModel();
                // Removing all listed shapes first clears rows that were just deselected before
                // the selected ones are added back.
                for (int i = 0; i < model.getRowCount(); i++) {
                    // Column 3 returns the ShapeChooserItem itself, the only column that carries
                    // the shape.
                    ShapeChooserItem p = (ShapeChooserItem)model.getValueAt(i, 3);
                    m_display.removeShape(p.getShape());
                }
                
                int[] sels = m_table.getSelectedRows();
                for (int i : sels) {
                    ShapeChooserItem p = (ShapeChooserItem)model.getValueAt(i, 3);
                    m_display.addShape(p.getShape());
                }
            }
        });
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Widths follow the column order Rank, ShapeId, Score, Other.
        m_table.getColumnModel().getColumn(0).setPreferredWidth(30);
        m_table.getColumnModel().getColumn(1).setPreferredWidth(100);
        m_table.getColumnModel().getColumn(2).setPreferredWidth(70);
        m_table.getColumnModel().getColumn(3).setPreferredWidth(300);
        m_table.setPreferredScrollableViewportSize(new Dimension(500, 900));
        add("Center", new JScrollPane(m_table));
    }

    /**
     * Holds one match row; its values are set once in the constructor, and toString returns the
     * text so the Other column shows it.
     */
    class ShapeChooserItem {
        private String m_shapeName;
        private double m_score;
        private String m_text;
        private DrawnShape m_shape;
        private int m_rank;
        
        public ShapeChooserItem (String name, double score, String text, DrawnShape shape, int rank) {
            m_shapeName = name;
            m_score = score;
            m_text = text;
            m_shape = shape;
            m_rank = rank;
        }
        public int getRank()
        { return m_rank; }
        
        public double getScore() {
            return m_score;
        }

        public String getShapeName() {
            return m_shapeName;
        }

        public DrawnShape getShape() {
            return m_shape;
        }

        public String getText () 
        { return m_text; }
        public String toString () 
        { return m_text; }
    }
    
    /**
     * Keeps rows in insertion order; sorting is left to the wrapping TableSorter.
     */
    class MatchTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        private String[] COLUMNS = {"Rank", "ShapeId", "Score", "Other"};
        private ArrayList<ShapeChooserItem> m_items = new ArrayList<ShapeChooserItem>();
        
        public MatchTableModel () {
            super();
        }

        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount () {
            return COLUMNS.length;
        }

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount () {
            return m_items.size();
        }
        
        /**
         * @see javax.swing.table.TableModel#getColumnName(int)
         */
        public String getColumnName (int col) {
            return COLUMNS[col];
        }
        
        public Class<?> getColumnClass (int columnIndex) {
            // The class comes from row 0's value: Integer for rank, String for name, Double for
            // score and ShapeChooserItem for the last column.
            return this.getValueAt(0,columnIndex).getClass();
        }

        /**
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt (int rowIndex, int columnIndex) {
            // rowIndex indexes m_items directly, in the order items were added.
            ShapeChooserItem item = m_items.get(rowIndex);
            switch (columnIndex) {
            case 0:
                return item.getRank();
            case 1:
                return item .getShapeName();
            case 2: 
                return item.getScore();
            case 3:
                return item;
            }
            assert false : "Unhandled case in getValueAt(): " + columnIndex;
            return null;
        }
        
        public void addElement (ShapeChooserItem item) {
            m_items.add(item);
            // A whole-table change notice makes the sorter and table refresh after each append.
            fireTableDataChanged();
        }

        public void removeAllElements () {
            // Shapes are removed before the list is cleared, so no shape stays drawn once its row
            // is gone.
            for (ShapeChooserItem item : m_items) {
                m_display.removeShape(item.getShape());
            }
            m_items.clear();
            fireTableDataChanged();
        }
    }
    
    public void clear() {
        // Empties the table and takes every listed shape off the display.
        m_tableModel.removeAllElements();
    }
    
    public void addItem (String name, double score, String txt, DrawnShape shape, int rank)
    {
        // Wraps the values in a new row and appends it.
        m_tableModel.addElement(new ShapeChooserItem(name, score, txt, shape, rank));
    }
}
