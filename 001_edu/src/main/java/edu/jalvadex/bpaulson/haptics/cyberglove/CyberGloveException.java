/*
 * A checked exception that carries the connection failure messages built by CyberGlove.connect.
 */
package edu.jalvadex.bpaulson.haptics.cyberglove;

public class CyberGloveException extends Exception {

	private static final long serialVersionUID = 7529517331519444437L;

	public CyberGloveException(String msg) {
		super(msg);
	}
	
}
