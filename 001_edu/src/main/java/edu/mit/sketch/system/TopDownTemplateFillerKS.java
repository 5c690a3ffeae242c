package edu.mit.sketch.system;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.toolkit.SimpleClassifier;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Knowledge source that, for partial templates needing a line or an ellipse, schedules a processor
 * that reads nearby squiggles as that primitive and binds them.
 */
public class TopDownTemplateFillerKS extends KnowledgeSource
{

	private static final Logger LOG = Logging.getSubLogger(Logging.KS,"topDownKS");
	private static final Logger buglog = Logging.BUG;
	/**
	 * Partials handled already; it grows until a lone unprocessed squiggle resets it.
	 */
	private Collection m_used = new HashSet();
	
	public TopDownTemplateFillerKS()
	{
		super("TopDownTemplateFillerKS", "TopDown");
	}
	
	public void resetUsed()
	{
		// Reset the set of used elements whenever the string of added
		// items is emptied.
		m_used=new HashSet();
	}
	
	public Collection trigger(ItemStore items, Blackboard bb)
	{
		LinkedList triggers = new LinkedList();
		
		// If the string is reset to having a single squiggle, reset used
		if(items.getUnprocessedItems().size()==1){
			BBItem itm=(BBItem)items.getUnprocessedItems().iterator().next();
			if(itm.isa(PrimitiveTypes.SQUIGGLE)){
				resetUsed();
			}
		}
		
		// Scan through all of the existing partial items and trigger on
		// strokes close to them.
		Iterator it = bb.getAllPartialItems().iterator();
		while(it.hasNext()){
			BBSketchItem item = (BBSketchItem)it.next();
			
			// If we haven't already handled this partial
			if(!m_used.contains(item)){
				if(!bb.isOneStrokeType(item)){
					// If it needs a line or an ellipse
					if(item.needs(PrimitiveTypes.LINE) || item.
							needs(PrimitiveTypes.ELLIPSE)){
						triggers.add(new TopDownTemplateProcessor(item));
					}
					// One-stroke partials and partials that need neither a line nor an ellipse are
					// marked as used too, so each partial is looked at only once.
					m_used.add(item);
					
				}

			}
			
		}			
		return triggers;

	}

	/**
	 * The template filler:  attempts to satisfy templates that need lines
	 * by looking for squiggles that were supposed to be lines in the first
	 * place, and aim to put those.
	 *
	 */
	
	class TopDownTemplateProcessor implements SchedulerItem
	{
		private BBSketchItem m_bbItem;
		
		public TopDownTemplateProcessor(BBSketchItem bbitem)
		{
			m_bbItem = bbitem;
		}

		public Collection getCachedItems()
		{
			return Collections.singleton(m_bbItem);
		}

		public boolean isSame(SchedulerItem item)
		{
			if(!(item instanceof TopDownTemplateProcessor)){
				return false;
			}
			
			TopDownTemplateProcessor tdtp = (TopDownTemplateProcessor)item;
			if(!tdtp.m_bbItem.equals(m_bbItem)){
				return false;
			}
			
			return true;
		}

		public int getReadiness()
		{
			return 0;
		}
		
		private boolean alreadyBound(Template t, BBSketchItem interp, Blackboard bb)
		{
			HashSet comps = t.getComponentItems();
			// Items that follow from both the candidate and every existing component; if one of
			// these already has the template's type, the binding is already there.
			HashSet parents = new HashSet(bb.getTMS().getItemConsequences(interp));
			
			for(Iterator it = comps.iterator();it.hasNext();){
				BBSketchItem item = (BBSketchItem)it.next();
				List pars = bb.getTMS().getItemConsequences(item);
				parents.retainAll(pars);
			}
			
			for(Iterator it = parents.iterator();it.hasNext();){
				BBSketchItem item = (BBSketchItem)it.next();
				if(item.isa(t.getType())){
					return true;
				}
			}
			
			return false;
		}

