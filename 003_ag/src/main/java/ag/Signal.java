/*
 * Holds the seven attributes of one recorded signal and writes them as a single XML element. Only
 * the id can be read back.
 */
package ag;

/**
 * A recorded signal (media file) on a timeline.
 */
public class Signal {

  private String id;
  private String uri;
  private String mimeClass;
  private String mimeType;
  private String encoding;
  private String unit;
  private String track;

  public Signal(String id, String uri, String mimeClass, String mimeType, String encoding, String unit, String track) {
    this.id = id;
    this.uri = uri;
    this.mimeClass = mimeClass;
    this.mimeType = mimeType;
    this.encoding = encoding;
    this.unit = unit;
    this.track = track;
  }

  public String getId() {
    return id;
  }

  /**
   * Every attribute passes through FeatureMap.escape, so a quote or ampersand in a uri stays
   * inside its attribute, and a null attribute prints as an empty string.
   */
  public String toString() {
    return "<Signal id=\"" + FeatureMap.escape(id) +
           "\" uri=\"" + FeatureMap.escape(uri) +
           "\" mimeClass=\"" + FeatureMap.escape(mimeClass) +
           "\" mimeType=\"" + FeatureMap.escape(mimeType) +
           "\" encoding=\"" + FeatureMap.escape(encoding) +
           "\" unit=\"" + FeatureMap.escape(unit) +
           "\" track=\"" + FeatureMap.escape(track) + "\"></Signal>";
  }
}
