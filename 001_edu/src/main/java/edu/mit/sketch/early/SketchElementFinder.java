/*
 * Finds candidate sketch elements of a requested type code in one Sketch, and only code 0 produces
 * elements. Corner search works stroke by stroke: it splits the stroke into smoothing intervals,
 * keeps those whose end directions differ, merges neighbours, drops candidates near the stroke
 * ends or with little total turn, and wraps each survivor as a type-0 SketchElement.
 */
package edu.mit.sketch.early;

import java.util.ArrayList;
import java.util.List;

public class SketchElementFinder {
	private Sketch sketch;
	
	public SketchElementFinder(Sketch sketch){
		this.sketch=sketch;
	}
	
	public List getElements(int type){
		List s;
		switch(type){ 
		case 0  : s=findPossibleCorners(); break; 
		case 1 : s=findPossibleStraights(); break; 
		default  : s=new ArrayList(); 
		} 
		return s;
	}
	
	private List findPossibleCorners(){
		double epsilon = .20; //direction change in radians
		double mindist = 5; //min distance between points for a corner
		// Window length passed to getSmoothingIntervals.
		int minpoints = 6; 
		double mindirchange = .50; //direction change in radians
				
		List corners=new ArrayList();
		List starts=new ArrayList();
		List ends=new ArrayList();
		
		for(int i = 0;i<sketch.numStrokes; i++){			
			// Reused for every stroke; the lists hold Integer point indices.
			starts.clear();
			ends.clear();		
			int[] intervals = sketch.getSmoothingIntervals(i,minpoints,mindist);
			for(int j=0;j<intervals.length-1;j++){
				if(sketch.getDirChange(i,intervals[j],intervals[j+1]) > epsilon){
					Integer temp1 = new Integer(intervals[j]);
					Integer temp2 = new Integer(intervals[j+1]);
					starts.add(temp1);
					ends.add(temp2);
				}
			}
			
			// merge neighbouring intervals whose boundary points lie close together
			for(int j=1;j<starts.size();j++){
				if(sketch.getDistance(i,i,((Integer)ends.get(j-1)).intValue(),((Integer)starts.get(j)).intValue())<mindist){
					// For example [3,9] and [10,15], with points 9 and 10 closer than mindist,
					// become [3,15]; the decrement then tests the merged interval against the next
					// one.
					starts.remove(j);
					ends.remove(j-1);
					j--;
				}
			}
			
			for(int j=0;j<starts.size();j++){
				int firstIdx = ((Integer) starts.get(j)).intValue();
				int secondIdx = ((Integer) ends.get(j)).intValue();
				// Drops candidates that start near the first point, end near the last point, or
				// turn less than mindirchange overall.
				if(sketch.getDistance(i,i,0,firstIdx) < mindist 
				 || sketch.getDistance(i,i,sketch.getNumStrokePts(i)-1, secondIdx) < mindist
				 || sketch.getDirChange(i,firstIdx,secondIdx) < mindirchange){
					starts.remove(j);
					ends.remove(j);
					j--;
				}
			}
			
			for(int j=0;j<starts.size();j++){
				int start = ((Integer) starts.get(j)).intValue();
				int end = ((Integer) ends.get(j)).intValue();
				// Each corner is a single-stroke element of type 0.
				SketchElement se = new SketchElement(sketch,i,0,start,end);
				corners.add(se);
			}
		}

		return corners;
		
	}
	
	
	private List findPossibleStraights(){
		
		List s=new ArrayList();		
		
		return s;
		
	}
	
}
