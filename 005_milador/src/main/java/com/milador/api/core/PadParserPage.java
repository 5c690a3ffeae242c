/*
 * Builds, from one pad page, classified lists of wrapped areas plus a merged attribute map. The
 * lists hold pidget groups and their pidgets, drawing areas and their user areas, and dead zones
 * around positioned groups. The constructor steps depend on each other: positions are collected
 * before areas look them up by name. Drawing areas are built before pidgets and groups without a
 * position are matched against them. Afterwards the lists are read through iterators, and
 * PadParserArea instances consult this page's attribute map for names they lack.
 */
package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadApplicationInfo;
import com.milador.patterncore.pad.PadDrawingArea;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadPages;
import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;
import com.milador.patterncore.pad.PadPosition;
import com.milador.patterncore.pad.PadUserArea;
import com.milador.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

class PadParserPage
{
  /**
   * Margin passed to each dead-zone AreaFrame around a positioned pidget group.
   */
  private static final int DEAD_ZONE_MARGIN = 24;
  private PadPage padPage = null;
  private Vector padParserAreaVector = new Vector();
  private Vector drawingAreaVector = new Vector();
  private Vector userAreaVector = new Vector();
  private Vector pidgetVector = new Vector();
  private Vector pidgetGroupVector = new Vector();
  private Vector positionVector = new Vector();
  private Vector deadZoneVector = new Vector();
  private Map pageAttributes = new HashMap();
  private Map pagesAttributes = new HashMap();
  /**
   * Pages-level entries are written first and page entries second, so a page value replaces a
   * pages value with the same name.
   */
  private HashMap attributeMap = new HashMap();

  PadParserPage(PadPages padPages, PadPage padPage){
    this.padPage = padPage;

    // Copy all pages attributes to the attribute map.
    Iterator infoIterator = padPages.getApplicationInfo();
    while( infoIterator.hasNext() )
    {
	final PadApplicationInfo info = (PadApplicationInfo) infoIterator.next();
	pagesAttributes.put( info.getName(), info.getValue() );
	attributeMap.put( info.getName(), info.getValue() );
    }

    // Copy all application info to attribute map.
    infoIterator = padPage.getApplicationInfo();
    while( infoIterator.hasNext() )
    {
	final PadApplicationInfo info = (PadApplicationInfo) infoIterator.next();
	pageAttributes.put( info.getName(), info.getValue() );
	attributeMap.put( info.getName(), info.getValue() );
    }

    // put all positions in a vector
    Iterator iterator = padPage.getLayout().getPositions();
    while(iterator.hasNext()){
      positionVector.add(iterator.next());
    }

    // classify
    iterator = padPage.getPidgetGroups();
    while(iterator.hasNext()){
      PadPidgetGroup padPidgetGroup = (PadPidgetGroup)iterator.next();

      // Positions are matched to areas by equal name; a group without a matching position gets
      // null here.
      PadPosition padPosition = findPadPosition(padPidgetGroup.getName());

        PadParserArea pidgetGroup = new PadParserArea(padPidgetGroup,this,padPosition);
      pidgetGroupVector.add(pidgetGroup);
      // Dead zones are recorded only for groups that have their own position; an AreaFrame
      // rejected with IllegalValueException is logged and skipped.
      if( padPosition != null )
      {
	try{
	  Log.trace(this,"adding dead zone for pidget group ", padPidgetGroup.getName());
	  final AreaFrame deadZoneArea = new AreaFrame(
	    padPidgetGroup.getLeft(),
	    padPidgetGroup.getTop(),
	    padPidgetGroup.getWidth(),
	    padPidgetGroup.getHeight(),
	    DEAD_ZONE_MARGIN );
	  deadZoneVector.add(deadZoneArea);
	}catch(IllegalValueException e){
	  Log.logError("PadParserPage creating AreaFrame caught error: " + e.toString());
	}
      }
      else
      {
	Log.trace(this,"not adding dead zone for pidget group ", padPidgetGroup.getName());
      }

      Iterator iterTmp2 = padPidgetGroup.getPidgets();
      while(iterTmp2.hasNext()){
        PadPidget padPidget = (PadPidget)iterTmp2.next();
        // Pidgets inherit their group's position, with the group as their offset area. Otherwise
        // they get no position and are left to setOffsetAndPosition.
        if(padPosition != null){
          pidgetVector.add(new PadParserArea(padPidget,this,padPidgetGroup,padPosition));
        } else {
          pidgetVector.add(new PadParserArea(padPidget,this));
        }
      }
    }

    iterator = padPage.getDrawingAreas();
    while(iterator.hasNext()){
      PadDrawingArea padDrawingArea = (PadDrawingArea)iterator.next();
      PadPosition padPosition = findPadPosition(padDrawingArea.getName());
      PadParserArea drawingArea = new PadParserArea(padDrawingArea,this,padPosition);
      drawingAreaVector.add(drawingArea);
      Iterator iterTmp2 = padDrawingArea.getUserAreas();
      while(iterTmp2.hasNext()){
        PadUserArea padUserArea = (PadUserArea)iterTmp2.next();

        // User areas share their drawing area's position, which may be null, and use the drawing
        // area as their offset reference.
        PadParserArea userArea = new PadParserArea(padUserArea,this,padDrawingArea,padPosition);
        userAreaVector.add(userArea);
      }
    }
    // Must run after the drawing-area loop, because unpositioned pidgets and groups are matched
    // against drawingAreaVector. Any that overlap no drawing area are dropped from these lists.
    setOffsetAndPosition(pidgetVector);
    setOffsetAndPosition(pidgetGroupVector);


    // The combined order is pidgets, pidget groups, user areas, then drawing areas.
    padParserAreaVector.addAll(pidgetVector);
    padParserAreaVector.addAll(pidgetGroupVector);
    padParserAreaVector.addAll(userAreaVector);
    padParserAreaVector.addAll(drawingAreaVector);
  }

