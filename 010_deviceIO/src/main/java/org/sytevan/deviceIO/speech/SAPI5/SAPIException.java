/*
 * Unchecked exception that SAPIBase throws when COM setup or release fails.
 */
package org.sytevan.deviceIO.speech.SAPI5;

/**
 * SAPI5 に関する Exception.
 */
public class SAPIException extends RuntimeException {
    public SAPIException(String str) {
	super(str);
    }
}
