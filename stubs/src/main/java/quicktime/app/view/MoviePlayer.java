package quicktime.app.view;

import quicktime.QTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: plays a movie at a rate, through a controller whose bar does not show. */
public class MoviePlayer {
    final MovieController m_controller;

    public MoviePlayer(Movie m) throws QTException {
        m_controller = new MovieController(m);
        m_controller.setVisible(false);
    }

    public void setRate(float rate) throws QTException {
        m_controller.play(rate);
    }
}
