/*
 * Base class for recorded design actions. Each event holds a shape, a creation timestamp in
 * milliseconds and a rank, which DesignEventHistory uses to select significant events and order
 * them by time. Undo and redo do nothing unless a subclass overrides them.
 */
package edu.mit.sketch.uml.event;

import edu.mit.sketch.uml.Shape;
import edu.mit.sketch.uml.UMLProgram;

import java.util.Date;

public abstract class DesignEvent {
	
	private Shape m_s;
	
	private long m_time;
	
	private double m_rank;
	
	public DesignEvent(){
		Date now = new Date();
		m_time = now.getTime();
		m_rank = 0.0;
	}
	
	public Shape getShape(){
		return m_s;
	}
	
	public void setShape(Shape s){
		m_s = s;
	}
	
	public long getTime(){
		return m_time;
	}
	
	public void setTime(long time){
		m_time = time;
	}
	
	public double getRank(){
		return m_rank;
	}
	
	public void setRank(double rank){
		m_rank = rank;
	}
	
	public void undo(UMLProgram p){
		
	}
	
	public void redo(UMLProgram p){
		
	}
	
	public abstract void write();
	
	public abstract void print();
}