  void setOffsetAndPosition(Vector areaVector){
    Iterator iterator = areaVector.iterator();
    // Removals are collected and applied after the loop, because removing from the vector while
    // its iterator runs would break the iteration.
    Collection deList = new Vector();
    while(iterator.hasNext()){
      PadParserArea area = (PadParserArea)iterator.next();
      if (area.getPadPosition()==null){
        PadParserArea drawingArea = findDrawingArea(area);
        if(drawingArea==null){
          deList.add(area);
        } else {
          // The area adopts the drawing area's position and offset area but keeps the bounds
          // computed when it was built.
          area.setPadPosition(drawingArea.getPadPosition());
          area.setOffsetArea(drawingArea.getOffsetArea());
        }
      }
    }
    // Remove de-list elements
    areaVector.removeAll(deList);
  }

  private PadPosition findPadPosition(String name){
    Iterator iterator = positionVector.iterator();
    PadPosition position = null;
    while(iterator.hasNext()){
      position = (PadPosition)iterator.next();
      if(position.getName().equals(name)){
        return position;
      }
    }
    return null;
  }

  private PadParserArea findDrawingArea(PadParserArea padParserArea){
    Iterator iterator = drawingAreaVector.iterator();
    Bounds bounds = padParserArea.getBounds();
    while(iterator.hasNext()){
      PadParserArea drawingArea = (PadParserArea)iterator.next();
      Bounds drawingAreaBounds = drawingArea.getBounds();
      // Returns the first drawing area, in insertion order, whose bounds contain or overlap the
      // given bounds.
      if(drawingAreaBounds.contains(bounds)||drawingAreaBounds.intersects(bounds)){
        return drawingArea;
      }
    }
    return null;
  }

  PadPage getPadPage(){
    return padPage;
  }

  PageAddress getPageAddress(){
    return getPadPage().getAddress();
  }

  /**
   * Adds only to the combined list, not to any classified list.
   */
  void addPadParserArea(PadParserArea padParserArea){
    padParserAreaVector.add(padParserArea);
  }

  Iterator getPadParserAreas(){
    return padParserAreaVector.iterator();
  }

  Iterator getDrawingAreas(){
    return drawingAreaVector.iterator();
  }

  Iterator getUserAreas(){
    return userAreaVector.iterator();
  }

  Iterator getPidgets(){
    return pidgetVector.iterator();
  }

  Iterator getPidgetGroups(){
    return pidgetGroupVector.iterator();
  }

  Iterator getDeadZones(){
    return deadZoneVector.iterator();
  }

  HashMap getAttributeMap(){
    return attributeMap;
  }

  public String getAttribute( String name )
  {
    // Reads the merged map, so a page-level value wins over a pages-level one with the same name.
    return (String) attributeMap.get( name );
  }

  Map getPageAttributes()
  {
    return pageAttributes;
  }

    Map getPagesAttributes()
    {
	return pagesAttributes;
    }

  public String toString(){
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("pageAddress = "+getPageAddress()+"\n");
    stringBuffer.append("page areas = \n");
    Iterator iterator = padParserAreaVector.iterator();

    while(iterator.hasNext()){
      PadParserArea padPageArea = (PadParserArea)iterator.next();
      stringBuffer.append(" area  = "+padPageArea.toString()+"\n");
      stringBuffer.append("------------------------------\n");
    }
    return stringBuffer.toString();
  }
}
