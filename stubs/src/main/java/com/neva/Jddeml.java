package com.neva;

/**
 * Stand-in for Neva's Jddeml, the Java link to Windows DDE (DDEML) that talks to a host program
 * such as Working Model: there is no DDE here, so no conversation is ever established; ddeConnect
 * and ddeExecute answer false and ddeLastError reports that no conversation exists.
 */
public class Jddeml {
    /** DDEML's DMLERR_NO_CONV_ESTABLISHED. */
    public static final int DMLERR_NO_CONV_ESTABLISHED = 0x400A;

    private int m_lastError = 0;

    /** Opens a conversation with the service on the topic: none can be opened here. */
    public boolean ddeConnect(String service, String topic) {
        m_lastError = DMLERR_NO_CONV_ESTABLISHED;
        return false;
    }

    /** Sends a command in the open conversation within the timeout (ms): there is none. */
    public boolean ddeExecute(String command, int timeout) {
        m_lastError = DMLERR_NO_CONV_ESTABLISHED;
        return false;
    }

    public void ddeDisconnect() {
    }

    public int ddeLastError() {
        return m_lastError;
    }

    public String toString() {
        return "Jddeml (no DDE on this system)";
    }
}
