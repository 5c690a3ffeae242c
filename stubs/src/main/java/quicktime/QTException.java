package quicktime;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class QTException extends Exception {
    public QTException(String msg) {
        super(msg);
    }
}
