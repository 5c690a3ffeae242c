package ag;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Feature name to value. An unset feature keeps its name with the empty value; a deleted one is
 * gone. Names keep the order in which they were first set.
 */
public class FeatureMap extends LinkedHashMap<String, String> {

  public String getFeature(String name) throws AGException {
    if (!containsKey(name)) {
      throw new AGException("No feature " + name);
    }
    return get(name);
  }

  public void setFeature(String name, String value) {
    put(name, value);
  }

  public void unsetFeature(String name) {
    if (containsKey(name)) {
      // An unknown name stays absent instead of being added with an empty value.
      put(name, "");
    }
  }

  public void deleteFeature(String name) {
    remove(name);
  }

  public void unsetFeatures() {
    // Every name is kept and only the values are cleared.
    replaceAll((name, value) -> "");
  }

  /**
   * "name=value;name=value", each piece split on its first '='.
   */
  public void setFeatures(String featureString) {
    // StringTokenizer skips empty pieces, so ";;" or a trailing ";" adds nothing.
    StringTokenizer featureTokenizer = new StringTokenizer(featureString, ";");
    while (featureTokenizer.hasMoreTokens()) {
      String feature = featureTokenizer.nextToken();
      // A piece with no '=' gives -1 here, and substring then throws
      // StringIndexOutOfBoundsException.
      int equalIndex = feature.indexOf("=");
      // "a=b=c" sets a to "b=c".
      setFeature(feature.substring(0, equalIndex), feature.substring(equalIndex + 1));
    }
  }

  public String getFeaturesString() {
    String result = "";
    Iterator<Map.Entry<String, String>> it = entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> feature = it.next();
      result += feature.getKey() + "=" + feature.getValue();
      if (it.hasNext()) {
        result += ";";
      }
    }
    return result;
  }

  public String toString() {
    String result = "";
    for (Map.Entry<String, String> feature : entrySet()) {
      result += "<Feature name=\"" + escape(feature.getKey()) + "\">" + escape(feature.getValue()) + "</Feature>";
    }
    return result;
  }

  /**
   * XML escape for text and attribute values.
   */
  static String escape(String text) {
    // A null value is written as "", which DOM getAttribute also gives back when reading.
    if (text == null) {
      return "";
    }
    // & is replaced first so the ampersands of the other entities are not escaped twice.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
