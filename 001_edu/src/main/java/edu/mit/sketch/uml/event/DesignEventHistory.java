package edu.mit.sketch.uml.event;

import edu.mit.sketch.uml.UMLFile;
import edu.mit.sketch.uml.UMLProgram;

import java.util.List;
import java.util.Vector;

/** The object recording the design events.  
 * 
 *
 */

public class DesignEventHistory {
	
	private int m_current_spot;
	
	/** m_current_spot is the current location in the design history.  Allows for the use of undo and redo.  
	 */
	
	private Vector<DesignEvent> m_events;
	
	/** m_events is a vector of events that have been performed.  
	 */

	private Vector<DesignEvent> m_total_events;
	
	/** m_total_events is a vector of all events that have been performed.  
	 */
	
	public DesignEventHistory(){
		
		m_current_spot = 0;
		m_events = new Vector<DesignEvent>();
		m_total_events= new Vector<DesignEvent>();
	}
	
	/** Shifts back 1 event in the design history.  
	 * 
	 */
	public void undo(UMLProgram p){
		// Does nothing when there is nothing left to undo.
		if (m_current_spot > 0){
			m_current_spot--;
			DesignEvent de = m_events.get(m_current_spot);
			de.undo(p);
			// The undo itself is logged in the full history, while m_events keeps the original
			// event for a later redo.
			m_total_events.add(new UndoDesignEvent(de));
		}
	}							
	
	/** Shifts forward 1 event in the design history.   
	 * 
	 */
	
	public void redo(UMLProgram p){
		// Only events undone since the last add can be redone.
		if(m_current_spot < m_events.size() ){
			DesignEvent de = m_events.get(m_current_spot);
			de.redo(p);
			m_total_events.add(new RedoDesignEvent(de));
			m_current_spot++;
		}
	}
	
	public void add(DesignEvent de){
		
		m_total_events.add(de);
		// Inserting at the current spot and then trimming the tail discards any undone events, so
		// redo is lost after a new add.
		m_events.add(m_current_spot, de);
		m_current_spot++;
		// drop the events that can no longer be redone
		while(m_current_spot < m_events.size()){
			m_events.remove(m_current_spot);
		}
	}
	
	/** 
	 * @param howmany
	 * @return The vector of significant events that were deemed to be the most significant
	 */
	public Vector<DesignEvent> getSignificantEvents(int howmany, UMLProgram p){
		
		//Step 1, get vector of all events with m_rank = rank
		//Step 2, reduce them to at most howmany events
		//Step 3, Restart with step 1 if another action needs to be taken depending on level of rank
		
		Vector<DesignEvent> sigEvents = new Vector<DesignEvent>();
		
		Vector<DesignEvent> temp;
		
		// Rank bands run from 10 down to 4, so removals at rank 3 and zero-ranked events are never
		// returned.
		for(int i = 10; i > 3 ; i--){
			temp = getSigEventsRank(i,p);
			
			// The band is trimmed in place, and the returned count is what is still wanted from
			// lower bands.
			howmany = reduceEvents(howmany, p, temp);
			
			System.out.println("temp.size() = "+temp.size());
			for(int j = 0; j < temp.size(); j++){
				sigEvents.add(temp.get(j));
			}
			if(howmany == 0){
				break;
			}
		}
		
		// Results are gathered by rank but handed back in time order.
		this.bubbleSortTime(sigEvents);

		return sigEvents;
	}
	/** 
	 * @param howmany
	 * @return The time stamps of the most significant events
	 */
	public long[] getSignificantTimeStamps(int howmany, UMLProgram p){
		
		System.out.println("Significant Time Stamps");
		
		Vector<DesignEvent> sigEvents = getSignificantEvents(howmany, p);
		
		System.out.println("Num of Sig Events: "+sigEvents.size());
		System.out.println("Howmany : "+howmany);
		
		long[] timeStamps = new long[sigEvents.size()];
		DesignEvent de;
		for(int i = 0; i < sigEvents.size(); i++){
			de = sigEvents.get(i);
			timeStamps[i] = de.getTime();
			de.print();
			System.out.println(de.getTime());
		}
		return timeStamps;	
	}
	
	public int reduceEvents(int howmany, UMLProgram p, Vector<DesignEvent> v){
		System.out.println("v.size = "+v.size());
		Vector<DesignEvent> definite = new Vector<DesignEvent>();
		
		// A band that fits completely is kept whole and uses up part of the budget.
		if(v.size() <= howmany){
			return (howmany - v.size());
		}
		
		String d = v.get(0).getShape().getShortDescription();
		if( d.equals("UMLObject") || d.equals("UMLInterface") || d.equals("UMLAgent") || d.equals("UMLSpeechGrammar") ){
			definite = reduceByLinks(howmany, p, v);
			howmany = howmany - definite.size();
			if(howmany <= 0){
				vectorCopy(v,definite);
				return 0;
			}
		}
	
		
		
		// With howmany at zero this divides by zero; for example 10 events and a budget of 3 give
		// a divisor of 3, picking indices 9, 6 and 3, newest first.
		int divisor = v.size()/howmany;
		System.out.println("divisor = "+divisor);
		for(int i = 0; i < howmany; i++){
				System.out.println("Adding to definite");
				definite.add(v.get(v.size()-1-i*divisor));
		}
		
		vectorCopy(v,definite);

		System.out.println("Definite.size = "+v.size());
		return 0;
	}
	
