package edu.mit.sketch.viewer;

import edu.mit.sketch.language.speech.Phrase;
import edu.mit.sketch.language.speech.Speech;
import edu.mit.sketch.language.speech.SpeechTranscript;
import edu.mit.sketch.language.speech.SpeechTranscriptListener;
import edu.mit.sketch.language.speech.Word;
import edu.mit.sketch.toolkit.MediaIndex;
import edu.mit.sketch.toolkit.MediaInfo;
import edu.mit.sketch.toolkit.SketcherIndex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.Clip;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * The SpeechViewPanel is a visual display of a SpeechTranscript object.  Speech
 * is presented as a series of Phrases, which are displayed as a time slice of text,
 * appropriately formatted to include multiple speakers and indicate both phrase
 * boundaries and which words have yet to be spoken in the speaking process.
 */
public class SpeechViewPanel extends JPanel implements SpeechTranscriptListener {

    /** Format is hours:minutes:seconds.milliseconds */
    private static DateFormat m_formater = new SimpleDateFormat("hh:mm:ss.SSS");

    private final String UNSPOKEN_STYLE = "unspoken";
    private final String SPEAKING_STYLE = "speaking";
    private final String SPOKEN_STYLE = "spoken";
    
    /**
     * Registered as a listener in the constructor; speech additions, removals and progress updates
     * all arrive through the listener methods below.
     */
    private SpeechTranscript m_speech;
    private SketcherIndex m_sketcherIndex;
    private MediaIndex m_mediaIndex;
    /**
     * Holds only Phrase elements; Words are reached through their phrase and are never stored here
     * directly.
     */
    private ArrayList<Phrase> m_phrases = new ArrayList<Phrase>();
    
    private SpeechTextPane m_speechTextPane;
    private JScrollPane m_scrollPane;
    private StyledDocument m_doc;

    /** provides access to position data on speech elements */
    private Hashtable<Speech, Position> m_positionMap;
    /** provides access to which speech element is at this position */
    private Hashtable<Position, Speech> m_speechMap;

    private ArrayList<SpeechChangeListener> m_positionListeners = new ArrayList<SpeechChangeListener>();

    private boolean m_editEnabled;
    
    /**
     * Creates a new SpeechViewPanel for the given SpeechTranscript and
     * SketcherIndex.
     * @param speech the SpeechTranscript to display
     * @param sketcherIndex the associated SketcherIndex
     * @param mediaIndex the index used to look up audio clips
     * @param editEnabled whether or not the user is allow to change the speech history
     */
    public SpeechViewPanel(SpeechTranscript speech, SketcherIndex sketcherIndex,
            MediaIndex mediaIndex, boolean editEnabled) {

        m_speech = speech;
        m_speech.addSpeechTranscriptListener(this);
        m_sketcherIndex = sketcherIndex;
        m_mediaIndex = mediaIndex;
        m_editEnabled = editEnabled;
        
        for (Speech s: speech.getAllSpeech()) {
            if (s instanceof Phrase) {
                m_phrases.add((Phrase) s);
            }
        }
        
        // build up view of speech
        m_speechTextPane = new SpeechTextPane();
        // The pane's own document is kept so every later insert and style lookup goes to the
        // document actually shown.
        m_doc = m_speechTextPane.getStyledDocument();
        // Styles must exist before clearAndUpdate, because getStyleForType derives per-color
        // styles from these named base styles.
        setupStyles(m_doc);
        clearAndUpdate();
 
        setLayout(new BorderLayout());
        m_scrollPane = new JScrollPane(m_speechTextPane);
        add(m_scrollPane, BorderLayout.CENTER);
    }

    // builds up the complete text document string representation of the speeches
    // and maps of Speech object to document position and the inverse
    public void clearAndUpdate() {
        try {
            // Removing from 0 to getLength clears everything; on an empty document this removes
            // nothing and does not throw.
            m_doc.remove(0, m_doc.getLength());
        }
        catch (BadLocationException e) {
            System.err.println("couldn't clear document");
        }
        
        /*
         * Reset hastables.
         * NOTE: the Words are kept in the maps along with the Phrases.
         */
        m_positionMap = new Hashtable<Speech, Position>();
        // Both maps are rebuilt from scratch on every full redraw, so positions from an earlier
        // document never survive a rebuild.
        m_speechMap = new Hashtable<Position, Speech>();
        
        /*
         * The document is built by appending phrases in order, so they
         * must be sorted by start time first.
         */
        Collections.sort(m_phrases, new SpeechTranscript.StartTimeComparator());

        for (Phrase phrase : m_phrases) {
            appendPhrase(phrase);
        }
    }

