package edu.mit.sketch.early;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple implementation of a graph of Objects.  The graph can calculate the minimal
 * triangulation and return the cliques.
 */
public class Graph
{
    
    /** Uses the object representation of the node and returns the integer representation */
    private HashMap nodes;
    
    /** stores the nodes in order */
    private ArrayList nodesArray;
    
    /** Uses the integer representation of nodes */
    private HashMap edges;
    
    /** Size of the graph (number of nodes).  Not necessarily the same as maxIdx */
    private int size;
    
    /** the maximum index of any nodes (not necessarily the same as size after deletions) */
    private int maxIdx;
    
    /**
     * Candidate cliques collected by triangulate. Each entry is a NodeSet, and the list keeps
     * growing across calls.
     */
    private ArrayList cliques;
    
    public Graph()
    {
	nodes = new HashMap();
	nodesArray = new ArrayList();
	edges = new HashMap();
	cliques = new ArrayList();
	size = 0;
	maxIdx = 0;
    }

    /**
     * The maps and lists are new, but the edge lists held in the edge map are the same objects as
     * in g. An edge added through either graph shows in both.
     */
    public Graph(Graph g)
    {
	nodes = new HashMap(g.getNodesMap());
	edges = new HashMap(g.getEdgesMap());
	nodesArray = new ArrayList(g.getNodesArray());
	cliques = new ArrayList(g.getCliques());
	size = g.getSize();
	maxIdx = g.getMaxIdx();
    }

    public int getSize()
    {
	return size;
    }

    /** Gives this graph its own copy of every edge list. */
    private void copyEdgeLists()
    {
	Object[] keys = edges.keySet().toArray();
	for( int i=0; i<keys.length; i++ )
	{
	    edges.put(keys[i], new ArrayList((List)edges.get(keys[i])));
	}
    }

    protected int getMaxIdx()
    {
	return maxIdx;
    }

    protected Map getEdgesMap()
    {
	return edges;
    }

    protected List getCliques()
    {
	return cliques;
    }

    protected Map getNodesMap()
    {
	return nodes;
    }

    protected List getNodesArray()
    {
	return nodesArray;
    }

    
    /**
     * Adds a node to the graph.
     *
     * @param o the node
     */
    public void addNode(Object o)
    {
	List s = new ArrayList();
	// Indices come from a counter that never goes down, so a removed node's index is not reused
	// and the set of indices can have gaps.
	Integer idx = new Integer(maxIdx++);
	nodes.put(o, idx);
	nodesArray.add(o);
	edges.put(idx, s);

	size++;
    }

    /**
     * Removes a node from the graph.
     *
     * @param o the node
     */
    public void removeNode(Object o)
    {
	Integer idx = (Integer)(nodes.get(o));
	edges.remove(idx);
	// Every index below maxIdx is scanned because of those gaps. Removed indices have no entry and
	// are skipped by the null check.
	for( int i=0; i<maxIdx; i++ )
	{
                Integer j = new Integer(i);
                if (edges.get(j) != null)
                {
		    ((List)(edges.get(j))).remove(idx);
	        }
	    
	}
	nodes.remove(o);
	nodesArray.remove(o);
	size--;
    }

    /**
     * Adds and edge between two nodes.
     *
     * @param o1 the first node
     * @param o2 the second node
     */
    public void addEdge(Object o1, Object o2)
    {
	// debug
	if(nodes.containsKey(o1) && nodes.containsKey(o2)){}

	// Both nodes must already be in the graph, or the null index makes the lines below throw
	// NullPointerException. Adding the same edge twice stores the index twice.
	Integer idx1 = (Integer)(nodes.get(o1));
	Integer idx2 = (Integer)(nodes.get(o2));

	((List)(edges.get(idx1))).add(idx2);
	((List)(edges.get(idx2))).add(idx1);

    }

    /**
     * Removes and edge between two nodes.
     *
     * @param o1 the first node
     * @param o2 the second node
     */
    public void removeEdge(Object o1, Object o2)
    {
	if(nodes.containsKey(o1) && nodes.containsKey(o2)){}
	// The indices are Integer objects, so List.remove(Object) runs. It drops one occurrence of the
	// value, not the element at that position.
	Integer idx1 = (Integer)(nodes.get(o1));
	Integer idx2 = (Integer)(nodes.get(o2));

	((List)(edges.get(idx1))).remove(idx2);
	((List)(edges.get(idx2))).remove(idx1);
    }

    public boolean isAdjacent(Object o1, Object o2)
    {
	if(nodes.containsKey(o1) && nodes.containsKey(o2)){}

	Integer idx1 = (Integer)(nodes.get(o1));
	Integer idx2 = (Integer)(nodes.get(o2));
	return (((List)(edges.get(idx1))).contains(idx2));
    }
    


