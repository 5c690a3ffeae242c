package edu.mit.multimodal;

import java.io.File;
import java.io.FileInputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Loads an annotated transcript XML file with speech, gesture and binding timelines.
 */

public class TranscriptAnalyzer implements Comparable {
    protected SpeechList utterances;
    protected GestureList gestures;
    protected EventList segments, prepares, strokes,
        holds, retracts;
    protected BindingList ground_truth;
    protected ReferentList referents;
    protected EventList units;

    protected String movie_path;
    protected String file_name;
    protected String file_path;

    public SpeechList getUtterances() {
        return utterances;
    }

    public GestureList getGestures() {
        return gestures;
    }

    public String getMoviePath() {
        return movie_path;
    }

    public EventList getUnits() {
        return units;
    }

    public EventList getSegments() {
        return segments;
    }

    public String getFileName() {
        return file_name;
    }

    public String getFilePath() {
        return file_path;
    }

    public ReferentList getReferents() {
        return referents;
    }

    public BindingList getBindings() {
        return ground_truth;
    }

    /**
     * Any failure while reading or parsing prints the file name and a stack trace, then ends the
     * whole process with status 1, so a caller never gets back a half-built analyzer.
     */
    public TranscriptAnalyzer(File p_file) {

        try {

            // The name and path are stored before any parsing, so the catch at the end can still
            // print the file name if reading or parsing fails.
            file_name = p_file.getName();
            file_path = p_file.getPath();
            FileInputStream fin = new FileInputStream(p_file);
            DOMParser parser = new DOMParser();
            // Both SAX features turn off external general and parameter entities, so the parser
            // does not pull in content that the transcript refers to from outside the file.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            parser.parse(new InputSource(fin));
            // The stream is closed only when parsing succeeds; on a parse failure control jumps to
            // the outer catch, which ends the process.
            fin.close();

            Document doc = parser.getDocument();

            Element doc_element = doc.getDocumentElement();

            // get the pathname to the movie file

            movie_path = ((Element) doc.getElementsByTagName("movie").item(0)).
                getAttribute("name");

            // This matches every descendant element named timeline, in document order, so nested
            // timelines are found as well as top-level ones.
            NodeList timelines = doc_element.getElementsByTagName("timeline");

            /* Many of the timelines can be evaluated independently of each other;
               others require relationships between elements in other lists, and thus
               need to be computed in order of (some slightly ill-defined) dependency.  */

            gestures = new GestureList();

            // The Phrase timeline is only remembered here and processed after the loop, because
            // building gestures needs the prepare, stroke, hold and retract lists, and those
            // timelines may come later in the document.
            Element speech_tl = null, phrase_tl = null;

            for (int i = 0; i < timelines.getLength(); i++) {
                Element cur_timeline = (Element) timelines.item(i);
                NodeList events = cur_timeline.getElementsByTagName("event");

                // Phrase and the four "Gesture -- ..." names must match exactly, while Speech and
                // Segments match in any letter case.
                if (cur_timeline.getAttribute("name").equals("Phrase")) {
                    phrase_tl = cur_timeline;
                }

                if (cur_timeline.getAttribute("name").equalsIgnoreCase("Speech")) {
                    speech_tl = cur_timeline;
                    // Speech is parsed as soon as it is met, so a Segments timeline that comes
                    // after it can attach utterances, and a Segments timeline that comes before it
                    // gets none.
                    processSpeech(cur_timeline);
                }

                if (cur_timeline.getAttribute("name").equalsIgnoreCase("Segments")) {
                    segments = new EventList();
                    for (int j = 0; j < events.getLength(); j++) {
                        Segment current = new Segment((Element) events.item(j));

                        // When no Speech timeline has been seen yet, utterances is still null and
                        // the segments are added without speech.
                        if (utterances != null) {
                            current.setSpeech(utterances);
                        }

                        segments.addEvent(current);

                    }

                    /* sort the segments */

                    segments.sort();
                }

                // Any timeline name ending in "nit" is taken as the unit list, and each later
                // match replaces the earlier list.
                if (cur_timeline.getAttribute("name").endsWith("nit")) {

                    /* matches both "Unit" and "unit" */

                    units = new EventList();

                    for (int j = 0; j < events.getLength(); j++) {
                        units.addEvent(new Event((Element) events.item(j)));
                    }
                }

                // If a phase timeline occurs twice, the second one replaces the list built from
                // the first.
                if (cur_timeline.getAttribute("name").equals("Gesture -- Hold")) {
                    holds = new EventList();

                    for (int j = 0; j < events.getLength(); j++) {
                        holds.addEvent(new Event((Element) events.item(j)));
                    }

                }

                if (cur_timeline.getAttribute("name").equals("Gesture -- Stroke")) {
                    strokes = new EventList();
                    for (int j = 0; j < events.getLength(); j++) {
                        strokes.addEvent(new Event((Element) events.item(j)));
                    }

                }

                if (cur_timeline.getAttribute("name").equals("Gesture -- Prepare")) {
                    prepares = new EventList();

                    for (int j = 0; j < events.getLength(); j++) {
                        prepares.addEvent(new Event((Element) events.item(j)));
                    }
                }

                if (cur_timeline.getAttribute("name").equals("Gesture -- Retract")) {
                    retracts = new EventList();

                    for (int j = 0; j < events.getLength(); j++) {
                        retracts.addEvent(new Event((Element) events.item(j)));
                    }
                }
            }

            // Without a Phrase timeline, gestures stays the empty list created above, and later
            // binding lookups find no gesture.
            if (phrase_tl != null) {
                processGestures(phrase_tl);
            }

            ground_truth = new BindingList();

            // Bindings are collected from anywhere under the root element, not only from inside a
            // timeline.
            NodeList bindings_nl = doc_element.getElementsByTagName("binding");

            Binding current;
            Speech current_reference;
            Referent current_referent;
            Event current_morpheme;
            Element current_binding;
            Gesture current_phrase;
            String timeline1_name, timeline2_name, semantics;
            int t1_index, t2_index;

            for (int i = 0; i < bindings_nl.getLength(); i++) {
                current_binding = (Element) (bindings_nl.item(i));

                timeline1_name = current_binding.getAttribute("timeline1");
                timeline2_name = current_binding.getAttribute("timeline2");
                semantics = current_binding.getAttribute("semantics");
                // Indices are reset to 0, so an attribute that does not parse falls back to event
                // 0 after a message; for example, event1="x" prints "xis not a number" and the
                // lookup then uses index 0.
                t1_index=0; t2_index=0;

                try {
                    t1_index=Integer.parseInt(current_binding.getAttribute("event1"));
                } catch(NumberFormatException nfe) {
                    System.out.println(current_binding.getAttribute("event1") + "is not a number");
                }
                try {
                    t2_index=Integer.parseInt(current_binding.getAttribute("event2"));
                } catch(NumberFormatException nfe) {
                    System.out.println(current_binding.getAttribute("event2") + "is not a number");
                }
                current_reference=null;
                current_referent=null;

                // Only bindings whose timeline1 is exactly "Speech" are used; a timeline2 of
                // "Phrase" is skipped without any message.
                if(timeline1_name.equals("Speech"))
                    {
                        try {
                            // Any exception from the speech lookup leaves the reference null, and
                            // that null later stops the binding from being added.
                            current_reference = utterances.getSpeech(t1_index);
                        } catch(Exception e) {
                            current_reference = null;
                        }
                        if(!timeline2_name.equals("Phrase"))
                            {
                                try {
                                    // A timeline name that getReferent does not know throws
                                    // IllegalArgumentException, which the catch below reports and
                                    // skips.
                                    current_morpheme = getReferent(timeline2_name, t2_index);

                                    // The phase event's start and stop are passed to findContainer
                                    // and the result is cast to Gesture; a null result makes
                                    // getGestureType throw, and that binding is skipped.
                                    current_phrase = (Gesture)gestures.findContainer(current_morpheme.start, current_morpheme.stop);

                                    // gesture type 0 is bound under the "Phrase" timeline name

                                    if(current_phrase.getGestureType() == 0)
                                        {
                                            current_referent = new Referent(current_phrase, "Phrase");
                                        }
                                    else
                                        {
                                            current_referent = new Referent(current_phrase, timeline2_name);
                                        }
                                    // current_referent was just built and so is non-null here; in
                                    // practice this check filters out bindings whose speech lookup
                                    // failed.
                                    if(current_reference != null && current_referent != null)
                                        {
                                            current = new Binding(current_referent, current_reference, semantics);
                                            ground_truth.addBinding(current);
                                        }
                                } catch(Exception e) {
                                    // Each failing binding is logged with its timeline names and
                                    // indices, then skipped, and the loop goes on to the next
                                    // binding.
                                    System.out.println("Could not add a binding in " + getFilePath() + ": ");
                                    System.out.println(timeline1_name + " " + t1_index + "\t" + timeline2_name + " " + t2_index);
                                    e.printStackTrace();
                                }
                            }
                    }
                else
                    {
                        System.out.println("timeline1 name is not speech");
                    }
            }

            // The list gets one referent per stored binding, in binding order, so the same gesture
            // can appear more than once.
            referents = new ReferentList();

            for(int i=0;i<ground_truth.size();i++)
                {
                    referents.addEvent(ground_truth.getBinding(i).getReferent());

                }
        } catch (Exception e) {
            // Any failure not handled above prints the file name to standard error and ends the
            // process, so the getters are never reached on a partly built object.
            System.err.println(file_name);
            e.printStackTrace();
            System.exit(1);
        }


    }