    // appends a phrase and its words to the document
    private void appendPhrase(Phrase phrase) {
        // The author id selects both the tag text and the text color; a phrase and its words may
        // carry different authors.
        String author = phrase.getProperty("author");
        String text = getTagText(phrase);

        double percent = phrase.getPercentSpoken();
        TextFormatType type = getPhraseFormatType(percent);

        // insert tag
        Position phraseStart = appendText(text, author, type, percent);
        // Passing null as the old position means nothing is removed from the reverse map; this
        // only holds on a fresh append.
        updatePositionSpeechMaps(null, phraseStart, phrase);

        // update words
        for (Word word : phrase.getWords()) {
            appendWord(word);
        }
        // Each phrase occupies exactly one line, so the document has one line per phrase in
        // start-time order.
        appendNewLine();
    }

    
    // append a word to the text string and position maps
    private void appendWord(Word word) {
        String author = word.getProperty("author");
        
        // insert white space between words
        appendText(" ", author, TextFormatType.UNSPOKEN, 1.0);
        
        double percent = word.getPercentSpoken();
        TextFormatType type = getFormatType(percent);
        // insert word text
        Position wordStart = appendText(word.getWord(), author, type, percent);
        
        updatePositionSpeechMaps(null, wordStart, word);
    }
    
    // update the line represented by the phrase in the document
    private void updatePhrase(Phrase phrase) {
        String author = phrase.getProperty("author");
        String text = getTagText(phrase);
        
        // A missing position means the phrase was never appended, for example before the next full
        // rebuild; such updates are ignored.
        Position oldPosition = m_positionMap.get(phrase);
        if (oldPosition != null) {
            double percent = phrase.getPercentSpoken();            
            TextFormatType type = getPhraseFormatType(percent);
            Position newPosition = updateText(oldPosition, text, author, type, percent);
            updatePositionSpeechMaps(oldPosition, newPosition, phrase);    
        }
    }
    
    // update the word text at the position in the document
    private void updateWord(Word word) {
        Position oldWordPosition = m_positionMap.get(word);
        if (oldWordPosition != null) {
            double percent = word.getPercentSpoken();
            TextFormatType type = getFormatType(percent);
            Position newWordPosition = updateText(oldWordPosition, word.getWord(), 
                    word.getProperty("author"), type, percent);
            updatePositionSpeechMaps(oldWordPosition, newWordPosition, word);
        }
    }
    
    // replace the document text at the given document position with the string
    private synchronized Position updateText(Position position, String text, String author, 
            TextFormatType type, double percent) {
        try {
            // Removes as many characters as the new text has, which assumes the replacement has
            // the same length as what is already there. Tag and word text keep their length, so
            // only the styling changes.
            m_doc.remove(position.getOffset(), text.length());
            Position newPosition = insertText(position, text, author, type, percent);
            // Moving the caret to the updated text keeps the text currently being spoken scrolled
            // into view.
            m_speechTextPane.setCaretPosition(newPosition.getOffset());
            return newPosition;
        }
        catch (BadLocationException e) {
            System.err.println("Couldn't update " + text + " into pane.");
            return null;
        }
    }
    
    // insert the string at the end of the document
    private Position appendText(String text, String author, TextFormatType type, double percent) {
        try {
            // The position is created at the current end, so the text is appended; the returned
            // start offset is taken before insertion.
            return insertText(m_doc.createPosition(m_doc.getLength()), 
                    text, author, type, percent);
        }
        catch (BadLocationException e) {
            System.err.println("Couldn't append " + text + " into pane.");
            return null;
        }
    }
    
