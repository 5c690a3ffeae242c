package edu.mit.sketch.language.circuitTutor.reasoner;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.circuitTutor.Toolkit.SchemeConnectionManager;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.Relation;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The CircuitAnalysisController is responsible for overseeing the qualitative reasoning of the system.
 *
 */
public class CircuitAnalysisController
    implements AnalysisController
{

    /**
     * The shapes that are to be analysed.
     */
    private ShapeCollection m_shapes;

    /**
     * A component loader to load the model.
     */
    private ComponentLoader m_loader = new ComponentLoader(this);

    /**
     * The circuit that the user has modelled.
     */
    private CircuitComponent m_circuit;

    /**
     * The display system for this controller.
     */
    private CircuitDisplayController m_display ;

    private SchemeConnectionManager m_scheme ;

    /**
     * Never assigned; the Process from launchScheme() is discarded.
     */
    private Process m_schemeProc = null ;

    /**
     * Default constructor for CircuitAnalysisController.
     */
    public CircuitAnalysisController()
    {
        // Errors are only printed, so the controller can exist without a Scheme connection; run()
        // tries again.
        try
        {
            resetSchemeThread();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @see AnalysisController#run()
     */
    public synchronized void run()
    {
       /*
        * First convert the shape collection to a component set.
        */
           m_loader.loadShapes(m_shapes);
           // Grays every shape to show that analysis has started; reset() restores the original
           // colors.
           for (DrawnShape sh : m_shapes)
           {
               sh.setColor(Color.lightGray);
           }
       try
       {
           /*
            * Open the connection to the query thread.
            */
           if (!m_scheme.isAlive())
           {
               // The pause gives the new Scheme process time to start and connect before anything
               // is written.
               resetSchemeThread() ;
               Thread.sleep(1000) ;
           }

           // Order matters: 'start, then every primitive type, then the circuit type and its
           // instance, then 'finish-circuit. Types must be sent before the instance that uses
           // them.
           m_scheme.writeToScheme("'start") ;
           for (CircuitComponent prim : m_loader.getPrimitiveMap().values())
           {
               m_display.addText(prim.toTypeString() + "\n") ;
               m_scheme.writeToScheme(prim.toTypeString()) ;
           }

           m_display.addText(m_circuit.toTypeString() + "\n") ;
           m_scheme.writeToScheme(m_circuit.toTypeString()) ;

           m_display.addText(m_circuit.toNewInstanceString() + "\n") ;
           m_scheme.writeToScheme(m_circuit.toNewInstanceString()) ;

           m_scheme.writeToScheme("'finish-circuit") ;

           // Drawing stays disabled while the reasoner runs; reset() turns it back on.
           m_display.m_draw_panel.setDrawEnabled(false);

           // Starts the display thread, which reads the inferences back from the same Scheme
           // connection.
           m_display.start(m_scheme, m_circuit) ;


       }
       catch (IOException e)
       {
           e.printStackTrace();
       }
       catch (InterruptedException e)
       {
           e.printStackTrace();
       }


    }

    /**
     * @see AnalysisController#reset()
     */
    public synchronized void reset()
    {
        // Stops the display thread before clearing text and loader state, so it cannot write into
        // cleared state.
        for (DrawnShape sh : m_shapes)
        {
            sh.setToOriginalColor();
        }

        m_display.reset();
        m_display.resetText();
        m_loader.reset();

        m_display.m_draw_panel.setDrawEnabled(true);

        // Gathers shapes added to the panel during analysis, meaning those not in the controller's
        // own collection, and removes them.
        Vector<DrawnShape> shapes = new Vector<DrawnShape>() ;
        for (DrawnShape s : m_display.m_draw_panel.getShapes().getShapes())
        {
            if (!getShapes().containsShape(s))
            {
                shapes.add(s) ;
            }
        }
        if (!shapes.isEmpty())
        {
            DrawnShape s = shapes.get(0) ;
            m_display.m_draw_panel.removeShapes(s, shapes, false) ;
        }
    }

    /**
     * @see AnalysisController#getMode()
     */
    public String getMode()
    {
        return null;
    }

    /**
     * @see AnalysisController#setMode(java.lang.String)
     */
    public void setMode(String newMode)
    {

    }

    /**
     * @see AnalysisController#checkInput()
     */
    public boolean checkInput()
    {
        return true;
    }

    /**
     * @see AnalysisController#explainBadInput()
     */
    public String explainBadInput()
    {
        return null;
    }

    /**
     * Set the component for the circuit that will be used for
     * analysis.
     */
    protected void setCircuit(CircuitComponent comp)
    {
        // Rejects null so run() cannot fail later when it sends the circuit.
        if (comp == null)
        {
            throw new NullPointerException() ;
        }
        else
        {
            m_circuit = comp ;
        }
    }

    /**
     * @see AnalysisController#getCircuit()
     */
    public CircuitComponent getCircuit()
    {
        return m_circuit ;
    }

    /**
     * @see AnalysisController#setVisibleRelations(java.util.List)
     */
    public void setVisibleRelations(List<Relation> rels)
    {

    }

    /**
     * @see AnalysisController#getDisplayController()
     */
    public InferenceDisplayController getDisplayController()
    {
        return m_display;
    }

    /**
     * Set the display controller
     */
    public void setDisplayController(InferenceDisplayController ctl)
    {
        m_display = (CircuitDisplayController) ctl;
    }

    /**
     * @see AnalysisController#getShapes()
     */
    public ShapeCollection getShapes()
    {
        // Creates an empty collection on first use; callers get a copy, so changes to it do not
        // touch m_shapes.
        if (m_shapes == null)
        {
            m_shapes = new ShapeCollection() ;
        }
        return new ShapeCollection(m_shapes.getShapes()) ;
    }

    /**
     * @see AnalysisController#setShapes(edu.mit.sketch.language.ShapeCollection)
     */
    public void setShapes(ShapeCollection shapes)
    {

        if (shapes == null)
        {
            throw new NullPointerException() ;
        }
        else
        {
            // Stores a copy so later edits by the caller do not change the shapes being analysed.
            m_shapes = new ShapeCollection(shapes.getShapes()) ;
        }

        m_loader.loadShapes(m_shapes) ;
    }

    /**
     * Return the definitions of the primitive and component types.
     */
    public List<CircuitComponent> getComponentDefs()
    {
        return new ArrayList<CircuitComponent>(m_loader.getPrimitiveMap().values()) ;
    }

    /**
     * Setup the scheme connection manager.
     */
    private void resetSchemeThread() throws IOException
    {
        // Keeps a live connection manager and does not start a second Scheme process.
        if (m_scheme != null && m_scheme.isAlive())
        {
            return ;
        }
        // The manager listens on port 12345 and is started before Scheme is launched, so the
        // client loaded by tcp-client.scm finds it listening.
        m_scheme = new SchemeConnectionManager(12345) ;
        m_scheme.start();

        launchScheme() ;
    }

    /**
     * Start the scheme process.
     *
     */
    private Process launchScheme() throws IOException
    {
        String drgDir = Constants.getDRGdir();
        String worldImage = drgDir +
            "/language/circuitTutor/reasoner/reasoner-write-to-java.com" ;

        String tcpClient = drgDir + "/resources/circuitTutor/tcp-client.scm" ;

        // Loads the reasoner world image as the band with a 3000 heap, then loads the TCP client
        // script that connects back to Java. The Scheme command is the setting circuittutor.scheme.
        String scheme = System.getProperty("circuittutor.scheme",
                "C:\\Program Files\\MIT-GNU Scheme\\bin\\scheme.exe --library \"C:\\Program Files\\MIT-GNU Scheme\\lib\"");
        return Runtime.getRuntime().exec(
                scheme + " --band " +
                worldImage + " --heap 3000 --load " + tcpClient) ;
    }
}
