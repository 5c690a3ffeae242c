/*
 * Keeps a session's media records by id in insertion order, finds them by id or by exact filename,
 * and opens a record's file as an audio Clip through Java Sound.
 */
package edu.mit.sketch.toolkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * The media files of a session by id.
 */
public class MediaIndex
{
    /**
     * Adding an id that is already present replaces its record but keeps its place in the order.
     */
    private Map<String, MediaInfo> m_media = new LinkedHashMap<String, MediaInfo>();

    public void add(MediaInfo info)
    {
        m_media.put(info.getId(), info);
    }

    public Collection<MediaInfo> getMediaInfos()
    {
        // A fresh list, so callers may change it without touching the index.
        return new ArrayList<MediaInfo>(m_media.values());
    }

    public MediaInfo getMediaInfoById(String id)
    {
        return m_media.get(id);
    }

    public MediaInfo getMediaInfoByFilename(String filename)
    {
        // Linear scan with an exact, case-sensitive match; the first match in insertion order
        // wins.
        for (MediaInfo info : m_media.values())
            if (info.getFilename().equals(filename))
                return info;
        return null;
    }

    /**
     * The audio of the media file, opened as a Clip; null if it cannot be played here.
     */
    public Clip getAudioClip(MediaInfo info)
    {
        // Any failure, such as a missing file, an unsupported format or no free line, is logged
        // and gives null. An opened clip is the caller's to start and close.
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(new File(info.getFilename()));
            Clip clip = AudioSystem.getClip();
            clip.open(in);
            return clip;
        } catch (Exception e) {
            System.err.println("Cannot play " + info.getFilename() + ": " + e);
            return null;
        }
    }
}