    /**
     * The timeline name selects the list to read: "Phrase" reads gestures, and the four phase
     * names read their own phase lists. If the matching timeline was absent from the file, that
     * list is null and the call throws NullPointerException.
     */
    public Event getReferent(String tl_name, int tl_index) throws IllegalArgumentException {
        Event out=null;

        if(tl_name.equals("Phrase"))
            {
                out = gestures.getGesture(tl_index);
            }
        else if(tl_name.equals("Gesture -- Prepare"))
            {
                out = prepares.getEvent(tl_index);
            }
        else if(tl_name.equals("Gesture -- Stroke"))
            {
                out = strokes.getEvent(tl_index);
            }
        else if(tl_name.equals("Gesture -- Hold"))
            {
                out = holds.getEvent(tl_index);
            }
        else if(tl_name.equals("Gesture -- Retract"))
            {
                out = retracts.getEvent(tl_index);
            }
        else
            {
                // The message reports the index and name, but the exception is thrown because of
                // the name alone, before any index is looked up.
                throw new IllegalArgumentException("Event " + tl_index + " not found in timeline " + tl_name);
            }
        return out;
    }

    /**
     * Analyzers are ordered by lexicographic comparison of their file path strings; passing an
     * object that is not a TranscriptAnalyzer throws ClassCastException from the cast.
     */
    public int compareTo(Object o) throws ClassCastException
    {
        TranscriptAnalyzer ta = (TranscriptAnalyzer)o;
        return getFilePath().compareTo(ta.getFilePath());
    }

