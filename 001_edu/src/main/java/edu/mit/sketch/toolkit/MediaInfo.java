/*
 * Holds one media file's id, type, recording start time in milliseconds and filename, none of
 * which change after construction.
 */
package edu.mit.sketch.toolkit;

import java.util.UUID;

/**
 * A media file recorded with a session (e.g. "audio"), and the time its recording started.
 */
public class MediaInfo
{
    private String m_id;
    private String m_type;
    private long m_startTime;
    private String m_filename;

    public MediaInfo(String type, long startTimeInMillis, String filename)
    {
        // With no id given, a random UUID string becomes the id, so records made this way differ
        // in MediaIndex in practice.
        this(UUID.randomUUID().toString(), type, startTimeInMillis, filename);
    }

    public MediaInfo(String id, String type, long startTimeInMillis, String filename)
    {
        m_id = id;
        m_type = type;
        m_startTime = startTimeInMillis;
        m_filename = filename;
    }

    public String getId()
    {
        return m_id;
    }

    public String getType()
    {
        return m_type;
    }

    public long getStartTimeInMillis()
    {
        return m_startTime;
    }

    public String getFilename()
    {
        return m_filename;
    }
}
