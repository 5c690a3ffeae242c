/*
 * Finds incomplete sketch items that span more than one stroke among newly posted blackboard
 * items, and schedules a top-down attempt to merge each one with other items of the same type.
 * trigger wraps each qualifying item in a MergeProcessor. When run, the processor walks every
 * blackboard item of that type and calls tryToMerge for each. tryToMerge combines the component
 * items of both templates and rejects the pair on any overlap or if there are too few free slots.
 * Otherwise it asks TemplateBinder to bind the extra components into the first template, and
 * removes the second item if that succeeds.
 */
package edu.mit.sketch.system;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class MergeKS extends KnowledgeSource
{
	private static final Logger LOG = Logging.getSubLogger( Logging.KS, "Merge" );
	public MergeKS()
	{
		super( "MergeKS", "TopDown" );
		
	}

	/**
	 * An item gets a processor only if it is a BBSketchItem, is not complete and is not a
	 * one-stroke type; if no item qualifies, the returned list is empty.
	 */
	public Collection trigger( ItemStore items, Blackboard bb )
	{
		LinkedList<MergeProcessor> triggers = new LinkedList<MergeProcessor>();
		
		// grab each new BBItems 
		Iterator iter = items.getUnprocessedItems().iterator();
		while( iter.hasNext() )
		{
			BBItem bbitem = (BBItem)iter.next();
			
			// make sure it's a BBSketchItem
			if( bbitem instanceof BBSketchItem )
			{
				if( !bbitem.isComplete() )
				{
					// make sure it's not one of the base types
					if( !bb.isOneStrokeType( bbitem ) )
					{
						triggers.add( new MergeProcessor( (BBSketchItem)bbitem ) );
					}
				}
			}
		}
		
		return triggers;
	}
	
	class MergeProcessor implements SchedulerItem
	{
		BBSketchItem m_bbItem;
		
		public MergeProcessor( BBSketchItem item )
		{
			m_bbItem = item;
		}
		
		public void process( Scheduler scheduler, Blackboard bb )
		{
			// get items tha are the same type and try to merge them..
			SketchItemIndex index = bb.getItems( m_bbItem.getType() );
			
			// get a listof items of the same type
			Iterator iter = index.iterator();
			while( iter.hasNext() )
			{
				BBSketchItem curbbitem = (BBSketchItem)iter.next();
				
				// see if they can be merged... 
				// make sure these items don't overlap...
				tryToMerge( m_bbItem, curbbitem, bb );
			}
		}

		
		/**
		 * Each check returns early, and the blackboard is only changed after binding succeeds.
		 */
		private void tryToMerge( BBSketchItem bbitem1, BBSketchItem bbitem2, Blackboard bb )
		{
			Template t = bbitem1.getTemplate();
			HashSet component_items = bbitem2.getTemplate().getComponentItems();
			HashSet all_items = new HashSet( component_items );
			all_items.addAll( t.getComponentItems() );
			
			// The optional flag is judged against the combined components, and the unbound slots
			// of the first template are then fetched under that flag.
			boolean opt = t.needsOptional( all_items );
			
			HashSet empty = t.getUnboundComponents( opt );

			Iterator iter = all_items.iterator();
			BBItem over1,over2;
			// Every ordered pair of distinct components is tested, so n components cost about n*n
			// overlap checks, and a single overlap stops the merge.
			while( iter.hasNext() )
			{
				over1 = (BBItem)iter.next();
				Iterator iter2 = all_items.iterator();
				while( iter2.hasNext() )
				{
					over2 = (BBItem)iter2.next();
					if( !over1.equals( over2 ) )
					{
						if( bb.overlaps( over1, over2 ) )
							return; // can't merge because of overlap (can merge if no overlap
					}
				}
			}
			
			// From here all_items holds only the components of the second item that the first
			// template does not already have.
			all_items.removeAll( t.getComponentItems() );
			
			// typeMap maps each slot type to the set of unbound slots of that type.
			HashMap typeMap = new HashMap();
			// approx to see if a domain count is ok... 
			iter = empty.iterator();
			while( iter.hasNext() )
			{
				Slot s = (Slot)iter.next();
				HashSet count =  (HashSet)typeMap.get( s.getType() );
				if( count == null )
				{
					count = new HashSet();
					typeMap.put( s.getType(), count );
				}
				
				count.add( s );
			}			
	
			// itemTypeMap counts the leftover components per type; for example, two leftover LINE
			// items against one empty LINE slot gives 1 < 2, so the merge is abandoned.
			HashMap itemTypeMap = new HashMap();
			iter = all_items.iterator();
			while( iter.hasNext() )
			{
				BBSketchItem i = (BBSketchItem)iter.next();
				
				Integer count = (Integer)itemTypeMap.get( i.getType() );
				if( count == null )
				{
					itemTypeMap.put( i.getType(), new Integer( 1 ) );
				}
				else
				{
					itemTypeMap.put( i.getType(), new Integer( count.intValue() + 1 ) );
				}				
			}
			
			iter = itemTypeMap.keySet().iterator();
			BBItemType i;
			Integer count;
			HashSet scount;
			while( iter.hasNext() )
			{
				i = (BBItemType)iter.next();
				count = (Integer)itemTypeMap.get( i );
				scount = (HashSet)typeMap.get( i );
				// A leftover type with no unbound slot of that type cannot be placed, so there is
				// no merge.
				if( scount == null )
					return;
				if( scount.size() < count.intValue() )
					return;
			}

			
			// ok. possibly mergable!
			int res = TemplateBinder.tryToBindViaConstraints( t, new LinkedList( all_items ), bb );
			// the items were bound into the first template
			if( res == 1 )
			{
				// A result of 1 means the leftovers were bound into the first template, so the
				// second item is dropped from the blackboard.
				bb.removeItem( bbitem2 );
			}
		}
		
		public boolean hasProcessType( String name )
		{
			return name.equals( "TopDown" );
		}
		
		/**
		 * Two processors match when they wrap equal items.
		 */
		public boolean isSame( SchedulerItem item )
		{
			if( item instanceof MergeProcessor )
			{
				MergeProcessor proc = (MergeProcessor)item;
				if( proc.m_bbItem.equals( m_bbItem ) )
					return true;
			}
			
			return false;
		}
		
		public Collection getCachedItems()
		{
			Collection ret = new HashSet();
			ret.add( m_bbItem );
			return ret;
		}

		public int getReadiness()
		{
			return 1;
		}
				
	}
}
