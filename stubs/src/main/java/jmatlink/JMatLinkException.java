package jmatlink;

/**
 * Stand-in for JMatLink's engine error: the engine or a variable is not there.
 */
public class JMatLinkException extends RuntimeException {
    public JMatLinkException(String message) {
        super(message);
    }
}
