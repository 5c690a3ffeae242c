/*
 * Maps a stroke set to a class number by searching its name for task keywords. The keywords are
 * checked in a fixed order, so the first one that matches decides the number. A name that matches
 * none is logged and gives -1.
 */
package edu.mit.sketch.system.data;

import org.apache.log4j.Logger;

public class FloorPlanStudyClassCalculator extends FeatureCalculator {
  private static Logger LOG = Logger.getLogger("drg.datagrapher");

  @Override
  protected Object calculateFeature(StrokeSet strokes)
  {
    String name = strokes.getName();

    if(name.indexOf("warm-up") >= 0)  //0
      return new Integer(0);
    if(name.indexOf("brainstorm") >= 0) //1
      return new Integer(1);
    if(name.indexOf("present") >= 0) //2
      return new Integer(2);
    if(name.indexOf("describe") >= 0) //3
      return new Integer(3);
    
    LOG.warn("Unidentified filename: "+name);
    return new Integer(-1);
  }

  @Override
  public String getVariableName() { return "classIDs"; }
}
