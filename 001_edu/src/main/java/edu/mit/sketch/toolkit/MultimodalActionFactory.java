package edu.mit.sketch.toolkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.edits.EditGesture;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.speech.Speech;
import edu.mit.sketch.language.speech.SpeechTranscript;

/**
 * Turns the actions of a history into what is seen and heard: the viewable shapes (a shape
 * replaces its components) and the speech transcript. It keeps the actions it was given, so a
 * session can be shown up to any action, and played back in real time.
 */
public class MultimodalActionFactory
{
    /** Longest pause (ms) between two actions when playing back. */
    public static long MAX_PLAYBACK_PAUSE = 1000;

    protected ShapeCollection m_viewableShapes = new ShapeCollection();
    protected SpeechTranscript m_speech = new SpeechTranscript();
    protected boolean m_showIndicator = false;
    protected List<MultimodalAction> m_actions = new ArrayList<MultimodalAction>();

    private List<AnimationListener> m_animationListeners = new ArrayList<AnimationListener>();
    private int m_animatePosition = 0;
    private volatile Thread m_animation;

    public MultimodalActionFactory()
    {
    }

    public ShapeCollection getViewableShapes()
    {
        return m_viewableShapes;
    }

    public SpeechTranscript getSpeech()
    {
        return m_speech;
    }

    public boolean getShowIndicators()
    {
        return m_showIndicator;
    }

    public void setShowIndicators(boolean show)
    {
        m_showIndicator = show;
    }

    /**
     * Takes a new action of the session and shows it.
     */
    public synchronized void load(MultimodalAction ma)
    {
        m_actions.add(ma);
        executeAction(ma);
        m_animatePosition = m_actions.size();
    }

    /**
     * Shows the action: speech goes to the transcript, an edit removes what it deletes, a shape
     * replaces its components on view. Points are parts of strokes and are not shown alone.
     */
    public void executeAction(MultimodalAction ma)
    {
        if (ma instanceof Speech) {
            m_speech.add((Speech)ma);
        } else if (ma instanceof EditGesture) {
            EditGesture edit = (EditGesture)ma;
            if (edit.getTrigger() instanceof DrawnShape)
                m_viewableShapes.removeShape((DrawnShape)edit.getTrigger());
            if (edit.isOfType("Delete") || edit.isOfType("Erase"))
                m_viewableShapes.removeShapes(new ArrayList<DrawnShape>(edit.getShapes()));
        } else if (ma instanceof DrawnShape && !(ma instanceof TPoint)) {
            DrawnShape shape = (DrawnShape)ma;
            m_viewableShapes.removeShapes(new ArrayList<DrawnShape>(shape.getComponents()));
            if (!m_viewableShapes.containsShape(shape))
                m_viewableShapes.addShape(shape);
        }
    }

    /**
     * Shows the action during playback.
     */
    public void animateAction(MultimodalAction ma)
    {
        executeAction(ma);
    }

    public void play(MultimodalAction ma)
    {
        animateAction(ma);
    }

    public void undo(MultimodalAction ma)
    {
        if (ma instanceof EditGesture)
            undoEdit((EditGesture)ma);
        else if (ma instanceof DrawnShape)
            undoShape((DrawnShape)ma);
        else if (ma instanceof Speech)
            m_speech.unspeak((Speech)ma);
    }

    public void redo(MultimodalAction ma)
    {
        if (ma instanceof DrawnShape)
            redoShape((DrawnShape)ma);
        else
            executeAction(ma);
    }

    /**
     * Takes the shape off view and puts back its components.
     */
    protected void undoShape(DrawnShape shape)
    {
        m_viewableShapes.removeShape(shape);
        for (DrawnShape s : shape.getComponents())
            if (!(s instanceof TPoint))
                m_viewableShapes.addShape(s);
    }

    protected void redoShape(DrawnShape shape)
    {
        executeAction(shape);
    }

    /**
     * Puts back what a delete or erase edit removed.
     */
    protected void undoEdit(EditGesture edit)
    {
        if (edit.isOfType("Delete") || edit.isOfType("Erase"))
            for (DrawnShape s : edit.getShapes())
                if (!m_viewableShapes.containsShape(s))
                    m_viewableShapes.addShape(s);
    }

    /**
     * The actions in the order they started.
     */
    public synchronized List<MultimodalAction> getStartOrderedActions()
    {
        List<MultimodalAction> ordered = new ArrayList<MultimodalAction>(m_actions);
        Collections.sort(ordered, new Comparator<MultimodalAction>() {
            public int compare(MultimodalAction a, MultimodalAction b)
            {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        return ordered;
    }

    public long getTimeForAction(int i)
    {
        return getStartOrderedActions().get(i).getStartTime();
    }

    public int getAnimatePosition()
    {
        return m_animatePosition;
    }

    /**
     * Shows the session as it was before the action at index (in start order).
     */
    public synchronized void animateJumpTo(int index)
    {
        List<MultimodalAction> ordered = getStartOrderedActions();
        m_viewableShapes.reset();
        m_speech.reset();
        index = Math.max(0, Math.min(index, ordered.size()));
        for (int i = 0; i < index; i++)
            executeAction(ordered.get(i));
        m_animatePosition = index;
    }

    /**
     * Shows the session as it was at the given time.
     */
    public void animateJumpToTime(long time)
    {
        int index = 0;
        for (MultimodalAction a : getStartOrderedActions())
            if (a.getStartTime() <= time)
                index++;
        animateJumpTo(index);
    }

    public void addAnimationListener(AnimationListener listener)
    {
        m_animationListeners.add(listener);
    }

    /**
     * Plays the actions from index start up to (not including) stop on a thread of its own,
     * pausing between them as the session did (at most MAX_PLAYBACK_PAUSE).
     */
    public void playAnimation(final int start, final int stop)
    {
        stopAnimation();
        animateJumpTo(start);
        final List<MultimodalAction> ordered = getStartOrderedActions();
        Thread t = new Thread("animation") {
            public void run()
            {
                for (int i = start; i < Math.min(stop, ordered.size()) && m_animation == this; i++) {
                    if (i > start) {
                        long pause = ordered.get(i).getStartTime() - ordered.get(i - 1).getStartTime();
                        try {
                            Thread.sleep(Math.max(0, Math.min(pause, MAX_PLAYBACK_PAUSE)));
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    if (m_animation != this)
                        break;
                    play(ordered.get(i));
                    m_animatePosition = i + 1;
                    for (AnimationListener l : new ArrayList<AnimationListener>(m_animationListeners))
                        l.animationPosition(i + 1);
                }
                for (AnimationListener l : new ArrayList<AnimationListener>(m_animationListeners))
                    l.animationDone();
            }
        };
        m_animation = t;
        t.start();
    }

    public void stopAnimation()
    {
        Thread t = m_animation;
        m_animation = null;
        if (t != null)
            t.interrupt();
    }
}
