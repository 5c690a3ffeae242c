/*
 * Decides whether two shapes touch by gathering the p1, p2 and numbered port points of each shape
 * and looking for any cross pair that coincides. The subclasses narrow the test to one fixed pair
 * of line endpoints.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.util.Vector;

import jess.Userfunction;

public class JFConnected extends JFConstraint implements Userfunction {
	public JFConnected() {
	    setName("connected");
	    setDescription(
	        "Arg1 and Arg2 have p1, p2, or portx defined as endpoints.  "+
	        "One endpoint from lac1 and one endpoint from lac2 are coincident."
	    );
	    String[] argTypes = new String[2];
	    argTypes[0] = "DrawnShape";
	    argTypes[1] = "DrawnShape";
	    m_argTypes = argTypes;
	}
  
	public boolean solve() {
		DrawnShape s1 = getArg(0);
		DrawnShape s2 = getArg(1);
		return solve(s1, s2);
	}
	
	public static boolean solve(DrawnShape s1, DrawnShape s2) {
	    //loop through get('p1'), get('p2'), get('port1'), get('port2'), etc, incrementing
	    //until all get's return null (not unbound)
	    //make a list of points for s1 and s2
	    //compare the points and return true if any are coincident
        
	    Vector<TPoint> points1 = new Vector();
	    Vector<TPoint> points2 = new Vector();

	    TPoint p1 =  (TPoint)s1.get("p1");
        TPoint p2 =  (TPoint)s1.get("p2");
        
	    // Missing endpoints are skipped, so shapes without p1 or p2 can still connect through
	    // their ports.
	    if (p1 != null) 
	        points1.add(p1);
	    if (p2 != null)
	        points1.add(p2);
	    
	    TPoint p3 =  (TPoint)s2.get("p1");
	    TPoint p4 =  (TPoint)s2.get("p2");
	    
	    if (p3 != null) 
	        points2.add(p3);
	    if (p4 != null)
	        points2.add(p4);
	    
	    // Port numbers start at 1 and the scan stops at the first number that neither shape
	    // defines. For example, if both shapes lack port2, a port3 on either shape is never
	    // collected, but if only one shape stops early, the other shape's ports are still
	    // gathered.
	    int port = 1;
	    while (true) {
	        TPoint p5 = (TPoint)s1.get("port"+port);
	        TPoint p6 = (TPoint)s2.get("port"+port);
	        
	        if (p5 == null && p6 == null)
	            break;	            
	        if (p5 != null)
	            points1.add(p5);
	        if (p6 != null)
	            points2.add(p6);
	        port++;
	    }
	    	    
	    TPoint ipoint, jpoint;
	    
	    // Compares every point of s1 against every point of s2 and stops at the first coincident
	    // pair. If either list is empty, the result is false.
	    for (int i = 0; i < points1.size(); i++) {
	        ipoint = points1.get(i);
	        for (int j = 0; j < points2.size(); j++) {
	            jpoint = points2.get(j);
	            if (JFCoincident.solve(ipoint, jpoint))
	                return true;
	        }
	    }
	    
	    return false;	    	            
	}    
}
