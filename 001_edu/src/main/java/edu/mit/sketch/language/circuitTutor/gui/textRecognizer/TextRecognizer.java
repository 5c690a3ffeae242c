/*
 * Starts a CInkHandler listener on loopback port 1600 in its own thread, then launches the
 * external recognizer program. recognizeText waits for a client to connect and then sends it the
 * ink location. Recognized text coming back through the handler is passed to the drawing panel by
 * sendText.
 */
package edu.mit.sketch.language.circuitTutor.gui.textRecognizer;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.circuitTutor.gui.CircuitDrawPanel;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.io.IOException;

/**
 * This is responsible for setting up the text recognizer and sending text
 */
public class TextRecognizer
{
    protected CircuitDrawPanel m_parent;

    protected CInkHandler m_handler;

    protected Thread listenerThread;

    protected TPoint m_location;

    /**
     * Canvas size in pixels, sent with every location message and used to size the test panel.
     */
    public static final int WIDTH = 472 ;
    public static final int HEIGHT = 288 ;

    public TextRecognizer(CircuitDrawPanel par)
    {
        m_parent = par;
        m_handler = new CInkHandler(1600, 600000, this);
        listenerThread = new Thread(m_handler);
        listenerThread.start();
        Runtime r = Runtime.getRuntime();
        try
        {
            // The recognizer command is the setting circuittutor.textrecognizer.
            r.exec( System.getProperty("circuittutor.textrecognizer", Constants.getDRGdir()
               + "/language/circuitTutor/textRecognizer/TextRecognizer.exe" ));
        }
        catch (IOException e)
        {
            System.out.println("No text recognition");
            e.printStackTrace();
        }
    }

    public void recognizeText(TPoint location )
    {
        if (!checkListener())
        {
            System.out.println("Unable to restart listener");
            return;
        }

        // Coordinates are rounded to whole numbers, so a location of (12.4, 30.6) gives
        // "12,31,472,288".
        String loc = "" + Math.round(location.getX())
                    + "," + Math.round(location.getY())
                    + "," + WIDTH
                    + "," + HEIGHT;
        m_handler.sendMessage(loc);
        System.out.println(loc);

        m_handler.recognized = "";

        // Sent after the location message, on the same socket, so the client receives the two in
        // this order.
        m_handler.sendMessage("shown");
    }

    public void sendText(String str)
    {
        m_parent.registerRecognizedText(str);
    }

    /**
     * Gives the recognizer just launched up to ten seconds to connect, since the messages sent
     * before it has connected are dropped; true once it is connected.
     */
    private boolean checkListener()
    {
        // At most 100 waits of 100 ms each; an interrupt ends the wait early, and the current flag
        // is returned.
        for (int i = 0; i < 100 && !m_handler.connected; i++)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        if (m_handler.connected)
        {
            System.out.println("is connected");
        }
        return m_handler.connected;
    }
}
