package edu.mit.sketch.ddg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Vector;

/**
 * A class that implements a domain object graph, a data structure for representing instances of domain objects in a scene.
 * @see edu.mit.sketch.ddg.DomainObjectGraphNode
 */
public class DomainObjectGraph implements Serializable
{
  // This is a vector of levels of {@link edu.mit.sketch.ddg.DomainObjectGraphNode}s
  private Vector m_levels;
  
  // for use in matching algorithms, indicates whether a node has been found in a match
  private static final Object OK = new Object();
  /**
   * The two marks are distinct objects compared by identity in MatchIterator; only which of them a
   * slot holds matters.
   */
  private static final Object NOT_OK = new Object();
  
  /** 
    * Class constructor. 
    */   
  public DomainObjectGraph()
  {
    // Index i holds the nodes whose level() is i. Level 0 holds nodes without parents, and each
    // node is placed one level below its deepest parent when added.
    m_levels = new Vector();                     
  }
  
  /**
    * Tests if the graph is empty.
    * @return True, if the graph is empty, False, otherwise.
    */
  public boolean isEmpty()
  {
    return m_levels.isEmpty();
  }
  
  /** 
    * @return The number of elements in the graph.
    */ 
  public int size()
  {
    // Sums the sizes of all levels on every call; nothing is cached.
    int size = 0;
    Iterator levels = m_levels.iterator();
    while(levels.hasNext())                     // iterate through all levels
    {
      Vector level = (Vector)levels.next();
      size += level.size();
    }
    
    return size;
  }
    
  /** Removes all of the elements from the graph.
    * The graph will be empty after this call returns.
    */
  public void clear()
  {
    m_levels.clear();    
  }
  
  /**
    * Lists all the objects in a graph.
    * @return A vector of {@link edu.mit.sketch.ddg.ObjectDescription}s.
    */
  public Vector objectList()
  {
    Vector list = new Vector();
    Iterator levels = m_levels.iterator();
    while(levels.hasNext())                     // iterate through all levels
    {
      Vector level = (Vector)levels.next();
      Iterator nodes = level.iterator();
      while(nodes.hasNext())                    // iterate through all nodes in the level
      {
        DomainObjectGraphNode node = (DomainObjectGraphNode)nodes.next();
        // Descriptions come out level 0 first, then in insertion order within each level.
        list.addElement(node.description());     
      }
    }
    
    return list;
  }
  
  /**
    * Returns the {@link edu.mit.sketch.ddg.DomainObjectGraphNode} with the particular name.
    * @param name Name of a domain object.
    * @return Domain object of given {@code name}.
    * @throws edu.mit.sketch.ddg.ObjectNotFoundException if no objects with the given {@code name} are found.
    */
  public DomainObjectGraphNode getObject(String name) throws ObjectNotFoundException
  {
    // scan all levels 
    Iterator levels=m_levels.iterator();
    while(levels.hasNext())
    {
      // iterate through all nodes in the level
      Vector level = (Vector)levels.next();
      Iterator nodes = level.iterator();
      while(nodes.hasNext())
      {        
        DomainObjectGraphNode node = (DomainObjectGraphNode)nodes.next();
        // Objects.equals lets a null name match a node whose name is null. With duplicate names,
        // the first node in level order is returned.
        if (Objects.equals(node.name(), name))
        {
          return node;
        }
      }
    }
    
    // the object wasn't found, throw an exception
    throw new ObjectNotFoundException();
  }
                  
  /**
    * Adds the {@link edu.mit.sketch.ddg.ObjectDescription} to the graph. It should be worked
    * out which level the object belongs to, based on the levels of the parents, updated the 
    * level's decomposition, and added to the graph,      
    * @param newNode Domain object to be inserted in graph.
    * @throws edu.mit.sketch.ddg.InvalidParameterException if the node has any children. 
    */
  public void addObject(DomainObjectGraphNode newNode) throws InvalidParameterException
  {
    // Only leaves can be added; child links arise only when later nodes list this one as a parent.
    if (!newNode.children().isEmpty())
    {
      throw new InvalidParameterException();
    }
    
    // find maximum level of all parents 
    int maxLevel = -1;
    Iterator parents = newNode.parents().iterator();
    while(parents.hasNext())
    {
      DomainObjectGraphNode parent = (DomainObjectGraphNode)parents.next();
      parent.children().addElement(newNode);                // add newNode as a child to parent
      if (parent.level() > maxLevel)
      {
        maxLevel = parent.level();
      }
    }
    
    // One below the deepest parent: parents at levels 0 and 2 give level 3, and no parents gives
    // -1 + 1 = 0.
    newNode.setLevel(maxLevel + 1);               // set the level of the new node
    // Levels stay dense. With levels 0 and 1 present, a node may go to 0 or 1 or open level 2;
    // level 3 is rejected.
    if (m_levels.size() < newNode.level())
    {
      // adding an object at a level, where other objects without parents don't exist
      throw new FailureException("Cannot add an object skipping a level");
    }
    
    if (m_levels.size() == newNode.level())                // add a new level
    {
      m_levels.addElement(new Vector());
    }
    ((Vector)m_levels.elementAt(newNode.level())).addElement(newNode);    // add the node to the level
  }
      
