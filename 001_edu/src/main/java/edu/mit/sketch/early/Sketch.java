/*
 * Precomputes per-point features for a set of pen strokes and answers queries over them. Each
 * constructor copies vertex coordinates and timestamps out of the StrokeData objects into arrays
 * indexed by stroke and point. It then fills speed, direction and curvature arrays, and the
 * setters must run in constructor order because each one reads arrays filled by earlier ones. The
 * aggregate queries take parallel lists of stroke ids, start indices and exclusive end indices and
 * scan the cached arrays. Path length instead reads the accumulated lengths that each StrokeData
 * is asked to derive.
 */
package edu.mit.sketch.early;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Sketch {
	/**
	 * Kept for path lengths and getStrokeData; every per-point array below is indexed
	 * [stroke][point] in this same stroke order.
	 */
	private StrokeData[] originalStrokes;
	/**
	 * Read directly by SketchElementFinder to loop over strokes.
	 */
	public  int numStrokes;
	private Point[][] points;
	private long[][] times;
	/**
	 * Vertex count per stroke; it sizes every inner array built afterwards.
	 */
	private int[] numPoints;
	private double[][] speed;
	/**
	 * Direction in radians at each point, in the range [0, 2pi).
	 */
	private double[][] dir;
	private double[][] curv;
	
	
	/**
	 * Each StrokeData needs a time array at least as long as its vertices, since setTimes reads
	 * time[j] for every vertex index.
	 */
	public Sketch(StrokeData[] originalStrokes) {
		this.originalStrokes=originalStrokes;
		this.numStrokes=originalStrokes.length;
		// setNumPoints goes first because every later setter sizes its arrays from numPoints, and
		// the three feature setters read points and times, so they follow setPoints and setTimes.
		setNumPoints();
		setAccLen();
		setPoints();
		setTimes();
		setSpeeds();
		setDir();
		setCurvature();
	}
	
	/**
	 * Each element must be a StrokeData, or the cast throws ClassCastException; each stroke's
	 * vertex count is printed to standard output.
	 */
	public Sketch(ArrayList originalStrokesCollection) {
		originalStrokes=new StrokeData[originalStrokesCollection.size()];
		for(int i=0;i<originalStrokes.length;i++){
			originalStrokes[i]=(StrokeData)originalStrokesCollection.get(i);
			System.out.println(i+" "+originalStrokes[i].vertices.length);
		}
		this.numStrokes=originalStrokes.length;
		setNumPoints();
		setAccLen();
		setPoints();
		setTimes();
		setSpeeds();
		setDir();
		setCurvature();
	}	
	
	/**
	 * Fills each StrokeData's accumulated_length array, which getPathLength reads later.
	 */
	private void setAccLen(){		
		for(int i=0;i<numStrokes;i++)
			originalStrokes[i].derive_accumulated_length();
	}
	
	private void setNumPoints(){
		numPoints=new int[numStrokes];
		for(int i=0;i<numStrokes;i++){
			numPoints[i]=originalStrokes[i].vertices.length;
			System.out.println(i+" "+numPoints[i]);
		}
	}
	
	private void setPoints(){
		points=new Point[numStrokes][];
		for(int i=0;i<numStrokes;i++){
			points[i]=new Point[numPoints[i]];
			for(int j=0;j<numPoints[i];j++)
				points[i][j]=new Point(originalStrokes[i].vertices[j].x, originalStrokes[i].vertices[j].y);
		}
	}
	
	private void setTimes(){
		times=new long[numStrokes][];
		for(int i=0;i<numStrokes;i++){
			times[i]=new long[numPoints[i]];
			for(int j=0;j<numPoints[i];j++)
				times[i][j]=originalStrokes[i].time[j];
		}
	}
	
	/**
	 * Speed at point j is the straight distance over elapsed time across the points j-3 to j+3,
	 * clamped to the stroke. For example, with 10 points and j=8 the window is 5..9. A zero time
	 * span, or a one-point stroke, gives 0.
	 */
	private void setSpeeds(){
		int window_size=3;
		speed=new double[numStrokes][];		
		for(int i=0;i<numStrokes;i++){
			speed[i]=new double[numPoints[i]];
			// The != 1 test also admits an empty stroke: its loop runs zero times and its array
			// stays empty, whereas the else branch would index past it.
			if(numPoints[i]!=1){
				for(int j=0;j<numPoints[i];j++){
					int start;
					int end;
					if(j<window_size)
						start=0;
					else
						start=j-window_size;
					if(j>numPoints[i]-window_size-1)
						end=numPoints[i]-1;
					else
						end=j+window_size;
					double dd=points[i][start].distance(points[i][end]);
					double dt=(double)(times[i][end]-times[i][start]);
					if(dt==0)
						speed[i][j]=0;
					else
						speed[i][j]=dd/dt;
				}				
			}
			else
				speed[i][0]=0;
		}		
	}
	
	/**
	 * Direction at j is the angle of the chord from j-1 to j+1, clamped at the stroke ends, moved
	 * by quadrant from atan's (-pi/2, pi/2) range into [0, 2pi).
	 */
	private void setDir(){
		int window_size=1;
		dir=new double[numStrokes][];
		for(int i=0;i<numStrokes;i++){
			dir[i]=new double[numPoints[i]];
			if(numPoints[i]!=1){
				for(int j=0;j<numPoints[i];j++){
					int start;
					int end;
					if(j<window_size)
						start=0;
					else
						start=j-window_size;
					if(j>numPoints[i]-window_size-1)
						end=numPoints[i]-1;
					else
						end=j+window_size;
					
					double dx=points[i][end].x-points[i][start].x;					
					// Negated, so a move toward smaller y gives a positive dy and an angle in (0,
					// pi).
					double dy=-(points[i][end].y-points[i][start].y);					
					// dx may be 0 here, but the dx==0 branches below assign fixed angles and never
					// use this value.
					double atan=Math.atan(dy/dx);
					// Quadrant fix-up; for example dx=-3, dy=3 gives atan=-pi/4, and adding pi
					// yields 3pi/4.
					if((dx<0)&&(dy<0))
						dir[i][j]=atan+Math.PI;
					else if((dx<0)&&(dy>0))
						dir[i][j]=atan+Math.PI;
					else if((dx>0)&&(dy<0))
						dir[i][j]=atan+Math.PI*2;  	 
					else if((dx>0)&&(dy>0))
						dir[i][j]=atan;
					else if(dx==0&&dy>0)
						dir[i][j]=Math.PI/2;
					else if(dx==0&&dy<0)
						dir[i][j]=3*Math.PI/2;
					else if(dx>=0 && dy==0)
						dir[i][j]=0;
					else if(dx<0 && dy==0)
						dir[i][j]=Math.PI;
				}				
			}
			else
				dir[i][0]=0;
		}
	}
	
	/**
	 * Signed curvature at j, computed as (dx*ddy - dy*ddx)/|(dx,dy)|^3 from the vectors to j-5 and
	 * j+5 (clamped). Example: start (0,0), j (5,0), end (10,5) give num=-25 and den=125, so the
	 * result is -0.2.
	 */
	private void setCurvature(){
		int window_size=5;
		curv=new double[numStrokes][];		
		for(int i=0;i<numStrokes;i++){
			curv[i]=new double[numPoints[i]];
			if(numPoints[i]!=1){
				for(int j=0;j<numPoints[i];j++){
					int start;
					int end;
					if(j<window_size)
						start=0;
					else
						start=j-window_size;
					if(j>numPoints[i]-window_size-1)
						end=numPoints[i]-1;
					else
						end=j+window_size;
					double dx=points[i][start].x-points[i][j].x;
					double dx2=points[i][j].x-points[i][end].x;
					double dy=points[i][start].y-points[i][j].y;
					double dy2=points[i][j].y-points[i][end].y;
					double ddy=dy-dy2;
					double ddx=dx-dx2;
					double num=(dx*ddy-dy*ddx);
					double den=Math.sqrt(Math.pow(dx*dx+dy*dy,3));
					// den is zero whenever start and j coincide, and at j=0 start equals j, so the
					// first point always gets 0.
					if(den==0)
						curv[i][j]=0;
					else
						curv[i][j]=num/den;
				}				
			}
			else
				curv[i][0]=0;
		}		
	}
	
	/**
	 * Both indices are inclusive positions in accumulated_length, unlike the range queries below,
	 * whose end is exclusive.
	 */
	public double getPathLength(int strokeId,int start, int end){
		return (originalStrokes[strokeId].accumulated_length[end]-
				originalStrokes[strokeId].accumulated_length[start]);
	}

	/**
	 * Smallest angle between the directions at two points, in [0, pi]; for example 0.1 and 6.2
	 * differ by 6.1, which wraps to about 0.18.
	 */
	public double getDirChange(int strokeId,int start, int end){
		double dif=Math.abs(dir[strokeId][end] - dir[strokeId][start]);
		double ddir;
		if (dif>Math.PI)
			ddir=2*Math.PI-dif;
		else
			ddir= dif;
		return ddir;
	}
	
	/**
	 * Same wrap-around difference, taking the start direction from strokeId1 and the end direction
	 * from strokeId2.
	 */
	public double getDirChange(int strokeId1,int strokeId2,int start, int end){
		double dif=Math.abs(dir[strokeId2][end] - dir[strokeId1][start]);
		double ddir;
		if (dif>Math.PI)
			ddir=2*Math.PI-dif;
		else
			ddir= dif;
		return ddir;
	}	
	
	public double getDistance(int strokeId1,int strokeId2,int p1,int p2){
		return points[strokeId1][p1].distance(points[strokeId2][p2]);
	}
	
	/**
	 * Prints the indices and the stroke length before measuring.
	 */
	public double getDistance(int strokeId,int p1,Point p2){
		System.out.println(strokeId+" "+ p1);
		System.out.println(points[strokeId].length);
		return points[strokeId][p1].distance(p2);
	}
	
	
	/**
	 * Minimum speed over [start, end) of each listed stroke, capped at 1, so when nothing is
	 * scanned it returns 1 rather than MAX_VALUE.
	 */
	public double getSpeedMin(ArrayList strokeIds,ArrayList starts, ArrayList ends){
		double minSpeed=Double.MAX_VALUE;
		for(int i=0;i<strokeIds.size();i++){
			// Entry i of starts and ends applies to stroke strokeIds.get(i); every entry must be
			// an Integer.
			for(int j=((Integer)starts.get(i)).intValue();j<((Integer)ends.get(i)).intValue();j++){
				if(speed[((Integer)strokeIds.get(i)).intValue()][j]<minSpeed)
					minSpeed=speed[((Integer)strokeIds.get(i)).intValue()][j];
			}
		}
		if(minSpeed>1)
			minSpeed=1;
		return minSpeed;
	}
	
	/**
	 * Returns 0 when nothing is scanned, and prints each value it visits.
	 */
	public double getSpeedMax(ArrayList strokeIds,ArrayList starts, ArrayList ends){
		double maxSpeed=0;
		System.out.println("getspeedmax "+strokeIds.size());
		for(int i=0;i<strokeIds.size();i++){
			for(int j=((Integer)starts.get(i)).intValue();j<((Integer)ends.get(i)).intValue();j++){
				System.out.println(i+" "+j+" "+speed[((Integer)strokeIds.get(i)).intValue()][j]);
				if(speed[((Integer)strokeIds.get(i)).intValue()][j]>maxSpeed)
					maxSpeed=speed[((Integer)strokeIds.get(i)).intValue()][j];
			}
		}
		return maxSpeed;
	}	
	
	/**
	 * Mean over the same ranges, or 0 when they are all empty.
	 */
	public double getSpeedAvg(ArrayList strokeIds,ArrayList starts, ArrayList ends){
		double total=0;
		int count=0;
		for(int i=0;i<strokeIds.size();i++){
			for(int j=((Integer)starts.get(i)).intValue();j<((Integer)ends.get(i)).intValue();j++){
				total=total+speed[((Integer)strokeIds.get(i)).intValue()][j];
				count++;
			}
		}
		if(count!=0)
			return total/count;
		else
			return 0;
	}	
	
	/**
	 * Averages over every point of every stroke.
	 */
	public double getSpeedAvg(){
		double total=0;
		double count=0;
		for(int i=0;i<speed.length;i++){
			for(int j=0;j<speed[i].length;j++){
				total=total+speed[i][j];
				count++;
			}
		}
		if(count!=0)
			return total/count;
		else
			return 0;
	}	
	
	/**
	 * Capped at 1, so an empty selection returns 1.
	 */
	public double getCurvatureMin(ArrayList strokeIds,ArrayList starts, ArrayList ends){
		double minCurv=Double.MAX_VALUE;
		for(int i=0;i<strokeIds.size();i++){
			for(int j=((Integer)starts.get(i)).intValue();j<((Integer)ends.get(i)).intValue();j++){
				if(curv[((Integer)strokeIds.get(i)).intValue()][j]<minCurv)
					minCurv=curv[((Integer)strokeIds.get(i)).intValue()][j];
			}
		}
		if(minCurv>1)
			minCurv=1;
		return minCurv;
	}
	
	/**
	 * Starts from -MAX_VALUE and is floored at -1, so an empty selection returns -1.
	 */
	public double getCurvatureMax(ArrayList strokeIds,ArrayList starts, ArrayList ends){
		double maxCurv=-Double.MAX_VALUE;
		for(int i=0;i<strokeIds.size();i++){
			for(int j=((Integer)starts.get(i)).intValue();j<((Integer)ends.get(i)).intValue();j++){
				if(curv[((Integer)strokeIds.get(i)).intValue()][j]>maxCurv)
					maxCurv=curv[((Integer)strokeIds.get(i)).intValue()][j];
			}
		}
		if(maxCurv<-1)
			maxCurv=-1;
		return maxCurv;
	}	
	
	public double getCurvatureAvg(ArrayList strokeIds,ArrayList starts, ArrayList ends){
		double total=0;
		int count=0;
		for(int i=0;i<strokeIds.size();i++){
			for(int j=((Integer)starts.get(i)).intValue();j<((Integer)ends.get(i)).intValue();j++){
				total=total+curv[((Integer)strokeIds.get(i)).intValue()][j];
				count++;
			}
		}
		if(count!=0)
			return total/count;
		else
			return 0;
	}	
	
	/**
	 * Population variance by the sum-of-squares formula; for example curvatures 1 and 3 give (10 -
	 * 16/2)/2 = 1. An empty selection returns 0 through the n==0 test.
	 */
	public double getCurvatureVariance(ArrayList strokeIds,ArrayList starts, ArrayList ends){
		double sum=0;
		double sumSquared=0;
		int n=0;
		double v;
		for(int i=0;i<strokeIds.size();i++){
			for(int j=((Integer)starts.get(i)).intValue();j<((Integer)ends.get(i)).intValue();j++){
				sum=sum+curv[((Integer)strokeIds.get(i)).intValue()][j];
				sumSquared=sumSquared+Math.pow(curv[((Integer)strokeIds.get(i)).intValue()][j],2);				
				n++;
			}
		}
		v=(sumSquared - Math.pow(sum, 2)/n)/n;
		if(v==Double.NaN || n==0)
			v=0;
		System.out.println("v "+v);
		return v;	
	}
	
	/**
	 * Returns nondecreasing breakpoints: index 0, each point farther than minDistance from the
	 * current anchor within the window, each jump of minPoints past the anchor, and finally the
	 * last index, which may repeat. For example 10 mutually close points with minPoints=6 give [0,
	 * 6, 9], and a one-point stroke gives [0, 0].
	 */
	public int[] getSmoothingIntervals(int strokeId, int minPoints, double minDistance){
		
		int start = 0; 
		
		List s = new ArrayList();
		s.add(new Integer(start));
		int j;
		
		while(start < (numPoints[strokeId]-1)){
			// Both the anchor and this bound move when a far point is found, so the window slides
			// forward from each new anchor.
			for(j=start+1;(j < start+minPoints) && (j<numPoints[strokeId]);j++){
				if(points[strokeId][start].distance(points[strokeId][j]) > minDistance){
					start = j;
					s.add(new Integer(start));
				}
			}
			// The index after the jump is recorded only while it is still inside the stroke.
			start = start + minPoints;
			if(start<numPoints[strokeId])
				s.add(new Integer(start));
		}
	
		s.add(new Integer(numPoints[strokeId]-1));
		int[] intervals = new int[s.size()];
		Iterator it = s.iterator();
		j = 0;
		while(it.hasNext())
			intervals[j++] = ((Integer) it.next()).intValue();
		return intervals;
	}
	
	public int getNumStrokePts(int i){
		return numPoints[i];
	}
	
	/**
	 * Two ids count as the same stroke when their point counts and first and last timestamps
	 * match, so a duplicate stroke at another index also matches. Every listed stroke needs at
	 * least one point.
	 */
	public boolean containsSameStroke(ArrayList strokeIds1, ArrayList strokeIds2){
		for(int i=0;i<strokeIds1.size();i++)
			for(int j=0;j<strokeIds2.size();j++){
				int id1=((Integer)strokeIds1.get(i)).intValue();
				int id2=((Integer)strokeIds2.get(j)).intValue();
				int len1=points[id1].length;
				int len2=points[id2].length;
				if(len1==len2 && times[id1][0]==times[id2][0] && times[id1][len1-1]==times[id2][len2-1])
					return true;
			}
		return false;		
	}

	/**
	 * Array form of the same test.
	 */
	public boolean containsSameStroke(int[] strokeIds1, int[] strokeIds2){
		for(int i=0;i<strokeIds1.length;i++)
			for(int j=0;j<strokeIds2.length;j++){
				int id1=strokeIds1[i];
				int id2=strokeIds2[j];
				int len1=points[id1].length;
				int len2=points[id2].length;
				if(len1==len2 && times[id1][0]==times[id2][0] && times[id1][len1-1]==times[id2][len2-1])
					return true;
			}
		return false;		
	}
	
	/**
	 * Earliest timestamp over the half-open ranges, or Long.MAX_VALUE if nothing is scanned; it
	 * prints each range first.
	 */
	public long getTimeBegin(ArrayList strokeIds,ArrayList starts, ArrayList ends){
		long startTime=Long.MAX_VALUE;
		for(int i=0;i<strokeIds.size();i++){
			System.out.println(strokeIds.get(i)+" "+starts.get(i)+" "+ends.get(i));
			for(int j=((Integer)starts.get(i)).intValue();j<((Integer)ends.get(i)).intValue();j++){
				if(times[((Integer)strokeIds.get(i)).intValue()][j]<startTime)
					startTime=times[((Integer)strokeIds.get(i)).intValue()][j];
			}
		}
		return startTime;
	}
	
	/**
	 * Latest timestamp, or 0 if nothing is scanned.
	 */
	public long getTimeEnd(ArrayList strokeIds,ArrayList starts, ArrayList ends){
		long endTime=0;
		for(int i=0;i<strokeIds.size();i++){
			for(int j=((Integer)starts.get(i)).intValue();j<((Integer)ends.get(i)).intValue();j++){
				if(times[((Integer)strokeIds.get(i)).intValue()][j]>endTime)
					endTime=times[((Integer)strokeIds.get(i)).intValue()][j];
			}
		}
		return endTime;
	}	
		
	/**
	 * Covers whole strokes regardless of any point range and truncates to int; for example x from
	 * 2.7 to 10.2 gives x=2 and width 7.
	 */
	public Rectangle getBoundingBox(ArrayList strokeIds){
		double maxX=0;
		double maxY=0;
		double minX=Integer.MAX_VALUE;
		double minY=Integer.MAX_VALUE;
		System.out.println(points.length);
		for(int i=0;i<strokeIds.size();i++){
			int num=((Integer)strokeIds.get(i)).intValue();
			for(int j=0;j<points[num].length;j++){
				if(points[num][j].x < minX)
					minX=points[num][j].x;
				if(points[num][j].x > maxX)
					maxX=points[num][j].x;
				if(points[num][j].y < minY)
					minY=points[num][j].y;
				if(points[num][j].y > maxY)
					maxY=points[num][j].y;
			}
		}
		return new Rectangle((int)minX, (int)minY,(int)(maxX-minX), (int)(maxY-minY));
		
	}
	
	/**
	 * A new list holding the same StrokeData objects, in stroke order.
	 */
	public ArrayList<StrokeData> getStrokeData() {
		ArrayList<StrokeData> strokes = new ArrayList<StrokeData>();
		for(int i = 0;i< originalStrokes.length;i++) {
		    strokes.add(originalStrokes[i]);
		}
		return strokes;
	}
}
