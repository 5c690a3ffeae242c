/*
 * Runs the parent stroke classifier, adjusts its code with two extra rules and ranks the fits. The
 * arc code 4 is set when the stroke's ends are more than 15 apart, the arc spans over 45 degrees,
 * its length is within 10% of the polygon length and its error is under 25 times both the polygon
 * and complex errors. A stroke of under five points with a low line error is then forced to code
 * 3, which classifyAndRank pairs with the line fit.
 */
package edu.mit.sketch.language.circuitTutor.Toolkit;

import edu.mit.sketch.geom.Approximation;
import edu.mit.sketch.toolkit.SimpleClassifier3;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.ui.Tablet;

import java.util.Arrays;

/**
 * Essentially an optional implementation for SimpleClassifier3 that uses extra heuristics
 * tuned to the circuitTutor project
 */
public class SimpleClassifier3Biased extends SimpleClassifier3 {

//===============================================
// Constructors
//===============================================
    public SimpleClassifier3Biased(StrokeData stroke_data){
        super(stroke_data);
    }

//===============================================
// Methods
//===============================================
    public int classify() {
        super.classify();
        boolean arc_conditions = false;
        double arc_length;
        double polygon_length;
    	// Example: radius 20 and extent PI/2 give an arc length of about 31.4. This passes only if
    	// the polygon length lies between about 28.6 and 34.9.
    	if (arc_fit!=null && points[0].distance(points[points.length-1])>15 && arc_fit.extent>Math.PI/4.0){
        	arc_length = (arc_fit.extent * arc_fit.getRadius());
        	polygon_length = arc_fit.getDataPoints().getPolygonLength();
            if (!Tablet.very_quiet){
	        	System.out.println("arc_length "+ arc_length);
	        	System.out.println("polygon_length " + polygon_length);
	        	System.out.println("arc_extent " + arc_fit.extent*180.0/Math.PI);
            }
        	if (arc_length > .9* polygon_length && arc_length < 1.1*polygon_length){
        		arc_conditions = true;
        	}
        	else
        	{
                if (!Tablet.very_quiet){
        			System.out.println("Rejected shape to be classified as ARC");
                }
        			arc_conditions = false;
        	}
        	
        	
        	
        }
        // An arc never replaces code 3 from the parent. The short-stroke rule below runs last,
        // though, so it can still turn an arc into 3.
        if (m_classification!=3 && arc_LSQE < 25* getPolygonError() && arc_LSQE < 25* getComplexError() && arc_conditions ) {
            m_classification = 4;
        }
        // Example: line error 4, arc error 1 and circle error 2 pass, since 4 < 5 and 4 < 6.
        if (points.length <5 && line_LSQE < 5* arc_LSQE && line_LSQE < 3* circle_LSQE ) {
        	m_classification = 3;
        }
        return m_classification;
    }
    
    public Approximation[] classifyAndRank(boolean useCurrentClassification) {
        // With false, ranking uses whatever code the last classify call left.
        if (useCurrentClassification == true) {
            this.classify();
        }
        Approximation[] approx = new Approximation[4];

        // The fit matching the current code gets error 0; the others keep their least-squares
        // error.
        approx[0] = new Approximation(line_fit, (m_classification != 3) ? line_LSQE : 0);
        approx[1] = new Approximation(ellipse_fit, (m_classification != 1) ? circle_LSQE : 0);
        approx[3] = new Approximation(polygon_fit, (m_classification != 0) ? final_fit_LSQE : 0);
        approx[2] = new Approximation(arc_fit, (m_classification != 4) ? arc_LSQE : 0);
        
        // approx[0] acts as the comparator here, so Approximation must implement Comparator.
        Arrays.sort(approx, approx[0]);
        return approx;
    }
}