	/**
	 * Replaces the contents of newV with oldV, so callers see the trimmed vector through the same
	 * object.
	 */
	public void vectorCopy(List<DesignEvent> newV, List<DesignEvent> oldV){
		while(newV.size() > 0){
			newV.remove(0);
		}
		
		for(int i = 0; i < oldV.size(); i++){
			newV.add(oldV.get(i));
		}
	}
	
	public Vector<DesignEvent> reduceByLinks(int howmany,UMLProgram p, Vector<DesignEvent> v){
		
		System.out.println("v.size = "+v.size());
		
		DesignEvent de;
		UMLFile f;
		
		for(int i = 0; i < v.size(); i++){
			de = v.get(i);
			// Only events holding a UMLFile get a link bonus; other shapes keep their rank.
			if (!(de.getShape() instanceof UMLFile)) {
				continue;
			}
			f = (UMLFile) de.getShape();
			// Link count is added as hundredths, so a rank-9 shape with 4 links becomes 9.04; the
			// floor drops any earlier bonus.
			de.setRank(Math.floor(de.getRank()) + ((double)p.countLinks(f))/100.0);
		}
		
		v = bubbleSortRank(v);
		
		Vector<DesignEvent> definite = new Vector<DesignEvent>();

		if(howmany > v.size()){
			howmany = v.size();
		}

		double endRank = v.get(howmany - 1).getRank();		
		double lastRank = v.get(v.size() - 1).getRank();
		
		// Drops events ranked below the cutoff, which is the rank at position howmany after
		// sorting.
		while(lastRank < endRank){
			v.remove(v.size() - 1);
			lastRank = v.get(v.size() - 1).getRank();
		}
		
		double firstRank = v.get(0).getRank();
		
		// Events strictly above the cutoff are kept for certain; ties at the cutoff are settled
		// below.
		while(firstRank > endRank){
			definite.add(v.get(0));
			v.remove(0);
			firstRank = v.get(0).getRank();
		}
		
		// Tied events are kept only if all of them fit; otherwise the caller fills the rest by
		// spacing.
		if(definite.size() + v.size() <= howmany){
			while(v.size() > 0){
				definite.add(v.get(0));
				v.remove(0);
			}
		}
		
		definite = bubbleSortTime(definite);
		
		System.out.println("definite.size() = " +definite.size());
		return definite;
		
	}
	
	/**
	 * Sorts in place by decreasing rank; the swap works by removing the element and reinserting it
	 * one place later.
	 */
	public Vector bubbleSortRank(Vector<DesignEvent> v){
		DesignEvent i1;
		DesignEvent i2;
		
		for(int pass=0; pass < v.size()-1; pass++){
			for(int i = 0; i < v.size() - pass - 1; i++){
				i1 = v.get(i);
				i2 = v.get(i+1);
				if(i1.getRank() < i2.getRank()){
					//swap stuff
					v.remove(i1);
					v.add(i + 1, i1);
				}
			}
		}
		return v;
	}
	
	/** Sorts the design events by time.
	 * 
	 * @param v Takes a vector of Design Events and sorts it in order of increasing time.
	 * @return The same vector, sorted in order of increasing time
	 */
	public Vector<DesignEvent> bubbleSortTime(Vector<DesignEvent> v){
		DesignEvent i1;
		DesignEvent i2;
		
		for(int pass=0; pass < v.size()-1; pass++){
			for(int i = 0; i < v.size() - pass - 1; i++){
				i1 = v.get(i);
				i2 = v.get(i+1);
				if(i1.getTime() > i2.getTime()){
					//swap stuff
					v.remove(i1);
					v.add(i + 1, i1);
				}
			}
		}
		return v;
	}
	
	/** 
	 * 
	 * @param rank the designevent's hierachical rankings that will be added to the vector of significance
	 * @param p Takes in the currently used UMLProgram
	 * @return A vector of a certain rank number
	 */
	public Vector<DesignEvent> getSigEventsRank(int rank, UMLProgram p){
		Vector<DesignEvent> v = new Vector<DesignEvent>();
		
		DesignEvent de;
		for(int i = 0; i < m_events.size(); i++){
			de = m_events.get(i);
			// Only shapes still in the program count, and the band is the half-open range from
			// rank up to rank plus one.
			if(de.getShape() != null && p.containsShape(de.getShape()) && de.getRank() >= rank && de.getRank() < (rank + 1) ){
				v.add(de);
				
			}
		}
		
		return v;
	}
	/**
	 * Writes all recorded events.
	 */
	public void writeAllEvents(){
		DesignEvent de;
		for (int i = 0; i < m_total_events.size() ; i++){
			de = m_total_events.get(i);
			de.write();
		}
	}
	
	public void printAllEvents(){
		DesignEvent de;
		System.out.println("Printing All Events");
		for (int j = 0; j < m_total_events.size() ; j++){
			de = m_total_events.get(j);
			de.print();	
		}
		System.out.println("");	
	}
	
	/**
	 * Writes the events up to the current spot in the design history.
	 */
	public void writeEvents(){
		DesignEvent de;
		for (int i = 0; i < m_current_spot ; i++){
			de = m_events.get(i);
			de.write();
		}
	}
	
	public void printEvents(){
		System.out.println("Printing Events");
		DesignEvent de;
		for (int i = 0; i < m_current_spot ; i++){
			de = m_events.get(i);
			de.print();
		}
		System.out.println("");
	}
	
}
