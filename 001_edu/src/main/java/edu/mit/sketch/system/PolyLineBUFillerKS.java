/*
 * For each stroke whose lines belong to a polyline, schedules one bottom-up processor over the
 * lines of the first polyline set reported for it. m_tried holds root strokes already handled so
 * each stroke is scheduled once. The processor binds existing multi-stroke partial items to those
 * lines, posts fresh template copies for types not yet filled, binds again, and removes the new
 * items whose templates were not bound.
 */
package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class PolyLineBUFillerKS extends KnowledgeSource
{
	private static final Logger LOG = 
		Logging.getSubLogger( Logging.KS, "PolyLineKS" );
	/**
	 * Root strokes that already got a processor; entries are added and never removed.
	 */
	private Collection m_tried = new HashSet();
	
	public PolyLineBUFillerKS()
	{
		super( "PolyLineBUFillerKS", "BottomUp" );
	}

	public Collection trigger( ItemStore items, Blackboard bb )
	{
		LinkedList triggers = new LinkedList();
		Iterator iter = items.getUnprocessedItems().iterator();		
		while( iter.hasNext() )
		{
			BBItem bbitem = (BBItem)iter.next();
			if( bbitem instanceof BBSketchItem && 
					bb.isPartOfPolyLine( bbitem ) && bbitem.isa( PrimitiveTypes.LINE ) )
			{
				// Only the first polyline set is used, even if the line belongs to several.
				Collection lines = bb.getPolyLineSets( bbitem );
				Collection roots = bb.getRootsFor( bbitem );
				if( roots.size() == 1 && !m_tried.contains( roots.iterator().next() ) )
				{
					m_tried.add( roots.iterator().next() );
					PolyLineInfo info = ((PolyLineInfo)lines.iterator().next());
					
					PolyLineBUProcessor proc = 
						new PolyLineBUProcessor( info.getItems(), 
								(BBStroke)roots.iterator().next() );

					// Within one batch, the new processor is dropped when an earlier one reports
					// it as the same. For example, an earlier processor over [a,b] makes a new one
					// over [a,b,c] a duplicate.
					Iterator trigger_iter = triggers.iterator();
					boolean add_it = true;
					while( trigger_iter.hasNext() && add_it )
					{
						SchedulerItem si = (SchedulerItem)trigger_iter.next();
						if( si.isSame( proc ) )
							add_it = false;
					}
					
					if( add_it )
						triggers.add( proc );
				}
			}
		}

		return triggers;
	}
	
	class PolyLineBUProcessor implements SchedulerItem
	{
		List m_lines;
		BBStroke m_stroke;
		
		public PolyLineBUProcessor( List lines, BBStroke stroke )
		{
			// The line list is copied so the processor keeps its own list.
			this.m_lines = new LinkedList( lines );
			m_stroke = stroke;
		}

		public boolean hasProcessType( String s )
		{
			return s.equals( "BottomUp" );
		}
		
		public boolean isSame( SchedulerItem si )
		{
			if( !(si instanceof PolyLineBUProcessor ) )
				return false;
			PolyLineBUProcessor proc = (PolyLineBUProcessor)si;
			// Containment, not equality: true when the other processor's lines include all of this
			// one's, so the test is not symmetric.
			return proc.m_lines.containsAll( m_lines );
		}
		
		/**
		 * Returns the processor's own line list, not a copy.
		 */
		public Collection getCachedItems()
		{
			return m_lines;
		}
		
		public int getReadiness()
		{
			return 1;
		}
		
		public void process( Scheduler scheduler, Blackboard bb )
		{
			// Get a list of all partial items for the "initial set"
			Set items = bb.getPartialItemsFor( m_lines );

			// remove all items that correspond to a single stroke (a word or line that is a 
			// single stroke -- they are initial items by definition.
			Iterator it = items.iterator();
			while( it.hasNext() )
			{
				BBItem item = (BBItem)it.next();
				// One-stroke items are removed because they belong to the initial set by
				// definition and are not bound here.
				if( bb.isOneStrokeType( item ) )
				{
					it.remove();
				}
			}
			System.out.println( "Using old" );
			// The first pass fills existing partial items; the templates it returns tell
			// createNewTemplates which types to skip.
			Set filled = TemplateBinder.bindPolyLine( items, m_lines, bb, m_stroke );
			
			System.out.println( "Creating new" );
			Collection templates = createNewTemplates( filled, bb );
			items = new HashSet();
			Iterator itCheck = templates.iterator();
			while( itCheck.hasNext() )
			{
				Template newtemplate = (Template)itCheck.next();
				BBSketchItem newItem = bb.newSketchItem( newtemplate );
				items.add( newItem );
			}

			// The second pass binds the newly posted items; each one whose template is not
			// returned is removed below.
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
		 * Returns at most one template per type, and only for types not already in modifiedItems;
		 * the first template seen for a type while scanning the lines wins.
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
		 * Copies each template registered for the type so binding works on copies rather than on
		 * the registered templates.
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
			return "[PolyLineBUProcessor: " +this.m_lines+"]";
		}
		
	}
}
