package quicktime.std.movies;

import quicktime.QTException;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeRecord;

/**
 * Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this
 * platform: a movie's controller. It plays the movie at a rate, goes to a time, and plays only its
 * selection while play-selection is on; its bar shows under the movie while it is visible.
 */
public class MovieController {
    private final Movie m_movie;
    private boolean m_visible = true;
    private int m_selBegin, m_selDuration;
    private boolean m_playSelection;

    public MovieController(Movie m) throws QTException {
        m_movie = m;
    }

    private void segment() throws StdQTException {
        m_movie.setActiveSegment(m_playSelection ? m_selBegin : 0,
                                 m_playSelection ? m_selBegin + m_selDuration : m_movie.getDuration());
    }

    public void activate() throws StdQTException { }
    /**
     * Keys do nothing here. In QuickTime, enabled keys let the user control playback through the
     * controller.
     */
    public void setKeysEnabled(boolean on) throws StdQTException { }
    public void setVisible(boolean on) throws StdQTException { m_visible = on; }
    /** Whether the bar shows (the stand-in's view asks). */
    public boolean isVisible() { return m_visible; }
    public void setBounds(QDRect r) throws StdQTException { m_movie.setBounds(r); }
    public void setSelectionBegin(TimeRecord t) throws StdQTException { m_selBegin = m_movie.units(t); segment(); }
    public void setSelectionDuration(TimeRecord t) throws StdQTException { m_selDuration = m_movie.units(t); segment(); }
    public void setPlaySelection(boolean on) throws StdQTException { m_playSelection = on; segment(); }
    public void goToTime(TimeRecord t) throws StdQTException { m_movie.setTime(t); }
    public void prerollAndPlay(float rate) throws StdQTException { m_movie.setRate(rate); }
    public void play(float rate) throws StdQTException { m_movie.setRate(rate); }
    public int getCurrentTime() throws StdQTException { return m_movie.getTime(); }
    public int getTimeScale() throws StdQTException { return m_movie.getTimeScale(); }
    public Movie getMovie() throws StdQTException { return m_movie; }
}