    // insert the string into the document at the given position and style configuration
    private synchronized Position insertText(Position position,
            String text, String author, TextFormatType type, double percent) {
        // set style
        Color speechColor = m_sketcherIndex.getColorForId(author);
        // The start offset is captured once so that both halves of a split insert are placed
        // relative to the same start.
        int initialOffset = position.getOffset();
        try {
            if (!type.equals(TextFormatType.SPEAKING)) {
                Style style = getStyleForType(type, speechColor);
                m_doc.insertString(position.getOffset(), text, style);
            }
            else {
                // split into two parts: spoken and unspoken and format accordingly
                int split = (int) Math.round(
                        text.length() * percent);
                // spoken portion
                String firstPart = text.substring(0,split);
                Style firstStyle = getStyleForType(
                        TextFormatType.SPOKEN, speechColor);
                m_doc.insertString(initialOffset, firstPart, firstStyle);

                // unspoken portion
                String secondPart = text.substring(split);
                Style secondStyle = getStyleForType(
                        TextFormatType.UNSPOKEN, speechColor);
                m_doc.insertString(initialOffset + split, secondPart, secondStyle);       
            }
            
            // The position is created after insertion at the start offset so it marks the
            // beginning of the newly inserted text.
            return m_doc.createPosition(initialOffset);
        }
        catch (BadLocationException e) {
            System.err.println("Couldn't insert " + text + " into pane.");
            return null;
        }
    }

    // adds the newline character to the doc
    private synchronized void appendNewLine() {
        try {
            m_doc.insertString(m_doc.getLength(), "\n", m_doc.getStyle(StyleContext.DEFAULT_STYLE));
        }
        catch (BadLocationException e) {
            System.err.println("Couldn't insert newline into pane.");
        }
    }
    
    // updates the position maps
    private void updatePositionSpeechMaps(Position oldPosition, Position newPosition, Speech speech) {
        m_positionMap.put(speech, newPosition);
        if (oldPosition != null) {
            // The old Position key must be dropped, or the reverse map would keep a stale entry
            // pointing at the same Speech.
            m_speechMap.remove(oldPosition);
        }
        m_speechMap.put(newPosition, speech);
    }

    /*
     * Private Methods to help with formatting the document.
     */
    
    // create the tag marking the beginning of a Phrase
    private String getTagText(Phrase phrase) {
        String author = phrase.getProperty("author");
        String nickname = m_sketcherIndex.getSketcherNickname(author);
        String text = author;
        if (nickname != null)
            text = nickname;
        text += ":";    
        return text;
    }
    
    // return the appropriate style for the type given and the color.
    private Style getStyleForType(TextFormatType type, Color color) {
        Style baseStyle;
        
        switch (type) {
        case UNSPOKEN:
            baseStyle = m_doc.getStyle(UNSPOKEN_STYLE);
            break;
        case SPEAKING:
            baseStyle = m_doc.getStyle(SPEAKING_STYLE);
            break;
        case SPOKEN:
            baseStyle = m_doc.getStyle(SPOKEN_STYLE);
            break;
        default:
            baseStyle = m_doc.getStyle(StyleContext.DEFAULT_STYLE);
        }
        
        // name the style as "type_color"
        String specificName = type + "_" + color.toString();
        Style specificStyle = m_doc.getStyle(specificName);
        
        if (specificStyle == null) {
            // The new style inherits font and bold from the base style and only overrides the
            // foreground color.
            specificStyle = m_doc.addStyle(specificName, baseStyle);
            StyleConstants.setForeground(specificStyle, color);
        }        
        return specificStyle;
    }
    
    // set up the base document styles to use
    private void setupStyles(StyledDocument doc) {
        // The font family is set on the shared default style of the default style context, so it
        // also affects other users of that style.
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(def, "SansSerif");

        doc.addStyle(UNSPOKEN_STYLE, def);
        Style speaking = doc.addStyle(SPEAKING_STYLE, def);
        StyleConstants.setBold(speaking, true);
        Style spoken = doc.addStyle(SPOKEN_STYLE, def);
        StyleConstants.setBold(spoken, true);
    }
    
    // gets the appropriate style type for the given percent spoken for a phrase
    private TextFormatType getPhraseFormatType(double percent) {
        // Phrase tags are never split: any progress at all renders the whole tag as spoken.
        return getFormatType(percent == 0 ? 0 : 1);        
    }
    
    // gets the appropriate style type for the given percent spoken for a word
    private TextFormatType getFormatType(double percent) {
        // Exact comparisons are used; 0 and 1 must be reported exactly, and anything in between
        // counts as partly spoken.
        if (percent == 0) {
            return TextFormatType.UNSPOKEN;
        }
        else if (percent == 1) {
            return TextFormatType.SPOKEN;
        }
        return TextFormatType.SPEAKING;
    }
    
    /*
     * Implementation of SpeechTranscriptListener interface
     */
    
