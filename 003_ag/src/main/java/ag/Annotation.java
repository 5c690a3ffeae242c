/*
 * Stores one labelled span between a start Anchor and an end Anchor, with a type and a FeatureMap
 * of named string features. The feature methods pass straight through to that map, and setFeatures
 * parses a "name=value;name=value" string into single setFeature calls. Annotations order by start
 * offset, then end offset, then id; toString writes an XML-like element using the anchor ids, not
 * their offsets.
 */
package ag;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

class Annotation implements Comparable {

  private String id;
  private String type;
  private Anchor start, end;
  private FeatureMap featureMap;

  public void setStartAnchor(Anchor start) { this.start = start; }
  public void setEndAnchor(Anchor end) { this.end = end; }
  
  
  /**
   * Gets a new id but shares the same Anchor objects as ann, so changing an anchor affects both;
   * features are copied through FeatureMap.clone.
   */
  Annotation(String id, Annotation ann) {
    this.id = id;
    type = ann.getType();
    start = ann.getStartAnchor();
    end = ann.getEndAnchor();
    featureMap  = (FeatureMap)ann.getFeatureMap().clone();
  }
  
  Annotation(String id, Anchor start, Anchor end, String type) {
    this.id = id;
    this.start = start;
    this.end = end;
    this.type = type;
    featureMap = new FeatureMap();
  }
  
  /**
   * Leaves id and featureMap null. createFeatureMap must run before any feature method or
   * toString, and compareTo fails on a tie that reaches the id comparison.
   */
  Annotation(Anchor start, Anchor end, String type) {
    this.start = start;
    this.end = end;
    this.type = type;
  }
  
  
  public String getId() {
    return id;
  }  
  
  
  public Anchor getStartAnchor() {
    return start;
  }
  
  
  public Anchor getEndAnchor() {
    return end;
  }
  
  
  public String getType() {
    return type;
  }
  
  public FeatureMap getFeatureMap() { return featureMap; }
  
  public void createFeatureMap() {
      featureMap = new FeatureMap();
  }
  
  
  public String getFeature(String varName) throws AGException {
    return featureMap.getFeature(varName);
  }
  
  
  public boolean existsFeature(String varName) {
    return featureMap.containsKey(varName);
  }
  
  
  public void deleteFeature(String varName) {
    featureMap.deleteFeature(varName);
  }
  
  
  public void setFeature (String varName, String value) {
    featureMap.setFeature(varName,value);
  }
  
  public void unsetFeature (String varName) {
    featureMap.unsetFeature(varName);
  }
  
  public String getFeaturesString() {
    return featureMap.getFeaturesString();
  }
  
  
  /**
   * Values go into a new HashSet, so equal values collapse: two features both set to "none" give
   * one element.
   */
  public Set getFeatures() {
    HashSet set = new HashSet();
    Iterator valueIt = featureMap.values().iterator();
    while(valueIt.hasNext()) {
      set.add(valueIt.next());
    }
    return set;
  }
  
  
  public Set getFeatureNames() {
    return featureMap.keySet();
  }  


  /**
   * Tokens split on ";" (empty tokens are skipped), and each splits at its first "=". "title=\"A
   * Test\";subject=Life" sets title to "\"A Test\"" with the quotes kept, and subject to Life. A
   * later "=" stays in the value. A token with no "=" makes indexOf return -1, so substring throws
   * StringIndexOutOfBoundsException.
   */
  public void setFeatures(String featureString) {
    StringTokenizer featureTokenizer = new StringTokenizer(featureString, ";");
    while (featureTokenizer.hasMoreTokens()) {
      String feature = featureTokenizer.nextToken();
      int equalIndex = feature.indexOf("=");
      String name = feature.substring(0, equalIndex);
      String value = feature.substring(equalIndex +1);
      setFeature(name, value);
    }
  }
  
  
  public void unsetFeatures() {
    featureMap.unsetFeatures();
  }
  
  
  /**
   * Compares the raw offsets, so an unset anchor (-1.0) sorts before any non-negative offset. For
   * example, starts 0.0 and 0.0 with ends 5.0 and 2.0 return 1; only equal starts and ends fall
   * back to the ids.
   */
  public int compareTo(Object obj) {
    if (obj instanceof Annotation) {
      double startOffset1 = getStartAnchor().getOffset();
      double endOffset1 = getEndAnchor().getOffset();
      double startOffset2 = ((Annotation)obj).getStartAnchor().getOffset();
      double endOffset2 = ((Annotation)obj).getEndAnchor().getOffset();
      if (startOffset1 > startOffset2) {
        return 1;
      } else if (startOffset1 < startOffset2) {
        return -1;
      } else if (endOffset1 > endOffset2) {
        return 1;
      } else if (endOffset1 < endOffset2) {
        return -1;
      }
      return id.compareTo(((Annotation)obj).getId());
    }
    throw new ClassCastException();
  }
  
  public String toString() {
    String result = "";
    
    result = "<Annotation id=\"" + this.id +
             "\" type=\"" + this.type +
             "\" startAnchor=\"" + start.getId() +
             "\" endAnchor=\"" + end.getId() + "\">";
    result += featureMap.toString();
    result += "</Annotation>";
    
    return result;
  }
  
  /**
   * Same element as toString except for the spaces around the id's "=". Appending featureMap
   * through string concatenation writes "null" instead of throwing when the map is unset.
   */
  public String toStringWithId() {
      String result = "";
      
      result = "<Annotation id = \"" + this.id +
               "\" type=\"" + this.type +
               "\" startAnchor=\"" + start.getId() +
               "\" endAnchor=\"" + end.getId() + "\">";
      result += featureMap;
      result += "</Annotation>";
      return result;
  }
}
