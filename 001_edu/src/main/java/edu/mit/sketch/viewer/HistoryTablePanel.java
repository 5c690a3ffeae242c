package edu.mit.sketch.viewer;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.util.GuiUtils;
import edu.mit.util.TableSorter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Panel containing a history table as well as a tool bar to manipulate that table
 *
 */
public class HistoryTablePanel extends JPanel{
	
	private HistoryTableModel m_model;
	private JTable m_table;
	
	private JToolBar m_toolBar;
	
	public HistoryTablePanel(MultimodalActionHistory history, ShapeCollection shapeCollection) {
		
		m_model = new HistoryTableModel( history, shapeCollection );

		//create the table
		TableSorter sorter = new TableSorter( m_model );
		
		m_table = new JTable( sorter );
		
		//set the table header so it knows how to sort
		sorter.setTableHeader( m_table.getTableHeader() );
		m_table.getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");
        
		m_table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		//Set column widths
		TableColumn column = null;
	    for (int i = 0; i < m_model.getColumnCount(); i++) {
	        column = m_table.getColumnModel().getColumn(i);
	        column.setPreferredWidth( m_model.getPreferredColumnWidth(i) );
	    }
	    
	    buildToolBar();
	    
	    setLayout( new BorderLayout() );
	    add( new JScrollPane(m_table), BorderLayout.CENTER );
	    add( m_toolBar, BorderLayout.SOUTH );
	}
	
	
	private void buildToolBar(){
		m_toolBar = new JToolBar("History Table Tools");
		
		Collection<Action> actions = getUIActions();
		for( Action a : actions ){
			m_toolBar.add( a );
		}
		
        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createTitledBorder("Show:"));
        
        // Add Point filter button
        {
            JCheckBox box = new JCheckBox( "Points", true);
            box.addActionListener( new ActionListener(){
            	public void actionPerformed(ActionEvent e) {
            		if( m_model.isFiltered("Point") )	{	m_model.removeTypeFilter("Point");	}
            		else{	m_model.addTypeFilter("Point");	}
            	}
            });
            p.add(box);
            box.doClick();//initialize filter
        }
            
        // Add Stroke filter button
        {
            JCheckBox box = new JCheckBox( "Strokes", true);
            box.addActionListener( new ActionListener(){
            	public void actionPerformed(ActionEvent e) {
            		if( m_model.isFiltered("Stroke") )	{	m_model.removeTypeFilter("Stroke");	}
            		else{	m_model.addTypeFilter("Stroke");	}
            	}
            });
            p.add(box);
        }
        
        // Add Utterance filter button
        {
            JCheckBox box = new JCheckBox("Speech", true);
            box.addActionListener( new ActionListener(){
            	public void actionPerformed(ActionEvent e) {
            		if( m_model.isFiltered("Speech") )	{	m_model.removeTypeFilter("Speech");	}
            		else{	m_model.addTypeFilter("Speech");	}
            	}
            });
            p.add(box);
        }
        
        m_toolBar.add( p );
	}
	
    public ArrayList<Action> getUIActions()
    {
        // Actions
        Action selectAll = GuiUtils.makeAction("Select All", (int)'A', "", "Select all the items in the table",
                new AbstractAction(){
                	public void actionPerformed(ActionEvent e) {
                		m_model.selectAllActions();
                	}
                }
        );
        Action selectNone = GuiUtils.makeAction("Select None", (int)'\u0000', "", "Unselect all the items in the table",
                new AbstractAction(){
                	public void actionPerformed(ActionEvent e) {
                		m_model.deselectAllActions();
                	}
                }
        );
        Action toggleSelection = GuiUtils.makeAction("Toggle Selection", (int)'\u0000', "", "Toggle which items are selected in the table",
                new AbstractAction(){
                	public void actionPerformed(ActionEvent e) {
                		m_model.toggleSelectedActions();
                	}
                }
        );
  
        ArrayList<Action> actions = new ArrayList<Action>();
        Collections.addAll( actions,
                selectAll,
                selectNone,
                toggleSelection
        );
        
        return actions;
    }
    
    
    public HistoryTableModel getTableModel(){
    	return m_model;
    }

}