		public void process(Scheduler scheduler, Blackboard bb)
		{
			Template t = m_bbItem.getTemplate();
			
			// Find the strokes close to this template, or among the
			// last two strokes drawn.
			SketchItemIndex index = bb.getAllItems();
			Collection strokes = index.get(PrimitiveTypes.SQUIGGLE);
			Iterator it = strokes.iterator();
			HashSet closeEnough = new HashSet();
			// Besides strokes near the template, the last two squiggles drawn also qualify,
			// whatever their distance.
			SketchItemIndex temporalStrokes = bb.getAllItems().getLastN(2, PrimitiveTypes.SQUIGGLE);
			while(it.hasNext()){
				BBStroke stroke = (BBStroke)it.next();
				if(m_bbItem.closeEnough(stroke,.3) || temporalStrokes.contains(stroke)){
					// Don't allow overlapping squiggles to trigger
					if(!bb.overlaps(stroke,m_bbItem)){
						closeEnough.add(stroke);
					}
				}
			}

			// for each of these strokes, make new line or elipse introductions on
			// the bb and possibly bind to the children
			
				
			it = closeEnough.iterator();		
			while(it.hasNext()){
				BBStroke str = (BBStroke)it.next();
				SimpleClassifier c = bb.getClassifyData(str); 
				GeometricObject geo = null;
				// If this stroke is 'part of' a line interpretation,
				// we don't want to introduce yet another 
				// overlapping line interpretation.
				Collection interps=bb.getTMS().getSupportedItems(str);
				boolean isLine1=false;
				boolean isLine2=false;
				boolean isEllipse=false;
				Iterator interp_it=interps.iterator();
				BBGeometricPrimitive line_interp = null;
				BBGeometricPrimitive ellipse_interp = null;
				BBGeometricPrimitive line_interp2 = null;
				// The first non-polyline line interpretation goes into line_interp and any later
				// one into line_interp2; an ellipse interpretation also counts.
				while(interp_it.hasNext()){
					BBItem bbi=(BBItem)interp_it.next();
					if(bbi.isa(PrimitiveTypes.LINE) &&
							!bb.isPartOfPolyLine(bbi)){
						if(!isLine1){
							isLine1=true;
							line_interp=(BBGeometricPrimitive)bbi;
						}else{
							isLine2=true;
							line_interp2=(BBGeometricPrimitive)bbi;
						}
					}
					if(bbi.isa(PrimitiveTypes.ELLIPSE)){
						isEllipse=true;
						ellipse_interp=(BBGeometricPrimitive)bbi;
					}
				}

				// A line interpretation is created only when the stroke has neither a line nor an
				// ellipse interpretation, so line_interp is set before it is used below.
				if(!isLine1 && !isEllipse){
					geo = c.getLineApproximation();
					line_interp = new BBGeometricPrimitive(PrimitiveTypes.LINE, geo);
					bb.newPrimitive(line_interp, str);
				}

				// Reversed copy of the line; the result is not used
				if(!isLine2 && !isEllipse){
					Line l1 = (Line)line_interp.getGeometry();
					new Line(l1.getX2(), l1.getY2(), l1.getX1(), l1.getY1());
				}
				
				// For each line, try to bind directly to template
				boolean retry = true;
				int bound=0;		
				
				// If the element is an ellipse, don't use it.
				// If already bound, don't rebind.
				if(!isEllipse && t.needs(PrimitiveTypes.LINE) &&
						!alreadyBound(t,line_interp,bb)){
					// Try to bind the line
					BBSketchItem newItem=null;
					// A result of 1 means the binding succeeded; otherwise the line is tried on a
					// blank copy of the template, together with the existing components.
					bound=TemplateBinder.tryToBind(t,line_interp,bb);
					
					if(bound!=1 && retry){
						Collection comps = t.getComponentItems();
						Template cp = t.blankCopy();
						newItem = bb.newSketchItem(cp);
						comps.add(line_interp);
						bound=TemplateBinder.
							tryToBindViaConstraints(cp, comps,bb);
					
					}
					// On success the new template copy is marked as used; on failure it is
					// removed, and newItem is still null if the retry did not run.
					if(bound==1){
						m_used.add(newItem);
						continue;
					}else{
						bb.removeItem(newItem);
					}
				}

				// Try to make an ellipse, if we haven't already gotten
				// a line
				if(!isEllipse && !isLine1 && !isLine2){
					geo = c.getEllipseApproximation();
					ellipse_interp = new BBGeometricPrimitive(PrimitiveTypes.ELLIPSE,geo);
					bb.newPrimitive(ellipse_interp, str);
				}
				
				// Only attempt binding to ellipse if the line bind failed.
				bound=0;
				if(t.needs(PrimitiveTypes.ELLIPSE) && !isLine1 && !isLine2 &&
						!alreadyBound(t,ellipse_interp,bb)){
					BBSketchItem newItem=null;
					bound=TemplateBinder.tryToBind(t,ellipse_interp,bb);

					// If we want to try to introduce a new template and
					// then pursue binding
					if(bound!=1 && retry){
						Collection comps = t.getComponentItems();
						Template cp = t.blankCopy();
						newItem = bb.newSketchItem(cp);
						comps.add(ellipse_interp);
						bound=TemplateBinder.
							tryToBind(cp, comps,bb);
					}
					
					// On failure the copy is removed so the blackboard holds no unused template
					// item.
					if(bound!=1){
						// Stay consistent with BB
						bb.removeItem(newItem);
					}else{
						// If we succeeded, mark any new items as
						// used
						m_used.add(newItem);										
					}
					
				}
			}
		}

		public boolean hasProcessType(String s)
		{
			return s.equals("TopDown");
		}
		
		public String toString()
		{
			return "td-template-filler for " + m_bbItem;
		}

	}
}
