/*
 * Exception for unsupported features; one constructor prefixes the message with the given
 * software's version string.
 */
package com.milador.infra.core.pensoftware;

import com.milador.util.MiladorException;

public class NotSupportedException extends MiladorException {

    public NotSupportedException (PenSoftware software, String msg) {
        super("Version '" + software.getVersion().toString() + "': " + msg);
    }

    public NotSupportedException (String msg) {
        super(msg); 
    }
   
}
