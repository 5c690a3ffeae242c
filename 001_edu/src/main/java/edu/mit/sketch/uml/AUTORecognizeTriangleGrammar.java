/*
 * Finds triangles among the unrecognized strokes. Their line segments are tried in every ordered
 * triple of indices, repeats included, and a triple whose ends meet in one of two patterns becomes
 * a UMLSpeechGrammar. That grammar is offered to the solution distinguisher with the strokes that
 * hold those lines. Corners are averaged from the meeting ends, and the three lines are snapped
 * onto them in place, so later triples see the moved endpoints.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.util.List;
import java.util.Vector;

public class AUTORecognizeTriangleGrammar {
	/** Looks for three lines among the unrecognized strokes that form a triangle
	 * @param unrecognized The unrecognized shapes
	 */
public static void recognize(ShapeCollection unrecognized,SolutionDistinguisher sd,boolean draw_orig){
	// Each line found here is matched back to its source strokes through hasLine further down.
	List<Stroke> strokeGroup = unrecognized.getStrokes();
	UMLStrokeCollection sc = new UMLStrokeCollection(strokeGroup,unrecognized);
	List<Line> lines = sc.getLines();
	for(int linecount1=0;linecount1<lines.size();linecount1++){
		Line line1 = lines.get(linecount1);
		for(int linecount2=0;linecount2<lines.size();linecount2++){
			Line line2 = lines.get(linecount2);
			for(int linecount3=0;linecount3<lines.size();linecount3++){
				Line line3 = lines.get(linecount3);
				// First pattern is a head-to-tail cycle, where each line's start lies close to the
				// previous line's end.
				if(S_UMLPoint.close((Point)line1.getP1(),(Point)line2.getP2()) &&
				   S_UMLPoint.close((Point)line2.getP1(),(Point)line3.getP2()) &&
				   S_UMLPoint.close((Point)line3.getP1(),(Point)line1.getP2())){
					List<Shape> startGestures = new Vector<Shape>();
					// Because of the else chain, a stroke is added only once even if it holds more
					// than one of the three lines.
					for(int i=0;i<strokeGroup.size();i++){
						Stroke s = strokeGroup.get(i);
						if(s.hasLine(line1))
							startGestures.add(s);
						else if(s.hasLine(line2))
							startGestures.add(s);
						else if(s.hasLine(line3))
							startGestures.add(s);
					}
					/* Get the three mid-points first */
					Point p1 = new Point((int)((line1.getX1()+line2.getX2())/2.0),(int)((line1.getY1()+line2.getY2())/2.0));
					Point p2 = new Point((int)((line2.getX1()+line3.getX2())/2.0),(int)((line2.getY1()+line3.getY2())/2.0));
					Point p3 = new Point((int)((line3.getX1()+line1.getX2())/2.0),(int)((line3.getY1()+line1.getY2())/2.0));
					/* Skip triangles that are too small */
					int min_x,min_y,max_x,max_y;
					min_x = (int) p1.getX();
					min_y = (int) p1.getY();
					max_x = (int)p1.getX();
					max_y =(int)p1.getY();
					if(p2.getX()<min_x)
						min_x=(int)p2.getX();
					if(p2.getY()<min_y)
						min_y=(int)p2.getY();
					if(p3.getX()<min_x)
						min_x=(int)p3.getX();
					if(p3.getY()<min_y)
						min_y=(int)p3.getY();
					if(p2.getX()>max_x)
						max_x=(int)p2.getX();
					if(p2.getY()>max_y)
						max_y=(int)p2.getY();
					if(p3.getX()>max_x)
						max_x=(int)p3.getX();
					if(p3.getY()>max_y)
						max_y=(int)p3.getY();
					// For example, corners (0,0), (30,0) and (15,10) give width 30 and height 10,
					// and 10 < 20 skips the triangle. This continue also skips the second pattern
					// for the same triple.
					if( (max_x-min_x)<20 || (max_y-min_y)<20) continue;
					// Each line first starts at its own corner, then ends at the next line's new
					// start, giving line1 p1→p3, line2 p2→p1 and line3 p3→p2. The second group
					// must follow the first because it reads those new starts.
					line1.setLine(p1,line1.getP2());
					line2.setLine(p2,line2.getP2());
					line3.setLine(p3,line3.getP2());
					line1.setLine(line1.getP1(),line3.getP1());
					line2.setLine(line2.getP1(),line1.getP1());
					line3.setLine(line3.getP1(),line2.getP1());
					/* Now create a UMLSpeechGrammar to represent this triangle */
					UMLSpeechGrammar st = new UMLSpeechGrammar(new Vector<Stroke>(),p1,p2,p3);
					System.out.println("Start Gestures size = "+startGestures.size());
					sd.addSolution(st,startGestures,1.0);
					for(int k=0;k<startGestures.size();k++){
						st.addStroke((Stroke)startGestures.get(k));
					}
					System.out.println("Found triangle1");
						
				
				}
				// Second pattern has line3 running against the cycle, so its start meets line2's
				// start and its end meets line1's end. This branch has no minimum-size check.
				if(S_UMLPoint.close((Point)line1.getP1(),(Point)line2.getP2()) &&
				   S_UMLPoint.close((Point)line2.getP1(),(Point)line3.getP1()) &&
				   S_UMLPoint.close((Point)line3.getP2(),(Point)line1.getP2())){
					List<Shape> startGestures = new Vector<Shape>();
					for(int i=0;i<strokeGroup.size();i++){
						Stroke s = strokeGroup.get(i);
						if(s.hasLine(line1))
							startGestures.add(s);
						else if(s.hasLine(line2))
							startGestures.add(s);
						else if(s.hasLine(line3))
							startGestures.add(s);
					}
					// Corners are the midpoints of the endpoints that meet; the third line runs in
					// reverse, so its start meets the second line's start and its end the first line's end.
					Point p1 = new Point((int)((line1.getX1()+line2.getX2())/2.0),(int)((line1.getY1()+line2.getY2())/2.0));
					Point p2 = new Point((int)((line2.getX1()+line3.getX1())/2.0),(int)((line2.getY1()+line3.getY1())/2.0));
					Point p3 = new Point((int)((line3.getX2()+line1.getX2())/2.0),(int)((line3.getY2()+line1.getY2())/2.0));
					// Keeps line3 in its reversed direction, from p2 to p3.
					line1.setLine(p1,p3);
					line2.setLine(p2,p1);
					line3.setLine(p2,p3);
					UMLSpeechGrammar st = new UMLSpeechGrammar(new Vector<Stroke>(),p1,p2,p3);
					sd.addSolution(st,startGestures,1.0);
					for(int k=0;k<startGestures.size();k++){
						st.addStroke((Stroke)startGestures.get(k));
					}
					System.out.println("Found triangle2");
				}	
			}

		}
	}
}

}
