package ag;

import org.w3c.dom.Element;

/**
 * Point on a timeline. An offset of -1.0 means unset. Ordering and equality use the offset only
 * when both anchors are marked anchored; anchored anchors order before unanchored ones, which
 * order by id.
 */
public class Anchor implements Comparable {
    
  String id;
  private float offset;
  private String unit;
  private String signals;
  private boolean anchored;

  /**
   * -1.0 is the marker for "no offset", so a real offset of -1.0 cannot be told apart from unset.
   */
  protected void unsetOffset() { offset = -1.0f; }
  
  public Anchor(String id, float offset, String unit, String signals) {
    this.id = id;
    this.offset = offset;
    this.unit = unit;
    this.signals = signals;
  }
  
  public Anchor(String id, String unit, String signals) {
    this.id = id;
    this.unit = unit;
    this.signals = signals;
    this.offset = -1.0f;
  }
  
  /**
   * Copies offset, unit and signals but not the anchored flag, so the copy starts out unanchored.
   */
  public Anchor(String id, Anchor anchor) {
    this.id = id;
    this.offset = anchor.getOffset();
    this.unit = anchor.getUnit();
    this.signals = anchor.getSignals();
  }

  /**
   * Reads an Anchor element of the XML form. An element with no offset attribute, as toString
   * writes an unanchored anchor, gets the unset offset; an offset that does not parse is rejected.
   */
  public Anchor(Element element) throws AGException {
    this.id = element.getAttribute("id");
    if (!element.hasAttribute("offset")) {
      unsetOffset();
    } else {
      try {
        this.offset = Float.parseFloat(element.getAttribute("offset"));
      } catch (NumberFormatException e) {
        throw new AGException("Not a valid offset: " + element.getAttribute("offset"));
      }
    }
    this.unit = element.getAttribute("unit");
    this.signals = element.getAttribute("signals");
  }
    
  public String getId() {
    return id;
  }
  
  public float getOffset() {
    return offset;
  }
  
  public void setOffset(float offset) {
    this.offset = offset;
  }
  
  public void setAnchored(boolean anchored) {
    this.anchored = anchored;
  }
  
  public boolean getAnchored() {
    return anchored;
  }
  public void setSignals(String signals) {
    this.signals = signals;
  }
  
  public String getSignals() {
    return signals;
  }
   
  public void setUnit(String unit) {
    this.unit = unit;
  }
  
  public String getUnit() {
    return unit;
  }
       
  /**
   * Anchored anchors with different offsets order by offset, and come before unanchored ones; in
   * every other case they order by id.
   */
  public int compareTo(Object obj) throws ClassCastException {
    if (obj instanceof Anchor) {
      double a2Offset = ((Anchor)obj).getOffset();
      String a2Id = ((Anchor)obj).getId();
      
      if (anchored != ((Anchor)obj).getAnchored()) {
        return anchored ? -1 : 1;
      }
      if (anchored && ((Anchor)obj).getAnchored() && offset != a2Offset) { //check that the offset are not "unset"
        if (offset < a2Offset) {
	  return -1;
        }
        return 1;
      }
      return id.compareTo(a2Id);
    }
    throw new ClassCastException();
  }
   
  /**
   * Throws rather than answering when either anchor has no fixed offset. This overload takes an
   * Anchor, so it does not override Object.equals.
   */
  public boolean equals(Anchor a2) throws AGException {
    if (anchored && a2.getAnchored()) {
      return (offset == a2.getOffset());
    } else {
      // don't know
      throw new AGException("Unfixed Anchor");
    }
  }
     
  public String toString() {
    String result = "<Anchor id=\"" + id + "\"";
    if (anchored) {
      result += " offset=\"" + offset + "\"";
    }
    if (!"".equals(unit)) {
      result += " unit=\"" + unit + "\"";
    }
    
    if (signals != null) {
      result += " signals=\"" + signals + "\"";
    }
    result += "></Anchor>";
    return result;
  }
}
