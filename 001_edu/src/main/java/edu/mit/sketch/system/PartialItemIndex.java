/*
 * Removes a sketch item from the set kept for each component slot type of its template; any other
 * kind of item raises an Error.
 */
package edu.mit.sketch.system;

import java.util.Iterator;
import java.util.Set;

public class PartialItemIndex extends TemplateIndex
{
	public void removeItem( BBItem item )
	{
		if( item instanceof BBSketchItem )
		{
			BBSketchItem sitem = (BBSketchItem)item;
			
			Iterator it = sitem.getTemplate().getComponents().iterator();
			while( it.hasNext() )
			{
				Slot slot = (Slot)it.next();
				Set items = (Set)m_slotsToTemplates.get( slot.getType() );
				items.remove( item );
			}
		}
		else
			throw new Error( "XXX: Not implimented yet" );
	}

}
