/*
 * Wraps one layout area of a page with three things: bounds corrected by an optional position, the
 * area used as its offset reference, and string attributes. Attribute lookups fall back from the
 * area's own map to the owning page's combined map.
 */
package com.milador.api.core;

import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadApplicationInfo;
import com.milador.patterncore.pad.PadPosition;
import com.milador.patterncore.pad.PadUserArea;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PadParserArea
{
  private PadAbstractArea padArea = null;
  private PadAbstractArea offsetArea = null;
  private PadPosition padPosition;
  private Bounds bounds;
  private PadParserPage padPage = null;
  private Map attributeMap = new HashMap();

  PadParserArea(PadAbstractArea padArea, PadParserPage padPage){
    // Without an explicit offset area, the area serves as its own offset reference.
    this(padArea, padPage,padArea,null);
  }

  PadParserArea(PadAbstractArea padArea, PadParserPage padPage, PadPosition padPosition){
    this(padArea,padPage,padArea,padPosition);
  }

  PadParserArea(PadAbstractArea padArea, PadParserPage padPage, PadAbstractArea offsetArea){
    this(padArea,padPage,offsetArea,null);
  }

  PadParserArea(PadAbstractArea padArea, PadParserPage padPage, PadAbstractArea offsetArea, PadPosition padPosition){
    this.padArea = padArea;
    this.offsetArea = offsetArea;
    this.padPosition = padPosition;
    this.padPage = padPage;

    int offset = 0;
    int offsetLeft = 0;
    int offsetTop = 0;
    // correct for offset in page positions
    if (padPosition!=null){
        offset=padPosition.getXOffset();
        offsetLeft = padPosition.getLeft();
        offsetTop = padPosition.getTop();
    }

    // Only the horizontal offset affects the bounds: left moves right by it and width shrinks by
    // it, while top and height stay. For example, left 100, width 50 and x offset 10 give left 110
    // and width 40. With no position the bounds equal the area's own.
    bounds = BoundsFactory.create(padArea.getLeft()+ offset,padArea.getTop(), padArea.getWidth()-offset,padArea.getHeight());

    // take attributes
    if (padArea instanceof PadUserArea){
      Iterator iterator = ((PadUserArea)padArea).getApplicationInfo();
      while(iterator.hasNext()){
        PadApplicationInfo appInfo = (PadApplicationInfo)iterator.next();
        attributeMap.put(appInfo.getName(),appInfo.getValue());
      }
    }
  }

 /**
  * Bounds are fixed at construction, so changing the position later does not move them.
  */
 void setPadPosition(PadPosition padPosition){
    this.padPosition = padPosition;
  }

  PadPosition getPadPosition(){
    return padPosition;
  }

  PadAbstractArea getPadArea(){
    return padArea;
  }

  void setOffsetArea(PadAbstractArea offsetArea){
    this.offsetArea = offsetArea;
  }

  PadAbstractArea getOffsetArea(){
    return offsetArea;
  }

  Bounds getBounds(){
    return bounds;
  }

  String getAttribute(String name){
    String value = (String)attributeMap.get(name);
    // The area's own attributes take precedence; the page map is consulted only when the name is
    // absent here or maps to null.
    if (value==null && padPage!=null){
      value = (String)padPage.getAttributeMap().get(name);
    }
    return value;
  }

  Map getAttributes(){
    return attributeMap;
  }

  /**
   * A missing offset area or position is shown as null, e.g. an area built with no position.
   */
  public String toString(){
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("Pad Area == "+padArea.getName()+"\n");
    stringBuffer.append("Offset Area == "+(offsetArea==null ? null : offsetArea.getName())+"\n");
    stringBuffer.append("Pad Position == "+(padPosition==null ? null : padPosition.getName())+"\n");
    return stringBuffer.toString();
  }

}
