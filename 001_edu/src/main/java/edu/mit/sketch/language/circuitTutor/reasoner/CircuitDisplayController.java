package edu.mit.sketch.language.circuitTutor.reasoner;

import edu.mit.sketch.language.circuitTutor.Toolkit.SchemeConnectionManager;
import edu.mit.sketch.language.circuitTutor.gui.CircuitDrawPanel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;

import javax.swing.JTextArea;

/**
 * The CircuitDisplayController is responsible for controlling the display of the qualitative reasoning
 * for a converted reasoning model.
 *
 */
public class CircuitDisplayController
    implements InferenceDisplayController
{
    /**
     * The drawing canvas.
     */
    protected CircuitDrawPanel m_draw_panel ;

    /**
     * The text display for the model.
     */
    private JTextArea m_text ;

    /**
     * The speed between successive inferences.
     */
    private double m_speed ;

    /**
     * The circuit that is being analysed.
     */
    private CircuitComponent m_circuit ;

    /**
     * The thread for the inferences.
     */
    private ReasoningDisplay m_query ;

    /**
     * Default constructor for a CircuitDisplayController.
     */
    public CircuitDisplayController(CircuitDrawPanel panel, JTextArea textDisplay)
    {
        m_draw_panel = panel ;
        m_text = textDisplay ;
    }

    /**
     * @see InferenceDisplayController#getDisplaySpeed()
     */
    public double getDisplaySpeed()
    {
        return m_speed;
    }

    /**
     * @see InferenceDisplayController#setDisplaySpeed(double)
     */
    public void setDisplaySpeed(double newSpeed)
    {
        m_speed = newSpeed ;
    }

    /**
     * The actual controller will start the inference display up.  This
     * is protected so only the controller can start the sequence.
     */
    protected void start(SchemeConnectionManager scheme, CircuitComponent circuit)
    {
        // Each start makes a new ReasoningDisplay thread; pause, resume and stepping act on the
        // latest one and fail with NullPointerException if start was never called.
        m_circuit = circuit ;
        m_query = new ReasoningDisplay(scheme, m_circuit, this) ;
        m_query.start() ;
    }

    /**
     * @see InferenceDisplayController#pause()
     */
    public void pause()
    {
        m_query.setPause(true) ;
    }

    /**
     * @see InferenceDisplayController#resume()
     */
    public void resume()
    {
        m_query.setPause(false);
    }


    /**
     * @see InferenceDisplayController#stepForward()
     */
    public void stepForward()
    {
        m_query.stepForward();
        m_draw_panel.repaint() ;
    }

    /**
     * @see InferenceDisplayController#stepBackward()
     */
    public void stepBackward()
    {
        m_query.stepBack();
        m_draw_panel.repaint() ;
    }

    /**
     * Set the drawing canvas used for display.
     */
    public void setShapeDisplay(CircuitDrawPanel panel)
    {
        m_draw_panel = panel ;
    }

    /**
     * @see InferenceDisplayController#getShapeDisplay()
     */
    public CircuitDrawPanel getShapeDisplay()
    {
        return m_draw_panel ;
    }

    /**
     * @see InferenceDisplayController#addText(java.lang.String)
     */
    public void addText(String text)
    {
        m_text.append(text) ;
    }

    public void resetText()
    {
        m_text.setText("");
    }

    /**
     * @see InferenceDisplayController#reset()
     */
    public void reset()
    {
        if (m_query == null)
        {
            return ;
        }

        // Unpaused first so a paused thread can run and see the reset flag; otherwise the wait
        // below never ends.
        if (m_query.isPaused())
        {
            m_query.setPause(false);
        }

        // A finished thread would never clear the reset flag, so it is not set.
        if (!m_query.isAlive())
        {
            return ;
        }

        // The query thread clears this flag when its reset is done; this method blocks until then,
        // polling every 200 ms.
        m_query.setReset(true) ;

        // wait for the query thread to finish resetting
        while (m_query.isReset())
        {
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

    }

    public void clearText()
    {
        m_text.setText("");
    }

}
