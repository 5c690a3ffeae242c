/*
 * Holds a list of DataSample objects and serves them as rows of a Swing table, with one editable
 * checkbox column for selection and read-only time, label and classification columns. Times are
 * shown relative to the earliest sample start found at construction. Bulk selection methods change
 * the samples and then fire a full data change so views repaint. runClassify classifies every
 * sample off the calling thread and fires the same event when finished. The remaining list-style
 * methods forward to the internal ArrayList, so an iterator or subList reaches the live samples.
 */
package edu.mit.sketch.viewer;

import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.util.SwingWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ProgressMonitor;
import javax.swing.table.AbstractTableModel;

/**
 * 	A list of samples to be displayed in an AbstractTableModel
 */
public class SampleList extends AbstractTableModel implements Iterable<DataSample> {
	
	/**
	 * Column indices used by getValueAt, setValueAt and isCellEditable; they must match positions
	 * in m_columnNames.
	 */
	private static final int COL_SELECTED = 0;
	private static final int COL_TIME = 1;
	private static final int COL_LABEL = 2;
	private static final int COL_RESULT = 3;
	private static final int COL_IMAGE = 4;
	private final String[] m_columnNames = {"Selected", "Time(s)", "Label", "Classified As"};
	
	private ArrayList<DataSample> m_samples;
	/**
	 * Smallest start time over all samples, the zero point for the Time column; it stays
	 * Long.MAX_VALUE when the list is empty.
	 */
	private long m_minTime;
	
	
	public SampleList(Collection<DataSample> samples){
		// Copies the given collection, so later changes to it do not add or remove rows.
		m_samples = new ArrayList<DataSample>( samples );
		
		//find min time
		m_minTime = Long.MAX_VALUE;
		for(int i=0; i<m_samples.size(); i++){
			DataSample sample = m_samples.get(i);
			
			long time = sample.getStartTime();
			if( time < m_minTime ){
				m_minTime = time;
			}
		}
	}

	
	//Methods to handle the data atribute of the table
	public int getColumnCount() {
		return m_columnNames.length;
	}
	public int getRowCount() {
		return m_samples.size();
	}
	
	public String getColumnName(int col) {
		return m_columnNames[col];
	}
	public Object getValueAt(int row, int col) {	
		DataSample sample = m_samples.get(row);
		switch( col ){
		case COL_SELECTED:	return new Boolean( sample.isSelected() );
		// Seconds from the earliest sample: a start of 5500 ms with m_minTime at 3000 ms gives
		// 2.5.
		case COL_TIME:		return new Double((sample.getStartTime() - m_minTime)/1000.0);
		case COL_LABEL:		return sample.getLabel();
		case COL_RESULT:	return sample.getRecResultString();
		case COL_IMAGE:		return "Image";
		}
		
		// Reached for any column index without a case above.
		throw new Error( "Bad column number: " + col );
	}
	
	/**
	 * Decide what class you should use to render the cell
	 * in column c. Uses the class of the value in the first row.
	 */
	public Class<? extends Object> getColumnClass(int c) {
		// Takes the class from row 0, so it needs at least one row; with the values above, column
		// 0 renders as a Boolean checkbox and column 1 as a Double.
		return getValueAt(0, c).getClass();
	}
	
	public boolean isCellEditable(int row, int col) {
		// Only the selection checkbox can be edited by the user.
		if (col == COL_SELECTED ) {
			return true;
		}else{
			return false;
		}
	}
	public void setValueAt(Object value, int row, int col) {
		DataSample sample = m_samples.get( row );
		switch( col ){
		// Writes the checkbox value into the sample and notifies listeners of just that cell; any
		// other column falls through to the Error.
		case COL_SELECTED:	sample.setSelected( ((Boolean)value).booleanValue() );
							fireTableCellUpdated(row, col);//tell listeners the cell has been updated
							return;
		}
		throw new Error( "Can't set that value: (" + row + ", " + col + ") = " + value );
	}
	
