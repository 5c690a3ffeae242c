import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Runs the Parse server against a test hub on 127.0.0.1: handshake, a parse
 * frame answered with an exec frame to the target, frames the parser
 * rejects or skips, and a second parse frame on the same connection.
 */
class ParseTest {

  /**
   * The %s text goes in as written, so it must already be XML-escaped. Every frame ends in CRLF.
   */
  static final String PARSE =
    "$F<GC_FRAME type=\"clause\" name=\"parse\">"
    + "<GC_DATA key=\":input_string\" dtype=\"string\">%s</GC_DATA>"
    + "<GC_DATA key=\":reply_to\" dtype=\"string\">hub</GC_DATA></GC_FRAME>\r\n";

  @Test
  void answersParseFramesFromTheHub() throws Exception {
    // A backlog of one on loopback is enough, since the parser connects out to this hub.
    try (ServerSocket hub = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      Parse parse = new Parse("127.0.0.1", hub.getLocalPort(), "parser");
      Thread server = new Thread(parse);
      server.start();
      try (Socket s = hub.accept()) {
        // A read timeout makes a missing reply fail the test instead of hanging it.
        s.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(
          new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = s.getOutputStream();
        // The parser sends its format and name lines before it reads any frame.
        assertEquals("$CMESSAGE_FORMAT=XML", in.readLine());
        assertEquals("$CNAME=parser", in.readLine());

        out.write(String.format(PARSE, "asr hello big world").getBytes(StandardCharsets.UTF_8));
        // The first word names the destination and the rest is the command.
        assertEquals("$CFRAME=<GC_FRAME type=\"clause\" name=\"exec\">"
                     + "<GC_DATA key=\":command\" dtype=\"string\">hello big world</GC_DATA>"
                     + "<GC_DATA key=\":destination\" dtype=\"string\">asr</GC_DATA></GC_FRAME>",
                     in.readLine());

        // Rejected (unknown frame type, or one word with no target) and skipped; the connection
        // stays up.
        out.write("$F<GC_FRAME type=\"bogus\" name=\"x\"></GC_FRAME>\r\n"
                  .getBytes(StandardCharsets.UTF_8));
        out.write(String.format(PARSE, "hello").getBytes(StandardCharsets.UTF_8));
        // The escaped ampersand must come back escaped in the exec frame.
        out.write(String.format(PARSE, "tts a &amp; b").getBytes(StandardCharsets.UTF_8));
        // This is the next line after the rejected frames, so it shows that they produced no
        // output.
        assertEquals("$CFRAME=<GC_FRAME type=\"clause\" name=\"exec\">"
                     + "<GC_DATA key=\":command\" dtype=\"string\">a &amp; b</GC_DATA>"
                     + "<GC_DATA key=\":destination\" dtype=\"string\">tts</GC_DATA></GC_FRAME>",
                     in.readLine());
        // This ends the server's loop; the join below checks that its thread really stops.
        parse.abort();
      }
      server.join(10000);
      assertEquals(false, server.isAlive());
    }
  }
}
