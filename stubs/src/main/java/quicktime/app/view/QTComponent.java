package quicktime.app.view;

import java.awt.Component;

import quicktime.QTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public interface QTComponent {
    Component asComponent();

    Movie getMovie() throws QTException;

    void setMovieController(MovieController mc) throws QTException;
}
