/*
 * Signals a failed decryption; the detail goes after a colon, so "x" gives " Decryption failed :
 * x".
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class DecryptionFailedException extends MiladorException
{
    public DecryptionFailedException()
    {
        super(" Decryption failed ");
    }

    public DecryptionFailedException(String error_info)
    {
        super(" Decryption failed : " + error_info);
    }
}
