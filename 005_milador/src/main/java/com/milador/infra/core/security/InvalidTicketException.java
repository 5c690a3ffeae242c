/*
 * Signals an invalid ticket; the detail goes after a colon, so "x" gives " Invalid ticket : x".
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class InvalidTicketException extends MiladorException
{
    public InvalidTicketException()
    {
        super(" Invalid ticket ");
    }

    public InvalidTicketException(String error_info)
    {
        super(" Invalid ticket : " + error_info);
    }
}
