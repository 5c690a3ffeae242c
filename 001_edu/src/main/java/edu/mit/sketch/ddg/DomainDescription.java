/*
 * Keeps a domain's object descriptions in a DomainObjectGraph and, alongside it, a name-keyed
 * table of each object's DescribedDrawnObject. Both addObject forms check the graph for the name
 * before inserting into the graph and the table. clear empties both stores. size, isEmpty and
 * objectList reflect only the graph.
 */
package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class DomainDescription
implements Serializable
{
	private DomainObjectGraph m_objectGraph;
	private Hashtable m_describedDrawnObjects; // String (name) to DescribedDrawnObject object
	
	public DomainDescription()
	{
		m_objectGraph = new DomainObjectGraph();
		m_describedDrawnObjects = new Hashtable();
	}
	
	public boolean isEmpty()
	{
		return m_objectGraph.isEmpty();
	}
	
	public int size()
	{
		return m_objectGraph.size();
	}
	
	public void clear()
	{
		m_objectGraph.clear();
		m_describedDrawnObjects.clear();
	}
	
	public Vector objectList()
	{
		return m_objectGraph.objectList();
	}
	
	public void addObject(ObjectDescription object, DescribedDrawnObject describedDrawnObject)
	throws ObjectAlreadyExistsException
	{
		// make sure that the object's name is unique
		try {
			this.getObject(object.name());
			throw new ObjectAlreadyExistsException();
		} catch (ObjectNotFoundException e) {}
		DomainObjectGraphNode node = new DomainObjectGraphNode(object);
		m_objectGraph.addObject(node);
		m_describedDrawnObjects.put(object.name(), describedDrawnObject);
	}

	public void addObject(ObjectDescription object, Vector parentNames, DescribedDrawnObject describedDrawnObject)
	throws ObjectAlreadyExistsException
	{
		// make sure that the object's name is unique
		try {
			this.getObject(object.name());
			throw new ObjectAlreadyExistsException();
		} catch (ObjectNotFoundException e) {}
		DomainObjectGraphNode node = new DomainObjectGraphNode(object);
		// Here the node is linked under the named parents, whereas the other form adds it without
		// parents.
		m_objectGraph.addObject(node,parentNames);
		m_describedDrawnObjects.put(object.name(), describedDrawnObject);
	}
	
	public boolean containsObject (String objectName)
	{
		try {
			// Existence is tested by attempting the lookup and treating ObjectNotFoundException as
			// absent.
			m_objectGraph.getObject(objectName).description();
		} catch (ObjectNotFoundException e)
		{
			return false;
		}
		return true;
	}
	
	public ObjectDescription getObject(String objectName)
	throws ObjectNotFoundException
	{
		return m_objectGraph.getObject(objectName).description();
	}
	
	public DescribedDrawnObject getDescribedDrawnObject(String objectName)
	throws ObjectNotFoundException
	{
		Object o = m_describedDrawnObjects.get(objectName);
		// Hashtable returns null for a missing key, which is turned into ObjectNotFoundException
		// so callers handle both lookups the same way.
		if (o==null)
		{
			throw new ObjectNotFoundException();
		}
		return (DescribedDrawnObject)o;
	}

	public void printObjectNames(PrintStream out)
	{
		out.println("\nDOMAIN OBJECTS:");
		m_objectGraph.printNames(out);
	}
	
	public DomainObjectGraph.MatchIterator matchIterator()
	{
		// The graph is passed to its own matchIterator as the argument.
		return m_objectGraph.matchIterator(m_objectGraph);
	}
}
