/*
 * Signals content that was read before being decrypted; any extra detail is appended after "
 * Content is not decrypted. ".
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class ContentNotDecryptedException extends MiladorException
{
    public ContentNotDecryptedException()
    {
        super(" Content is not decrypted. ");
    }

    public ContentNotDecryptedException(String error_info)
    {
        super(" Content is not decrypted. " + error_info);
    }
}
