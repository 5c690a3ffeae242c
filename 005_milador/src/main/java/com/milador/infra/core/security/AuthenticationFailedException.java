/*
 * Signals failed authentication; the detail "bad key" gives the message " Authentication failed!
 * bad key".
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class AuthenticationFailedException extends MiladorException
{
    public AuthenticationFailedException(String error_info)
    {
        super(" Authentication failed! " + error_info);
    }
}
