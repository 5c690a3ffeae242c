/*
 * Starts the ink collector window and talks to its ink server over a loopback socket. The server
 * greets with a line, then takes comma-separated pen events and a recognition result. The test
 * polls the sketch's fields until they change, and it is skipped when no display is available.
 */
package edu.mit.sketch.clearpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** The ink collector window with its ink server on 127.0.0.1:1600 (needs a display: Xvfb in CI). */
class ClearPanelTest {

  @Test
  void inkServerTakesAStrokeAndARecognitionResult() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    ClearPanel.Initialize();
    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 1600)) {
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
      assertEquals("hidden", in.readLine());
      PrintWriter out = new PrintWriter(s.getOutputStream(), true);
      // Start, stroke and end events; the last one leaves the pen at (30, 40).
      out.println("start,10,10,0,1");
      out.println("stroke,20,25,5,1");
      out.println("end,30,40,10,1");
      out.println("recognized, circle");
      // The server handles input on its own thread, so the test polls every 20 ms for up to 5 s.
      long until = System.currentTimeMillis() + 5000;
      while (ClearPanel.sketch.listener.recognized == null && System.currentTimeMillis() < until)
        Thread.sleep(20);
      // The space after the comma must not reach the recognized value.
      assertEquals("circle", ClearPanel.sketch.listener.recognized);
      assertEquals(30, ClearPanel.sketch.last_x);
      assertEquals(40, ClearPanel.sketch.last_y);
    } finally {
      // The window is disposed in finally so a failed test leaves no frame open.
      ClearPanel.frame.dispose();
    }
  }
}
