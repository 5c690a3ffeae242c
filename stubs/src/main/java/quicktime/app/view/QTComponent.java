package quicktime.app.view;

import java.awt.Component;

import quicktime.QTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public interface QTComponent {
    Component asComponent();

    Movie getMovie() throws QTException;

    void setMovieController(MovieController mc) throws QTException;
}