    /*
     * ( non Javadoc )
     * @see edu.mit.sketch.language.speech.SpeechTranscriptListener#speechAdded(java.util.Collection)
     */
    public void speechAdded(Collection<Speech> addedSpeech) {
        for (Speech speech : addedSpeech) {
            if (speech instanceof Phrase) {
                Phrase phrase = (Phrase) speech;
                m_phrases.add(phrase);
            }
        }
        // A full rebuild is needed because new phrases may fall anywhere in start-time order, not
        // only at the end.
        clearAndUpdate();
    }
    
    /*
     * ( non Javadoc )
     * @see edu.mit.sketch.language.speech.SpeechTranscriptListener#positionChanged(java.util.Collection)
     */
    public void positionChanged(Collection<Speech> changedSpeech) {
        for (Speech speech : changedSpeech) {
            if (speech instanceof Phrase) {
                // Incremental updates rewrite text in place and leave the document structure and
                // the maps otherwise unchanged.
                updatePhrase((Phrase) speech);
            }
            else if (speech instanceof Word) {
                updateWord((Word) speech);
            }
        }            
    }
    
    /*
     * ( non Javadoc )
     * @see edu.mit.sketch.language.speech.SpeechTranscriptListener#phraseRemoved(edu.mit.sketch.language.speech.Phrase)
     */
    public void phraseRemoved(Phrase phrase) {
        m_phrases.remove(phrase);
        clearAndUpdate();
    }
    
    /*
     *  Methods for firing appropriate event objects.
     */
    
    private synchronized void firePositionUpdated(long positionInMillis) {
        for (SpeechChangeListener listener: m_positionListeners) {
            listener.newPosition(positionInMillis);
        }
    }
    
    private synchronized void fireDeletePhrase(Phrase phrase) {
        for (SpeechChangeListener listener: m_positionListeners) {
            listener.deletePhrase(phrase);
        }
    }
    
    /**
     * Listen for player position changes via the SpeechChangeListener
     * interface.
     * @param listener
     */
    public synchronized void addSpeechChangeListener(SpeechChangeListener listener) {
        m_positionListeners.add(listener);
    }
    
    /**
     * Remove listener from list
     * @param listener
     */
    public synchronized void removeSpeechChangeListener(SpeechChangeListener listener) {
        m_positionListeners.remove(listener);
    }
    
    /**
     * Enumeration of possible format types
     */
    private enum TextFormatType {
        UNSPOKEN,
        SPEAKING,
        SPOKEN
    }
    
    /**
     * This SpeechTextPane contains a list of phrases that have been spoken so far.  The phrases
     * (or in general Speeches) are organized into lines and sub-lines.
     * 
     * The text currently being spoken is highlighted.
     * 
     * Hovering the mouse over a phrase shows a tool-tip with the start and end times of this phrase.
     * 
     * Clicking on a speech word has the effect of firing a jump-to event.
     *
     */
    public class SpeechTextPane extends JTextPane {

        private StopClipTask m_stopClipTask = null;
        
