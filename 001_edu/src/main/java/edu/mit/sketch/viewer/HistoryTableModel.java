package edu.mit.sketch.viewer;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.ShapeCollectionListener;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.speech.Speech;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.SketcherIndex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * A table model for displaying a sketch history as a list of shapes.
 */
public class HistoryTableModel extends AbstractTableModel
{
    /**
     * A single shared formatter; SimpleDateFormat is not thread-safe, so it must only be used from
     * one thread, such as the Swing event thread. "hh" is a 12-hour clock with no AM/PM marker, so
     * 1 PM and 1 AM both show as 01.
     */
    private static DateFormat m_formater = new SimpleDateFormat("hh:mm:ss.SSS");

    private SketcherIndex m_sketchers;
    
    private ArrayList<MultimodalAction> m_actions;

    private ArrayList<MultimodalAction> m_filteredActions;
    
    private HashSet<String> m_typeFilters;

    private ListSelectionModel m_selections;

    private ShapeCollection m_displayedShapes;
    
    /**
     * Constructs a history tracking table model for a multimodal action history.
     * @param history the source history
     * @param shapeCollection the set of displayed shapes 
     */
    public HistoryTableModel(MultimodalActionHistory history, ShapeCollection shapeCollection)
    {
        m_sketchers = history.getSketcherIndex();
        // Copies the history's actions, so later changes to the history are not seen unless passed
        // through addAction.
        m_actions = new ArrayList<MultimodalAction>(history.getActions());
        m_filteredActions = new ArrayList<MultimodalAction>();
        m_typeFilters = new HashSet<String>();

        m_selections = new DefaultListSelectionModel();
        
        m_displayedShapes = shapeCollection;
        // Any change to the displayed shapes can flip the DISPLAYED column on any row, so the
        // whole table is refreshed.
        m_displayedShapes.addShapeCollectionListener(new ShapeCollectionListener()
        {
            public void shapesAddedRemovedChanged(Collection<DrawnShape> shapesAdded,
                                                  Collection<DrawnShape> shapesRemoved,
                                                  Collection<DrawnShape> shapesChanged)
            {
                fireTableDataChanged();
            }
        });
    }
    
    /**
     * Adds a multimodal action to the tracked history.
     * @param action the action to add
     */
    public void addAction(MultimodalAction action)
    {
        // check list to make sure this item isn't already in it
        if (m_actions.contains(action) || m_filteredActions.contains(action))
            return;
        
        // actions of a filtered type are kept hidden until their filter is removed
        for (String type : m_typeFilters) {
            if (action.isOfType(type)) {
                m_filteredActions.add(action);
                return;
            }
        }
        
        m_actions.add(action);
        fireTableDataChanged();
    }
    
    /**
     * Instances of type will be filtered out of the table.
     * @param type the action type to filter
     */
    public void addTypeFilter(String type)
    {
        // return if type is already filtered
        if (!m_typeFilters.add(type))
            return;

        // Selection is tracked by row index, so it is captured as actions before rows shift and
        // re-applied by identity afterwards; without this, selection marks would land on whatever
        // actions move into the old indices.
        List<MultimodalAction> selected = getSelectedActions();
        m_selections.clearSelection();

        // Iterates over a copy because m_actions is modified inside the loop; removing from the
        // list being iterated would throw ConcurrentModificationException.
        ArrayList<MultimodalAction> actions = new ArrayList<MultimodalAction>(m_actions);
        for (MultimodalAction a : actions) {
            if (a.isOfType(type)) {
                m_actions.remove(a);
                // A hidden action has no row, so it is dropped from the set to reselect; otherwise
                // indexOf would return -1 when selecting it again.
                selected.remove(a);
                m_filteredActions.add(a);
            }
        }

        selectActions(selected);
        fireTableDataChanged();
    }

    /**
     * Instances of type will be unfiltered from the table.
     * @param type the action type to unfilter
     */
    public void removeTypeFilter(String type)
    {
        // return if type is not currently filtered
        if (!m_typeFilters.remove(type))
            return;

        List<MultimodalAction> selected = getSelectedActions();
        m_selections.clearSelection();

        // Iterates over a copy because m_filteredActions shrinks inside the loop.
        ArrayList<MultimodalAction> actions = new ArrayList<MultimodalAction>(m_filteredActions);
        for (MultimodalAction a : actions) {
            if (a.isOfType(type)) {
                // Unfiltered actions are appended at the end, so row order (and the ORDER column)
                // no longer follows the original history order after filtering and unfiltering.
                m_actions.add(a);
                m_filteredActions.remove(a);
            }
        }

        selectActions(selected);
        fireTableDataChanged();
    }
    
