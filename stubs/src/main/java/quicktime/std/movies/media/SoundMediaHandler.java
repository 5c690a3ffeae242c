package quicktime.std.movies.media;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class SoundMediaHandler extends AudioMediaHandler {
}
