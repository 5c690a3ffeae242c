package edu.mit.sketch.messy;

import edu.mit.sketch.ui.Painter;
import edu.mit.sketch.viewer.SketchDisplay;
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
 * Similar to a {@link ShapeChooserUI}, but lists {@link Painter}s with their
 * scores, so that only the selected ones are shown on the display and the
 * others are hidden.
 */
public class ChoosePaintables extends JFrame {

  private static final long serialVersionUID = -3974393544274744119L;

  /** displays all the data */
  private JTable m_table;

  /** stores all info; used for updating {@link #m_table} */
  private MatchTableModel m_tableModel;

  /** which display to add/remove shapes from */
  private SketchDisplay m_display;

  public ChoosePaintables(final String title, final SketchDisplay disp) {
    super(title);

    m_display = disp;

    m_tableModel = new MatchTableModel();
    final TableSorter sorter = new TableSorter(m_tableModel);

    m_table = new JTable(sorter);
    sorter.setTableHeader(m_table.getTableHeader());
    m_table.getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");

    m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // whenever the selected items change, add/remove them as appropriate
    final ListSelectionModel lsm = m_table.getSelectionModel();
    lsm.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(final ListSelectionEvent e) {
        // Nothing is done until the selection stops changing, so dragging across rows updates the
        // display once.
        if (e.getValueIsAdjusting()) {
          return;
        }

        final TableModel model = m_table.getModel();
        // remove all, simpler that way
        for (int i = 0; i < model.getRowCount(); i++) {
          // Column 3 holds the whole item, so its painter can be reached from any row.
          final ChoosePaintablesItem p = (ChoosePaintablesItem) model.getValueAt(i, 3);
          m_display.removePainter(p.getPainter());
        }

        // getSelectedRows gives view indexes, but the model here is the sorter wrapping the table
        // model, so the rows line up with what is shown after sorting.
        final int[] sels = m_table.getSelectedRows();
        for (final int i : sels) {
          final ChoosePaintablesItem p = (ChoosePaintablesItem) model.getValueAt(i, 3);
          m_display.addPainter(p.getPainter());
        }
      }
    });

    // These widths follow the order of MatchTableModel.COLUMNS.
    m_table.getColumnModel().getColumn(0).setPreferredWidth(30);
    m_table.getColumnModel().getColumn(1).setPreferredWidth(100);
    m_table.getColumnModel().getColumn(2).setPreferredWidth(70);
    m_table.getColumnModel().getColumn(3).setPreferredWidth(300);

    m_table.setPreferredScrollableViewportSize(new Dimension(500, 900)); // make taller
    this.add("Center", new JScrollPane(m_table));
  }

  /**
   * Clears out the GUI.
   */
  public void clear() {
    m_tableModel.removeAllElements();
  }

  /**
   * Adds a score & shape pair to the list.
   *
   * @param name
   * @param score
   * @param painter the Painter with all the paint data
   * @param rank this score's rank
   */
  public void addItem(final String name, final double score, final String txt, final Painter painter, final int rank) {
    m_tableModel.addElement(new ChoosePaintablesItem(name, score, txt, painter, rank));
  }

  /**
   * One item to store as a row in the table.
   */
  class ChoosePaintablesItem {
    private String m_shapeName;
    private double m_score;
    private String m_text;
    private Painter m_painter;
    private int m_rank;

    public ChoosePaintablesItem(final String name, final double score, final String text, final Painter painter,
        final int rank) {
      m_shapeName = name;
      m_score = score;
      m_text = text;
      m_painter = painter;
      m_rank = rank;
    }

    public int getRank() {
      return m_rank;
    }

    public double getScore() {
      return m_score;
    }

    public String getShapeName() {
      return m_shapeName;
    }

    public Painter getPainter() {
      return m_painter;
    }

    public String getText() {
      return m_text;
    }

    @Override
    public String toString() {
      return m_text;
    }
  }

  class MatchTableModel extends AbstractTableModel {

    // must update getValueAt() when updating this
    private String[] COLUMNS = { "Rank", "ShapeId", "Score", "Other" };

    private ArrayList<ChoosePaintablesItem> m_items;

    public MatchTableModel() {
      m_items = new ArrayList<ChoosePaintablesItem>();
    }

    public int getColumnCount() {
      return COLUMNS.length;
    }

    public int getRowCount() {
      return m_items.size();
    }

    @Override
    public String getColumnName(final int col) {
      return COLUMNS[col];
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
      // The type is taken from row 0, so asking for a column class on an empty table throws.
      return getValueAt(0, columnIndex).getClass();
    }

    /**
     * Return appropriate field for this row.
     */
    public Object getValueAt(final int rowIndex, final int columnIndex) {
      final ChoosePaintablesItem item = m_items.get(rowIndex);

      switch (columnIndex) {
      case 0:
        return item.getRank();

      case 1:
        return item.getShapeName();

      case 2:
        return item.getScore();

      case 3:
        return item;

      default:
        assert false : "Unhandled case in getValueAt(): " + columnIndex;
        return null;
      }
    }

    /**
     * Inform the {@link JTable} that there's a new shape to display.
     */
    public void addElement(final ChoosePaintablesItem item) {
      m_items.add(item);
      // A full data-change event is fired for each added row, so the table redraws once per item.
      fireTableDataChanged();
    }

    /**
     * Removes all items from the list.
     */
    public void removeAllElements() {
      m_items.clear();
      fireTableDataChanged();
    }
  }
}
