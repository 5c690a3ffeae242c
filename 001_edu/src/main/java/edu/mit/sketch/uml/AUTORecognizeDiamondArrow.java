package edu.mit.sketch.uml;

import java.util.List;

public class AUTORecognizeDiamondArrow {
	/** Looks for basic arrows that have two line or dash strokes near them
	 * @param unrecognized The unrecognized shapes
	 */
public static void recognize(ShapeCollection unrecognized,SolutionDistinguisher sd,boolean draw_orig){
	// Both stroke lists come from the same query, so every pair includes a stroke paired with
	// itself and each unordered pair is visited twice.
	List<Shape> line1Group = unrecognized.getShapesOfType("stroke");
	List<Shape> line2Group = unrecognized.getShapesOfType("stroke");
	List<Shape> arrowGroup = unrecognized.getShapesOfType("link");
	
	for (int arrowGroupCounter=0; arrowGroupCounter<arrowGroup.size(); arrowGroupCounter++){
		Shape arrowShape=arrowGroup.get(arrowGroupCounter);
		for (int line1GroupCounter=0; line1GroupCounter<line1Group.size();line1GroupCounter++){
			Shape line1Shape=line1Group.get(line1GroupCounter);
			for (int line2GroupCounter=0; line2GroupCounter<line2Group.size();line2GroupCounter++){
				Shape line2Shape = line2Group.get(line2GroupCounter);
				  // The link is only inspected, never changed, so this method adds no solution
				  // whatever it finds.
				  UMLLink l=(UMLLink) arrowShape;
				  if(l.getLinkType()==0){
					// then check if this arrow is near a stroke .... 
					Stroke s1 = (Stroke)line1Shape;
					// Only strokes classed as a dash or a line can take part; anything else skips
					// to the next pair.
					if(!s1.isDash() && !s1.isLine())continue;
					Stroke s2 = (Stroke) line2Shape;
					if(!s2.isDash() && !s2.isLine()) continue;
				}
			}
		}
	}
}

}
