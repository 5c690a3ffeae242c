package edu.mit.sketch.ddg;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is a graph node, that represents an object in the domain object graph, 
 * it uses a generic type of container to declare children and parents
 */
public class DomainObjectGraphNode implements Serializable
{
  // can be replaced with an object, which is more specialized, to adapt to domainObjectGraph
  // but then you need dual implementations of all objects for which level information is necessary
  private ObjectDescription m_description;
  
  // I am at what level ?
  private int m_level;
  
  // who are my children ?
  // Vector is a generic composite, not really associated with a particular domainObjectlevel
  private Vector m_children;
  
  // who are my parents ?
  // Vector is a generic composite, not really associated with a particular domainObjectlevel
  private Vector m_parents;
  
  /**
    * Constructs a DomainObjectGraphNode.
    * Initializes the children and parents structures to empty vectors.
    * @param description The object's description.
    */
  public DomainObjectGraphNode(ObjectDescription description)
  {
    // name() reads through this description, so it must not be null for name lookups.
    m_description = description;
    // Level 0 until DomainObjectGraph.addObject sets it from the parents.
    m_level = 0;
    // children() and parents() hand out these vectors themselves; the graph edits them in place
    // and keeps each child link mirrored by a parent link.
    m_children = new Vector();
    m_parents  = new Vector();
  }
  
  /**
    * Gets an object's name.
    * @return The name of the object.
    */
  public String name()
  {
    return m_description.name();
  }
  
  /**
    * Gets an object's description.
    * @return The object's description.
    */
  public ObjectDescription description()
  {
    return m_description;
  }
  
  /**
    * Gets an object's level.
    * @return The level of the object.
    */
  public int level()
  {
    return m_level;    
  }
  
  /**
    * Gets the max parent level of the object.
    * @return The highest level among the parents, or -1 if there are none.
    */
  public int maxParentLevel()
  {
    // Gives -1 for a node without parents, so adding one gives level 0 for roots.
    int maxLevel = -1;
    Iterator parents = m_parents.iterator();
    while(parents.hasNext())      
    {
      int level = ((DomainObjectGraphNode)parents.next()).level();
      if (level > maxLevel)      
      {
        maxLevel = level;
      }
    }
    return maxLevel;
  }
  
  /**
    * Sets the level of the object.
    * @param level The level of the object.    
    */
  public void setLevel(int level)
  {
    // Only the number changes; moving the node between graph levels is up to the caller.
    m_level = level;
  }         
      
  /**
    * Gets the children vector of the object.
    * @return children of the node.
    */
  public Vector children()
  {    
    return m_children;
  }

  /**
    * Gets the parent vector of the object.
    * @return parent vector of the node.
    */  
  public Vector parents()
  {
    return m_parents;
  }
}
