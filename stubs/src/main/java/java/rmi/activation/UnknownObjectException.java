/*
 * Stand-in for java.rmi.activation.UnknownObjectException (removed in JDK 17): the activation
 * system does not know the given ActivationID.
 */
package java.rmi.activation;

public class UnknownObjectException extends ActivationException {
    private static final long serialVersionUID = 1L;

    public UnknownObjectException(String message) {
        super(message);
    }
}
