package edu.mit.multimodal.segment;

import edu.mit.multimodal.Event;
import edu.mit.multimodal.Gesture;
import edu.mit.multimodal.Speech;
import edu.mit.multimodal.SpeechList;
import edu.mit.multimodal.TranscriptAnalyzer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * This class implements a transcript object (TranscriptAnalyzer) optimized
 * for sentential segmentation tasks.
 */
public class SegmentationTranscript extends TranscriptAnalyzer{
    
    /**
     * Parent construction runs first, so the utterances and segment annotations it loads exist
     * before they are split into words below.
     */
    public SegmentationTranscript(File p_file) {
	super(p_file);
        //split the utterances into words
        utterances = utterances.segment(' ');
        
        /** This field is an array of booleans indicating if each gap between
         * two utterances is a sentential boundary according to the
         * (presumably correct) annotations in the segmentation. */
        segmentation_ground_truth = new boolean[utterances.size() - 1];
        // One label per gap: n words give n-1 gaps, and gap i lies between word i and word i+1.
        for (int i=0; i<utterances.size()-1; i++) {
            segmentation_ground_truth[i] = sentenceBoundary(this, i);
        }
        // Both stay null until computeLM and setInstances fill them; getInstances builds the
        // instances on first use.
        lm_posteriors = null;
        instances = null;
        
    }
    
    /** Load LM posteriors from a stored file, or compute them with SRILM */
    public void computeLM(String segmentation_path) {
        // The stored posteriors file is named after the transcript plus ".seg" and looked up
        // inside segmentation_path.
        String seg_fname = getFileName() + segmentation_suffix;
        
        try {
            File f_posteriors = new File(segmentation_path, seg_fname);
            if (f_posteriors.exists()) {
    
            BufferedReader s_posteriors = new BufferedReader(new InputStreamReader(new FileInputStream(f_posteriors)));
            
            int ctr = 0;
            // Lines starting with "<s>" are skipped; every other line gives one posterior, taken
            // from its second whitespace-separated field, in file order.
            while(s_posteriors.ready()) {
                String cur_line = s_posteriors.readLine();
                if (!cur_line.startsWith("<s>")) {
                    String[] all_words = cur_line.split("\\s");
                    lm_posteriors[ctr] = (new Double(all_words[1]));
                    ctr++;
                }
            }
            } else {
                // With no stored file, SRILM computes the posteriors instead.
                SRILMWrapper sw = new SRILMWrapper(this, segmentation_path);
                lm_posteriors = sw.getPosteriors(); 
            }
        } catch (Exception e) {
                // Any failure while reading the stored file also falls back to computing the
                // posteriors with SRILM.
                SRILMWrapper sw = new SRILMWrapper(this, segmentation_path);
                lm_posteriors = sw.getPosteriors();
        }  
    }
    
    
    /** Build the Weka instances, one per gap between utterances */
    public void setInstances() {
        // Six attributes in a fixed order; getInstances deletes by position, so reordering them
        // here changes what it drops.
        int num_attrs = 6;
        FastVector attributes = new FastVector(num_attrs);
        FastVector boolean_labels = new FastVector(2);
        boolean_labels.addElement("TRUE");
        boolean_labels.addElement("FALSE");
        FastVector gesture_labels = new FastVector(4);
        gesture_labels.addElement("None");
        gesture_labels.addElement("Deictic");
        gesture_labels.addElement("Iconic");
        gesture_labels.addElement("Other");
        FastVector mp_labels = new FastVector(5);
        mp_labels.addElement("None");
        mp_labels.addElement("Prepare");
        mp_labels.addElement("Stroke");
        mp_labels.addElement("Hold");
        mp_labels.addElement("Retract");
        attributes.addElement(new Attribute("GU_boundary",boolean_labels));
        attributes.addElement(new Attribute("GP_type",gesture_labels));
        attributes.addElement(new Attribute("MP_type",mp_labels));
        attributes.addElement(new Attribute("pause_duration"));
        attributes.addElement(new Attribute("lm_probability"));
        attributes.addElement(new Attribute("sentence_boundary",boolean_labels));
        // The 100 is only the initial capacity; one instance is added per gap.
        instances = new Instances("gesture_sentence_cues", attributes, 100);
        // The class attribute is the last one, sentence_boundary.
        instances.setClassIndex(instances.numAttributes()-1); 

        for (int i=0; i<getUtterances().size()-1; i++) {
            Instance curr = new Instance(num_attrs);
            curr.setDataset(instances);
            Attribute gu_boundary = curr.attribute(0);
            Attribute gp_type = curr.attribute(1);
            Attribute mp_type = curr.attribute(2);
            Attribute pause_dur = null;
            Attribute lm_prob = null;
            pause_dur = curr.attribute(3);
            lm_prob = curr.attribute(4);
            Attribute sentence_boundary = curr.attribute(num_attrs - 1);

            // The label is recomputed here rather than read from segmentation_ground_truth, so it
            // always matches the current segments.
            if (sentenceBoundary(this, i)) {
                curr.setValue(sentence_boundary, "TRUE");
            } else {
                curr.setValue(sentence_boundary, "FALSE");
            }
            if (guBoundary(this, i)) {
                curr.setValue(gu_boundary, "TRUE");
            } else {
                curr.setValue(gu_boundary, "FALSE");
            }
            // gpBoundary returns 1 to 4, so the cases cover every value it can give.
            switch (gpBoundary(this, i)) {
                case 1:
                    curr.setValue(gp_type, "None");
                    break;
                case 2:
                    curr.setValue(gp_type, "Deictic");
                    break;
                case 3:
                    curr.setValue(gp_type, "Iconic");
                    break;
                case 4:
                    curr.setValue(gp_type, "Other");
                    break;
            }
            // mpBoundary returns 0 to 4, matching the five MP labels in order.
            switch (mpBoundary(this, i)) {
                case 0:
                    curr.setValue(mp_type, "None");
                    break;
                case 1:
                    curr.setValue(mp_type, "Prepare");
                    break;
                case 2:
                    curr.setValue(mp_type, "Stroke");
                    break;
                case 3:
                    curr.setValue(mp_type, "Hold");
                    break;
                case 4:
                    curr.setValue(mp_type, "Retract");
                    break;
            }
            // The pause is the next word's start minus this word's stop, e.g. 1250 - 1200 = 50;
            // overlapping words give a negative pause.
            curr.setValue(pause_dur, (float) 
                    (utterances.getSpeech(i+1).start - utterances.getSpeech(i).stop));
            // Posterior i+1 belongs to gap i, one ahead of the word index.
            curr.setValue(lm_prob, (float) lm_posteriors[i+1]);
            instances.add(curr);
        }
    }
    