        public SpeechTextPane() {
            super();

            // disables editing directly in the text pane
            setEditable(false);

            addMouseListener(new MouseInputAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        System.out.println("popup");
                    }
                    
                    // Converts the click location to a document offset, which
                    // convertOffsetToSpeech then resolves against the position maps.
                    int offset = viewToModel(e.getPoint());
                    
                    int button = e.getButton();
                    if (button == MouseEvent.BUTTON1) {
                        // A shift-click only deletes when editing is enabled; otherwise a left
                        // click always jumps.
                        if (m_editEnabled && e.isShiftDown()) {
                            deletePhrase(offset);
                        }
                        else {
                            jumpTo(offset);
                        }
                    }
                    else if (button == MouseEvent.BUTTON3) {
                        playClip(offset);
                    }
                }
            });
            // A non-null tooltip text registers the pane with the tooltip manager, so
            // getToolTipText(MouseEvent) is consulted for each hover.
            setToolTipText("");
        }

        /**
         * Returns the tooltip text for the speech element under the mouse.
         * 
         * @param event
         *            the <code>MouseEvent</code> that initiated the <code>ToolTip</code> display
         * @return String toolTipTxt
         */
        public String getToolTipText(MouseEvent event) {
            int offset = viewToModel(event.getPoint());
            return getSpeechToolTipText(offset);
        }
        
        // fire a jump-to event
        private void jumpTo(int clickOffset) {
            // convert clicking on text to the new timestamp
            Speech s = convertOffsetToSpeech(clickOffset);
            if (s != null) {
                // The jump targets the end time, so the player moves to just after the clicked
                // element.
                firePositionUpdated(s.getEndTime());
            }
        }
        
        // fire an event to delete the selected phrase
        private void deletePhrase(int clickOffset) {
            Speech s = convertOffsetToSpeech(clickOffset);
            Phrase deleteTarget = null;
            if (s != null) {
                if (!(s instanceof Phrase)) {
                    // we can delete the phrase of a word selection too
                    for (Phrase phrase: m_phrases) {
                        if (phrase.getWords().contains(s)) {
                            deleteTarget = phrase;
                        }
                    }
                }
                else {
                    deleteTarget = (Phrase) s;
                }
            }

            if (deleteTarget != null) {
                // ask for confirmation
                int result = JOptionPane.showConfirmDialog(this, 
                        "Are you sure you want to delete the following phrase from the history?\n"
                        + deleteTarget.toString(), "Deletion warning", JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                if (result == JOptionPane.YES_OPTION) {
                    // The panel does not remove the phrase itself; listeners are expected to
                    // update the transcript, which then calls phraseRemoved.
                    fireDeletePhrase(deleteTarget);
                }
            }
        }
        
        // play audio clip related to this position in the speech panel
        private void playClip(int clickOffset) {
            Speech s = convertOffsetToSpeech(clickOffset);
            if (s != null) { 
                String sourceId = s.getProperty("source");
                if (sourceId != null) {
                    
                    MediaInfo media = m_mediaIndex.getMediaInfoById(sourceId);
                    Clip clip = m_mediaIndex.getAudioClip(media);

                    // Clip positions are in microseconds and relative to the media start, while
                    // speech times are absolute milliseconds. For example, a start of 5,000 ms
                    // into the media gives 5,000,000 µs.
                    long microSecStartTime = (s.getStartTime() - media.getStartTimeInMillis()) * 1000;
                    long milliDelay = s.getEndTime() - s.getStartTime();
                    Timer timer = new Timer();
                    
                    m_stopClipTask = new StopClipTask(clip);
                    
                    // start clip and schedule stop task
                    clip.setMicrosecondPosition(microSecStartTime);
                    clip.start();
                    // Each click creates its own Timer thread, which plays for the element's
                    // duration and then stops the clip.
                    timer.schedule(m_stopClipTask, milliDelay);
                }
            }
        }

        // returns the Speech element at the given position in the document
        // returns null if the position is not greater or equal to the beginning of
        // any speech
        private Speech convertOffsetToSpeech(int offset) {
            Position closest = null;
            int distance = 0;
            // find closest speech segment
            for (Position p: m_speechMap.keySet()) {
                // Only positions at or before the offset qualify, and the nearest preceding start
                // wins, so a click lands on the element that begins the clicked text.
                int newDist = offset - p.getOffset();
                if (newDist >= 0) {
                    if (closest == null || newDist < distance) {
                        closest = p;
                        distance = newDist;
                    }
                }
            }
            if (closest == null)
                return null;
            
            return m_speechMap.get(closest);
        }
        
        // returns the tooltip text at the given document position
        private String getSpeechToolTipText(int clickOffset) {
            String text = "";
            Speech s = convertOffsetToSpeech(clickOffset);            
            if (s != null) {
                if (s instanceof Phrase) {
                    text += "Phrase: ";
                }
                else if (s instanceof Word) {
                    text += ((Word) s).getWord() + ": ";
                }

                // The format uses a 12-hour clock and the default time zone, so the timestamps
                // shown are wall-clock times, not durations.
                String startT = m_formater.format(new Date(s.getStartTime()));
                String endT = m_formater.format(new Date(s.getEndTime()));
                text += startT + " - " + endT;
            }
            
            return text;
        }

        /** Task used to schedule the stopping of the playing of an audio clip */
        private class StopClipTask extends TimerTask {

            private Clip m_clip;
            
            /** 
             * Creates a stop task to end playing of the given clip when schedule == finished 
             * @param clip
             */
            public StopClipTask(Clip clip) {
                m_clip = clip;
            }
            
            /* Implementation of TimerTask */
            
            public void run() {
                m_clip.stop();
                // Cancelling after the task has run makes sure this one-shot task never runs
                // again.
                cancel();
                // only clear the pane's task if a newer clip hasn't replaced it
                if (SpeechTextPane.this.m_stopClipTask == this) {
                    SpeechTextPane.this.m_stopClipTask = null;
                }
            }            
        }
    }
    
}