    public int[][] getAdjacencyMatrix()
    {
	// Row and column i refer to the i-th entry of getNodes, not to the internal index.
	int[][] matrix = new int[nodes.size()][nodes.size()];
        Object[] n = getNodes();

	for( int i=0; i<n.length; i++ )
	{
	    for( int j=0; j<n.length; j++ )
	    {
		if( isAdjacent(n[i], n[j]) )
		{
		    matrix[i][j] = 1;
		}
		else
		{
		    matrix[i][j] = 0;
		}
	    }
	}
	
	return matrix;
    }
    
    public Object[] getNodes()
    {
	// TODO Check that the nodes and edges are correct

	return nodesArray.toArray();
    }
        

    /**
     * Eliminates nodes one by one from a working copy and adds edges between the neighbours of
     * each eliminated node. Returns a copy of this graph with those fill edges and appends the
     * candidate cliques to this graph's clique list.
     */
    public Graph triangulate()
    {
	Graph g = new Graph(this);
	Graph temp = new Graph(this);
	g.copyEdgeLists();
	temp.copyEdgeLists();
        g.getNodes();
        

	while(temp.size > 0)
	{

	    Object[] temp_n = temp.getNodes();
	    // This is a snapshot, so edges added during this step only show in the next pass.
	    int[][] m = temp.getAdjacencyMatrix();
 	    int toRemove = getNextToRemove(temp);
	    NodeSet c = new NodeSet();
             c.addNode(temp_n[toRemove], nodes.get(temp_n[toRemove]));

	    for( int i=0; i<m.length; i++ )
	    {
		if( m[toRemove][i] == 1 )
		{
                     c.addNode(temp_n[i], nodes.get(temp_n[i]));



		    for( int j=0; j<m.length; j++ )
		    {
			if( m[toRemove][j] == 1 && m[i][j] == 0 && i != j)
			{
			    g.addEdge(temp_n[i], temp_n[j]);
			    temp.addEdge(temp_n[i], temp_n[j]);
			}
		    }
		}
	    }

 		// TODO Think about the performance of this operation....
		if( !cliques.isEmpty() )
		{
		    boolean subset = false;
		    for( int k=0; k<cliques.size(); k++ )
                    {
			// c is stored only if it neither contains nor is contained in any stored clique.
			if( ((NodeSet)cliques.get(k)).isSubset(c) || c.isSubset((NodeSet)cliques.get(k)) )
			{
			    subset = true;
			}
		    }
		    		    
		    if( !subset )
		    {
			cliques.add(c);
		    }
		}
 		else
 		{
 		    cliques.add(c);
 		}


	    // One node leaves per pass, so the loop runs once per node.
	    temp.removeNode(temp_n[toRemove]);
	}

	return g;	
	
    }
    
    /**
     * Picks the node whose elimination adds the fewest edges. Ties go to the lowest degree, then
     * to the earliest position. An empty graph gives 0, so callers pass a non-empty one.
     */
    private int getNextToRemove(Graph temp)
    {
	    int toRemove = 0;
            int newEdges  = Integer.MAX_VALUE;
	    int weight = Integer.MAX_VALUE;
        
            int[][] m = temp.getAdjacencyMatrix();
        
	    for( int i=0; i<m.length; i++ )
            {
                int tempWeight = 0;
                int tempEdges = 0;
                 for( int j=0; j<m.length; j++ )
                {
                        if( m[i][j] == 1 )
                        {
                             tempWeight++;

			     // Without self-loops, each neighbour j counts itself plus every neighbour not
			     // adjacent to it. The total is degree plus twice the missing pairs: two
			     // non-adjacent neighbours give 2 + 2*1 = 4, two adjacent ones give 2.
			     for( int k=0; k<m.length; k++ )
			     {
				 // avoid adding an edge if it is already there
				 if( m[i][k] == 1 && m[j][k] != 1 )
				 {
				     tempEdges++;
                                 }
                            }
                        }
                 }

              // If the number of new edges is less for this node choose this node
              if( tempEdges < newEdges )
              {
                  toRemove = i;
                  newEdges = tempEdges;
                  weight = tempWeight;
              }

              // If the number of new edges is the same, choose the one with the lowest
              // weight
              else if( tempEdges == newEdges )
              {
                  if( tempWeight < weight )
                  {
                      toRemove = i;
                      weight = tempWeight;
                  }
              }
            }
        return toRemove;
    }

    public String toString()
    {
	String s = "";
	Object[] n = getNodes();
	
	s = s+"Nodes:\n";
	

	for( int i=0; i<n.length; i++ )
	{
	    s = s+i+":\n";
	    s = s + n[i].toString();
	    s = s +"\n";
	}

	int[][] m = getAdjacencyMatrix();
	s = s+"Edges:\n";
	for( int i=0; i<m.length; i++ )
	{
	    s = s+ i+"|";
	    for( int j=0; j<m.length; j++ )
	    {
		s = s+ m[i][j] + " ";
	    }
	    s = s+"\n";
	}

	if(!cliques.isEmpty())
	{
	    s = s+"Cliques:\n";
	    for( int i=0; i<cliques.size(); i++ )
	    {
		s = s+((NodeSet)(cliques.get(i))).toString();
	    }
	    s = s+"\n";
	    
	}

	return s;
    }
}
