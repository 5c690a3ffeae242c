// Stand-in for the javax.comm API (Java Communications API), pure Java over the tty device files.
package javax.comm;

/**
 * The real class's currentOwner field is not here.
 */
public class PortInUseException extends Exception {
    public PortInUseException(String message) {
        super(message);
    }
}
