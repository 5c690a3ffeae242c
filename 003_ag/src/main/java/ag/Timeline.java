package ag;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The time axis that the anchors of one or more AGs refer to, with its signals.
 */
public class Timeline {

  private String id;
  /**
   * Kept in insertion order, so toString writes the signals in the order they were added.
   */
  Map<String, Signal> signals = new LinkedHashMap<String, Signal>();

  public Timeline(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public String toString() {
    String result = "<Timeline id=\"" + FeatureMap.escape(id) + "\">";
    for (Signal signal : signals.values()) {
      result += "\n" + signal;
    }
    return result + "\n</Timeline>";
  }
}
