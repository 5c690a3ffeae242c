/*
 * Holds version 1.0 constants: the protocol version the drivers report, the default and limit used
 * when encoding and decoding pen data, and fixed header and field sizes.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.infra.core.security.SecureProtocolVersion;

public class Meta {
    private static final SecureProtocolVersion version = SecureProtocolVersion.V1_0;

    public static SecureProtocolVersion getVersion() {
        return version;
    }

    /**
     * Pen protocol block size that LookupResponseEncoderImpl uses when the request gives 0; it
     * also sets how many hashes the decoder expects.
     */
    public static final short DEFAULT_PP_BLOCK_SIZE = 512;

    /**
     * Pen protocol data of this size or more is skipped when decoding.
     */
    public static final int PP_MAX_BINARY_SIZE = 0x400000;

    /**
     * Fixed header lengths for each message kind.
     */
    public interface SecurityProtocolHeaderSize {
        int COMMUNICATION_HEADER      = 4;
        int LOOKUP_REQUEST_HEADER     = 30;
        int LOOKUP_RESPONSE_HEADER    = 37;
        int APPLICATION_REQUEST_HEADER = 38;
        int APPLICATION_RESPONSE_HEADER = 28;
        int TICKET_HEADER             = 22;
    }

    /**
     * Widths of header field types; the four primitive entries match Java's sizes in bytes.
     */
    public interface TypeSize {
        int BYTE                                = 1;
        int SHORT                               = 2;
        int INTEGER                             = 4;
        int LONG                                = 8;
        int NO_SIGNATURE                        = 0;
        int SIGNATURE                           = 128;
        int NO_EXPONENT                         = 0;
        int NO_MODULUS                          = 0;
    }
}