    /** Getter for Weka input
     * @param include_pauses If true, we include the pause duration.
     * @param include_lm If true, we include the LM score.
     * @param pauses_only If true, the gesture attributes are dropped. */
    public Instances getInstances(boolean include_pauses, boolean include_lm, boolean pauses_only) {
        // Works on a copy, so deleting attributes never changes the cached instances.
        if (instances == null) setInstances();
        Instances output = new Instances(instances);
        // Deleting index 0 three times removes GU_boundary, GP_type and MP_type, leaving pause, lm
        // and class.
        if (pauses_only) {
            output.deleteAttributeAt(0);
            output.deleteAttributeAt(0);
            output.deleteAttributeAt(0);
        }
        if (!include_pauses) {
            // Counted from the end, so this finds pause_duration whether or not the gesture
            // attributes were removed.
            output.deleteAttributeAt(output.numAttributes()-3);
        }
        if (!include_lm) {
            // After the pause is dropped, lm_probability is still second from the end, so this
            // index holds in every combination of flags.
            output.deleteAttributeAt(output.numAttributes()-2);
        }
        return output;
    }
    
    /** Look up the specified boundary location to see if a sentential boundary exists */
    public static boolean sentenceBoundary(TranscriptAnalyzer ta, int index) {
        SpeechList l_utterances = ta.getUtterances();
        Speech utt1 = l_utterances.getSpeech(index);
        Speech utt2 = l_utterances.getSpeech(index + 1);
        // Each word is placed by its midpoint, e.g. 1000..1200 gives 1100; a boundary exists when
        // the two midpoints fall in different segments.
        int utt2_midpoint = (int) (utt2.start*0.5 + utt2.stop*0.5);
        int utt1_midpoint = (int) (utt1.start*0.5 + utt1.stop*0.5);
        Event sent1 = ta.getSegments().findEvent(utt1_midpoint);
        Event sent2 = ta.getSegments().findEvent(utt2_midpoint);
        return (!Event.compare(sent1, sent2));
    }
    