  /**
    * Adds an {@link edu.mit.sketch.ddg.ObjectDescription} to the graph
    * using names, not links.
    * @param newNode node to be inserted in the graph.
    * @param parentNames A vector of names of all the parents of the added object. 
    */
  public void addObject(DomainObjectGraphNode newNode, Vector parentNames)
  {
    // locate parents
    Iterator levels = m_levels.iterator();
    while(levels.hasNext())
    {
      // go through all the objects and compare the names with names in parents list
      Vector level = (Vector)levels.next();
      Iterator nodes = level.iterator();
      while(nodes.hasNext())
      {
        DomainObjectGraphNode node = (DomainObjectGraphNode)nodes.next();        
        // contains uses equals, so every node with a listed name becomes a parent, including
        // several nodes sharing one name. Names with no match are ignored, and parents already in
        // newNode are kept.
        if (parentNames.contains(node.name()))
        {
          // add the matching node as a parent to the new node
          newNode.parents().addElement(node);      
        }
      }
    }
    
    // use the previously defined add list
    addObject(newNode);
  }
  
  /**
    * Removes an object from the graph, using the {@link #removeObject(DomainObjectGraphNode)} function. 
    * It updates the levels of the graph after the removal of the object.
    * @param name name of object to be removed from graph.
    */
  public void removeObject(String name)
  {
    // getObject throws ObjectNotFoundException for an unknown name, whereas removing an unknown
    // node directly returns quietly.
    DomainObjectGraphNode node = getObject(name);
    removeObject(node);
  }
          
  /**
    * Removes an object from the graph. It updates the levels of the graph after the removal of the object.
    * @param removedNode Node to be removed from the graph.
    */
  public void removeObject(DomainObjectGraphNode removedNode)
  {
    boolean nodeFound = false;
    
    // remove the node from it's level
    Iterator levels = m_levels.iterator();
    while(levels.hasNext())
    {
      Vector level = (Vector)levels.next();
      Iterator nodes = level.iterator();
      while(nodes.hasNext())
      {        
        DomainObjectGraphNode node = (DomainObjectGraphNode)nodes.next();        
        // Matched by identity, not by name, so another node with an equal name stays.
        if (node == removedNode)          
        {
          nodes.remove();                         // node found, delete it
          nodeFound = true;
        }
      }
      
      // This test runs for every level, not only the one that held the node.
      if (level.isEmpty() && removedNode.children().isEmpty())    // delete empty levels at the end only if object has no children
      {
        levels.remove();
      }
    }
    
    // An unknown node leaves all parent and child links unchanged.
    if (!nodeFound)            // node not found, return without changing
    {
      return;
    }
    
    // for backlinking purposes
    Iterator parents = removedNode.parents().iterator();
    while(parents.hasNext())
    {
      DomainObjectGraphNode parent = (DomainObjectGraphNode)parents.next();
      parent.children().removeElement(removedNode);
      parent.children().addAll(removedNode.children());
    }
    
    // Children take over the removed node's parents; the removed node keeps its own lists.
    Iterator children = removedNode.children().iterator();
    while(children.hasNext())
    {
      DomainObjectGraphNode child = (DomainObjectGraphNode)children.next();
      child.parents().removeElement(removedNode);
      child.parents().addAll(removedNode.parents());
    }
    
    // the node was removed, now update the levels of its descendants
    Vector nodesToUpdate = new Vector();
    nodesToUpdate.addAll(removedNode.children());     // copy the set of nodes into the updates set
    
    // The worklist grows while it is walked. A moved node's children are appended and the moved
    // entry is removed, while an entry that does not move stays and is stepped past.
    for(int i=0; i<nodesToUpdate.size(); i++)
    {              
      DomainObjectGraphNode node = (DomainObjectGraphNode)nodesToUpdate.elementAt(i);      
      int newLevel = node.maxParentLevel();       // needs parent information, so parents must be backlinked
      if (node.level() > newLevel)           // move the node to higher level
      {
        // move the node
        ((Vector)m_levels.elementAt(node.level())).removeElement(node);
        ((Vector)m_levels.elementAt(newLevel)).addElement(node);        
        // node.level() still holds the old level here because setLevel runs afterwards; the
        // vacated level is dropped if it is empty and the node is a leaf.
        if (((Vector)m_levels.elementAt(node.level())).isEmpty() && node.children().isEmpty())  // delete empty levels at the end only if object has no children
        {
          m_levels.removeElementAt(node.level());
        }
        node.setLevel(newLevel);
        
        // add children of this node to the set of nodes to be updated
        nodesToUpdate.addAll(node.children());
        nodesToUpdate.removeElementAt(i);       // this one is done
        --i;                                    // i points to the removed element + 1 element, so have to decrement i
      }      
    }
  }
  
