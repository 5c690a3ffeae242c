package edu.mit.sketch.toolkit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import edu.mit.sketch.ui.DistinctColors;

/**
 * The sketchers of a session by id, each with a nickname and a colour of its own.
 */
public class SketcherIndex
{
    /**
     * Colours are handed out by a sketcher's position in insertion order, not by id.
     */
    private static final DistinctColors COLORS = new DistinctColors(new Color[] {
        Color.blue, Color.red, new Color(0, 128, 0), Color.magenta, Color.orange, Color.cyan.darker() });

    /**
     * A LinkedHashMap keeps insertion order, which getColorForId relies on. Putting an existing id
     * again replaces its info but keeps its position and therefore its colour.
     */
    private Map<String, SketcherInfo> m_sketchers = new LinkedHashMap<String, SketcherInfo>();

    public void add(SketcherInfo info)
    {
        m_sketchers.put(info.getId(), info);
    }

    /**
     * A live view of the ids; it changes as sketchers are added.
     */
    public Set<String> getIds()
    {
        return m_sketchers.keySet();
    }

    public Collection<SketcherInfo> getSketchers()
    {
        return m_sketchers.values();
    }

    public SketcherInfo get(String id)
    {
        return m_sketchers.get(id);
    }

    /**
     * The nickname of the sketcher, or null if there is none.
     */
    public String getSketcherNickname(String id)
    {
        SketcherInfo info = m_sketchers.get(id);
        return info == null ? null : info.getNickName();
    }

    /**
     * Sets the nickname, adding the sketcher if it is not known yet.
     */
    public void setSketcherNickname(String id, String nickName)
    {
        SketcherInfo info = m_sketchers.get(id);
        if (info == null) {
            info = new SketcherInfo(id);
            add(info);
        }
        info.setNickName(nickName);
    }

    /**
     * The colour of the sketcher: one per sketcher in the order they were added; black for an
     * unknown id.
     */
    public Color getColorForId(String id)
    {
        // Copies all ids on every call, so the cost grows with the number of sketchers. For
        // example, the third sketcher added gets index 2.
        int i = new ArrayList<String>(m_sketchers.keySet()).indexOf(id);
        return i < 0 ? Color.black : COLORS.getColor(i);
    }
}
