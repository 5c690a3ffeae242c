package quicktime.std;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public interface StdQTConstants {
    int newMovieActive = 1;
}