  /**
    * Prints the names of all objects in the graph, one per line.
    * @param out The stream for which the names will be printed.
    */
  public void printNames(PrintStream out)
  {
    Iterator levels = m_levels.iterator();
    while(levels.hasNext())    
    {
      Vector level = (Vector)levels.next();
      // iterate through the elements of the level
      Iterator nodes = level.iterator();
      while(nodes.hasNext())
      {
        DomainObjectGraphNode node = (DomainObjectGraphNode)nodes.next();
        out.println(node.name());        
      }
    }
  }
  
  /**
    * Checks whether the node or any of its descendants has the given name.
    * @param node Starting node of the search.
    * @param name Name of the object whose existence has to be found.
    * @return True:- if the node or one of its descendants has the name.
    *         False:- otherwise.
    */    
  private boolean hasDescendant(DomainObjectGraphNode node, String name)
  {
    // Depth-first and includes the node itself; a node reachable along several paths is searched
    // once per path. A null name on any visited node throws NullPointerException.
    if (node.name().equals(name))
    {
      return true;
    }
    
    Iterator children = node.children().iterator();
    while(children.hasNext())
    {
      DomainObjectGraphNode child = (DomainObjectGraphNode)children.next();
      if (hasDescendant(child, name))
      {
        return true;
      }
    }
    
    return false;
  }
  
  /**
    * The iterator iterates from the top level, left to right. The matched function marks all current nodes's 
    * ancestors as matched.
    * @param graph The graph whose objects have to be matched.
    * @return A MatchIterator instance.
    */
  public MatchIterator matchIterator(DomainObjectGraph graph)
  {
    // The iterator reads the given graph's levels directly, and its marks are sized once at
    // construction, so that graph must not change while the iterator is in use.
    return new MatchIterator(graph);
  }
  
  /**
   * Walks from the highest level index down to level 0, returning descriptions of nodes still
   * marked OK. Calling matched() marks the ancestors of the last returned node NOT_OK, so they are
   * skipped when the walk reaches their lower levels.
   */
  public class MatchIterator implements Iterator
  {
    private int    m_levelIndex;        // index of curent level 
    private int    m_nodeIndex;         // index of current node within the level   
    private DomainObjectGraph m_graph;   // graph paired with the iterator
    private int    m_objectsLeft;       // objects left to be matched
    private Vector m_levelMarks;        // marks for nodes in a graph, which can be either 'OK' or 'not OK'
    
    public MatchIterator(DomainObjectGraph graph)
    {
      m_graph = graph;
      m_objectsLeft = 0;
      
      m_levelMarks = new Vector();
      
      // mark every node as OK and count it
      Iterator levels = m_graph.m_levels.iterator();
      while(levels.hasNext())
      {        
        Vector level = (Vector)levels.next();
        Vector marks = new Vector();                    
        for(int i=0; i<level.size(); i++)
        {
          marks.addElement(OK);
          ++m_objectsLeft;          // for this, there is an exactly corresponding decrement
        }
        
        m_levelMarks.addElement(marks);      
      }
      
      // the current node to be returned
      m_levelIndex = m_graph.m_levels.size()-1;
      // Set to -1 so the first increment in next() lands on slot 0.
      m_nodeIndex = -1;
    }    
                            
    public boolean hasNext()
    {
      if (m_objectsLeft > 0)
      {
        return true;
      }
      return false;
    }
    
