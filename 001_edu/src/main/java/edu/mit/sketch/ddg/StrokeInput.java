package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.toolkit.SimpleClassifier;
import edu.mit.sketch.toolkit.StrokeData;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Vector;

/*
 * Takes a raw stroke drawn by the user and classifies it into
 * geometric parts: either a single ellipse or a series of line
 * segments approximating the stroke.
 */

public class StrokeInput implements Serializable {
	// the raw stroke drawn by the user
	private StrokeData m_rawStroke;
	private Vector m_geomParts; // of type GeometricObject

	private static Color[] COLORS =  { Color.blue,
												  new Color(0,128,128),
												  Color.magenta,
												  new Color(255,128,0),
												  Color.red };

	/**
	 * Speed averaging scale given to the classifier before classify runs.
	 */
	private static double CLASSIFIER_PARAM_SPEED = 0.05;

	/**
	 * Classification runs eagerly here, so geomParts is ready once the constructor returns.
	 */
	public StrokeInput(StrokeData rawStroke) {
		m_rawStroke = rawStroke;

		m_geomParts = new Vector();

		SimpleClassifier classifier = new SimpleClassifier(rawStroke);
		classifier.speed_average_scale = CLASSIFIER_PARAM_SPEED;
		classifier.classify();

		if (!classifier.isEllipse()) {
			Polygon polygon = classifier.getPolygonApproximation();
			// n polygon vertices give n-1 segments, one per consecutive pair; the last vertex is
			// not joined back to the first. Fewer than two vertices give no parts.
			for (int i = 0; i < polygon.npoints-1; i++) {
				Line line = new Line(polygon.xpoints[i],
											polygon.ypoints[i],
											polygon.xpoints[i+1],
											polygon.ypoints[i+1]);
				m_geomParts.addElement(line);
			}
		} else {
			Ellipse ellipse = classifier.getEllipseApproximation();
			m_geomParts.addElement(ellipse);
		}
	}

	public Vector geomParts() { return m_geomParts; }

	public void paint(Graphics g) {
		for (int i = 0; i < m_geomParts.size(); i++) {
			GeometricObject o = (GeometricObject)m_geomParts.elementAt(i);
			// Colours cycle by part index so neighbouring segments differ; the sixth part reuses
			// blue.
			g.setColor(COLORS[i % COLORS.length]);
			o.paint(g);
		}
	}
}
