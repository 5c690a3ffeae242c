/*
 * The calculate method walks a list of StrokeSet objects and returns one feature value per set, in
 * the same order. By default the StrokeSet form passes the set's stroke list to the List form, so
 * a subclass overrides one of the two. If the List form is not overridden, it prints a message and
 * throws Error.
 */
package edu.mit.sketch.system.data;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class FeatureCalculator {
  public List calculate(List strokes)
  {
    List ret = new LinkedList();
    Iterator sk_itr = strokes.iterator();
    while(sk_itr.hasNext()) {
      StrokeSet sd = (StrokeSet)sk_itr.next();
      ret.add(calculateFeature(sd));
    }
    return ret;
  }

  protected Object calculateFeature(StrokeSet strokes)
  {
    return calculateFeature(strokes.getStrokes());
  }

  protected Object calculateFeature(List strokes)
  {
    System.err.println("Feature calculator "+this+" must implement one of the calculateFeature methods ");
    throw new Error();
  }

  public String getVariableName()
  {
    String name = getClass().getName();
    // Keeps only the part after the last dot, so a class named
    // edu.mit.sketch.system.data.LineEndCalculator yields "LineEndCalculator".
    return name.substring(name.lastIndexOf(".")+1);
  }
  @Override
  public String toString(){
    return getVariableName();
  }
}
