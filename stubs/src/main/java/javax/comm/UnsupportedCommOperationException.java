// Stand-in for the javax.comm API (Java Communications API), pure Java over the tty device files.
package javax.comm;

public class UnsupportedCommOperationException extends Exception {
    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
