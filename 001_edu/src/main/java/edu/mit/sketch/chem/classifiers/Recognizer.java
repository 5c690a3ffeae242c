/*
 * Runs a loopback TCP server that a handwriting recognition client connects to. run accepts one
 * client at a time and stores the text of each "recognized" line in a shared field; sendStroke and
 * recognize write to that same socket, and recognize polls the field run fills, so results need a
 * connected client.
 */
package edu.mit.sketch.chem.classifiers;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

public class Recognizer extends Thread {

    private ServerSocket m_sketchServerSocket;
    private java.net.Socket m_sketchSocket;

    public boolean connected = false;
    public String recognized;
    public boolean hidden = false;

    public Recognizer(int port) {

        try {
            m_sketchSocket = new Socket();
            // Binds to the loopback address only; any setup failure ends the whole process.
            m_sketchServerSocket = new ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress());
            m_sketchServerSocket.setReuseAddress(true);
            m_sketchServerSocket.setSoTimeout(0);
        } catch (IOException e) {
            System.exit(-1);
        }

    }

    /**
     * Follows getParent up to the outermost container.
     */
    public java.awt.Component topLevel(java.awt.Component c) {
        if (c.getParent() != null) {
            return topLevel(c.getParent());
        }
        return c;
    }

    public void run() {

        // When a client's stream ends the loop goes back to accept the next one.
        do {
            connected = false;

            try {
                m_sketchSocket = m_sketchServerSocket.accept();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                BufferedReader in =
                        new BufferedReader(
                                new InputStreamReader(m_sketchSocket.getInputStream()));
                String inputLine;
                connected = true;


                String header = "";

                while ((inputLine = in.readLine()) != null) {


                    StringTokenizer st = new StringTokenizer(inputLine, ",", false);

                    if (!st.hasMoreTokens()) {
                        continue;
                    }

                    header = st.nextToken();

                    if (header.equals("recognized")) {

                        // Keeps everything after the first 12 characters of the line; a shorter
                        // line stores an empty string.
                        String result = inputLine.length() > 12
                                ? inputLine.substring(12, inputLine.length()) : "";
                        recognized = result;

                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } while (true);

    }


    /**
     * Each point becomes x, y, time since the first point and pressure, all comma-joined, so two
     * points give "x0,y0,0,p0,x1,y1,dt,p1"; a stroke with no points throws.
     */
    public String strokeToString(StrokeData stroke) {

        String str = new String();

        Point[] points = stroke.getOrigPoints();

        long startTime = points[0].time_stamp;
        for (int i = 0; i < points.length; i++) {


            str += points[i].x + ",";
            str += points[i].y + ",";
            str += (points[i].time_stamp - startTime) + ",";
            str += points[i].getPressure() + "";

            if (i != points.length - 1)
                str += ",";
        }

        return str;
    }


    public void sendStroke(StrokeData sd) {

        String strokestr = strokeToString(sd);

        sendMessage("stroke," + strokestr);


    }

    public void sendMessage(String msg) {

        // Messages sent while no client is connected are dropped silently.
        if (connected) {
            try {
                PrintWriter out = new PrintWriter(m_sketchSocket.getOutputStream(), true);
                out.println(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public String recognize() {

        // Cleared first so a stale result cannot be returned; if the polling below runs out, about
        // 2 seconds, the caller gets an empty string.
        recognized = "";

        sendMessage("recognize");

        int c = 0;

        try {
            while ((c < 100) && recognized.equals("")) { //poll in 20 ms steps until a result arrives or the attempts run out
                c++;
                Thread.yield();

                Thread.sleep(20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recognized;
    }


}
