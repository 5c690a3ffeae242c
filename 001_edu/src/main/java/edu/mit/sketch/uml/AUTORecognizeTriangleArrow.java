package edu.mit.sketch.uml;

import java.util.List;
import java.util.Vector;

public class AUTORecognizeTriangleArrow {
	/** Turns basic arrows with a line or dash stroke across their head into triangle arrows
	 * @param unrecognized The unrecognized shapes
	 */
public static void recognize(ShapeCollection unrecognized,SolutionDistinguisher sd,boolean draw_orig){
	// Only shapes whose type matches these exact strings are paired; a type string that differs in
	// spelling or case yields an empty list and nothing is found.
	List<Shape> lineGroup = unrecognized.getShapesOfType("Stroke");
	List<Shape> arrowGroup = unrecognized.getShapesOfType("UMLink");
	
	for (int arrowGroupCounter=0; arrowGroupCounter<arrowGroup.size(); arrowGroupCounter++){
		Shape arrowShape=arrowGroup.get(arrowGroupCounter);
		for (int lineGroupCounter=0; lineGroupCounter<lineGroup.size();lineGroupCounter++){
			Shape lineShape=lineGroup.get(lineGroupCounter);
			  UMLLink l=(UMLLink) arrowShape;
			  // Only links still of type 0 are promoted, so an arrow already turned into type 1 by
			  // an earlier match is not matched again.
			  if(l.getLinkType()==0){
				// then check if this arrow is near a stroke .... 
				Stroke s = (Stroke)lineShape;
				if(!s.isDash() && !s.isLine())continue;
				// Both stroke directions are tried, so a cross stroke drawn from C to D or from D
				// to C is accepted.
				if(S_UMLPoint.close(l.getC(draw_orig),s.getFirstPoint())){
					// yea this arrow will have a line attached to it
					if(S_UMLPoint.close(l.getD(draw_orig),s.getLastPoint())){
						// yea this arrow will have a line attached to it
							s.setEndPoints(l.getC(true),l.getD(true));
							s.setPointsAsOriginal();
							l.addStroke(s);
							l.setLinkType(1);
							Vector<Shape> startGestures = new Vector<Shape>();
							startGestures.add(arrowShape);
							startGestures.add(lineShape);
							// Both the arrow and the cross stroke are passed as start gestures, so
							// choosing this solution can consume both.
							sd.addSolution(l,startGestures,1.0);
							System.out.println("Found triangle");
								
						
						}
		
					}			else if(S_UMLPoint.close(l.getC(draw_orig),s.getLastPoint())){
						// yea this arrow will have a line attached to it
						if(S_UMLPoint.close(l.getD(draw_orig),s.getFirstPoint())){
									// Endpoints are set in reverse here so the stroke's first
									// point stays at the end that matched D.
									s.setEndPoints(l.getD(true),l.getC(true));
									s.setPointsAsOriginal();
									l.addStroke(s);
									l.setLinkType(1);
									Vector<Shape> startGestures = new Vector<Shape>();
									startGestures.add(arrowShape);
									startGestures.add(lineShape);
									sd.addSolution(l,startGestures,1.0);
									System.out.println("Found triangle");
				
								}
								
				}
		
				}
			}
		}
	}

}
