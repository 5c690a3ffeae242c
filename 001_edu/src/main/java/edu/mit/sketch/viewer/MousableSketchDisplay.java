/*
 * Turns mouse clicks on a sketch display into sketch coordinates and hands them to a subclass. It
 * also finds the stroke vertex nearest a given point. Each constructor registers a click listener
 * that goes through doTheMouseClick, which inverts the display's current transform and then calls
 * the abstract mouseClickOnSketch with both the raw event and the converted point.
 * findClosestSetStrokePoint is separate: a subclass can pass it that converted point to learn
 * which stroke set, stroke and vertex lie closest.
 */
package edu.mit.sketch.viewer;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.sketch.toolkit.StrokeSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

public abstract class MousableSketchDisplay extends SketchDisplay {

	
	
	/**
	 * Both constructors attach the same click listener, so a display built either way reports
	 * clicks.
	 */
	public MousableSketchDisplay() {
		super();
		this.addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent e ) {
				doTheMouseClick( e );
			}
		} );
	}
	public MousableSketchDisplay(StrokeSet strokes, Paint strokeColor) {
		super(strokes, strokeColor);
		this.addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent e ) {
				doTheMouseClick( e );
			}
		} );
	}

	private void doTheMouseClick(MouseEvent e) {
		Point2D p = getPointFromMouse(e.getPoint());
		mouseClickOnSketch(e,p);
	}
	
	/**
	 * Called on every mouse click; p is in sketch coordinates and is null when the current
	 * transform cannot be inverted, so implementations must allow for that.
	 */
	public abstract void mouseClickOnSketch( MouseEvent e, Point2D p );
	
	private Point2D getPointFromMouse( Point mousePoint ) {
		Point2D pt;
		try {
			// Inverting the transform maps pixels back to sketch space; if the transform maps a
			// sketch point to twice its coordinates plus 10 in x, the mouse point (30,40) becomes
			// (10,20).
			pt = m_tranform.createInverse().transform(mousePoint,null);
		} catch (NoninvertibleTransformException e) {
			LOG.warn("Non invertible transform used in MousableSketchDisplay",e);
			pt = null;
		}
		return pt;
	}
	
	/**
	 * Scans every vertex of every stroke in every stroke set. A vertex replaces the best so far
	 * only when strictly closer, so on ties the first one met wins; returns null when there are no
	 * vertices at all.
	 */
	public StrokeSetClick findClosestSetStrokePoint( Point2D comparePoint ){
		Iterator it = getStrokeSets().iterator();
		StrokeSet closeSet = null;
		StrokeData closeStroke = null;
		Point2D closePt = null;
		int closePtIndex = -1; 
		double closeDist = Double.MAX_VALUE;
		while (it.hasNext()) {
			StrokeSet ss = (StrokeSet)it.next();
			Iterator it2 = ss.getStrokes().iterator();
			while (it2.hasNext()) {
				StrokeData sd = (StrokeData)it2.next();
				for ( int i = 0; i < sd.vertices.length; i++) {
					Point2D p = sd.vertices[i];
					double dist = p.distance(comparePoint);
					if ( dist < closeDist ) {
						closeDist  = dist;
						closePt    = p;
						closePtIndex = i;
						closeStroke  = sd;
						closeSet     = ss;
					}
				}
			}
		}
		if ( closePt == null ) return null;
		return new StrokeSetClick( closeSet, closeStroke, closePt, closePtIndex );
	}
	
	/**
	 * Opens a frame showing strokes read from the file named by the first argument, falling back
	 * to fixed paths, and prints the sketch coordinate of each click.
	 */
	public static void main(String[] args) {
		Logging.startLogging();
		
		JFrame f = new JFrame("Test display");
		
		// Load up some strokes
		List<StrokeData> s = null;
		File file = null;
		try {
			file = new File(args.length > 0 ? args[0] : "/home/jdoe/drg/data/floorplan-data/100301/100301-Floorplan-present1.drs");
			if (!file.exists()) {
				file = new File("c:/drg/data/floorplan-data/100301/100301-Floorplan-present1.drs");
			}
			if (!file.exists()) {
				file = new File("z:/drg/data/floorplan-data/100301/100301-Floorplan-present1.drs");
			}
			s = StrokeReader.loadStrokes(file);
		} catch (IOException e) {
			System.out.println("Trouble opening file");
			// Exits with status 1 on a read failure, so s is non-null past this point.
			System.exit(1);
		}
		StrokeSet ss =new StrokeSet(new ArrayList<StrokeData>(s));
		SketchDisplay sd = new MousableSketchDisplay( ss, Color.blue ) {
			public void mouseClickOnSketch(MouseEvent e, Point2D p) {
				System.out.println(p.toString());
			}
		};
		
		f.getContentPane().add( sd, BorderLayout.CENTER );
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
