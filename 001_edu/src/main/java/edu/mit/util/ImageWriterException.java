package edu.mit.util;

/**
 * Used when problem writing image.
 *
 */
public class ImageWriterException extends Exception {
    
    /** empty ctor. */
    public ImageWriterException() {
        super();
    }

    /**
     * Ctor.
     * @param message msg
     */
    public ImageWriterException(String message) {
        super(message);
    }

    /**
     * Ctor.
     * @param message msg
     * @param cause to wrap
     */
    public ImageWriterException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Ctor.
     * @param cause to wrap
     */
    public ImageWriterException(Throwable cause) {
        // Used to wrap ImageIO's IOException. getMessage then returns the cause's toString.
        super(cause);
    }

}
