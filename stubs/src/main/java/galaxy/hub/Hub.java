package galaxy.hub;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Galaxy Communicator hub (a host program): listens on 127.0.0.1, takes one
 * server's handshake, sends it each frame of a file (one XML GC_FRAME a line) as "$F<frame>\r\n",
 * and prints every line the server sends back. It stops when the server closes the connection or
 * stays silent for five seconds.
 *
 * Usage: Hub port [frameFile]  (frames from standard input when no file is given)
 */
public class Hub {

  public static void main(String[] args) throws Exception {
    int port = Integer.parseInt(args[0]);
    InputStream frames = args.length > 1 ? new FileInputStream(args[1]) : System.in;
    try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
      System.out.println("hub listening on 127.0.0.1:" + port);
      try (Socket client = server.accept()) {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = client.getOutputStream();
        System.out.println("< " + in.readLine());
        System.out.println("< " + in.readLine());
        BufferedReader source = new BufferedReader(new InputStreamReader(frames, StandardCharsets.UTF_8));
        for (String frame; (frame = source.readLine()) != null; ) {
          if (frame.isBlank()) continue;
          System.out.println("> " + frame);
          out.write(("$F" + frame + "\r\n").getBytes(StandardCharsets.UTF_8));
          out.flush();
        }
        client.setSoTimeout(5000);
        try {
          for (String reply; (reply = in.readLine()) != null; ) System.out.println("< " + reply);
        } catch (SocketTimeoutException e) {
          // the server has nothing more to say
        }
      }
    }
  }
}