	///////////////methods to provide a deep copy of the table model////////////////
	public SampleList copy(){
		// Each sample is cloned into the new list, and the constructor recomputes the minimum
		// start time from the clones.
		ArrayList<DataSample> newSamples = new ArrayList<DataSample>( m_samples.size() );
		
		for( DataSample sample : m_samples ){
			newSamples.add( (DataSample) sample.clone() );
		}
		
		return new SampleList( newSamples );
	}
	
	/**
	 * Concatenates the strokes of all samples in list order.
	 */
	public ArrayList<StrokeData> getStrokes(){
		ArrayList<StrokeData> strokes = new ArrayList<StrokeData>();
		
		for( DataSample sample : m_samples ){
			strokes.addAll( sample.getStrokes() );
		}
		
		return strokes;
	}
	
	/////////////////////Methods to interract with the table///////////////////
	public void selectAll(){
		for( DataSample sample : m_samples ){
			sample.setSelected( true );
		}
		fireTableDataChanged();
	}
	
	/**
	 * Selects samples whose classification string equals recoType ignoring case; samples already
	 * selected stay selected and none are cleared.
	 */
	public void selectAll(String recoType){
		for( DataSample sample : m_samples ){
			if( sample.getRecResultString().toLowerCase().equals( recoType.toLowerCase() ) ){
				sample.setSelected( true );
			}
		}
		fireTableDataChanged();
	}
	
	/**
	 * Inverts each sample's own flag rather than setting all to one value.
	 */
	public void toggleSelections(){
		for( DataSample sample : m_samples ){
			sample.setSelected( !sample.isSelected() );
		}
		fireTableDataChanged();
	}
	
	/**
	 * Returns at once; classification runs on the worker's thread while a progress monitor counts
	 * samples.
	 */
	public void runClassify() {
		//worker to run classifications in a background thread
		SwingWorker worker = new SwingWorker() {
			
			public Object construct() {
				ProgressMonitor monitor = new ProgressMonitor( null, "recognizing strokes", "status", 0, m_samples.size() );
                monitor.setProgress( 0 );
                monitor.setMillisToDecideToPopup( 500 );
                for( int i=0; i<m_samples.size(); i++ ){
                	DataSample sample = m_samples.get(i);
                	sample.runClassification();
                	
                	// Cancel is checked only after a sample is classified, so the current sample
                	// finishes and the loop then returns without the final progress update.
                	if( monitor.isCanceled() ){
                		//break the loop if the user pressed "cancel"
                		return null;
                	}
                	else{
                		//update its progress
                		monitor.setProgress( i );
                		// Progress trails by one: after the sample at index 0 the note reads 0 of
                		// n, and only the lines after the loop set it to n.
                		monitor.setNote( i + " of " + m_samples.size() + " classified" );
                	}
                }
                monitor.setProgress( m_samples.size() );
                monitor.setNote( m_samples.size() + " of " + m_samples.size() + " complete" );
				return null;
			}
			
			// Fires a full table refresh so the Classified As column shows the new results.
			public void finished() {
				//update the table to show all the classification results
				fireTableDataChanged();
			}
		};
		worker.start();
	}
	
	
	//Just call the ArrayList for most of these methods
	public int indexOf(Object object) {
		// These forwards act on the internal list; get and toArray return the same DataSample
		// instances the table shows.
		return m_samples.indexOf( object );
	}
	public int lastIndexOf(Object object) {
		return m_samples.lastIndexOf( object );
	}
	public Object get(int n) {
		return m_samples.get( n );
	}
	public boolean contains(Object object) {
		return m_samples.contains( object );
	}
	public int size() {
		return m_samples.size();
	}
	public Object[] toArray() {
		return m_samples.toArray();
	}
	public Object[] toArray(Object[] objectArray) {
		return m_samples.toArray( objectArray );
	}
	public boolean isEmpty() {
		return m_samples.isEmpty();
	}
	public boolean containsAll(Collection<DataSample> collection) {
		return m_samples.containsAll( collection );
	}
	public Iterator<DataSample> iterator() {
		return m_samples.iterator();
	}
	public List<DataSample> subList(int n, int n1) {
		return m_samples.subList( n, n1 );
	}
	public ListIterator<DataSample> listIterator() {
		return m_samples.listIterator();
	}
	public ListIterator<DataSample> listIterator(int n) {
		return m_samples.listIterator( n );
	}

}