    /**
     * Each call replaces utterances with a new list that holds one Speech per event element of the
     * timeline, in document order.
     */
    public void processSpeech(Element timeline) {
        Speech current_event;
        Element current_element;
        NodeList events = timeline.getElementsByTagName("event");

        utterances = new SpeechList();

        for (int i = 0; i < events.getLength(); i++) {
            current_element = (Element) events.item(i);
            current_event = new Speech(current_element);

            utterances.addEvent(current_event);
        }

    }

    /**
     * Gestures are appended to the list made in the constructor. Each gesture is added first, then
     * its prepare, stroke, hold and retract are looked up by its start and stop. All four phase
     * lists must exist, or the dereference throws and the constructor ends the process.
     */
    public void processGestures(Element timeline) {
        Gesture current_gesture;
        Element current_element;
        NodeList events = timeline.getElementsByTagName("event");

        for (int i = 0; i < events.getLength(); i++) {
            current_element = (Element) events.item(i);
            current_gesture = new Gesture(current_element);
            gestures.addEvent(current_gesture);
            current_gesture.prepare = prepares.findEvent(current_gesture.start, current_gesture.stop);
            if(current_gesture == null)
                System.out.println("null gesture");
            if(strokes == null)
                System.out.println("null strokes");
            current_gesture.stroke = strokes.findEvent(current_gesture.start, current_gesture.stop);
            current_gesture.hold = holds.findEvent(current_gesture.start, current_gesture.stop);

            current_gesture.retract = retracts.findEvent(current_gesture.start, current_gesture.stop);

        }

    }

