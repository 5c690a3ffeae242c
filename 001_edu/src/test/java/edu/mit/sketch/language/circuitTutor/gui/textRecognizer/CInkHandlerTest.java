/*
 * Starts a CInkHandler on loopback port 16017 in a daemon thread and connects a client to it. The
 * client sends a blank line, a bare "recognized" header and "RECEIVED", and half a second later
 * the listener thread must still be alive.
 */
package edu.mit.sketch.language.circuitTutor.gui.textRecognizer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class CInkHandlerTest {
	/** A blank line or a "recognized" header without text leaves the listener running. */
	@Test
	@Timeout(30)
	void listenerSurvivesBlankLineAndEmptyResult() throws Exception {
		CInkHandler handler = new CInkHandler(16017, 0, null);
		Thread listener = new Thread(handler);
		// As a daemon, a listener still blocked on its socket cannot keep the JVM running once the
		// test ends.
		listener.setDaemon(true);
		listener.start();
		try (Socket client = new Socket(InetAddress.getLoopbackAddress(), 16017)) {
			// Lines are written only after the handler reports the connection.
			while (!handler.connected)
				Thread.sleep(50);
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			out.println("");
			out.println("recognized");
			out.println("RECEIVED");
			Thread.sleep(500);
			assertTrue(listener.isAlive());
		}
	}
}
