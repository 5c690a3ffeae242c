/*
 * Paints graph edges red with a stroke twice the default width, then restores the default stroke
 * for later drawing.
 */
package edu.mit.sketch.ddlcompiler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import salvo.jesus.graph.visual.VisualGraphComponent;
import salvo.jesus.graph.visual.drawing.VisualEdgePainterImpl;

public class AlternateVisualEdgePainter extends VisualEdgePainterImpl {
	
	private transient BasicStroke origStroke = null;
	private transient BasicStroke fatStroke ;

	public void paint(VisualGraphComponent component, Graphics2D g2d)
	{
		
		component.setOutlinecolor(Color.red);

		// Both strokes are built once on the first paint and reused.
		if (origStroke == null) {
			origStroke = new BasicStroke();
			fatStroke = new BasicStroke(origStroke.getLineWidth() * 2);
		}
		g2d.setStroke(fatStroke);

		super.paint(component, g2d);



		// Sets the default stroke, not whatever stroke the caller had before.
		g2d.setStroke(origStroke);

	} 
	}
