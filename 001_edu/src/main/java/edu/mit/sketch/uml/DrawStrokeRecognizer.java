package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class DrawStrokeRecognizer {
	private int nameCount = 0;

	/**
	 * Draws the given strokes to the image
	 * 
	 * @param s
	 *            The vector of strokes to draw to the image
	 */
	public void drawStrokes(Graphics g, List<Stroke> s) {
		// Each stroke is painted with the flag set to true.
		for (int i = 0; i < s.size(); i++) {
			s.get(i).paint(g, true);
		}
	}

	/**
	 * Recognizes the newly drawn stroke together with the recent unrecognized strokes
	 * 
	 * @param draw_orig,
	 *            whether test against the draw lines or original lines....
	 */
	public void strokeDrawn(UMLProgram p,Stroke currentStroke,Shape UMLStart, Graphics g,
			boolean draw_orig,JPanel drawpanel) {
		ShapeCollection unrecognized = p.getUnrecognizedShapes();
		ShapeCollection viewable = p.getViewableShapes();
		// The shape must be computed before any checker below reads the stroke.
		currentStroke.computeShape();

		//----This is the vector of strokes to run the checkers on
		List<Stroke> cStrokes;

		//----Recognize seperate shapes
		SolutionDistinguisher sd;
		List<Stroke> currentStrokeVector;
		UMLArrowChecker ac;
		UMLCreateObjectChecker ucoc;
		UMLCreateInterfaceChecker ucic;
		UMLStrokeCollection StrokeCollection;
		UMLObjectTextChecker uotc;

		//---- First check if this stroke is a seperate shape
		currentStrokeVector = new Vector<Stroke>();
		currentStrokeVector.add(currentStroke);

		//---- Check triangles and class friend - agent relationships
		//---- Create a seperate solution distinguisher
		sd = new SolutionDistinguisher(p);

		//---- Check for triangles using the AUTO grammar solution
		AUTORecognizeTriangleArrow.recognize(unrecognized, sd, draw_orig);
		//---- Check for class - agent relationships using the AUTO
		// grammar solution.....
		RecognizeUMLAgentClass.recognize(unrecognized, sd, draw_orig);
			
		//check and implement shapes/links/whatever was found.......
		if(sd.selectSolution()) return;

		
		// Tries the six most recent strokes first, then fewer, so the largest group that forms
		// text, an object or an arrow wins.
		for (int cCount = 6; cCount > 0; cCount--) {
			// First check if there are any text strokes
			// Now if not try using the viewable shapes
			cStrokes = unrecognized.getRecentStrokesVector(cCount);

			StrokeCollection = new UMLStrokeCollection(cStrokes, viewable);
			// A count larger than the number of stored strokes can yield null, which skips this
			// round.
			if (cStrokes != null) {
				uotc = new UMLObjectTextChecker(StrokeCollection);
				// Text is checked before shapes so strokes written inside an object are not taken
				// as a new object.
				if (uotc.isText()) {
					UMLObject o = uotc.getObject();
					o.addText(cStrokes);
					p.removeUnrecognizedStrokes(StrokeCollection.getStrokes());
					p.removeViewableStrokes(StrokeCollection.getStrokes());
					p.updateText(o);
					// So that we do not have the ordering check for
					// others...
					return;
				}

				// A circle is tested only on the single newest stroke, never on groups.
				if (cCount == 1) {
					//create interface if it is a circle
					ucic = new UMLCreateInterfaceChecker(currentStrokeVector);
					if (ucic.isCircle()) {
						// if we want to draw the circle on the panel
						System.out.println("Adding Circle");
						int r = ucic.getRadius();
						int cx = ucic.getCenterX();
						int cy = ucic.getCenterY();

						g.drawOval((cx - r), (cy - r), 2 * r, 2 * r);

						UMLInterface newI = new UMLInterface("IClass"
								+ (++nameCount), cx - r, cy - r, r);
						newI.setDrawPanel(drawpanel);
						newI.addStroke(currentStroke);
						// check if it can be attached to a link....
						UMLAttachLinkChecker.attachToLink(viewable, newI,draw_orig);
						UMLAttachLinkChecker.attachToLink(viewable, newI,true);

						p.removeUnrecognizedStrokes(StrokeCollection
								.getStrokes());
						p.removeViewableStrokes(StrokeCollection.getStrokes());
						p.addViewableShape(newI);

						return;
					}
				}

				//create the right object
				ucoc = new UMLCreateObjectChecker(StrokeCollection);
				if (ucoc.isObject(cCount)) {
					//get the info
					int sx = ucoc.getX();
					int sy = ucoc.getY();
					int sw = ucoc.getWidth();
					int sh = ucoc.getHeight();

					//to draw on the panel
					g.drawRect(sx, sy, sw, sh);

					//to add to viewable
					UMLObject newO = new UMLObject("Class" + (++nameCount),
							sx, sy, sw, sh);

					newO.setDrawPanel(drawpanel);
					newO.setStrokes(ucoc.getStrokes());
					UMLAttachLinkChecker.attachToLink(viewable, newO,draw_orig);
					// check if it can be attached to a link....

					p.removeUnrecognizedStrokes(StrokeCollection.getStrokes());
					p.removeViewableStrokes(StrokeCollection.getStrokes());
					p.addViewableShape(newO);
					// The new object is also unrecognized so the agent check below can pair it
					// with the object around or inside it.
					p.addUnrecognizedShape(newO);
					// refresh solver.....
					sd = new SolutionDistinguisher(p);
					RecognizeUMLAgentClass.recognize(unrecognized, sd, draw_orig);
					sd.selectSolution();
					return;
				}

				//see if it is an arrow attached to a ordering point in
				// the link
				ac = new UMLArrowChecker(cStrokes);
				if (ac.isArrow(g)) {
					System.out.println("Horray");
					Point start = ac.getStartPoint();
					Point end = ac.getEndPoint();

					// Zero radius placeholder ends let the link exist before it is attached to
					// real shapes.
					UMLInterface dudInterface1 = new UMLInterface("Dud", (int)start
							.getX(), (int)start.getY(), 0);
					dudInterface1.setTest(true);
					UMLInterface dudInterface2 = new UMLInterface("Dud", (int)end
							.getX(), (int)end.getY(), 0);
					dudInterface2.setTest(true);

					UMLLink newL = new UMLLink(dudInterface1, dudInterface2);
					newL.setLinkType(ac.getType());
					newL.setStrokes(ac.getStrokes());
					newL.setDrawnABCDE(ac.getA(), ac.getB(),ac.getC(), ac.getD(), ac.getE());
					newL.recomputeDraw();
					//check if it is attached to something...(at either
					// end)...
					UMLAttachLinkChecker.attachLink(viewable, newL,draw_orig);

					//---- Note we add it as an unrecognized shape so that
					// it will be used in the solution distinguisher
					p.addUnrecognizedShape(newL);
					p.removeUnrecognizedStrokes(StrokeCollection.getStrokes());
					p.removeViewableStrokes(StrokeCollection.getStrokes());
					p.addViewableShape(newL);
					return;
				}
			}
		}
		// now maybe make edge from start to end
		Shape UMLEnd = viewable.getShapeByPoint(currentStroke.getLastPoint(),draw_orig);
		// A plain edge needs two different shapes under the stroke's ends and a stroke whose ends
		// are apart.
		if ((UMLStart!=null)&&(UMLEnd!=null) && (UMLStart!=UMLEnd) && (!currentStroke.isStartEndSame())) {
			g.drawLine((int) currentStroke.getFirstPoint().x,
					(int) currentStroke.getFirstPoint().y, (int) currentStroke
							.getLastPoint().x,
					(int) currentStroke.getLastPoint().y);
			UMLLink l = new UMLLink((UMLFile) UMLStart, (UMLFile) UMLEnd);
			l.addStroke(currentStroke);

			//to remove from unrecognized
			p.removeUnrecognizedShape(currentStroke);
			//remove from viewable shapes
			p.removeViewableShape(currentStroke);
			//to add to link
			p.addViewableShape(l);
			return;
		}
	}
}
