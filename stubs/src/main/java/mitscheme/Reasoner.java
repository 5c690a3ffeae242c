package mitscheme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the circuit tutor's Scheme reasoner (MIT/GNU Scheme running the propagator world
 * image and tcp-client.scm, a host program): a plain REPL client. It connects to the tutor's
 * server on 127.0.0.1, reads one s-expression at a time and writes one line back for each:
 * a quoted symbol evaluates to itself ('finish-circuit gives finish-circuit), part types and
 * circuit definitions are recorded and answered with their names, (one-step ...) gives #t,
 * (cn-to-be-awakened ...) gives () and (the-value ...) gives #f, because no constraint
 * propagation is done here. (exit) answers exit and closes the connection.
 *
 * Usage: Reasoner [--port n] [other Scheme arguments, ignored]   (port default 12345)
 */
public class Reasoner {

  private final List<String> partTypes = new ArrayList<String>();
  private final List<String> circuits = new ArrayList<String>();

  public static void main(String[] args) throws Exception {
    int port = 12345;
    for (int i = 0; i < args.length - 1; i++)
      if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
    Socket socket = connect(port);
    System.out.println("reasoner connected to 127.0.0.1:" + port);
    new Reasoner().serve(socket);
  }

  /** The tutor starts its server before launching the reasoner; retry for up to 30 seconds. */
  static Socket connect(int port) throws Exception {
    for (int i = 0; ; i++) {
      try {
        return new Socket(InetAddress.getByName("127.0.0.1"), port);
      } catch (ConnectException e) {
        if (i >= 150) throw e;
        Thread.sleep(200);
      }
    }
  }

  void serve(Socket socket) throws IOException {
    try (Socket s = socket) {
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
      PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
      StringBuilder expr = new StringBuilder();
      int depth = 0;
      for (String line; (line = in.readLine()) != null; ) {
        expr.append(line).append('\n');
        depth += depth(line);
        if (depth > 0 || expr.toString().isBlank()) continue;
        String reply = eval(expr.toString().trim());
        expr.setLength(0);
        depth = 0;
        out.println(reply);
        if (reply.equals("exit")) return;
      }
    }
  }

  /** Paren balance of one line, outside strings and ; comments. */
  static int depth(String line) {
    int d = 0;
    boolean str = false;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (str) {
        if (c == '\\') i++;
        else if (c == '"') str = false;
      } else if (c == '"') str = true;
      else if (c == ';') break;
      else if (c == '(') d++;
      else if (c == ')') d--;
    }
    return d;
  }

  /** Evaluates one expression and gives the one line the REPL client writes back. */
  String eval(String e) {
    if (e.startsWith("'") && !e.startsWith("'("))
      return e.substring(1).trim();
    List<String> words = words(e);
    if (words.isEmpty()) return e;
    String head = words.get(0);
    switch (head) {
      case "exit":
        return "exit";
      case "part-type":
        partTypes.add(unquote(words.get(1)));
        return unquote(words.get(1));
      case "define":
        circuits.add(words.get(1));
        return words.get(1);
      case "one-step":
        return "#t";
      case "cn-to-be-awakened":
        return "()";
      case "the-value":
        return "#f";
      default:
        // Anything else, even (+ 1 2), is answered as an unbound head, unlike MIT Scheme, which
        // evaluates it.
        return ";Unbound variable: " + head;
    }
  }

  private static String unquote(String w) {
    return w.startsWith("'") ? w.substring(1) : w;
  }

  /** The atoms of the outermost list, or the expression itself when it is an atom. */
  static List<String> words(String e) {
    List<String> words = new ArrayList<String>();
    if (!e.startsWith("(")) {
      words.add(e);
      return words;
    }
    StringBuilder w = new StringBuilder();
    int d = 0;
    for (int i = 1; i < e.length(); i++) {
      char c = e.charAt(i);
      if (c == '(') d++;
      if (c == ')') d--;
      if (d < 0) break;
      if (d == 0 && Character.isWhitespace(c)) {
        if (w.length() > 0) words.add(w.toString());
        w.setLength(0);
      } else {
        w.append(c);
      }
    }
    if (w.length() > 0) words.add(w.toString());
    return words;
  }
}
