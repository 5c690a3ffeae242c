/*
 * Signals a failed encryption; the detail follows with no colon, so "x" gives " Encryption failed
 * x".
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class EncryptionFailedException extends MiladorException
{
    public EncryptionFailedException()
    {
        super(" Encryption failed ");
    }

    public EncryptionFailedException(String error_info)
    {
        super(" Encryption failed " + error_info);
    }
}
