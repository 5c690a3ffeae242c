package edu.mit.sketch.language.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One action of a multimodal session: a drawn shape, a stroke, a point, speech or an edit. It has
 * a unique id, a start and an (end) time, and one or more types; the last type set is its type.
 * Actions order by time.
 */
public class MultimodalAction implements Comparable<MultimodalAction>
{
    private UUID m_id = UUID.randomUUID();
    private List<String> m_types = new ArrayList<String>();
    private long m_time;
    private long m_startTime;
    private boolean m_undoable = true;
    private boolean m_redoable = true;

    public MultimodalAction()
    {
    }

    public UUID getId()
    {
        return m_id;
    }

    public void setId(UUID id)
    {
        m_id = id;
    }

    /**
     * The type set last, or null.
     */
    public String getType()
    {
        // Earlier types stay in the list but are no longer reported here.
        return m_types.isEmpty() ? null : m_types.get(m_types.size() - 1);
    }

    /**
     * Adds a type to this action and makes it the action's type; earlier types still count for
     * isOfType.
     */
    public void setType(String type)
    {
        // Removing first keeps types unique and moves a type that is set again to the end, making
        // it the current type.
        m_types.remove(type);
        m_types.add(type);
    }

    public List<String> getTypes()
    {
        return m_types;
    }

    public boolean isOfType(String type)
    {
        return m_types.contains(type);
    }

    /**
     * The time the action ended (ms).
     */
    public long getTime()
    {
        return m_time;
    }

    public void setTime(long time)
    {
        m_time = time;
    }

    /**
     * The time the action started; the end time when none was set.
     */
    public long getStartTime()
    {
        // A start time of 0 counts as unset.
        return m_startTime == 0 ? m_time : m_startTime;
    }

    public void setStartTime(long startTime)
    {
        m_startTime = startTime;
    }

    public boolean isUndoable()
    {
        return m_undoable;
    }

    public void setUndoable(boolean undoable)
    {
        m_undoable = undoable;
    }

    public boolean isRedoable()
    {
        return m_redoable;
    }

    public void setRedoable(boolean redoable)
    {
        m_redoable = redoable;
    }

    /**
     * Orders by end time, then by id so that distinct actions never compare equal.
     */
    public int compareTo(MultimodalAction other)
    {
        if (m_time != other.m_time)
            return m_time < other.m_time ? -1 : 1;
        // Ties fall to the id, so two actions compare equal only if they have the same id. A clone
        // gets a new id.
        return m_id.compareTo(other.m_id);
    }

    public String toString()
    {
        return getType() + "(" + m_id + ", t=" + m_time + ")";
    }
}
