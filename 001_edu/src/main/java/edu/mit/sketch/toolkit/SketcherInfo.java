package edu.mit.sketch.toolkit;

/**
 * One person sketching in a session: an id (as the actions' "author" property names it) and an
 * optional nickname shown instead of it.
 */
public class SketcherInfo
{
    private String m_id;
    private String m_nickName;

    /**
     * The nickname stays null until set.
     */
    public SketcherInfo(String id)
    {
        m_id = id;
    }

    public SketcherInfo(String id, String nickName)
    {
        m_id = id;
        m_nickName = nickName;
    }

    public String getId()
    {
        return m_id;
    }

    public String getNickName()
    {
        return m_nickName;
    }

    public void setNickName(String nickName)
    {
        m_nickName = nickName;
    }
}
