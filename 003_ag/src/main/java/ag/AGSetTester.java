/*
 * Drives one AGSet through each group of its operations in turn and prints what happens to
 * standard output, so results are checked by reading the printout, not by assertions. The single
 * agSet instance is the shared state. Ids returned by each create call are kept in locals and
 * passed to later sections, so timelines must exist before signals and AGs, AGs before anchors,
 * and anchors before annotations. Most sections repeat one cycle: create, check existence, delete,
 * check again, create again. The first AGException from any call skips every later section and
 * goes straight to the catch.
 */
package ag;

import java.util.Iterator;
import java.util.Set;

public class AGSetTester {

  
  /**
   * Prints each element of the set on its own line, using its toString form, in the order the
   * set's iterator gives; an empty set prints nothing.
   */
  public static void printIdSet(Set set) {
    Iterator iter = set.iterator();
    while (iter.hasNext()) {
      System.out.println(iter.next());
    }
  }
  
  public static void main(String[] args) {
    // All sections share one try, so a failure in an early section means the later ones never run.
    try {
      // create the AG set object
      String setId = "AGSet1";
      // setId is reused below as the first argument of createTimeline and createAG, so this
      // instance's id is what those calls receive.
      AGSet agSet = new AGSet(setId);
      
      String timelineId1, timelineId2, timelineId3;
      System.out.println("TESTING TIMELINE METHODS...");
      // Both timelines get the same setId argument; the ids printed next show what each call
      // returned.
      timelineId1 = agSet.createTimeline(setId);
      timelineId2 = agSet.createTimeline(setId);
      System.out.println("Created the following timelines:");
      System.out.println("   " + timelineId1);
      System.out.println("   " + timelineId2);
      System.out.println("Does " + timelineId1 + " exist in the AGSet? " + agSet.existsTimeline(timelineId1));
      System.out.println("Does " + timelineId2 + " exist in the AGSet? " + agSet.existsTimeline(timelineId2));
      System.out.println("Deleting " + timelineId2 + " from the AGSet...");
      // timelineId2 is deleted here and is not used again; timelineId3, created next, takes its
      // place in the signal and AG sections.
      agSet.deleteTimeline(timelineId2);
      System.out.println("Now, does " + timelineId2 + " exist in the AGSet? " + agSet.existsTimeline(timelineId2));
      System.out.println("Creating a new timeline using the old id, " + timelineId2);
      timelineId3 = agSet.createTimeline(setId);
      System.out.println();
      System.out.println();
      
     
      
      String signalId1, signalId2;
      System.out.println("TESTING SIGNAL METHODS...");
      // One signal goes on each surviving timeline: signalId1 on timelineId1 and signalId2 on
      // timelineId3; the anchor section later pairs anchors with the signal of their AG's
      // timeline.
      signalId1 = agSet.createSignal(timelineId1, "uri", "mimeclass", "mimetype", "encoding", "unit", "track");
      signalId2 = agSet.createSignal(timelineId3, "uri", "mimeclass", "mimetype", "encoding", "unit", "track");
      System.out.println("Created the following signals:");
      System.out.println("   " + signalId1);
      System.out.println("   " + signalId2);
      System.out.println("Does " + signalId1 + " exist? " + agSet.existsSignal(signalId1));
      System.out.println("Does " + signalId2 + " exist? " + agSet.existsSignal(signalId2));
      System.out.println("Deleting " + signalId1 + " from the AGSet...");
      // The printout after this delete should show that signalId1 no longer exists, before the
      // create call below runs.
      agSet.deleteSignal(signalId1);
      System.out.println("Now, does " + signalId1 + " exist? " + agSet.existsSignal(signalId1));
      System.out.println("Creating a new signal using the old id, " + signalId1);
      agSet.createSignal(signalId1, "uri", "mimeclass", "mimetype", "encoding", "unit", "track");
      System.out.println();
      System.out.println();
      
      
      
      String agId1, agId2;
      System.out.println("TESTING AG METHODS...");
      // agId1 is built on timelineId1 and agId2 on timelineId3. Every later section uses these two
      // ids, so they must be created before any anchor or annotation.
      agId1 = agSet.createAG(setId, timelineId1, "testAGType");
      agId2 = agSet.createAG(setId, timelineId3, "testAGType");
      System.out.println("Created the following AGs:");
      System.out.println(agSet.toString());
      System.out.println("Does " + agId1 + " exist? " + agSet.existsAG(agId1));
      System.out.println("Does " + agId2 + " exist? " + agSet.existsAG(agId2));
      System.out.println("Deleting " + agId1 + " from the AGSet...");
      // agId1 is deleted, then the create call below receives agId1 as its first argument. The
      // feature, anchor and annotation sections all keep addressing agId1, so they rely on that
      // call.
      agSet.deleteAG(agId1);
      System.out.println("Now, does " + agId1 + " exist? " + agSet.existsAG(agId1));
      System.out.println("Creating a new ag using the old id, " + agId1);
      agSet.createAG(agId1, timelineId1, "testAGType");
      System.out.println("Printing AGSet contents:");
      System.out.println(agSet.toString());
      System.out.println();
      System.out.println();
      
      
      System.out.println("TESTING AG FEATURE METHODS...");
      System.out.println("Setting the following features for " + agId1 + " individually.");
      System.out.println("   creator=Casey Sample");
      System.out.println("   other_creator=Quinn Quinn");
      // Features are first set one at a time so that the setFeatures call below can be seen to
      // replace other_creator with "none".
      agSet.setFeature(agId1, "creator", "Casey Sample");
      agSet.setFeature(agId1, "other_creator", "Quinn Quinn");
      System.out.println("Does " + agId1 + " have a \"other_creator\" feature? " + agSet.existsFeature(agId1, "other_creator"));
      System.out.println("What is the value of \"other_creator\"? " + agSet.getFeature(agId1, "other_creator"));
      System.out.println();
      System.out.println("Setting the following features for " + agId1 + " as a String");
      System.out.println("title=\"A Test\";subject=Life;errortype=final consonant;other_creator=none");
      // The string holds semicolon-separated name=value pairs. The quotes around A Test are part
      // of the value text, and a value may contain spaces, as in final consonant.
      agSet.setFeatures(agId1,"title=\"A Test\";subject=Life;errortype=final consonant;other_creator=none");
      System.out.println("Now, what is the value of \"other_creator\"? " + agSet.getFeature(agId1, "other_creator"));
      System.out.println();
      System.out.println("Deleting the \"creator\" feature from " + agId1);
      agSet.deleteFeature(agId1, "creator");
      System.out.println("Now, does ag1 have a creator feature? " + agSet.existsFeature(agId1, "creator"));
      System.out.println("Unsetting the value of \"title\"...");
      // Unsetting keeps the title name but clears its value; the next print shows what getFeature
      // returns for an unset feature.
      agSet.unsetFeature(agId1, "title");
      System.out.println(agId1 + ".title = " + agSet.getFeature(agId1, "title"));
      System.out.println("Resetting the value of \"title\" to \"The Return of Quinn\"...");
      // The escaped quotes are stored as part of the value, so the printed title includes the
      // quote characters.
      agSet.setFeature(agId1, "title","\"The Return of Quinn\"");
      System.out.println(agId1 + ".title = " + agSet.getFeature(agId1, "title"));
      System.out.print(agId1 + " feature names: ");
      // Names print with a trailing ", " after every one, including the last; the values loop
      // below does the same.
      Iterator agFeatureNameIterator = agSet.getFeatureNames(agId1).iterator();
      while (agFeatureNameIterator.hasNext()) {
        System.out.print(agFeatureNameIterator.next() + ", ");
      }
      System.out.println();
      System.out.print(agId1 + " feature values: ");
      // getFeatures returns a Set of values, so if two features share the same value it shows only
      // once.
      Iterator agFeatureValueIterator = agSet.getFeatures(agId1).iterator();
      while (agFeatureValueIterator.hasNext()) {
        System.out.print(agFeatureValueIterator.next() + ", ");
      }
      
      System.out.println();
      System.out.println("Printing AGSet info...");
      System.out.println(agSet.toString());
      System.out.println();
      System.out.println();
      
      
      System.out.println("TESTING ANCHOR METHODS...");
      String anchorId1, anchorId2, anchorId3, anchorId4;
      anchorId1 = agSet.createAnchor(agId1, 0, "milliseconds", "");
      anchorId2 = agSet.createAnchor(agId1, "milliseconds", "");
      anchorId3 = agSet.createAnchor(agId2, 0, "milliseconds", "");
      // This anchor uses offset 20 in seconds, while the others use milliseconds, so a single AG
      // ends up holding anchors in mixed units.
      anchorId4 = agSet.createAnchor(agId2, 20, "seconds", "");
      System.out.println("Created the following anchors in this AGSet:");
      System.out.println("   " + anchorId1);
      System.out.println("   " + anchorId2);
      System.out.println("   " + anchorId3);
      System.out.println("   " + anchorId4);
      System.out.println("Does " + anchorId1 + " exist? " + agSet.existsAnchor(anchorId1));
      System.out.println("Deleteing " + anchorId1 + " from this AGSet...");
      agSet.deleteAnchor(anchorId1);
      System.out.println("Now, does " + anchorId1 + " exist? " + agSet.existsAnchor(anchorId1));
      System.out.println("Creating a new anchor with the same id, " + anchorId1);
      // The deleted id is passed as the first argument, with an explicit 0.0f offset and a
      // "signals" value; the return value is not kept.
      agSet.createAnchor(anchorId1, 0.0f, "milliseconds", "signals");
      System.out.println();
      System.out.println("Setting the offset of " + anchorId2 + " to 5.0..."); 
      // anchorId2 had no offset at creation, so this is the first offset it gets; the print that
      // follows shows the value and its unit.
      agSet.setAnchorOffset(anchorId2, 5.0f);
      System.out.println(anchorId2 + " has offset: " + agSet.getAnchorOffset(anchorId2) + " " + agSet.getOffsetUnit(anchorId2));
      System.out.println("Setting the unit of "+ anchorId3 + " to \"seconds\"...");
      agSet.setOffsetUnit(anchorId3, "seconds");
      System.out.println(anchorId3 + " uses the unit " + agSet.getOffsetUnit(anchorId3));
      
      // Each anchor gets the signal created on its AG's timeline: anchorId1 and anchorId2 (agId1,
      // timelineId1) get signalId1, and anchorId3 and anchorId4 (agId2, timelineId3) get
      // signalId2.
      agSet.setAnchorSignalIds(anchorId1, signalId1);
      agSet.setAnchorSignalIds(anchorId2, signalId1);
      agSet.setAnchorSignalIds(anchorId3, signalId2);
      agSet.setAnchorSignalIds(anchorId4, signalId2);
      System.out.println(anchorId1 + " has the following signals: " + agSet.getAnchorSignalIds(anchorId1));
      
      System.out.println();
      System.out.println();
      System.out.println();
      
      System.out.println("TESTING ANNOTATION METHODS...");
      String annotationId1, annotationId2, annotationId3;
      // Each annotation spans two anchors from the same AG: annotationId1 goes from anchorId1 to
      // anchorId2 in agId1, and annotationId2 from anchorId3 to anchorId4 in agId2.
      annotationId1 = agSet.createAnnotation(agId1, anchorId1, anchorId2, "annTestType");
      annotationId2 = agSet.createAnnotation(agId2, anchorId3, anchorId4, "annTestType");
      System.out.println("Created the following annotations:");
      System.out.println("   " + annotationId1);
      System.out.println("   " + annotationId2);
      System.out.println("Does " + annotationId1 + " exist? " + agSet.existsAnnotation(annotationId1));
      System.out.println("Deleting " + annotationId1 + " from this AGSet...");
      agSet.deleteAnnotation(annotationId1);
      System.out.println("Now, does " + annotationId1 + " exist? " + agSet.existsAnnotation(annotationId1));
      System.out.println("Creating new annotation with old id, " + annotationId1 + "...");
      // As with the AG and anchor sections, the old id is passed as the first argument here and
      // the result is not kept; later steps keep using annotationId1.
      agSet.createAnnotation(annotationId1, anchorId1, anchorId2, "annTestType");
      System.out.println("Copying " + annotationId1 + "...");
      // The copy gets its own id, returned by copyAnnotation and printed next to the source id.
      String annotationId1_1 = agSet.copyAnnotation(annotationId1);
      System.out.println("Copy of " + annotationId1 + " has id " + annotationId1_1);
      System.out.println("Splitting " + annotationId2 + " 3 times.");
      // annotationId2, which runs from anchorId3 at 0 to anchorId4 at 20, is split with a count of
      // 3. Its resulting ids are not kept here.
      agSet.nSplitAnnotation(annotationId2,3);
      System.out.println();
      
      System.out.println("ann1_1 type = " + agSet.getAnnotationType(annotationId1));
      System.out.println("ann1_1 startAnchorId = " + agSet.getStartAnchor(annotationId1) + 
                         " startOffset = " + agSet.getStartOffset(annotationId1));
      System.out.println("ann1_1 endAnchorId = " + agSet.getEndAnchor(annotationId1) + " endOffset = " + agSet.getEndOffset(annotationId1));
      
      
      String anchorId5, anchorId6;
      anchorId5 = agSet.createAnchor(agId1, 0.2f, "milliseconds", "");
      anchorId6 = agSet.createAnchor(agId1, 9.0f, "milliseconds", "");
      System.out.println("Created the following new anchors:");
      System.out.println("   " + anchorId5);
      System.out.println("   " + anchorId6);
      
      annotationId3 = agSet.createAnnotation(agId1, anchorId5, anchorId6, "annTestType");
      System.out.println("Created the following annotations:");
      System.out.println("   " + annotationId3);
    
      // annotationId1 is moved onto anchorId5 and anchorId6 before its start and end offsets are
      // set to 43.0 and 92.0. The anchor-set print at 204 shows the state after all four calls.
      agSet.setStartAnchor(annotationId1, anchorId5);
      System.out.println("Set the start anchor of " + annotationId1 + " to " + anchorId5);
      agSet.setEndAnchor(annotationId1, anchorId6);
      System.out.println("Set the end anchor of " + annotationId1 + " to " + anchorId6);
      agSet.setStartOffset(annotationId1, 43.0f);
      System.out.println("Set the start offset of " + annotationId1 + " to 43.0");
      agSet.setEndOffset(annotationId1, 92.0f);
      System.out.println("Set the end offset of " + annotationId1 + " to 92.0");
      System.out.println();
      
      agSet.printAnchorSetInfo(agId1);
      
      System.out.println();
      System.out.println();
      
      
      System.out.println("TESTING ANNOTATION FEATURE METHODS...");
      System.out.println("Setting the following features for " + annotationId1 + " individually.");
      System.out.println("   creator=Casey Sample");
      System.out.println("   other_creator=Quinn Quinn");
      agSet.setFeature(annotationId1, "creator", "Casey Sample");
      agSet.setFeature(annotationId1, "other_creator", "Quinn Quinn");
      System.out.println("Does " + annotationId1 + " have a \"other_creator\" feature? " + agSet.existsFeature(annotationId1, "other_creator"));
      System.out.println("What is the value of \"other_creator\"? " + agSet.getFeature(annotationId1, "other_creator"));
      System.out.println();
      System.out.println("Setting the following features for " + annotationId1 + " as a String");
      System.out.println("title=\"A Test\";subject=Life;errortype=final consonant;other_creator=none");
      agSet.setFeatures(annotationId1,"title=\"A Test\";subject=Life;errortype=final consonant;other_creator=none");
      System.out.println("Now, what is the value of \"other_creator\"? " + agSet.getFeature(annotationId1, "other_creator"));
      System.out.println();
      System.out.println("Deleting the \"creator\" feature from " + annotationId1);
      agSet.deleteFeature(annotationId1, "creator");
      System.out.println("Now, does " + annotationId1 + " have a creator feature? " + agSet.existsFeature(annotationId1, "creator"));
      System.out.println("Unsetting the value of \"title\"...");
      agSet.unsetFeature(annotationId1, "title");
      System.out.println(annotationId1 + ".title = " + agSet.getFeature(annotationId1, "title"));
      System.out.println("Resetting the value of \"title\" to \"The Return of Quinn\"...");
      agSet.setFeature(annotationId1, "title","\"The Return of Quinn\"");
      System.out.println(annotationId1 + ".title = " + agSet.getFeature(annotationId1, "title"));
      System.out.print(annotationId1 + " feature names: ");
      Iterator annotationFeatureNameIterator = agSet.getFeatureNames(annotationId1).iterator();
      while (annotationFeatureNameIterator.hasNext()) {
        System.out.print(annotationFeatureNameIterator.next() + ", ");
      }
      System.out.println();
      System.out.print(annotationId1 + " feature values: ");
      Iterator annotationFeatureValueIterator = agSet.getFeatures(annotationId1).iterator();
      while (annotationFeatureValueIterator.hasNext()) {
        System.out.print(annotationFeatureValueIterator.next() + ", ");
      }
      
      
      System.out.println();
      System.out.println();
      System.out.println();
      
      System.out.println("TESTING ANNOTATION INDEX METHODS...");
      System.out.println("Printing anchorSet for " + agId1);
      printIdSet(agSet.getAnchorSet(agId1));
      System.out.println("Printing anchor set at 3.0 +/- 2.5");
      // The centre 3.0 and range 2.5 describe a window from 0.5 to 5.5.
      printIdSet(agSet.getAnchorSetByOffset(agId1, 3.0f, 2.5f));
      System.out.println();
      System.out.println("Printing anchor set nearest to 1.0");
      printIdSet(agSet.getAnchorSetNearestOffset(agId1, 1.0f));
      System.out.println();
      agSet.printAnchorSetInfo(agId1);
      System.out.println("Printing annotations with feature \"subject\"");
      printIdSet(agSet.getAnnotationSetByFeature(agId1, "subject"));
      System.out.println();
      System.out.println("Printing annotations spanning over 1.0");
      printIdSet(agSet.getAnnotationSetByOffset(agId1, 1.0f));
      System.out.println();
      System.out.println("Printing annotions of type \"annTestType\"");
      printIdSet(agSet.getAnnotationSetByType(agId1, "annTestType"));
      System.out.println();
      System.out.println("Printing annotions within offset span 0.0 to 100.0");
      printIdSet(agSet.getAnnotationSeqByOffset(agId1, 0.0f, 100.0f));
      System.out.println();
      System.out.println("Id of annotation nearest to 1.0 = " + agSet.getAnnotationByOffset(agId1, 1.0f));
      System.out.println();
      System.out.println();
      System.out.println(agSet.toString());

    }catch(AGException e) {
      // The error text is printed before the stack trace; both go to the console.
      System.out.println(e.error());
      e.printStackTrace();
    }
  }
}
