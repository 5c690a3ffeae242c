/*
 * Stand-in for java.rmi.activation.ActivationException (removed in JDK 17): failure of an
 * activation system call.
 */
package java.rmi.activation;

public class ActivationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ActivationException() {
    }

    public ActivationException(String message) {
        super(message);
    }

    public ActivationException(String message, Throwable cause) {
        super(message, cause);
    }
}