    /** Look up the specified boundary location to see if a Gesture Unit
     * starts at that location. */
    public static boolean guBoundary(TranscriptAnalyzer ta, int index) {
        SpeechList l_utterances = ta.getUtterances();
        Speech utt1 = l_utterances.getSpeech(index);
        Speech utt2 = l_utterances.getSpeech(index + 1);
        // Probing fudge_factor ms inside each word keeps a gesture unit that only touches a word's
        // edge from counting.
        Event prior_gu = ta.getUnits().findEvent(utt1.stop - fudge_factor);
        Event post_gu = ta.getUnits().findEvent(utt2.start + fudge_factor);
        return (!Event.compare(prior_gu, post_gu));
    }
    
    /** Look up the type of Gesture Phrase spanning the specified boundary
     * location; 1 if no single phrase spans it. */
    public static int gpBoundary(TranscriptAnalyzer ta, int index) {
        SpeechList l_utterances = ta.getUtterances();
        Speech utt1 = l_utterances.getSpeech(index);
        Speech utt2 = l_utterances.getSpeech(index + 1);
        
        // Gesture type 0 and 1 both map to 2 (Deictic), 3 maps to 3 (Iconic), and any other type
        // maps to 4 (Other).
        Gesture prior_gp = (Gesture) ta.getGestures().findEvent(utt1.stop - fudge_factor);
        Gesture post_gp = (Gesture) ta.getGestures().findEvent(utt2.start + fudge_factor);
        // A phrase must span the whole gap, with the same event found on both sides.
        if (prior_gp == null || !(Event.compare(prior_gp,post_gp))) return 1;
        
        switch(prior_gp.getGestureType()) {
        case 0:
            return 2;
        case 1:
           return 2;
        case 3:
            return 3;
        default :
            return 4;
        }
    }
    
    /** Mark the boundary according to the gesture phase spanning it */
    public static int mpBoundary(TranscriptAnalyzer ta, int index) {
        SpeechList l_utterances = ta.getUtterances();
        Speech utt1 = l_utterances.getSpeech(index);
        Speech utt2 = l_utterances.getSpeech(index + 1);
        Gesture prior_gp = (Gesture) ta.getGestures().findEvent(utt1.stop - fudge_factor);
        Gesture post_gp = (Gesture) ta.getGestures().findEvent(utt2.start + fudge_factor);
        if (prior_gp == null || !Event.compare(prior_gp,post_gp))
            return 0;
        
        // Phases are tested in order prepare, stroke, hold, retract, and the first one overlapping
        // both words decides the result.
        if (prior_gp.prepare != null && prior_gp.prepare.intersects(utt1) &&
                prior_gp.prepare.intersects(utt2)) {
            return 1;
        } else if (prior_gp.stroke != null && prior_gp.stroke.intersects(utt1) &&
                prior_gp.stroke.intersects(utt2)) {
            return 2;
        } else if (prior_gp.hold != null && prior_gp.hold.intersects(utt1) &&
                prior_gp.hold.intersects(utt2)) {
            return 3;
        } else if (prior_gp.retract != null && prior_gp.retract.intersects(utt1) &&
                prior_gp.retract.intersects(utt2)) {
            return 4;
        } else {
            return 0;
        }
    }
    /**
     * Clears the cached instances so they are rebuilt with the new margin; fudge_factor is static,
     * so the change affects every transcript.
     */
    public void setFudgeFactor(int p_fudge) {
        instances = null;
        fudge_factor = p_fudge;
    }
    public int getFudgeFactor() {
        return fudge_factor;
    }
    /** File suffix of stored LM posteriors */
    public static String segmentation_suffix = ".seg";
    /** Utterance labels indicating if a mark lies between each pair of words */
    public boolean[] segmentation_ground_truth;
    /** Posteriors of sentence boundaries according to LM. Can be set
     * using SRILMWrapper.getPosteriors() */
    public double[] lm_posteriors;
    /** This holds the raw data for machine learning algorithms */
    public Instances instances;
    /** Fudge factor in MS for overlap-based attributes */
    protected static int fudge_factor = 25;
    /** Fudge factor in MS for sentential boundaries */
    protected static int sentence_fudge = 10;
}