    public boolean isFiltered(String type)
    {
        return m_typeFilters.contains(type);
    }
    
    /**
     * Removes all current type filters.
     */
    public void removeAllFilters()
    {
        // Captured before the lists change, because selection is held by row index and every row
        // may shift.
        List<MultimodalAction> selected = getSelectedActions();
        m_typeFilters.clear();
        // Restored actions go to the end of the list; row order afterwards depends on the order in
        // which filters were applied.
        m_actions.addAll(m_filteredActions);
        m_filteredActions.clear();
        m_selections.clearSelection();
        selectActions(selected);
        fireTableDataChanged();
    }

    @Override
    public int getColumnCount()
    {
        return TableColumn.values().length;
    }

    @Override
    public int getRowCount()
    {
        if (m_actions == null)
            return 0;
        return m_actions.size();
    }

    @Override
    public String getColumnName(int col)
    {
        return TableColumn.values()[col].columnName();
    }

    @Override
    public Class< ? > getColumnClass(int columnIndex)
    {
        return TableColumn.values()[columnIndex].type();
    }

    /**
     * Gets the multimodal action in the tracked history that corresponds
     * with the given row in the table.
     * @param i the row number
     * @return the corresponding multimodal action
     */
    public MultimodalAction getAction(int i)
    {
        return m_actions.get(i);
    }

    public int getPreferredColumnWidth(int col)
    {
        return getColumn(col).width();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        MultimodalAction action = getAction(rowIndex);
        switch (getColumn(columnIndex)) {
            case ORDER:
                // The order is the current row index, not a stored sequence number, so it changes
                // whenever rows are filtered or reordered.
                return rowIndex;
            case SELECTED:
                return m_selections.isSelectedIndex(rowIndex);
            case DISPLAYED:
                return isShapeDisplayed(rowIndex);
            case TIME:
                Date d = new Date(action.getTime());
                return m_formater.format(d);
            case TYPE:
                return action.getType();
            case UUID:
                return action.getId();
            case NAME:
                // Only drawn shapes have names; any other action falls back to showing its type.
                if (DrawnShape.class.isInstance(action)) {
                    return ((DrawnShape)action).getName();
                }
                else
                    return action.getType();
            case AUTHOR:
                String author = null;
                if (action instanceof DrawnShape) {
                    author = ((DrawnShape)action).getProperty("author");
                }
                else if (action instanceof Speech) {
                    author = ((Speech)action).getProperty("author");
                }
                
                // Shows the sketcher's nickname when the index knows one, otherwise the raw author
                // value, which may be null.
                if (author != null) {
                    String nickname = m_sketchers.getSketcherNickname(author);
                    if (nickname != null)
                        return nickname;
                }
                
                return author;
        }
        return null;
    }

