package edu.mit.tools.study.sketch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** A sketch client on the communicator, its two sockets accepted as SketchListener does. */
class SketchCommunicatorTest {
    /** A blank line from a client is passed over, and the client is still answered. */
    @Test
    void clientIsAnsweredAfterABlankLine() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        // Port 0 takes a free port. Each client socket is accepted right after it connects, so
        // sketchIn pairs with sketch and commIn with comm.
        try (ServerSocket server = new ServerSocket(0, 2, lo);
             Socket sketch = new Socket(lo, server.getLocalPort()); Socket sketchIn = server.accept();
             Socket comm = new Socket(lo, server.getLocalPort()); Socket commIn = server.accept()) {
            new SketchCommunicator().addClient(sketchIn, commIn);
            // Autoflush sends each println at once.
            PrintWriter out = new PrintWriter(sketch.getOutputStream(), true);
            out.println();
            out.println("<userInfo type=\"requestUserId\"/>");
            // With a 10 s timeout, readLine throws instead of hanging when no reply comes.
            comm.setSoTimeout(10000);
            String reply = new BufferedReader(new InputStreamReader(comm.getInputStream())).readLine();
            assertTrue(reply.startsWith("<userInfo type=\"userInfo\" id=\""), reply);
        }
    }
}
