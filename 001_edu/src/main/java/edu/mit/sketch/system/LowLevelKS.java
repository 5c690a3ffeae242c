/*
 * First recognition step: for each unprocessed squiggle stroke it queues one action that runs a
 * stroke classifier and posts the resulting line, ellipse or polyline primitives to the
 * blackboard. trigger only creates the actions; the classification and posting happen later, when
 * the scheduler calls process. A stroke whose classifier throws is logged and gets neither
 * classify data nor primitives.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Range;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.toolkit.SimpleClassifier3;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/** This is the very classy LowLevelKS.  Its purpose is to take
 * sqiggly strokes and classify them into lines, ellipses,
 * etc. that we can use with the rest of the system.
 */
public class LowLevelKS extends KnowledgeSource
{
    private static Logger LOG = Logging.KS;
    
    public LowLevelKS()
    {
        super("LowLevelKS", "BottomUp");
    }
    
    public Collection trigger(ItemStore items, Blackboard bb)
    {
        // LowLevelAction does not override equals, so the set holds one action per squiggle even
        // when two strokes are equal; isSame is what compares strokes.
        HashSet ret = new HashSet();
        Collection newstuff = items.getUnprocessedItems();
        for (Iterator it= newstuff.iterator(); it.hasNext();)
        {
            BBItem bbi = (BBItem)(it.next());
            if (bbi.isa(PrimitiveTypes.SQUIGGLE))
                ret.add(new LowLevelAction((BBStroke)bbi));
        }
        return ret;
    }

    class LowLevelAction
        implements
            SchedulerItem
    {
        private BBStroke m_stroke;
        
        LowLevelAction(BBStroke stroke)
        {
            m_stroke = stroke;
        }
        
        public Collection getCachedItems()
        {
            return (Collection) Collections.singleton(m_stroke);
        }
        
        public int getReadiness() { return 0; }
        
        public boolean isSame(SchedulerItem item)
        {
            if (!(item instanceof LowLevelAction))
                return false;

            LowLevelAction lla = (LowLevelAction) item;
            // Two actions match when they are for equal strokes.
            if (!(lla.m_stroke.equals(m_stroke))) return false;
            return true;
        }
        
        public void process(Scheduler scheduler,
                            Blackboard blackboard)
        {
             // get the stroke and make a classifier for it
            StrokeData stroke = m_stroke.getStrokeData();
            SimpleClassifier3 c = new SimpleClassifier3(stroke);
                 try {
                // A classifier failure skips this stroke only.
                c.classify();
            } catch (Throwable t)
            {
                LOG.error("Error in simple classifier. " +
                          "Couldn't handle stroke.", t);
                return;
            }
            // Classify data is recorded before the shape checks, so a stroke that matches no shape
            // still keeps it.
            blackboard.addClassifyData(m_stroke, c);
            
            GeometricObject geo = null;
            BBItemType type;
            // The tests run in order, so a stroke classified as a line is never also posted as an
            // ellipse or a polygon.
            if (c.isLine())
            {
                geo = c.getLineApproximation();
                type = PrimitiveTypes.LINE;
                Line l1 = (Line)geo;
                Line l2 = new Line(l1.getX2(),l1.getY2(),l1.getX1(),l1.getY1());
  
                BBGeometricPrimitive item = new BBGeometricPrimitive(type,  (GeometricObject)l1);
                blackboard.newPrimitive(item, m_stroke);
            }
            else if (c.isEllipse())
            {
                geo = c.getEllipseApproximation();
                type = PrimitiveTypes.ELLIPSE;
                BBGeometricPrimitive item = new BBGeometricPrimitive(type,  geo);
                blackboard.newPrimitive(item, m_stroke);
            }
            else if (c.isPolygon() || c.isComplex() || c.isSpiral())
            {
                geo = c.getPolygonApproximation();
                type = PrimitiveTypes.POLYLINE;
 

                List lines = new LinkedList();
            	 Polygon p = (Polygon) geo;
                 // t is the number of segments: a polygon with npoints points has npoints minus 1
                 // edges.
                 int t = p.npoints - 1;
                 Line l;
                 // With exactly one segment the classifier's line approximation is used instead of
                 // the polygon, and the two opposite-direction items are tied together by
                 // addNandGroup.
                 if (t == 1)
                 {
                	 // a single segment: add the line in both directions, only one may hold
                	 geo = c.getLineApproximation();
                     type = PrimitiveTypes.LINE;
                     Line l1 = (Line)geo;
                     Line l2 = new Line(l1.getX2(),l1.getY2(),l1.getX1(),l1.getY1());
                     BBGeometricPrimitive item = new BBGeometricPrimitive(type, l1);
                     blackboard.newPrimitive(item, m_stroke);
                     BBGeometricPrimitive item2 = new BBGeometricPrimitive(type,  l2);
                     blackboard.newPrimitive(item2, m_stroke);


                     HashSet nandLines = new HashSet();
                     nandLines.add(item);
                     nandLines.add(item2);
                     blackboard.addNandGroup(nandLines);
                 }
                 else
                 {
                     System.out.println("Got a polygon with "+t+" segments");
                     // Segment i runs from point i-1 to point i; a segment whose stroke range
                     // spans less than one vertex step is dropped, so lines can hold fewer entries
                     // than t.
                     for (int i = 1; i < p.npoints; i++)
                     {
                     	l = new Line(p.xpoints[i-1],p.ypoints[i-1],p.xpoints[i],p.ypoints[i]);
                     	Range r = p.getRange(i-1);
                     	if ((r.max - r.min) >= 1)
                     	{
                     		// Adjacent segments share their end vertex, so each keeps the vertices
                     		// from r.min up to but not including r.max, and only the last segment
                     		// also takes r.max. For r.min 3 and r.max 7, an inner segment gets
                     		// vertices 3 to 6 (four) and the last segment gets 3 to 7 (five).
                     		Vertex[] pts = (Vertex[])null;
                     		if (i < p.npoints - 1)
                     			pts = new Vertex[r.max-r.min];
                     		else
                     			pts = new Vertex[r.max-r.min+1];
                     		for (int j=r.min; j<r.max; j++)
                     		{
                     			pts[j-r.min] = stroke.vertices[j];
                     		}
                     		if (i == p.npoints - 1)
                     			pts[r.max-r.min] = stroke.vertices[r.max];
                     		l.setOriginalVertices(pts);
                         	BBGeometricPrimitive item = new BBGeometricPrimitive(PrimitiveTypes.LINE, l);
                         	lines.add(item);
                     	}
                     }

                     // All segments go into one chain, in drawing order.
                     List chains = new LinkedList();
                     chains.add(lines);

                     PolyLineInfo polyLine = new PolyLineInfo(lines,chains,m_stroke);
                     blackboard.newPolyPrimitive(polyLine);
                     
                     // A whole-polygon POLYLINE primitive is posted only for three or more
                     // segments; two segments yield just the poly-line info.
                     if (t > 2)
                     {
                     BBGeometricPrimitive item = new BBGeometricPrimitive(type,  geo);
                     blackboard.newPrimitive(item, m_stroke);
                     }
                 }
            }
            else {
                // No shape matched, so nothing is posted for this stroke.
                LOG.debug("I'm sorry but I can't tell what you just drew");
                return;
            }
        }
        
        /**
         * Matches the BottomUp process type given to this knowledge source.
         */
        public boolean hasProcessType(String type) {
            return type.equals("BottomUp");
        }
        
        public String toString() {
            return new StringBuilder().append("LowLevelKS for ").append(m_stroke).toString();
        }
    }
}
