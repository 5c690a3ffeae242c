package edu.mit.sketch.early;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Builds a graph whose nodes are the sketch elements of the requested types and whose edges join
 * elements that lie close enough together.
 */
public class SketchGraphBuilder
{

  private Sketch sketch;
  private Set types;
  private List elements; // of SketchElement
  private Graph g;
    
  // INPUT sketch: the sketch to be parsed into a graph
  // INPUT types: types of elements to be included in the graph
  //              Integer values as defined in SketchElementFinder
  public SketchGraphBuilder(Sketch sketch, Set types)
  {
    this.sketch = sketch;
    this.types = types;
    elements = new ArrayList();
  }

  // 主要的两个函数，获得图
  public Graph getGraph()
  {
    this.findElements();
    this.constructGraph();
    return g;
  }

  // 寻找所有元素
  private void findElements()
  {
    SketchElementFinder finder = new SketchElementFinder(sketch);

    Iterator it = types.iterator();
    while (it.hasNext()) 
    {
      // Elements of every requested type end up in one list, so the graph can hold mixed types.
      // The found list is copied before it is appended.
      List found = new ArrayList(finder.getElements(((Integer) it.next()).intValue()));
      elements.addAll(found);
    }
  }
    
  // 构建图
  private void constructGraph()
  {
    // initialize graph with all the nodes
    g = new Graph();
    Iterator it = elements.iterator();
    while (it.hasNext()) 
    {
      g.addNode(it.next());
    }
      
    // add edges connecting appropriate nodes
    it = elements.iterator();
    // Every ordered pair is tested, so the work grows with n squared. Each link is tested in both
    // directions, (s1, s2) and (s2, s1).
    Iterator it2 = elements.iterator();
    while (it.hasNext()) 
    {
      SketchElement s1 = (SketchElement) it.next();
      while (it2.hasNext()) 
      {
        SketchElement s2 = (SketchElement) it2.next();
        if (satisfyConnectionRules(s1, s2)) 
        {
          g.addEdge(s1, s2);
        }
      }
      // The inner iterator must restart for each s1. Without this, only the first element would
      // ever be compared against the others.
      it2 = elements.iterator();
    }
  }
    
  private boolean satisfyConnectionRules(SketchElement s1, SketchElement s2)
  {
    double sameTypeDist = 100d;
    double difTypeDist = 50d;
    // 两个不同的点元素
    // 1. 若元素为类型相同的形状，判断距离是否小于sameTypeDist 
    // 2. 若不是类型相同的形状，判断距离是否小于difTypeDist
    if (s1 == s2)
    {
      // An element never links to itself.
      return false;
    }
    // Same-type elements may be up to 100 apart and still connect. Elements of different types
    // connect only within 50.
    if (s1.isSameType(s2) && s1.withinDistThreshold(s2, sameTypeDist) || !s1.isSameType(s2) && s1.withinDistThreshold(s2, difTypeDist))
    {
      return true;
    }
    return false;
  }
    
}
