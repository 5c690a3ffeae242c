package ag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * One annotation graph: anchors on a timeline, annotations spanning pairs of them, and the
 * graph's own features.
 */
public class AG {

  private String id;
  private Timeline timeline;
  private String type;
  FeatureMap featureMap = new FeatureMap();
  Map<String, Anchor> anchors = new LinkedHashMap<String, Anchor>();
  Map<String, Annotation> annotations = new LinkedHashMap<String, Annotation>();

  public AG(String id, Timeline timeline, String type) {
    this.id = id;
    this.timeline = timeline;
    this.type = type;
  }

  /**
   * The id rule of every create call. Given the parent's id, the new child gets the first free id
   * parentId:prefixN. Given an id of that form that is not in use (one deleted before, say), the
   * child takes that id. Anything else is refused.
   */
  static String childId(String id, String parentId, String prefix, Map<String, ?> inUse) throws AGException {
    // Given the parent id, numbering starts at 1, so gaps left by deletions are filled first. With
    // Anc1 and Anc3 in use, the new id is parentId:Anc2.
    if (parentId.equals(id)) {
      for (int n = 1; ; n++) {
        String candidate = parentId + ":" + prefix + n;
        if (!inUse.containsKey(candidate)) {
          return candidate;
        }
      }
    }
    // Pattern.quote keeps any regex characters in the parent id literal. Only digits may follow
    // the prefix.
    if (id == null || !id.matches(Pattern.quote(parentId + ":" + prefix) + "\\d+")) {
      throw new AGException("Not an id for a new child of " + parentId + ": " + id);
    }
    if (inUse.containsKey(id)) {
      throw new AGException(id + " already exists");
    }
    return id;
  }

  public String getId() {
    return id;
  }

  public Timeline getTimeline() {
    return timeline;
  }

  public String getType() {
    return type;
  }

  /**
   * A fixed anchor at the offset; id is this AG's id or a free anchor id of it.
   */
  public String createAnchor(String id, float offset, String unit, String signals) throws AGException {
    Anchor anchor = new Anchor(childId(id, this.id, "Anc", anchors), offset, unit, signals);
    // Only this form, which has an offset, makes the anchor fixed.
    anchor.setAnchored(true);
    anchors.put(anchor.getId(), anchor);
    return anchor.getId();
  }

  /**
   * An anchor with no offset yet.
   */
  public String createAnchor(String id, String unit, String signals) throws AGException {
    Anchor anchor = new Anchor(childId(id, this.id, "Anc", anchors), unit, signals);
    anchors.put(anchor.getId(), anchor);
    return anchor.getId();
  }

  public Anchor getAnchorById(String anchorId) throws AGException {
    Anchor anchor = anchors.get(anchorId);
    if (anchor == null) {
      throw new AGException("No anchor " + anchorId + " in " + id);
    }
    return anchor;
  }

  public void deleteAnchor(String anchorId) throws AGException {
    Anchor anchor = getAnchorById(anchorId);
    // Anchors are compared by identity, since annotations hold Anchor objects rather than ids.
    for (Annotation ann : annotations.values()) {
      if (ann.getStartAnchor() == anchor || ann.getEndAnchor() == anchor) {
        throw new AGException(anchorId + " is used by " + ann.getId());
      }
    }
    anchors.remove(anchorId);
  }

  public String createAnnotation(String id, Anchor start, Anchor end, String type) throws AGException {
    Annotation ann = new Annotation(childId(id, this.id, "Ann", annotations), start, end, type);
    annotations.put(ann.getId(), ann);
    return ann.getId();
  }

  public Annotation getAnnotationById(String annotationId) throws AGException {
    Annotation ann = annotations.get(annotationId);
    if (ann == null) {
      throw new AGException("No annotation " + annotationId + " in " + id);
    }
    return ann;
  }

  public void deleteAnnotation(String annotationId) throws AGException {
    // Throws for an unknown id before anything is removed.
    getAnnotationById(annotationId);
    annotations.remove(annotationId);
  }

  /**
   * A new annotation on the same anchors, with a copy of the features.
   */
  public String copyAnnotation(Annotation ann) throws AGException {
    // The copy takes the next free annotation id of this AG.
    Annotation copy = new Annotation(childId(id, id, "Ann", annotations), ann);
    annotations.put(copy.getId(), copy);
    return copy.getId();
  }

  /**
   * Splits ann into n annotations in a row: ann keeps its start, n-1 new anchors join the pieces
   * and the last piece ends at ann's old end. Between two fixed anchors the new ones are spread
   * evenly; otherwise they have no offset. Returns the ids of the pieces in order.
   */
  public Set<String> nSplitAnnotation(Annotation ann, int n) throws AGException {
    Set<String> pieces = new LinkedHashSet<String>();
    pieces.add(ann.getId());
    Anchor start = ann.getStartAnchor();
    Anchor end = ann.getEndAnchor();
    boolean fixed = start.getAnchored() && end.getAnchored();
    Annotation previous = ann;
    // An n of 1 or less leaves ann as it is and returns only its id.
    for (int i = 1; i < n; i++) {
      Anchor anchor = new Anchor(childId(id, id, "Anc", anchors), start);
      if (fixed) {
        // Multiplying before dividing keeps the steps even. For a start of 0, an end of 3 and n =
        // 3, the new anchors sit at 1 and 2.
        anchor.setOffset(start.getOffset() + (end.getOffset() - start.getOffset()) * i / n);
        anchor.setAnchored(true);
      } else {
        anchor.unsetOffset();
      }
      anchors.put(anchor.getId(), anchor);
      // The previous piece now stops at the new anchor. The new piece runs to the old end until
      // the next step cuts it in turn.
      previous.setEndAnchor(anchor);
      Annotation piece = new Annotation(childId(id, id, "Ann", annotations), ann);
      piece.setStartAnchor(anchor);
      piece.setEndAnchor(end);
      annotations.put(piece.getId(), piece);
      pieces.add(piece.getId());
      previous = piece;
    }
    return pieces;
  }

  /**
   * Annotations in order of start, end and id.
   */
  List<Annotation> sortedAnnotations() {
    List<Annotation> list = new ArrayList<Annotation>(annotations.values());
    // A null comparator uses Annotation's natural ordering.
    list.sort(null);
    return list;
  }

  public void printAnnotationSetInfo() {
    System.out.println("Annotations of " + id + ":");
    for (Annotation ann : sortedAnnotations()) {
      System.out.println("   " + ann + " " + ann.getStartAnchor().getOffset() + " - " + ann.getEndAnchor().getOffset());
    }
  }

  public String toString() {
    String result = "<AG id=\"" + FeatureMap.escape(id) + "\" type=\"" + FeatureMap.escape(type) + "\"";
    // This is null when the AG was read with a timeline id that the set does not hold.
    if (timeline != null) {
      result += " timeline=\"" + FeatureMap.escape(timeline.getId()) + "\"";
    }
    result += ">";
    if (!featureMap.isEmpty()) {
      result += "\n" + featureMap;
    }
    for (Anchor anchor : anchors.values()) {
      result += "\n" + anchor;
    }
    for (Annotation ann : annotations.values()) {
      result += "\n" + ann;
    }
    return result + "\n</AG>";
  }
}
