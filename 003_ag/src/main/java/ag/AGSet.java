package ag;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A set of annotation graphs with their timelines, addressed by ids. Ids are hierarchical:
 * set:T1 (timeline), set:T1:S1 (signal), set:AG1 (AG), set:AG1:Anc1 (anchor), set:AG1:Ann1
 * (annotation). Each create call takes the parent's id for a new child, or a free id of its own
 * kind, such as a deleted one, to use again. toString gives the XML form that new AGSet(Element)
 * reads.
 */
public class AGSet {

  private String id;
  private Map<String, Timeline> timelines = new LinkedHashMap<String, Timeline>();
  private Map<String, AG> ags = new LinkedHashMap<String, AG>();

  public AGSet(String id) {
    this.id = id;
  }

  /**
   * Reads an AGSet element: its Timeline (with Signal) elements and its AG elements, with the AG's
   * own Feature children, and the Anchor and Annotation elements anywhere inside it.
   */
  public AGSet(Element element) throws AGException {
    id = element.getAttribute("id");
    NodeList timelineNodes = element.getElementsByTagName("Timeline");
    for (int i = 0; i < timelineNodes.getLength(); i++) {
      Element timelineElement = (Element) timelineNodes.item(i);
      Timeline timeline = new Timeline(timelineElement.getAttribute("id"));
      NodeList signalNodes = timelineElement.getElementsByTagName("Signal");
      for (int j = 0; j < signalNodes.getLength(); j++) {
        Element s = (Element) signalNodes.item(j);
        timeline.signals.put(s.getAttribute("id"), new Signal(s.getAttribute("id"), s.getAttribute("uri"),
            s.getAttribute("mimeClass"), s.getAttribute("mimeType"), s.getAttribute("encoding"),
            s.getAttribute("unit"), s.getAttribute("track")));
      }
      timelines.put(timeline.getId(), timeline);
    }
    NodeList agNodes = element.getElementsByTagName("AG");
    for (int i = 0; i < agNodes.getLength(); i++) {
      Element agElement = (Element) agNodes.item(i);
      AG ag = new AG(agElement.getAttribute("id"), timelines.get(agElement.getAttribute("timeline")),
                     agElement.getAttribute("type"));
      readFeatures(agElement, ag.featureMap);
      NodeList anchorNodes = agElement.getElementsByTagName("Anchor");
      for (int j = 0; j < anchorNodes.getLength(); j++) {
        Anchor anchor = new Anchor((Element) anchorNodes.item(j));
        // Only an anchor read with an offset is fixed.
        anchor.setAnchored(((Element) anchorNodes.item(j)).hasAttribute("offset"));
        ag.anchors.put(anchor.getId(), anchor);
      }
      NodeList annotationNodes = agElement.getElementsByTagName("Annotation");
      for (int j = 0; j < annotationNodes.getLength(); j++) {
        Element a = (Element) annotationNodes.item(j);
        Annotation ann = new Annotation(a.getAttribute("id"), ag.getAnchorById(a.getAttribute("startAnchor")),
                                        ag.getAnchorById(a.getAttribute("endAnchor")), a.getAttribute("type"));
        readFeatures(a, ann.getFeatureMap());
        ag.annotations.put(ann.getId(), ann);
      }
      ags.put(ag.getId(), ag);
    }
  }

