package inkrecognizer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the circuit tutor's Windows ink text recogniser (TextRecognizer.exe, a host
 * program): connects to the tutor's ink server on 127.0.0.1, takes "x,y,width,height" for the
 * place and size of the writing box and "shown" to open it. Plainly, the box takes typed text
 * instead of ink: OK sends "recognized,&lt;text&gt;", Cancel or closing sends "recognized,CANCEL".
 * Each "shown" is acknowledged with "RECEIVED".
 *
 * Usage: TextRecognizer [--port n]   (port default 1600)
 */
public class TextRecognizer {

  private int x, y, width = 472, height = 288;
  private PrintWriter out;
  private JDialog box;

  public static void main(String[] args) throws Exception {
    int port = 1600;
    for (int i = 0; i < args.length - 1; i++)
      if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
    new TextRecognizer().serve(port);
  }

  void serve(int port) throws Exception {
    Socket socket = null;
    for (int i = 0; socket == null; i++) {
      try {
        socket = new Socket(InetAddress.getByName("127.0.0.1"), port);
      } catch (ConnectException e) {
        if (i >= 600) throw e;
        Thread.sleep(500);
      }
    }
    System.out.println("text recogniser connected to 127.0.0.1:" + port);
    out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      if (line.equals("shown")) {
        out.println("RECEIVED");
        SwingUtilities.invokeLater(this::show);
      } else {
        String[] f = line.split(",");
        if (f.length == 4) {
          x = Integer.parseInt(f[0].trim());
          y = Integer.parseInt(f[1].trim());
          width = Integer.parseInt(f[2].trim());
          height = Integer.parseInt(f[3].trim());
        }
      }
    }
    socket.close();
    System.exit(0);
  }

  private void show() {
    if (box != null) box.dispose();
    box = new JDialog((java.awt.Frame) null, "Write text", false);
    JTextField text = new JTextField();
    text.setFont(new Font("SansSerif", Font.PLAIN, 28));
    JButton ok = new JButton("OK");
    JButton cancel = new JButton("Cancel");
    ok.addActionListener(e -> answer(text.getText()));
    text.addActionListener(e -> answer(text.getText()));
    cancel.addActionListener(e -> answer("CANCEL"));
    box.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent e) { answer("CANCEL"); }
    });
    JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    box.getContentPane().add(text, BorderLayout.CENTER);
    box.getContentPane().add(buttons, BorderLayout.SOUTH);
    box.setBounds(x, y, width, height / 2);
    box.setVisible(true);
    text.requestFocusInWindow();
  }

  private void answer(String text) {
    if (box == null) return;
    box.dispose();
    box = null;
    // the tutor takes the text up to the first comma
    out.println("recognized," + (text.isBlank() ? "CANCEL" : text.replace(',', ' ')));
  }
}