    private TableColumn getColumn(int num)
    {
        return TableColumn.values()[num];
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        switch (getColumn(col)) {
            case SELECTED:
            case DISPLAYED:
                // Only drawn shapes can be selected or shown, so speech rows stay read-only in
                // these columns.
                return DrawnShape.class.isInstance(getAction(row));
            default:
                return false;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
        switch (getColumn(col)) {
            case SELECTED:
                // The cast assumes the editor for this column supplies a Boolean, as declared by
                // getColumnClass; null would throw on unboxing.
                if ((Boolean)value)
                    m_selections.addSelectionInterval(row, row);
                else
                    m_selections.removeSelectionInterval(row, row);
                break;
            case DISPLAYED:
                if ((Boolean)value)
                    m_displayedShapes.addShape((DrawnShape)getAction(row));
                else
                    m_displayedShapes.removeShape((DrawnShape)getAction(row));
                break;
            default:
                assert(false) : "Column shouldn't be editable: " + getColumn(col);
                break;
        }
    }
    
    /**
     * Removes all shapes from tracking and from the displayed shapes.
     */
    public void removeAllElements()
    {
        m_actions.clear();
        m_filteredActions.clear();
        m_selections.clearSelection();
        m_displayedShapes.reset();
        
        fireTableDataChanged();
    }

    /**
     * Selects all actions within this timeline.
     */
    public void selectAllActions()
    {
        // With zero rows this passes (0, -1); DefaultListSelectionModel treats a negative index as
        // a request to clear the selection.
        m_selections.setSelectionInterval(0, getRowCount() - 1);
        fireTableDataChanged();
    }
    
    /**
     * Clears the current selection.
     */
    public void deselectAllActions()
    {
        m_selections.clearSelection();
        fireTableDataChanged();
    }
    
    /**
     * Adds a specific set of actions to the current selection.
     * @param actions the actions that should now be selected
     */
    public void selectActions(Collection<MultimodalAction> actions)
    {
        // Marks the updates as one adjusting batch, so listeners can tell the intermediate changes
        // from the final one.
        m_selections.setValueIsAdjusting(true);
        for (MultimodalAction action : actions) {
            // Precondition: each action must be a visible row. An unknown action gives -1 here,
            // which DefaultListSelectionModel ignores.
            int index = m_actions.indexOf(action);
            m_selections.addSelectionInterval(index, index);
        }
        m_selections.setValueIsAdjusting(false);
    }
    
    /**
     * Selects a single action.
     * @param action the action that should now be selected
     */
    public void selectAction(MultimodalAction action)
    {
        // An action that is not visible gives index -1. Unlike the bulk methods, this does not
        // call fireTableDataChanged, so the SELECTED column repaints only when something else
        // triggers a refresh.
        int index = m_actions.indexOf(action);
        m_selections.addSelectionInterval(index, index);
    }
    
    /**
     * Gets all actions corresponding to rows currently selected.
     * @return a list of currently selected actions
     */
    public List<MultimodalAction> getSelectedActions()
    {
        ArrayList<MultimodalAction> actions = new ArrayList<MultimodalAction>();
        for (int i=0; i < m_actions.size(); i++) {
            if (isShapeSelected(i))
                actions.add(m_actions.get(i));
        }
        return actions;
    }
    
    /**
     * Unselects everything currently selected and selects everything else.
     */
    public void toggleSelectedActions()
    {
        m_selections.setValueIsAdjusting(true);
        // Reads the selection while changing it, which works because each row is checked before it
        // is changed.
        for (int i=0; i < getRowCount(); i++) {
            if (isShapeSelected(i))
                m_selections.removeSelectionInterval(i, i);
            else
                m_selections.addSelectionInterval(i, i);
        }
        m_selections.setValueIsAdjusting(false);
        fireTableDataChanged();
    }
    
    /**
     * Adds a shape selection listener.
     * @param listener the listener
     */
    public void addShapeSelectionListener(ListSelectionListener listener)
    {
        m_selections.addListSelectionListener(listener);
    }
    
    /**
     * Removes a shape selection listener.
     * @param l the listener
     */
    public void removeShapeSelectionListener(ListSelectionListener l)
    {
        m_selections.removeListSelectionListener(l);
    }
    
    /**
     * Returns true if the a particular row index is seleted.
     * @param index the row index
     * @return true if index is currently selected
     */
    public boolean isShapeSelected(int index)
    {
        return m_selections.isSelectedIndex(index);
    }
    
    /**
     * Returns true if the shape at a particular row index is permitted to
     * be selected. Speech should not be permitted to be selected.
     * @param index the row index
     * @return true if the shape is permitted to be selected
     */
    public boolean isSelectable(int index)
    {
        return getAction(index) instanceof DrawnShape;
    }
    
    /**
     * Returns true if the shape at a particular row index is currently
     * being displayed.
     * @param index the row index
     * @return true if the shape is currently displayed
     */
    public boolean isShapeDisplayed(int index)
    {
        MultimodalAction action = getAction(index);
        return (action instanceof DrawnShape &&
                m_displayedShapes.containsShape((DrawnShape)action));
    }

    /**
     * Declaration order sets the column index: getColumn and getColumnCount rely on values(), so
     * reordering the constants reorders the table columns.
     */
    enum TableColumn
    {
        ORDER    ("Order",     Integer.class, 70),
        SELECTED ("Selected",  Boolean.class, 50),
        DISPLAYED("Displayed", Boolean.class, 50),
        TIME     ("Time",      String.class, 150), 
        TYPE     ("Type",      String.class, 100),
        NAME     ("Name",      String.class, 100),
        UUID     ("UUID",      java.util.UUID.class, 100),
        AUTHOR   ("Author",    String.class, 100);

        private final String m_name;
        private final Class m_type;
        private final int m_width;

        TableColumn(String name, Class type, int width)
        {
            m_name = name;
            m_type = type;
            m_width = width;
        }

        public String columnName()
        {
            return m_name;
        }

        public Class type()
        {
            return m_type;
        }

        public int width()
        {
            return m_width;
        }
    }
}
