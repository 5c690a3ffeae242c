/*
 * Listens on a loopback server socket for one text-recognizer client at a time and relays its
 * results. The run loop accepts a client and marks the handler connected while it reads
 * newline-terminated lines. It passes each "recognized" value to the owning TextRecognizer, and
 * after the client closes it goes back to accept the next one. Other threads write to the current
 * client through sendMessage, which sends only while the connected flag is set.
 */
package edu.mit.sketch.language.circuitTutor.gui.textRecognizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * this class starts a socket connection to a text recognizer
 * so that sketch can communicate with it and send ink to be recognized.
 */
public class CInkHandler
    implements Runnable
{

    /**
     * Bound to the loopback address, so only local processes can reach it; it stays null if the
     * constructor failed.
     */
    private ServerSocket m_sketchServerSocket;

    private Socket m_sketchSocket;

    /**
     * Set true only after the input reader is made, and false again before each accept; both
     * sendMessage and TextRecognizer's wait read it.
     */
    public boolean connected = false;

    public String recognized;

    private TextRecognizer m_parent;

    public CInkHandler(int port, int socketTimeout, TextRecognizer par)
    {
        try
        {
            m_sketchSocket = new Socket();
            m_sketchServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            m_sketchServerSocket.setReuseAddress(true);
            // A timeout of zero makes accept block until a client arrives.
            m_sketchServerSocket.setSoTimeout(0);
            m_parent = par;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        ;
    }

    public void run()
    {
        while (true)
        {

            connected = false;

            try
            {
                // If accept() fails, the loop waits for the next client, or ends when there is no
                // open server socket.
                m_sketchSocket = m_sketchServerSocket.accept();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (m_sketchServerSocket == null || m_sketchServerSocket.isClosed())
                {
                    return;
                }
                continue;
            };
            System.out.println("Connected");

            sendMessage("0,0," + TextRecognizer.WIDTH
                + "," + TextRecognizer.HEIGHT);

            try
            {

              BufferedReader in = new BufferedReader(
                                  new InputStreamReader (
                                  m_sketchSocket.getInputStream()));

              String inputLine;

              connected = true;

              String header = "";
              // readLine returns null once the client closes its end, which ends this loop; the
              // outer loop then clears connected and waits for another client.
              while((inputLine = in.readLine()) != null)
              {
                  System.out.println (inputLine);
                  // Each line is "header,value"; a blank line is skipped.
                  StringTokenizer st = new StringTokenizer(inputLine, ",", false);
                  if (!st.hasMoreTokens())
                  {
                      continue;
                  }
                  header = st.nextToken();
                  if (header.equals("recognized") && st.hasMoreTokens())
                  {
                      // Only the text up to the next comma is taken, so "recognized,R1" gives
                      // "R1".
                      String result = st.nextToken();
                      // A failure in the parent is printed and skipped, so later lines are still
                      // read.
                      try
                      {
                          m_parent.sendText(result);
                      }
                      catch (Exception e)
                      {
                          e.printStackTrace();
                      }
                  }
                  else if (header.equals("RECEIVED"))
                  {
                      System.out.println("message was received");
                  }
              }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            System.out.println("Finished");
        }

    }

    public void sendMessage(String msg)
    {
        // Messages sent while no client is connected are dropped without notice.
        if (connected)
        {
            try
            {
                // A new auto-flushing writer is made on each call, so each println reaches the
                // socket at once.
                PrintWriter out =
                new PrintWriter(m_sketchSocket.getOutputStream(), true);

                out.println(msg);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return;
        }
    }
}
