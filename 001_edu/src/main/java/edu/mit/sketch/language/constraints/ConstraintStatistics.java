/*
 * Exercises constraint discovery over a grid of test lines. main pairs every point with integer
 * coordinates 1 to 119 with every other such point. For each pair at least 20 apart it builds a
 * line, wraps it in a one-shape collection and runs FindTrueConstraints.getAll on it.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.nearmiss.FindTrueConstraints;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

/**
 *  Gets statistics on constraints
 */

public class ConstraintStatistics
{

	public ConstraintStatistics(DrawnShape shape){
	}

	public static void main(String[] p_args){
		TLine line1=new TLine(new TPoint(0,0,0),new TPoint(5,5,0));
		line1=new TLine(new TPoint(0,0,0),new TPoint(5,5,0));
		System.out.println("start");
		// Four nested loops of 119 values each give 119^4 = 200,533,921 point pairs before the
		// distance filter.
		for (int a=1; a<120;a++){
			System.out.println("a = "+a);
			for (int b=1; b<120;b++){
				TPoint p1 = new TPoint(a,b,0);
				System.out.println("b = "+b);
				for (int c=1; c<120;c++){
					for (int d=1; d<120;d++){
						TPoint p2 = new TPoint(c,d,0);
						// Pairs closer than 20 are skipped: (1,1) to (15,15) is about 19.8 and is
						// dropped, while (1,1) to (21,1) is exactly 20 and kept.
						if (!(p1.distance(p2)<20)){
							line1=new TLine(p1,p2);
							DrawnShape shape = new DrawnShape("Test");
							shape.addComponent(line1);
							// The same line object is passed to addComponent twice.
							shape.addComponent(line1);
							new ConstraintStatistics(shape);
							ShapeCollection sc = new ShapeCollection();
							sc.add(shape);
							FindTrueConstraints.getAll(sc);
						}
					}
				}
			}
		}
		System.out.println("finish");
	}



}
