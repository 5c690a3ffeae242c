/*
 * For each stroke whose line segments are part of a polyline, tries re-fitting the stroke with
 * fewer segments (2 up to MAX_LINES). It schedules one bottom-up processor for each vertex count
 * that filterVerticesDownToN accepts. m_used holds strokes already handled, so a stroke is
 * expanded once even though each of its lines triggers. The processor smooths the stroke into that
 * many lines and binds existing partial items to them. It then posts fresh template copies for
 * types not yet filled and binds again. Finally it removes the new items whose templates were not
 * bound.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.toolkit.SimpleClassifier;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class NMinus1PolyLineKS extends KnowledgeSource
{
	private static final Logger LOG = 
		Logging.getSubLogger( Logging.KS, "NMinus1PolyLineKS" );
	/**
	 * Root strokes already expanded; entries are added and never cleared.
	 */
	private HashSet m_used;
	public static final int MAX_LINES = 4;
	
	/**
	 * Allowed fitting error per stroke point; a 50-point stroke allows 50 * 1.8 = 90.
	 */
	private final double TOLERENCE = 1.8;

	public NMinus1PolyLineKS()
	{
		super( "NMinus1PolyLineKS", "BottomUp" );
		m_used = new HashSet(); // strokes already handled, to avoid duplicates (since each
		// line will trigger!)
	}

	public Collection trigger( ItemStore items, Blackboard bb )
	{
		LinkedList triggers = new LinkedList();
		
		// Only triggers for lines.
		Iterator iter = items.getUnprocessedItems().iterator();		
		while( iter.hasNext() )
		{
			BBItem bbitem = (BBItem)iter.next();
			if( bbitem instanceof BBSketchItem && 
					bb.isPartOfPolyLine( bbitem ) && bbitem.isa( PrimitiveTypes.LINE ) )
			{
				Collection roots = bb.getRootsFor( bbitem );
				// Only lines that come from exactly one root stroke are considered.
				if( roots.size() == 1 )
				{
					BBStroke root = (BBStroke)roots.iterator().next();
					if( !m_used.contains( root ) )
					{
						m_used.add( root );
						// filter the stroke's fit down to 2 - MAX_LINES lines, as far as
						// the fit has more vertices than that
						boolean done = false;
						SimpleClassifier c = bb.getClassifyData( root );

						// num is the target segment count, tried only while the fit has more
						// segments than num. A 6-vertex fit (5 segments) tries 2, 3 and 4; a
						// 4-vertex fit tries only 2; a 3-vertex fit tries none.
						for( int num = 2; num <= MAX_LINES && c.final_fit.length - 1 > num; num++ ) 
						{
							if( c.final_fit.length > 3 )
							{
								StrokeData str = root.getStrokeData();
								double allowed_err = str.vertices.length * TOLERENCE;
								Vertex verts[] = str.
								filterVerticesDownToN( c.final_fit, num + 1, allowed_err );
								if( verts != null )
								{
									done = true;
									NMinus1PolyLineProcessor proc = 
											new NMinus1PolyLineProcessor( verts, root, num );
									triggers.add( proc );
								}
							}
						}
					}
				}
			}
		}

		return triggers;
	}
	
	class NMinus1PolyLineProcessor implements SchedulerItem
	{
		Vertex m_vertices[];
		List m_lines;
		BBStroke m_stroke;
		int m_nMinus1;
		
		/**
		 * verts holds nMinus1 + 1 vertices, and nMinus1 is the number of segments they form.
		 */
		public NMinus1PolyLineProcessor( Vertex verts[], BBStroke stroke, int nMinus1 )
		{
			m_vertices = verts;
			m_stroke = stroke;
			m_nMinus1 = nMinus1;
		}

		public boolean hasProcessType( String s )
		{
			return s.equals( "BottomUp" );
		}
		
		public boolean isSame( SchedulerItem si )
		{
			if( !(si instanceof NMinus1PolyLineProcessor ) )
				return false;
			NMinus1PolyLineProcessor proc = (NMinus1PolyLineProcessor)si;
			// Array equals is reference identity, so only processors holding the very same vertex
			// array match.
			return proc.m_vertices.equals( m_vertices );
		}
		
		public Collection getCachedItems()
		{
			HashSet ret = new HashSet();
			ret.add( m_stroke );
			return ret;
		}
		
		public int getReadiness()
		{
			return 1;
		}
		
		public void process( Scheduler scheduler, Blackboard bb )
		{
			// The error bound is recomputed from the stroke's point count, as in trigger; if
			// smoothing returns null, the processor logs and does nothing.
			double allowed_err = TOLERENCE * m_stroke.numPoints();
			m_lines = 
				TemplateBinder.smoothPolyline( m_stroke, m_nMinus1, bb, allowed_err ); 
			
			if( m_lines == null )
			{
				LOG.error( "Failed to smooth "+m_stroke.getStrokeData()+" into "+m_nMinus1 );
				return;
			}

			
			// Get a list of all partial items for the "initial set"
			Set items = bb.getPartialItemsFor( m_lines );		
			
			// remove all items that correspond to a single stroke (a word or line that is a 
			// single stroke -- they are initial items by definition.
			Iterator it = items.iterator();
			// One-stroke items are dropped so that only multi-stroke partial items are bound.
			while( it.hasNext() )
			{
				BBItem item = (BBItem)it.next();
				if( bb.isOneStrokeType( item ) )
				{
					it.remove();
				}
			}
			
			// The first pass binds the existing partial items; the templates it returns mark types
			// that are already covered.
			Set filled = TemplateBinder.bindPolyLine( items, m_lines, bb, m_stroke );
			Collection templates = createNewTemplates( filled, bb );
			items = new HashSet();
			it = templates.iterator();
			while( it.hasNext() )
			{
				Template newtemplate = (Template)it.next();
				BBSketchItem newItem = bb.newSketchItem( newtemplate );
				items.add( newItem );
			}

			// The second pass binds the newly posted items, and each new item whose template is
			// not in the result is removed below.
			templates = TemplateBinder.bindPolyLine( items, m_lines, bb, m_stroke );
			// erase extra items
			it = items.iterator();
			while( it.hasNext() )
			{
				BBSketchItem item = (BBSketchItem)it.next();
				if( !templates.contains( item.getTemplate() ) )
				{
					bb.removeItem( item );
				}				
			}
		}

		/**
		 * Returns at most one template per type, and only for types not already in modifiedItems.
		 * Templates are drawn from the types of each line in order, and the first one seen for a
		 * type wins.
		 */
		private Set createNewTemplates( Collection modifiedItems, Blackboard bb )
		{
			Set types = new HashSet();
			// create a set of curr types in the templates
			Iterator typeIterator = modifiedItems.iterator();
			while( typeIterator.hasNext() )
			{
				Template temp = (Template)typeIterator.next();
				types.add( temp.getType() );
			}
			
			// get a list of templates that does not have types in common
			Set templates = new HashSet();
			Iterator it = m_lines.iterator();
			while( it.hasNext() )
			{
				BBItem item = (BBItem)it.next();
				Set temp = getTemplates( item.getType(), bb );

				Iterator it2 = temp.iterator();
				while( it2.hasNext() )
				{
					Template t = (Template)it2.next();
					
					if( !types.contains( t.getType() ) )
					{
						types.add( t.getType() );
						templates.add( t );
					}
				}
			}
			
			return templates;
		}
		
		/**
		 * Returns a copy of each template registered for the type instead of the registered
		 * templates themselves.
		 */
		protected Set getTemplates( BBItemType type, Blackboard bb )
		{
			// first gather all the templates
			Set templates = bb.getShapes().get( type );
			Set copies = new HashSet();
			Iterator it = templates.iterator();
			while( it.hasNext() )
			{
				Template template = (Template)it.next();
				copies.add( template.copy() );
			}
		
			return copies;
		}


		public String toString()
		{
			return "NMinus1BUProcessor["+m_nMinus1+"]: "+m_stroke + "]";
		}
		
	}
}
