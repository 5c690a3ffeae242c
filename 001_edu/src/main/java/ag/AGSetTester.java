/*
 * Exercises an AGSet by printing the results of its calls, in stages: timelines, signals, AGs, AG
 * features, anchors, annotations, annotation features, then offset, feature and type queries. Each
 * stage feeds the next, because ids returned by earlier calls are passed to later ones: timeline
 * ids go to createSignal and createAG, AG ids go to createAnchor, and anchor ids go to
 * createAnnotation. Every call runs inside one try block, so the first AGException skips all later
 * stages. Nothing is asserted; the output is read by eye.
 */
package ag;

import java.util.Iterator;
import java.util.Set;

public class AGSetTester
{
/*----------------------------------------------------------------
   to print a set of ids
  ----------------------------------------------------------------*/
    public static void printIdSet(Set ids)
    {
        // Prints one element per line through its toString, in the set's iteration order; an empty
        // set prints nothing, and a null set fails on iterator() with a NullPointerException.
        Iterator i = ids.iterator();
        while (i.hasNext())
            System.out.println(i.next());
    }

    /*---------------------------------------------------------------- 
  the main method for testing
  ----------------------------------------------------------------*/
    public static void main(String[] args)
    {
        // Only AGException is caught. A runtime exception, such as a NullPointerException from
        // printIdSet, passes through and ends main without the error() text.
        try
        {
            
            // Create an AGSet
            String id1 = "AGSet1";
            // The same string id1 names the AGSet and is also the argument to both createTimeline
            // calls and both createAG calls. Later calls use the returned ids rather than id1.
            AGSet agSet1 = new AGSet(id1);

            // Testing timeline stuff
            System.out.println("TESTING TIMELINE METHODS...");
            String timeline1 = agSet1.createTimeline(id1);
            // This is the second call with the same argument. The two returned ids are printed and
            // treated as separate timelines; timeline2 is the one deleted and replaced below.
            String timeline2 = agSet1.createTimeline(id1);
            System.out.println("Created the following timelines:");
            System.out.println("   "+timeline1);
            System.out.println("   "+timeline2);
            System.out.println("Does "+timeline1+" exist in the AGSet? "+agSet1.existsTimeline(timeline1));
            System.out.println("Does "+timeline2+" exist in the AGSet? "+agSet1.existsTimeline(timeline2));
            System.out.println("Deleting " + timeline2 + " from the AGSet...");
            agSet1.deleteTimeline(timeline2);
            System.out.println("Now, does "+timeline2+" exist in the AGSet? "+agSet1.existsTimeline(timeline2));
            System.out.println("Creating a new timeline using the old id, "+timeline2);
            // createTimeline gets id1 again, and timeline2 is reassigned to the id it returns. The
            // signal and AG tests below therefore use this new timeline.
            timeline2 = agSet1.createTimeline(id1);
            System.out.println();
            System.out.println();
            
            // Testing signal stuff
            String signal1, signal2;
            System.out.println("TESTING SIGNAL METHODS...");
            // The first argument is the timeline id; the other six are literal strings named after
            // the uri, mime class, mime type, encoding, unit and track parameters. Only the
            // timeline differs between the two signals.
            signal1 = agSet1.createSignal(timeline1, "uri", "mimeclass", "mimetype", "encoding", "unit", "track");
            signal2 = agSet1.createSignal(timeline2, "uri", "mimeclass", "mimetype", "encoding", "unit", "track");
            System.out.println("Created the following signals:");
            System.out.println("   "+signal1);
            System.out.println("   "+signal2);
            System.out.println("Does "+signal1+" exist? "+agSet1.existsSignal(signal1));
            System.out.println("Does "+signal2+" exist? "+agSet1.existsSignal(signal2));
            System.out.println("Deleting " + signal1 + " from the AGSet...");
            agSet1.deleteSignal(signal1);
            System.out.println("Now, does "+signal1+" exist? "+agSet1.existsSignal(signal1));
            System.out.println("Creating a new signal using the old id, "+signal1);
            // The return value is dropped, so signal1 still holds the id printed before deletion,
            // and that is the id later passed to setAnchorSignalIds.
            agSet1.createSignal(signal1, "uri", "mimeclass", "mimetype", "encoding", "unit", "track");
            System.out.println();
            System.out.println();
            
            // Testing AG stuff
            System.out.println("TESTING AG METHODS...");
            // Both AGs get id1 and the type "testAGType" and differ only in their timeline. ag2 is
            // never deleted, so it keeps its anchors and annotation for the later stages.
            String ag1 = agSet1.createAG(id1, timeline1, "testAGType");
            String ag2 = agSet1.createAG(id1, timeline2, "testAGType");
            System.out.println("Created the following AGs:");
            System.out.println(agSet1.toString());
            System.out.println("Does "+ag1+" exist? "+agSet1.existsAG(ag1));
            System.out.println("Does "+ag2+" exist? "+agSet1.existsAG(ag2));
            System.out.println("Deleting " + ag1 + " from the AGSet...");
            agSet1.deleteAG(ag1);
            System.out.println("Now, does "+ag1+" exist? "+agSet1.existsAG(ag1));
            System.out.println("Creating a new ag using the old id, "+ag1);
            // ag1 is recreated from its old id and the return value is dropped, so every later
            // stage keeps using the ag1 string as the AG id.
            agSet1.createAG(ag1, timeline1, "testAGType");
            System.out.println("Printing AGSet contents:");
            System.out.println(agSet1.toString());
            System.out.println();
            System.out.println();
            
            // Testing AG Feature stuff
            System.out.println("TESTING AG FEATURE METHODS...");
            System.out.println("Setting the following features for "+ag1+" individually.");
            System.out.println("   creator=Alex Sample");
            System.out.println("   other_creator=Kiro Kiro");
            // other_creator is set here one value at a time and then overwritten by the feature
            // string below, which is what the later read checks.
            agSet1.setFeature(ag1, "creator", "Alex Sample");
            agSet1.setFeature(ag1, "other_creator","Kiro Kiro");
            System.out.println("Does "+ag1+" have a \"other_creator\" feature? "+agSet1.existsFeature(ag1, "other_creator"));
            System.out.println("What is the value of \"other_creator\"? "+agSet1.getFeature(ag1, "other_creator"));
            System.out.println();
            // The features are written as name=value pairs separated by semicolons, with a value
            // allowed to contain spaces or to be wrapped in double quotes. It repeats
            // other_creator with the value none, so the next getFeature shows whether setFeatures
            // replaces an existing value.
            String features = "title=\"A Test\";subject=Life;errortype=final consonant;other_creator=none";
            System.out.println("Setting the following features for "+ag1+" as a String");
            System.out.println(features);
            agSet1.setFeatures(ag1, features);
            System.out.println("Now, what is the value of \"other_creator\"? "+agSet1.getFeature(ag1, "other_creator"));
            System.out.println();
            System.out.println("Deleting the \"creator\" feature from " + ag1);
            // Removal is checked with existsFeature. The unsetFeature call on title below is
            // checked with getFeature instead, which separates dropping a feature from clearing
            // its value.
            agSet1.deleteFeature(ag1, "creator");
            System.out.println("Now, does ag1 have a creator feature? "+agSet1.existsFeature(ag1, "creator"));
            System.out.println("Unsetting the value of \"title\"...");
            agSet1.unsetFeature(ag1, "title");
            System.out.println(ag1+".title = "+agSet1.getFeature(ag1, "title"));
            System.out.println("Resetting the value of \"title\" to \"The Return of Kiro\"...");
            // The value carries literal double quotes, matching how title was written in the
            // feature string.
            agSet1.setFeature(ag1, "title", "\"The Return of Kiro\"");
            System.out.println(ag1+".title = "+agSet1.getFeature(ag1, "title"));
            System.out.print(ag1+" feature names: ");
            // Names and values are fetched and iterated separately, each followed by ", ", so the
            // printed lists end with a trailing comma.
            Iterator i = agSet1.getFeatureNames(ag1).iterator();
            while(i.hasNext()) System.out.print(i.next()+", ");
            System.out.println();
            System.out.print(ag1+" feature values: ");
            i = agSet1.getFeatures(ag1).iterator();
            while(i.hasNext()) System.out.print(i.next()+", ");
            System.out.println();
            System.out.println("Printing AGSet info...");
            System.out.println(agSet1.toString());
            System.out.println();
            System.out.println();
            
            // Testing anchor stuff
            String anchor1_1, anchor1_2, anchor2_1, anchor2_2;
            System.out.println("TESTING ANCHOR METHODS...");
            // Two createAnchor overloads are used: one with an explicit float offset, and one
            // without an offset (anchor2_1), which setAnchorOffset later sets to 5.0. anchor2_2 is
            // 20 in seconds, while the rest use milliseconds. Each signals argument is empty here;
            // signals are attached later through setAnchorSignalIds.
            anchor1_1 =agSet1.createAnchor(ag1,  0f, "milliseconds", "");
            anchor2_1 =agSet1.createAnchor(ag1, "milliseconds", "");
            anchor1_2 =agSet1.createAnchor(ag2,  0f, "milliseconds", "");
            anchor2_2 =agSet1.createAnchor(ag2,  20f, "seconds", "");
            System.out.println("Created the following anchors in this AGSet:");
            System.out.println("   "+anchor1_1);
            System.out.println("   "+anchor2_1);
            System.out.println("   "+anchor1_2);
            System.out.println("   "+anchor2_2);
            System.out.println("Does "+anchor1_1+" exist? "+agSet1.existsAnchor(anchor1_1));
            System.out.println("Deleteing "+anchor1_1+" from this AGSet...");
            agSet1.deleteAnchor(anchor1_1);
            System.out.println("Now, does "+anchor1_1+" exist? "+agSet1.existsAnchor(anchor1_1));
            System.out.println("Creating a new anchor with the same id, "+anchor1_1);
            // The return value is dropped, so anchor1_1 keeps its old id string for the annotation
            // calls below.
            agSet1.createAnchor(anchor1_1, 0f, "milliseconds", "signals");
            System.out.println();
            System.out.println("Setting the offset of "+anchor2_1+" to 5.0...");
            agSet1.setAnchorOffset(anchor2_1, 5.0f);
            System.out.println(anchor2_1+" has offset: "+agSet1.getAnchorOffset(anchor2_1)+" "+agSet1.getOffsetUnit(anchor2_1));
            System.out.println("Setting the unit of "+anchor1_2+" to \"seconds\"...");
            agSet1.setOffsetUnit(anchor1_2, "seconds");
            System.out.println(anchor1_2+" uses the unit "+agSet1.getOffsetUnit(anchor2_1));
            // Each anchor gets the signal created on its AG's timeline: ag1's anchors get signal1
            // (timeline1) and ag2's anchors get signal2 (timeline2).
            agSet1.setAnchorSignalIds(anchor1_1, signal1);
            agSet1.setAnchorSignalIds(anchor2_1, signal1);
            agSet1.setAnchorSignalIds(anchor1_2, signal2);
            agSet1.setAnchorSignalIds(anchor2_2, signal2);
            System.out.println(anchor1_1+" has the following signals: " + agSet1.getAnchorSignalIds(anchor1_1));
            System.out.println();
            System.out.println();
            System.out.println();
            
            
            // Testing annotation stuff
            String ann1_1, ann1_2;
            System.out.println("TESTING ANNOTATION METHODS...");
            // Each annotation joins two anchors of one AG, start before end: ann1_1 lies in ag1
            // and ann1_2 in ag2.
            ann1_1 = agSet1.createAnnotation(ag1,anchor1_1,anchor2_1,"annTestType");
            ann1_2 = agSet1.createAnnotation(ag2,anchor1_2,anchor2_2,"annTestType");
            System.out.println("Created the following annotations:");
            System.out.println("   "+ann1_1);
            System.out.println("   "+ann1_2);
            System.out.println("Does "+ann1_1+" exist? "+agSet1.existsAnnotation(ann1_1));
            System.out.println("Deleting "+ann1_1+" from this AGSet...");
            agSet1.deleteAnnotation(ann1_1);
            System.out.println("Now, does "+ann1_1+" exist? "+agSet1.existsAnnotation(ann1_1));
            System.out.println("Creating new annotation with old id, "+ann1_1+"...");
            // ann1_1 is recreated under its old id and the return value is dropped. copyAnnotation
            // then returns a separate id for the copy, held in ann3_1.
            agSet1.createAnnotation(ann1_1, anchor1_1, anchor2_1, "annTestType");
            System.out.println("Copying "+ann1_1+"...");
            String ann3_1 = agSet1.copyAnnotation(ann1_1);
            System.out.println("Copy of "+ann1_1+" has id "+ann3_1);
            System.out.println("Splitting "+ann1_2+" 3 times.");
            // The split's result is not captured. Its effect appears only in the final toString
            // dump, because every query below targets ag1.
            agSet1.nSplitAnnotation(ann1_2, 3);
            System.out.println();
            System.out.println("ann1_1 type = "+agSet1.getAnnotationType(ann1_1));
            System.out.println("ann1_1 startAnchorId = "+agSet1.getStartAnchor(ann1_1)+" startOffset = "+agSet1.getStartOffset(ann1_1));
            System.out.println("ann1_1 endAnchorId = "+agSet1.getEndAnchor(ann1_1)+" endOffset = "+agSet1.getEndOffset(ann1_1));
            // These two new anchors at 0.2 and 9.0 milliseconds give ann4_1 its ends. ann1_1 is
            // then pointed at the same pair through setStartAnchor and setEndAnchor before its
            // offsets are set to 43.0 and 92.0.
            String anchor3_1 = agSet1.createAnchor(ag1, 0.2f, "milliseconds", "");
            String anchor4_1 = agSet1.createAnchor(ag1, 9.0f, "milliseconds", "");
            System.out.println("Created the following new anchors:");
            System.out.println("   "+anchor3_1);
            System.out.println("   "+anchor4_1);
            String ann4_1 = agSet1.createAnnotation(ag1, anchor3_1, anchor4_1, "annTestType");
            System.out.println("Created the following annotations:");
            System.out.println("   "+ann4_1);
            agSet1.setStartAnchor(ann1_1, anchor3_1);
            System.out.println("Set the start anchor of "+ann1_1+" to "+anchor3_1);
            agSet1.setEndAnchor(ann1_1, anchor4_1);
            System.out.println("Set the end anchor of "+ann1_1+" to "+anchor4_1);
            agSet1.setStartOffset(ann1_1, 43.0f);
            System.out.println("Set the start offset of "+ann1_1+" to 43.0");
            agSet1.setEndOffset(ann1_1, 92.0f);
            System.out.println("Set the end offset of "+ann1_1+" to 92.0");
            System.out.println();
            agSet1.printAnchorSetInfo(ag1);
            System.out.println();
            System.out.println();
            
            // Testing annotation feature stuff
            System.out.println("TESTING ANNOTATION FEATURE METHODS...");
            System.out.println("Setting the following features for "+ann1_1+" individually.");
            System.out.println("   creator=Alex Sample");
            System.out.println("   other_creator=Kiro Kiro");
            // The AG feature sequence is repeated with annotation ann1_1 as the target. The
            // feature calls accept annotation ids as well as AG ids as their first argument.
            agSet1.setFeature(ann1_1, "creator", "Alex Sample");
            agSet1.setFeature(ann1_1, "other_creator","Kiro Kiro");
            System.out.println("Does "+ann1_1+" have a \"other_creator\" feature? "+agSet1.existsFeature(ann1_1, "other_creator"));
            System.out.println("What is the value of \"other_creator\"? "+agSet1.getFeature(ann1_1, "other_creator"));
            System.out.println();
            features = "title=\"A Test\";subject=Life;errortype=final consonant;other_creator=none";
            System.out.println("Setting the following features for "+ann1_1+" as a String");
            System.out.println(features);
            agSet1.setFeatures(ann1_1, features);
            System.out.println("Now, what is the value of \"other_creator\"? "+agSet1.getFeature(ann1_1, "other_creator"));
            System.out.println();
            System.out.println("Deleting the \"creator\" feature from " + ann1_1);
            agSet1.deleteFeature(ann1_1, "creator");
            System.out.println("Now, does "+ann1_1+" have a creator feature? "+agSet1.existsFeature(ann1_1, "creator"));
            System.out.println("Unsetting the value of \"title\"...");
            agSet1.unsetFeature(ann1_1, "title");
            System.out.println(ann1_1+".title = "+agSet1.getFeature(ann1_1, "title"));
            System.out.println("Resetting the value of \"title\" to \"The Return of Kiro\"...");
            agSet1.setFeature(ann1_1, "title", "\"The Return of Kiro\"");
            System.out.println(ann1_1+".title = "+agSet1.getFeature(ann1_1, "title"));
            System.out.print(ann1_1+" feature names: ");
            i = agSet1.getFeatureNames(ann1_1).iterator();
            while(i.hasNext()) System.out.print(i.next()+", ");
            System.out.println();
            System.out.print(ann1_1+" feature values: ");
            i = agSet1.getFeatures(ann1_1).iterator();
            while(i.hasNext()) System.out.print(i.next()+", ");
            System.out.println();
            System.out.println();
            System.out.println();
            
            // Testing annotation index stuff
            System.out.println("TESTING ANNOTATION INDEX METHODS...");
            System.out.println("Printing anchorSet for "+ag1);
            printIdSet(agSet1.getAnchorSet(ag1));
            System.out.println("Printing anchor set at 3.0 +/- 2.5");
            // The label describes the window 3.0 ± 2.5, that is 0.5 to 5.5. Offsets passed for
            // ag1's anchors in this run are 0 (anchor1_1), 5.0 (anchor2_1), 0.2 (anchor3_1) and
            // 9.0 (anchor4_1).
            printIdSet(agSet1.getAnchorSetByOffset(ag1, 3.0f, 2.5f));
            System.out.println();
            System.out.println("Printing anchor set nearest to 1.0");
            printIdSet(agSet1.getAnchorSetNearestOffset(ag1, 1.0f));
            System.out.println();
            agSet1.printAnchorSetInfo(ag1);
            System.out.println("Printing annotations with feature \"subject\"");
            // subject was given to ann1_1 through the feature string, with the value Life.
            printIdSet(agSet1.getAnnotationSetByFeature(ag1, "subject"));
            System.out.println();
            System.out.println("Printing annotations spanning over 1.0");
            printIdSet(agSet1.getAnnotationSetByOffset(ag1, 1.0f));
            System.out.println();
            System.out.println("Printing annotions of type \"annTestType\"");
            printIdSet(agSet1.getAnnotationSetByType(ag1,"annTestType"));
            System.out.println();
            System.out.println("Printing annotions within offset span 0.0 to 100.0");
            // The span 0.0 to 100.0 covers every offset passed for ag1 in this run, including 43.0
            // and 92.0.
            printIdSet(agSet1.getAnnotationSeqByOffset(ag1, 0.0f, 100.0f));
            System.out.println();
            System.out.println("Id of annotation nearest to 1.0 = "+agSet1.getAnnotationByOffset(ag1, 1.0f));
            System.out.println();
            System.out.println();
            
            // The final dump reflects every earlier change, including the split of ann1_2 in ag2,
            // which no earlier query printed.
            System.out.println(agSet1.toString());
        } catch(AGException e)
        {
            // error() prints the exception's own text, followed by the full stack trace.
            System.out.println(e.error());
            e.printStackTrace();
        }
    }
}
