// Stand-in for the javax.comm API (Java Communications API), pure Java over the tty device files.
package javax.comm;

public class NoSuchPortException extends Exception {
    public NoSuchPortException(String message) {
        super(message);
    }
}