  /**
   * The Feature children of element (not deeper ones) go into map.
   */
  private static void readFeatures(Element element, FeatureMap map) {
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE && "Feature".equals(child.getNodeName())) {
        map.setFeature(((Element) child).getAttribute("name"), child.getTextContent());
      }
    }
  }

  private static String parentOf(String id) {
    return id == null || id.lastIndexOf(':') < 0 ? "" : id.substring(0, id.lastIndexOf(':'));
  }

  public String getID() {
    return id;
  }

  public Set<String> getAGIds() {
    return new LinkedHashSet<String>(ags.keySet());
  }


  // Timelines

  public String createTimeline(String id) throws AGException {
    String timelineId = AG.childId(id, this.id, "T", timelines);
    timelines.put(timelineId, new Timeline(timelineId));
    return timelineId;
  }

  public boolean existsTimeline(String id) {
    return timelines.containsKey(id);
  }

  private Timeline getTimeline(String id) throws AGException {
    Timeline timeline = timelines.get(id);
    if (timeline == null) {
      throw new AGException("No timeline " + id);
    }
    return timeline;
  }

  public void deleteTimeline(String id) throws AGException {
    Timeline timeline = getTimeline(id);
    for (AG ag : ags.values()) {
      if (ag.getTimeline() == timeline) {
        throw new AGException(id + " is used by " + ag.getId());
      }
    }
    timelines.remove(id);
  }


  // Signals

  /**
   * id is a timeline id, or a free signal id of one.
   */
  public String createSignal(String id, String uri, String mimeClass, String mimeType, String encoding,
                             String unit, String track) throws AGException {
    Timeline timeline = timelines.containsKey(id) ? timelines.get(id) : getTimeline(parentOf(id));
    String signalId = AG.childId(id, timeline.getId(), "S", timeline.signals);
    timeline.signals.put(signalId, new Signal(signalId, uri, mimeClass, mimeType, encoding, unit, track));
    return signalId;
  }

  public boolean existsSignal(String id) {
    Timeline timeline = timelines.get(parentOf(id));
    return timeline != null && timeline.signals.containsKey(id);
  }

  public void deleteSignal(String id) throws AGException {
    if (!existsSignal(id)) {
      throw new AGException("No signal " + id);
    }
    timelines.get(parentOf(id)).signals.remove(id);
  }


  // AGs

  /**
   * id is this set's id, or a free AG id of it.
   */
  public String createAG(String id, String timelineId, String type) throws AGException {
    Timeline timeline = getTimeline(timelineId);
    String agId = AG.childId(id, this.id, "AG", ags);
    ags.put(agId, new AG(agId, timeline, type));
    return agId;
  }

  public boolean existsAG(String id) {
    return ags.containsKey(id);
  }

  private AG getAG(String id) throws AGException {
    AG ag = ags.get(id);
    if (ag == null) {
      throw new AGException("No AG " + id);
    }
    return ag;
  }

  public void deleteAG(String id) throws AGException {
    getAG(id);
    ags.remove(id);
  }


  // Features, of an AG or of an annotation

  private FeatureMap features(String id) throws AGException {
    if (ags.containsKey(id)) {
      return ags.get(id).featureMap;
    }
    return getAnnotation(id).getFeatureMap();
  }

  public void setFeature(String id, String name, String value) throws AGException {
    features(id).setFeature(name, value);
  }

  public boolean existsFeature(String id, String name) throws AGException {
    return features(id).containsKey(name);
  }

  public String getFeature(String id, String name) throws AGException {
    return features(id).getFeature(name);
  }

  /**
   * "name=value;name=value"
   */
  public void setFeatures(String id, String featureString) throws AGException {
    features(id).setFeatures(featureString);
  }

  public void deleteFeature(String id, String name) throws AGException {
    features(id).deleteFeature(name);
  }

  /**
   * Keeps the name with an empty value.
   */
  public void unsetFeature(String id, String name) throws AGException {
    features(id).unsetFeature(name);
  }

  public Set<String> getFeatureNames(String id) throws AGException {
    return new LinkedHashSet<String>(features(id).keySet());
  }

  /**
   * The feature values; equal values appear once.
   */
  public Set<String> getFeatures(String id) throws AGException {
    return new LinkedHashSet<String>(features(id).values());
  }


  // Anchors

  /**
   * The AG that id is, or the AG that id would be a child of.
   */
  private AG agOf(String id) throws AGException {
    return ags.containsKey(id) ? ags.get(id) : getAG(parentOf(id));
  }

  /**
   * id is an AG id, or a free anchor id of one.
   */
  public String createAnchor(String id, float offset, String unit, String signals) throws AGException {
    return agOf(id).createAnchor(id, offset, unit, signals);
  }

  /**
   * An anchor with no offset yet.
   */
  public String createAnchor(String id, String unit, String signals) throws AGException {
    return agOf(id).createAnchor(id, unit, signals);
  }

  private AG agWithAnchor(String id) throws AGException {
    for (AG ag : ags.values()) {
      if (ag.anchors.containsKey(id)) {
        return ag;
      }
    }
    throw new AGException("No anchor " + id);
  }

  private Anchor getAnchor(String id) throws AGException {
    return agWithAnchor(id).getAnchorById(id);
  }

  public boolean existsAnchor(String id) {
    for (AG ag : ags.values()) {
      if (ag.anchors.containsKey(id)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Refused while an annotation uses the anchor.
   */
  public void deleteAnchor(String id) throws AGException {
    agWithAnchor(id).deleteAnchor(id);
  }

  public void setAnchorOffset(String id, float offset) throws AGException {
    Anchor anchor = getAnchor(id);
    anchor.setOffset(offset);
    anchor.setAnchored(true);
  }

  public float getAnchorOffset(String id) throws AGException {
    return getAnchor(id).getOffset();
  }

  public void setOffsetUnit(String id, String unit) throws AGException {
    getAnchor(id).setUnit(unit);
  }

  public String getOffsetUnit(String id) throws AGException {
    return getAnchor(id).getUnit();
  }

  public void setAnchorSignalIds(String id, String signalIds) throws AGException {
    getAnchor(id).setSignals(signalIds);
  }

  public String getAnchorSignalIds(String id) throws AGException {
    return getAnchor(id).getSignals();
  }

  public void printAnchorSetInfo(String agId) throws AGException {
    System.out.println("Anchors of " + agId + ":");
    for (Anchor anchor : getAG(agId).anchors.values()) {
      System.out.println("   " + anchor);
    }
  }


  // Annotations

  /**
   * id is an AG id, or a free annotation id of one; both anchors must be in that AG.
   */
  public String createAnnotation(String id, String startAnchorId, String endAnchorId, String type) throws AGException {
    AG ag = agOf(id);
    return ag.createAnnotation(id, ag.getAnchorById(startAnchorId), ag.getAnchorById(endAnchorId), type);
  }

  private AG agWithAnnotation(String id) throws AGException {
    for (AG ag : ags.values()) {
      if (ag.annotations.containsKey(id)) {
        return ag;
      }
    }
    throw new AGException("No annotation " + id);
  }

  private Annotation getAnnotation(String id) throws AGException {
    return agWithAnnotation(id).getAnnotationById(id);
  }

  public boolean existsAnnotation(String id) {
    for (AG ag : ags.values()) {
      if (ag.annotations.containsKey(id)) {
        return true;
      }
    }
    return false;
  }

  public void deleteAnnotation(String id) throws AGException {
    agWithAnnotation(id).deleteAnnotation(id);
  }

  public String copyAnnotation(String id) throws AGException {
    AG ag = agWithAnnotation(id);
    return ag.copyAnnotation(ag.getAnnotationById(id));
  }

  /**
   * Splits the annotation into n in a row; returns the ids of the pieces.
   */
  public Set<String> nSplitAnnotation(String id, int n) throws AGException {
    AG ag = agWithAnnotation(id);
    return ag.nSplitAnnotation(ag.getAnnotationById(id), n);
  }

  public String getAnnotationType(String id) throws AGException {
    return getAnnotation(id).getType();
  }

  public String getStartAnchor(String id) throws AGException {
    return getAnnotation(id).getStartAnchor().getId();
  }

  public String getEndAnchor(String id) throws AGException {
    return getAnnotation(id).getEndAnchor().getId();
  }

  public float getStartOffset(String id) throws AGException {
    return getAnnotation(id).getStartAnchor().getOffset();
  }

  public float getEndOffset(String id) throws AGException {
    return getAnnotation(id).getEndAnchor().getOffset();
  }

  public void setStartAnchor(String id, String anchorId) throws AGException {
    AG ag = agWithAnnotation(id);
    ag.getAnnotationById(id).setStartAnchor(ag.getAnchorById(anchorId));
  }

  public void setEndAnchor(String id, String anchorId) throws AGException {
    AG ag = agWithAnnotation(id);
    ag.getAnnotationById(id).setEndAnchor(ag.getAnchorById(anchorId));
  }

  /**
   * Moves the start anchor, and so every annotation sharing it.
   */
  public void setStartOffset(String id, float offset) throws AGException {
    setAnchorOffset(getStartAnchor(id), offset);
  }

  public void setEndOffset(String id, float offset) throws AGException {
    setAnchorOffset(getEndAnchor(id), offset);
  }


  // Queries on one AG. Offsets count for fixed anchors only; annotation sets come in order of
  // start, end and id.

  public Set<String> getAnchorSet(String agId) throws AGException {
    return new LinkedHashSet<String>(getAG(agId).anchors.keySet());
  }

  /**
   * Anchors within offset - epsilon to offset + epsilon.
   */
  public Set<String> getAnchorSetByOffset(String agId, float offset, float epsilon) throws AGException {
    Set<String> result = new LinkedHashSet<String>();
    for (Anchor anchor : getAG(agId).anchors.values()) {
      if (anchor.getAnchored() && Math.abs(anchor.getOffset() - offset) <= epsilon) {
        result.add(anchor.getId());
      }
    }
    return result;
  }

  /**
   * The anchors closest to offset (more than one on a tie).
   */
  public Set<String> getAnchorSetNearestOffset(String agId, float offset) throws AGException {
    float best = Float.MAX_VALUE;
    for (Anchor anchor : getAG(agId).anchors.values()) {
      if (anchor.getAnchored()) {
        best = Math.min(best, Math.abs(anchor.getOffset() - offset));
      }
    }
    return getAnchorSetByOffset(agId, offset, best);
  }

  private static boolean fixed(Annotation ann) {
    return ann.getStartAnchor().getAnchored() && ann.getEndAnchor().getAnchored();
  }

  public Set<String> getAnnotationSetByFeature(String agId, String name) throws AGException {
    Set<String> result = new LinkedHashSet<String>();
    for (Annotation ann : getAG(agId).sortedAnnotations()) {
      if (ann.existsFeature(name)) {
        result.add(ann.getId());
      }
    }
    return result;
  }

  /**
   * Annotations whose span covers offset.
   */
  public Set<String> getAnnotationSetByOffset(String agId, float offset) throws AGException {
    Set<String> result = new LinkedHashSet<String>();
    for (Annotation ann : getAG(agId).sortedAnnotations()) {
      if (fixed(ann) && ann.getStartAnchor().getOffset() <= offset && offset <= ann.getEndAnchor().getOffset()) {
        result.add(ann.getId());
      }
    }
    return result;
  }

  public Set<String> getAnnotationSetByType(String agId, String type) throws AGException {
    Set<String> result = new LinkedHashSet<String>();
    for (Annotation ann : getAG(agId).sortedAnnotations()) {
      if (type.equals(ann.getType())) {
        result.add(ann.getId());
      }
    }
    return result;
  }

  /**
   * Annotations lying within start to end, in order.
   */
  public Set<String> getAnnotationSeqByOffset(String agId, float start, float end) throws AGException {
    Set<String> result = new LinkedHashSet<String>();
    for (Annotation ann : getAG(agId).sortedAnnotations()) {
      if (fixed(ann) && start <= ann.getStartAnchor().getOffset() && ann.getEndAnchor().getOffset() <= end) {
        result.add(ann.getId());
      }
    }
    return result;
  }

  /**
   * The first annotation covering offset, or else the one whose span lies nearest to it; null if
   * the AG has no annotation with fixed anchors.
   */
  public String getAnnotationByOffset(String agId, float offset) throws AGException {
    String nearest = null;
    float best = Float.MAX_VALUE;
    for (Annotation ann : getAG(agId).sortedAnnotations()) {
      if (fixed(ann)) {
        float distance = Math.max(0, Math.max(ann.getStartAnchor().getOffset() - offset,
                                              offset - ann.getEndAnchor().getOffset()));
        if (nearest == null || distance < best) {
          nearest = ann.getId();
          best = distance;
        }
      }
    }
    return nearest;
  }

  public String toString() {
    String result = "<AGSet id=\"" + FeatureMap.escape(id) + "\">";
    for (Timeline timeline : timelines.values()) {
      result += "\n" + timeline;
    }
    for (AG ag : ags.values()) {
      result += "\n" + ag;
    }
    return result + "\n</AGSet>";
  }
}