    public Object next() throws NoSuchElementException
    {      
      if (!hasNext())
      {
        throw new NoSuchElementException();
      }
      
      // iterate over all nodes, starting from the current level
      // and return the description of the next node still marked OK
      
      while(true)                     // we need to loop for entire level, since some nodes may be skipped
      {
        // Resumes one past the last returned node; the position stays on the returned node for
        // matched() and alreadyMatched().
        ++m_nodeIndex;
        while(m_nodeIndex < ((Vector)m_graph.m_levels.elementAt(m_levelIndex)).size())
        {
          // if OK, return that node
          if (((Vector)m_levelMarks.elementAt(m_levelIndex)).elementAt(m_nodeIndex) == OK)
          {
            --m_objectsLeft;
            return ((DomainObjectGraphNode)((Vector)m_graph.m_levels.elementAt(m_levelIndex)).elementAt(m_nodeIndex)).description();
          }
          ++m_nodeIndex;
        }
        
        // This level is exhausted; move to the next lower index, toward level 0.
        --m_levelIndex;
        m_nodeIndex = -1;
        
        // Reached only when m_objectsLeft is positive but no OK mark remains, meaning the count
        // and the marks disagree.
        if (m_levelIndex < 0)
        {
          // this should not happen
          throw new FailureException("The algorithm said that we will find an object at least on the top level, and we did not");
        }        
      }
    }
    
    public void remove() throws UnsupportedOperationException
    {
      throw new UnsupportedOperationException();
    }
    
    public void matched()
    {    
      // Refers to the node last returned by next(); before any call, m_nodeIndex is -1 and
      // elementAt throws ArrayIndexOutOfBoundsException.
      DomainObjectGraphNode currentNode = (DomainObjectGraphNode)((Vector)m_graph.m_levels.elementAt(m_levelIndex)).elementAt(m_nodeIndex);    
      matched(currentNode);
    } // function matched                                      
    
    // this function takes a match for the current subobject,
    // and checks if there is any similar match among the known subobjects,
    // so that there are two different instances of the same domain object
    public boolean alreadyMatched(Vector subobjects, PrimitiveMapping mapping)
    {
      // Returns true when a known subobject has a primitive list equal to the current mapping's
      // values and its name belongs to the current node or one of its descendants.
      DomainObjectGraphNode currentNode = (DomainObjectGraphNode)((Vector)m_graph.m_levels.elementAt(m_levelIndex)).elementAt(m_nodeIndex);      
      // get the list of primitive ids
      PrimitiveList currentList = new PrimitiveList();
      currentList.addAll(mapping.values());
      
      // run through all the known subobjects with the same domain object
      for(int i=0; i<subobjects.size(); i++)
      {
        Subobject subobject = (Subobject)subobjects.elementAt(i);
        // make the primitive list for that match
        PrimitiveList primitives = new PrimitiveList();
        primitives.addAll(subobject.mapping().values());
        
        // match the primitives of the current subobject and the known ones
        if (currentList.equals(primitives))
        {
          // they are the same, then check if there is any ancestry relation binding them 
          String subobjectName = subobject.description().name();
          if (hasDescendant(currentNode, subobjectName))
          {
            // there is, so the match is invalid
            return true;
          }
          
          // we don't stop the loop here, since there may be more than one instance of the same object
          // that are NOT descendants in the graph, remember that only ancestors matter
        }
      }
    
      // we did not find a matched subobject that is a descendant of the current subobject
      return false;
    } // function alreadyMatched
    
    /**
     * Marks every ancestor of currentNode NOT_OK, but not the node itself, and recurses until
     * parentless nodes are reached.
     */
    public void matched(DomainObjectGraphNode currentNode)
    {
      // recursively mark node as not OK
      if (currentNode.parents().isEmpty())            // boundary conditions are
      {
        return;
      }
      
      Iterator parents = currentNode.parents().iterator();
      while(parents.hasNext())
      {
        DomainObjectGraphNode parent = (DomainObjectGraphNode)parents.next();
        
        // find the node and set it not OK 
        int levelIndex = parent.level();
        int nodeIndex = -1;
        // we need to find the node in the level now, there may be a better way to do it
        for(int i=0; i<((Vector)m_graph.m_levels.elementAt(levelIndex)).size(); i++)
        {
          DomainObjectGraphNode node = (DomainObjectGraphNode)((Vector)m_graph.m_levels.elementAt(levelIndex)).elementAt(i);
          if (node == parent)
          {
            nodeIndex = i;          // store the found location of the node
          }
        }
        
        // The parent's level() and its place in m_levels disagree.
        if (nodeIndex == -1)
        {
          throw new FailureException("Could not find the node at the level where it should be");
        }
          
        if (((Vector)m_levelMarks.elementAt(levelIndex)).elementAt(nodeIndex) == OK)
        {
          ((Vector)m_levelMarks.elementAt(levelIndex)).setElementAt(NOT_OK, nodeIndex);      
          -- m_objectsLeft;
        }
        matched(parent);                 // go up along the ancestry line
      }
    }    
  }
}