    /**
     * This counts the bindings whose speech and referent intervals overlap, using strict
     * comparisons. For speech 10–20 and referent 15–30, 15 lies strictly inside 10–20, so it
     * counts. Speech 10–20 with referent 10–30 does not count, because neither start is strictly
     * after the other. The order and non-overlap counters are computed but not returned.
     */
    public int getOverlap() {
        int num_overlap=0, num_non_overlap=0, num_wrong_order=0, num_proper_order=0;
        Binding current;
        Speech s_current;
        Referent r_current;

        for(int i = 0; i < ground_truth.size(); i++) {
            current = ground_truth.getBinding(i);
            s_current = current.getSpeech();
            r_current = current.getReferent();

            // "Wrong order" means the speech starts strictly before its referent; equal starts
            // count as proper order.
            if(s_current.start < r_current.start) {
                num_wrong_order++;
            }
            else {
                num_proper_order++;
            }

            if((s_current.start > r_current.start && s_current.start < r_current.stop) ||
               (r_current.start > s_current.start && r_current.start < s_current.stop)
               )
                {
                    num_overlap++;
                }
            else
                num_non_overlap++;
        }
        return num_overlap;
    }

    /**
     * This returns how many bindings have speech starting strictly before the referent, for
     * example speech at 5 and referent at 8. The overlap counts computed in the same loop are
     * discarded.
     */
    public int getWrongOrder() {
        Binding current;
        int num_overlap=0, num_non_overlap=0, num_wrong_order=0, num_proper_order=0;
        Speech s_current;
        Referent r_current;

        for(int i = 0; i < ground_truth.size(); i++) {
            current = ground_truth.getBinding(i);
            s_current = current.getSpeech();
            r_current = current.getReferent();

            if(s_current.start < r_current.start) {
                num_wrong_order++;
            }
            else {
                num_proper_order++;
            }

            if((s_current.start > r_current.start && s_current.start < r_current.stop) ||
               (r_current.start > s_current.start && r_current.start < s_current.stop)
               )
                num_overlap++;
            else
                num_non_overlap++;
        }
        return num_wrong_order;
    }

    // prints the gesture phase type at every 24th frame of the given transcript

    public static void main(String[] argv) {
        // Sampling happens every 24 frames, and the integer division drops any remainder; 100
        // frames gives 4 samples, at times 0, 24, 48 and 72.
        int ratio=24;
        GestureList gl;

        try {
            // A missing argument throws ArrayIndexOutOfBoundsException, which the catch reports
            // with the usage line; failures inside the constructor instead end the process before
            // reaching that catch.
            File f_in = new File(argv[0]);

            TranscriptAnalyzer ta = new TranscriptAnalyzer(f_in);

            gl = ta.getGestures();

            for(int i=0;i< (gl.numFrames()/ratio);i++)
                System.out.println(gl.getPhaseTypeAtTime(i * ratio));
        }
        catch(Exception e) {
            System.err.println("Usage: TranscriptAnalyzer [fname] [option]");
            e.printStackTrace();
        }

    }

}
