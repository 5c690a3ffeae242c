/*
 * Keeps an index array from view rows to model rows and passes every cell read, write and edit
 * check through it, while column data come straight from the wrapped model. Sorting reorders only
 * that array, never the model. Any model change rebuilds the array in model order and sorts it
 * again by the current column, so the view stays sorted as data change.
 */
package edu.mit.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A sorted view of a table model. A click on a column header of the table given to
 * setTableHeader sorts by that column; another click on it reverses the order. Rows of the view
 * are mapped to the model's rows, so getValueAt(row, col) gives what the table shows.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private final TableModel m_model;
    /**
     * m_viewToModel[v] is the model row shown at view row v; it holds Integer objects so
     * Arrays.sort can take a Comparator.
     */
    private Integer[] m_viewToModel;
    /**
     * -1 means no sort column yet, so sort() leaves rows in model order.
     */
    private int m_column = -1;
    private boolean m_ascending = true;

    public TableSorter(TableModel model) {
        m_model = model;
        m_model.addTableModelListener(this);
        resetRows();
    }

    public void setTableHeader(final JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int viewColumn = header.columnAtPoint(e.getPoint());
                if (viewColumn >= 0) {
                    // Uses the model column, so the sort follows the data even after columns are
                    // dragged into a new order in the table.
                    sortBy(header.getTable().convertColumnIndexToModel(viewColumn));
                }
            }
        });
    }

    /** Sorts by the column, ascending, or reversed when it is already the sort column. */
    public void sortBy(int column) {
        // Clicking column 2 twice gives ascending then descending; clicking column 3 next starts
        // again at ascending.
        m_ascending = (column == m_column) ? !m_ascending : true;
        m_column = column;
        sort();
        fireTableDataChanged();
    }

    private void resetRows() {
        m_viewToModel = new Integer[m_model.getRowCount()];
        for (int i = 0; i < m_viewToModel.length; i++) {
            m_viewToModel[i] = Integer.valueOf(i);
        }
    }

    private void sort() {
        if (m_column < 0) {
            return;
        }
        // Arrays.sort on objects is stable, so rows with equal values keep their current relative
        // order, which is model order right after resetRows.
        Arrays.sort(m_viewToModel, new Comparator<Integer>() {
            public int compare(Integer r1, Integer r2) {
                int c = compareValues(m_model.getValueAt(r1.intValue(), m_column),
                                      m_model.getValueAt(r2.intValue(), m_column));
                return m_ascending ? c : -c;
            }
        });
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            // Nulls sort first: null against a value gives 0 - 1 = -1, and two nulls give 0.
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        }
        // compareTo is used only when b is of a's class; mixed types fall back to comparing their
        // text, so Integer 10 sorts before String "9".
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable)a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    public int getModelRow(int viewRow) {
        return m_viewToModel[viewRow].intValue();
    }

    public void tableChanged(TableModelEvent e) {
        resetRows();
        sort();
        // Once sorted, the event's row numbers name model rows, not view rows, so a full refresh
        // is sent. Unsorted, or on a header change, the mapping is identity and the event's rows
        // can be passed on.
        if (m_column >= 0 && e.getFirstRow() != TableModelEvent.HEADER_ROW) {
            fireTableDataChanged();
        } else {
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        }
    }

    public int getRowCount() {
        return m_viewToModel.length;
    }

    public int getColumnCount() {
        return m_model.getColumnCount();
    }

    public String getColumnName(int column) {
        return m_model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return m_model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return m_model.isCellEditable(getModelRow(row), column);
    }

    public Object getValueAt(int row, int column) {
        return m_model.getValueAt(getModelRow(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        m_model.setValueAt(value, getModelRow(row), column);
    }
}
