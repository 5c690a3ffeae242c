/*
 * Wraps a toolkit classifier. recognizeLine copies a point list into an array, builds StrokeData
 * and a SimpleClassifier from it, and keeps the classifier. handleStroke then prints a framed
 * message for each shape kind that the stored classifier reports.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.Classifier;
import edu.mit.sketch.toolkit.SimpleClassifier;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

public class MetinRecognizer {

	private Classifier m_c;
	
	public Classifier recognizeLine(List<Point> pv) {
		
		int size = pv.size();
		Point[] p = new Point[size];
		
		for (int i=0;i<pv.size();i++) {
			p[i]=pv.get(i);
		}
		
		StrokeData data = new StrokeData(p);
		m_c = new SimpleClassifier(data);

		return m_c;
		
	}

	public Classifier getClassifier() {
		return m_c;
	}

	/**
	 * recognizeLine must be called first, since m_c is null until then. The checks are
	 * independent, so more than one kind can be printed for one stroke.
	 */
	public void handleStroke(StrokeData stroke) {

		if (m_c.isLine()) {
			debug("Got a line");
			debug(m_c.getLineApproximation().toString());
		}

		if (m_c.isEllipse()) {
			debug("Got an Ellipse");
			debug(m_c.getEllipseApproximation().toString());
		}

		if (m_c.isPolygon()) {
			debug("Got a Polygon");
			debug(m_c.getPolygonApproximation().toString());
		}

		if (m_c.isComplex()) {
			debug("Got a Complex");
			debug(m_c.getComplexApproximation().toString());
		}

	}

	private void debug(String s) {
		System.out.println("****************BEGIN******************************");
		System.out.println(s);
		System.out.println("*****************END*******************************");
	}
}
