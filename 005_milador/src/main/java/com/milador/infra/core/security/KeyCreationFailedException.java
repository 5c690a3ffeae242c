/*
 * Signals failed key creation; the detail follows with no separator, so "x" gives " Key creation
 * failed x".
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class KeyCreationFailedException extends MiladorException
{
    public KeyCreationFailedException()
    {
        super(" Key creation failed ");
    }

    public KeyCreationFailedException(String error_info)
    {
        super(" Key creation failed " + error_info);
    }
}
