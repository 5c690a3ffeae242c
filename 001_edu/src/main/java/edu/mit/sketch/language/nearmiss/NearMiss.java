/*
 * Pairs a generated drawn shape with the sorted set of constraint strings that describe it, a
 * shown flag and a separate list filled by updateUnknown. The ordering in compareTo uses only that
 * separate list, so updateUnknown or setUnknown must run on both objects before they are sorted or
 * compared.
 */
package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class NearMiss implements Comparable {
  /**
   * Joins the constraints in the TreeSet's sorted order, each followed by a newline, so any two
   * near misses with equal constraint sets get the same key.
   */
  public String getKey(){
  String ret = "";
	for(Object s: m_constraints.toArray())
	{
		ret = ret + (String) s + "\n" ;
	}
	return ret;
}
  private DrawnShape m_shape;
  private TreeSet<String> m_constraints;
  private boolean m_shown=false;
  
  private List<String> m_unknown;
  public List<String> getUnknown() {
	return m_unknown;
}
public void setUnknown(List<String> unknown) {
	m_unknown = unknown;
}
public NearMiss(DrawnShape shape, List<String> constraints){
	m_shape = shape;
	m_constraints = new TreeSet<String>(constraints);
  }
  
  public NearMiss(DrawnShape shape, List<String> constraints, boolean shown){
	m_shape = shape;
	m_constraints = new TreeSet<String>(constraints);
    m_shown = shown;
  }
  /**
   * Keeps the caller's set itself rather than a copy, so later changes to that set show up here.
   */
  public NearMiss(DrawnShape shape, TreeSet<String> constraints){
    m_shape = shape;
    m_constraints = constraints;
  }
  /**
   * Tests set equality in both directions, so order and repeated entries in the given list do not
   * matter.
   */
  public boolean isSame(List<String> constraints){
	   if(!constraints.containsAll(m_constraints)){
	    	return false;
	    }
	    if(!m_constraints.containsAll(constraints)){
	    	return false;
	    }
	    return true;
  }
  public TreeSet<String> getConstraints() {
    return m_constraints;
  }
  public void setConstraints(TreeSet<String> constraints) {
    m_constraints = constraints;
}
  public DrawnShape getShape() {
    return m_shape;
  }
  public void setShape(DrawnShape shape) {
    m_shape = shape;
  }
  public boolean isShown() {
    return m_shown;
  }
  public void setShown(boolean shown) {
    m_shown = shown;
  }
  
  /**
   * Keeps, in sorted order, each constraint of this near miss that also appears in the given list.
   */
  public void updateUnknown(List<String> complete) {
	  List<String> unknown = new ArrayList<String>();
	  for(Object constraint: getConstraints().toArray()){
		  if(complete.contains(constraint)){
			  unknown.add((String) constraint);
		  }
	  }
	  setUnknown(unknown);
  }
  
  /**
   * A shorter list sorts first; lists of equal length are compared element by element as strings,
   * and the first difference decides.
   */
  public int compareTo(Object object){
	  NearMiss nearmiss = (NearMiss)object;
	  if (nearmiss.getUnknown().size()>getUnknown().size())
	  {
		  
		  return -1;
	  }
	  if (getUnknown().size()>nearmiss.getUnknown().size())
	  {
		  return 1;
	  }
	  
	  for(int i = 0; i<getUnknown().size();i++)
	  {
		  int comparison = getUnknown().get(i).compareTo(nearmiss.getUnknown().get(i));
		  if(comparison != 0)
		  {
			  return comparison;
		  }
	  }
	  
	  return 0;  
  }
}
