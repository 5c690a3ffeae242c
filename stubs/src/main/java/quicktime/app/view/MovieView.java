package quicktime.app.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import quicktime.QTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/**
 * Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this
 * platform: the component that shows a movie. It paints the movie's bounds blank and, while the
 * controller is visible, the controller's bar under it (a click on the bar plays or stops the
 * movie). It repaints as the movie's time, rate or bounds change, and after each paint the movie's
 * drawing-complete proc runs.
 */
class MovieView extends JComponent implements QTComponent, QTJComponent {
    private static final int BAR = 16;
    private MovieController m_mc;
    /** What a paint shows: the movie's time, rate, bounds and duration, and whether the bar is shown. */
    private record State(int time, float rate, int width, int height, boolean bar, int duration) {
        boolean sameSize(State o) {
            return width == o.width && height == o.height && bar == o.bar;
        }
    }
    /** the state of the last paint */
    private State m_shown;
    private final Timer m_timer = new Timer(50, e -> {
        State s = state();
        if (m_shown != null && !s.sameSize(m_shown)) {
            revalidate();
        }
        if (!s.equals(m_shown)) {
            repaint();
        }
    });

    MovieView(MovieController mc) {
        m_mc = mc;
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                State s = state();
                if (m_mc.isVisible() && e.getY() >= s.height()) {
                    try {
                        m_mc.play(s.rate() == 0 ? 1 : 0);
                    } catch (QTException x) {
                        throw new IllegalStateException(x);
                    }
                }
            }
        });
    }

    private State state() {
        try {
            Movie m = m_mc.getMovie();
            return new State(m.getTime(), m.getRate(), m.getBounds().getWidth(), m.getBounds().getHeight(),
                             m_mc.isVisible(), m.getDuration());
        } catch (QTException x) {
            throw new IllegalStateException(x);
        }
    }

    public void addNotify() {
        super.addNotify();
        m_timer.start();
    }

    public void removeNotify() {
        m_timer.stop();
        super.removeNotify();
    }

    public Component asComponent() {
        return this;
    }

    public JComponent asJComponent() {
        return this;
    }

    public Movie getMovie() throws QTException {
        return m_mc.getMovie();
    }

    public void setMovieController(MovieController mc) throws QTException {
        m_mc = mc;
        revalidate();
        repaint();
    }

    public Dimension getPreferredSize() {
        State s = state();
        return new Dimension(Math.max(s.width(), s.bar() ? 8 * BAR : 0), s.height() + (s.bar() ? BAR : 0));
    }

    protected void paintComponent(Graphics g) {
        m_shown = state();
        int width = m_shown.width(), height = m_shown.height();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width, height);
        if (m_shown.bar()) {
            width = Math.max(width, 8 * BAR);
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, height, width, BAR);
            g.setColor(Color.DARK_GRAY);
            if (m_shown.rate() == 0) {
                g.fillPolygon(new int[] { 4, 4, 12 }, new int[] { height + 3, height + 13, height + 8 }, 3);
            } else {
                g.fillRect(4, height + 3, 3, 10);
                g.fillRect(9, height + 3, 3, 10);
            }
            g.fillRect(BAR, height + 7, (int) ((long) (width - BAR - 4) * m_shown.time() / Math.max(m_shown.duration(), 1)), 2);
        }
        SwingUtilities.invokeLater(() -> {
            try {
                m_mc.getMovie().drawingComplete();
            } catch (QTException x) {
                throw new IllegalStateException(x);
            }
        });
    }
}
