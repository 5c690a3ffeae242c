/*
 * Turns mouse input into sketched strokes and edits on a UMLProgram, and paints the program's
 * viewable shapes. A press starts a Stroke that is added to the program's unrecognized and
 * viewable collections and looks up the shape under the pointer. If a shape is found, a one-shot
 * 400 ms timer switches to drag mode, which removes the stroke and lets drags move, resize or
 * re-end that shape. A release either finishes the drag (link attachment, moveShape) or hands the
 * stroke to DrawStrokeRecognizer, and both paths push a snapshot into UMLProgramHistory. A 500 ms
 * pause while hovering shows the long description of the shape under the pointer, and setProgram
 * must have run before any event so that viewable and unrecognized point at the current program.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;

import jess.Rete;

/** The main panel for running UML commands */
public class UMLDrawPanel extends JPanel implements MouseListener, MouseMotionListener, Serializable, Printable {
    private static final long serialVersionUID = 3257854259629404473L;

    /** The rule engine */
    Rete rete = new Rete();

    /**
     * Previous pointer position during a press; drag deltas are the current position minus these,
     * e.g. last_x 100 and x 105 shift by 5.
     */
    private int last_x, last_y;

    /** Record of the last dragged from point (for those undragging) */
    private int first_x, first_y;

    /** The program that this object displays */
    private UMLProgram program;

    /** Whether the press was on the link's head */
    private boolean m_linkhead;
    /** Whether the press was on the link's tail */
    private boolean m_linktail;

    /** Used for showing hold messages */
    private Point lastMousePoint = new Point(0.0, 0.0);

    /** Pointer to the recognized class that is the object clicked on */
    private Shape UMLStart;

    /**
     * Stroke of the current press; it is added to the program in mousePressed and taken out again
     * once drag mode starts.
     */
    private Stroke m_currentStroke;

    /** Whether in drag mode */
    private boolean dragging;
    /** Dragging timer; starts dragging mode after given time */
    private Timer dragTimer;
    /** Timer for hold timeouts */
    private Timer holdTimer;

    /** Whether the hold timer has gone off */
    private boolean holding = false;
    /** Description for hold timeouts */
    private String holdDescription = "";

    /** Timer for removing dots et al */
    private Timer repaintTimer;
    /** Cursor for dragging mode */
    private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    /** Cursor for regular mode */
    private Cursor regularCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /** Cursor for resizing objects */
    private Cursor nwResizeCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);

    /** Program history for undo and redo */
    private UMLProgramHistory history = new UMLProgramHistory();

    /** Whether to draw the original sketch-based positions */
    private boolean drawOriginal = false;

    /**
     * Aliases of the current program's collections, rebound by setProgram whenever the program
     * changes.
     */
    private ShapeCollection viewable;
    private ShapeCollection unrecognized;

    /**
     * Receives each finished, non-trivial stroke on release together with the shape under the
     * press.
     */
    private DrawStrokeRecognizer dsg = new DrawStrokeRecognizer();

    /**
     * True when the press lands on the bottom-right corner of a UMLObject or UMLAgent, which makes
     * the drag resize instead of move and picks the resize cursor.
     */
    private boolean m_atObjectBottomRight = false;

    /**
     * Save the file to the given file name
     * 
     * @return Whether the program was saved
     */
    public boolean save(String filename) {
        try {
            // The constructor does the writing; only an IOException turns into a false result.
            new UMLSaveProgram(program, filename);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /** Load program from the given file name */
    public void load(String filename) {
        UMLFileLoader ufl = new UMLFileLoader();
        // History is reset before setProgram adds the loaded program, so the loaded state becomes
        // the first entry of a fresh history.
        history = new UMLProgramHistory();
        setProgram(ufl.loadFile(filename), true);
    }

    /** Whether to draw the original strokes or not */
    public void setDrawOriginal(boolean draw) {
        drawOriginal = draw;
        // Turning the original view on shifts every link's ends to their interpreted positions
        // before repainting.
        if (drawOriginal) {
            for (int i = 0; i < viewable.size(); i++) {
                Shape s = viewable.getShape(i);
                if (s.getShortDescription().equals("UMLLink"))
                    ((UMLLink) s).shiftEndsToInterpreted();
            }
        }
        repaint();
    }

    /**
     * Print the draw panel
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        System.out.println("Printing Panel");
        // Only page 0 exists, so any later index reports NO_SUCH_PAGE.
        if (pageIndex >= 1)
            return Printable.NO_SUCH_PAGE;
        // Moves the origin into the printable area so paint, which draws from (0,0), lands inside
        // the page margins.
        g.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
        Font font = new Font("Monospaced", Font.PLAIN, 12);
        System.out.println(font);
        g.setFont(font);
        paint(g);
        return Printable.PAGE_EXISTS;
    }

    /**
     * Print the draw panel
     * 
     * @return Whether the panel successfully printed
     */
    public boolean printMe() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPrintable(this);
        try {
            // Any exception from the print job is printed and reported as false.
            printJob.print();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /** Open a new program */
    public void newProgram() {
        history = new UMLProgramHistory();
        // The new program is both installed and recorded in the fresh history because add is true.
        program = new UMLProgram();
        setProgram(program, true);
        repaint();
    }

    public UMLDrawPanel(UMLFrame p) {
        setBackground(Color.white);
        setBorder(BorderFactory.createLineBorder(Color.black));
        // Runs before the listeners are registered so viewable and program are set before the
        // first mouse event.
        newProgram();

        // Add mouse listener to this panel
        addMouseListener(this);
        addMouseMotionListener(this);
        // Initial timer exists only so that stop calls in mouseClicked and mouseReleased have a
        // timer to stop before the first press replaces it.
        dragTimer = new Timer(250, new DragTimerListener());
        dragTimer.setRepeats(false);
    }

    /**
     * Mouse was clicked
     */
    public void mouseClicked(MouseEvent event) {
        // Cancels any pending drag mode, then opens the editing frame of an object or interface
        // under the click point.
        dragTimer.stop();
        UMLStart = viewable.getShapeByPoint(new Point(event.getPoint()), drawOriginal);
        if (UMLStart != null && UMLStart.getShortDescription().equals("UMLObject")) {
            UMLObject o = (UMLObject) UMLStart;
            o.showFrame();
        } else if (UMLStart != null && UMLStart.getShortDescription().equals("UMLInterface")) {
            UMLInterface i = (UMLInterface) UMLStart;
            i.showFrame();
        }
    }

    /**
     * Mouse entered this panel
     */
    public void mouseEntered(MouseEvent event) {
    }

    /** Mouse left this panel */
    public void mouseExited(MouseEvent event) {
    }

    /**
     * Mouse was pushed down
     */
    public void mousePressed(MouseEvent event) {
        m_atObjectBottomRight = false;

        // getTextUpdated clears its flag as it reads it, so each text edit on a file shape is
        // pushed to the program once.
        for (int i = 0; i < viewable.size(); i++) {
            Shape s = viewable.getShape(i);
            String d = s.getShortDescription();
            if (d.equals("UMLObject") || d.equals("UMLInterface") || d.equals("UMLSpeechGrammar")
                    || d.equals("UMLAgent")) {
                UMLFile f = (UMLFile) s;
                if (f.getTextUpdated())
                    program.updateText(f);
            }
        }
        repaint();

        // Per-press state is reset so a previous drag, hold or link-end grab does not carry over.
        dragging = false;
        holding = false;
        m_linkhead = false;
        m_linktail = false;
        first_x = event.getX();
        first_y = event.getY();
        last_x = first_x;
        last_y = first_y;
        // The stroke goes into both collections so it is drawn and available for recognition.
        m_currentStroke = new Stroke(new Point(event.getPoint()));
        program.addUnrecognizedShape(m_currentStroke);
        program.addViewableShape(m_currentStroke);
        // The lookup uses lastMousePoint, the position last stored by mouseMoved or mouseDragged,
        // not the press event's point.
        UMLStart = viewable.getShapeByPoint(lastMousePoint, drawOriginal);
        // Without a shape under the pointer no drag timer starts, so the press can only become a
        // drawn stroke.
        if (UMLStart == null) {
            return;
        }
        
        if(UMLStart.getShortDescription().equals("UMLObject") || 
           UMLStart.getShortDescription().equals("UMLAgent")){
            UMLObject o = (UMLObject)UMLStart;
            if(o.atBottomRightCorner(lastMousePoint) == true)
                m_atObjectBottomRight = true;
            
        }
        
        if (UMLStart != null && UMLStart.getShortDescription().equals("UMLLink")) {
            // The head is tested first, so a press that matches both head and tail counts as a
            // head grab.
            if (((UMLLink) UMLStart).inHead(first_x, first_y, drawOriginal)) {
                m_linkhead = true;
            } else if (((UMLLink) UMLStart).atTail(new Point(first_x, first_y), drawOriginal)) {
                m_linktail = true;
            }
        }
        if (UMLStart != null) {
            // If the pointer moves more than 3 px before these 400 ms pass, mouseDragged stops the
            // timer and the press stays a stroke.
            dragTimer = new Timer(400, new DragTimerListener());
            dragTimer.setRepeats(false);
            dragTimer.start();
        }
    }

    /** Mouse was unclicked */
    public void mouseReleased(MouseEvent event) {
        Graphics g = getGraphics();
        holding = false;
        dragTimer.stop();
        // One-shot repaint a second later erases lines drawn straight onto the component graphics
        // during the stroke.
        repaintTimer = new Timer(1000, new RepaintListener());
        repaintTimer.setRepeats(false);
        repaintTimer.start();

        setCursor(regularCursor);
        // Drag path: links and classes are re-attached at their new places, the move is recorded
        // in the program and a history snapshot is taken.
        if (dragging) {
            dragging = false;

            if (UMLStart != null && UMLStart.getShortDescription().equals("UMLLink")) {
                UMLAttachLinkChecker.attachLink(viewable, (UMLLink) UMLStart, drawOriginal);
            } else if (UMLStart != null && UMLStart.getShortDescription().equals("UMLInterface")) {
                UMLAttachLinkChecker.attachToLink(viewable, (UMLInterface) UMLStart, drawOriginal);
            }else if (UMLStart != null && UMLStart.getShortDescription().equals("UMLObject")) {
                UMLAttachLinkChecker.attachToLink(viewable, (UMLObject) UMLStart, drawOriginal);
            } 
            
            program.moveShape(UMLStart);

            history.addProgram(program);
            repaint();
            return;
        }

        // compute runs on the points gathered so far, and only then is the release point appended.
        m_currentStroke.compute();

        m_currentStroke.addPoint(new Point(event.getPoint()));

        // Point and dash strokes skip recognition and history but remain in the program's
        // collections.
        if (m_currentStroke.isPoint() || m_currentStroke.isDash()) {
            return;
        }

        g.setColor(Color.red);

        // The recognizer gets the shape found at press time, which may be null, and draws any
        // feedback in red.
        dsg.strokeDrawn(program, m_currentStroke, UMLStart, g, drawOriginal, this);

        // Snapshot taken after recognition so undo returns to the state before this stroke.
        history.addProgram(program);
    }

    /** Undo the program */
    public void undoProgram() {
        // add is false so restoring an undo or redo state does not push a new history entry.
        program = history.undo();
        setProgram(program, false);
    }

    /** Redo the program */
    public void redoProgram() {
        program = history.redo();
        setProgram(program, false);
    }

    /**
     * Mouse was dragged
     */
    public void mouseDragged(MouseEvent event) {
        holding = false;

        // Stored for the hold label and for the shape lookup of the next press.
        lastMousePoint = new Point(event.getPoint());
        // Any movement cancels a pending hover label.
        if (holdTimer != null)
            holdTimer.stop();
        // Points are appended even in drag mode, although the stroke is no longer in the program.
        m_currentStroke.addPoint(new Point(event.getPoint()));

        int x = event.getX();
        int y = event.getY();

        // Dragging something
        if (dragging) {
            // Resizing sets the corner to the absolute pointer position, so it returns without
            // needing last_x and last_y.
            if(m_atObjectBottomRight){
                UMLObject o = (UMLObject)UMLStart;
                o.setBottomRight(x,y);
                repaint();
                return;
            }
            // We're still holding while dragging
            else {               
                // Removes the press stroke from the view on every drag step in move mode.
                viewable.removeShape(m_currentStroke);

                // Head grab moves only the sketched end by the step delta; the message is printed
                // when the end is not a UMLInterface whose isTest is true.
                if (UMLStart != null && UMLStart.getShortDescription().equals("UMLLink") && m_linkhead) {
                    UMLLink l = (UMLLink) UMLStart;
                    if (!l.getEnd().getShortDescription().equals("UMLInterface")
                            || !((UMLInterface) l.getEnd()).isTest()) {
                        System.out.println("Bad!! Still attached!!");
                    }
                    l.shiftSketchEnd(x - last_x, y - last_y);
                } else if (UMLStart != null && UMLStart.getShortDescription().equals("UMLLink") && m_linktail) {
                    UMLLink l = (UMLLink) UMLStart;
                    if (!l.getStart().getShortDescription().equals("UMLInterface")
                            || !((UMLInterface) l.getStart()).isTest()) {
                        System.out.println("Bad!! Still attached!!");
                    }
                    l.shiftSketchStart(x - last_x, y - last_y);
                } else if (UMLStart != null && UMLStart.getShortDescription().equals("UMLLink")) {
                    // Grabbing the body of a link translates the whole link.
                    UMLLink l = (UMLLink) UMLStart;
                    l.translate(x - last_x, y - last_y);
                } else if (UMLStart != null
                        && (UMLStart.getShortDescription().equals("UMLInterface") 
                           || UMLStart.getShortDescription().equals("UMLObject"))
                           || UMLStart.getShortDescription().equals("UMLAgent")) {
                    UMLClass c = (UMLClass) UMLStart;
                    // The shape collection is passed in so translate can scan it for shapes tied
                    // to this one.
                    c.translate(viewable, x - last_x, y - last_y);
                } else if (UMLStart != null && UMLStart.getShortDescription().equals("Stroke")) {
                    //Already removed above
                } else if (UMLStart != null && UMLStart.getShortDescription().equals("UMLSpeechGrammar")){
                    UMLSpeechGrammar sg = (UMLSpeechGrammar)UMLStart;
                    sg.translate(viewable, x - last_x, y - last_y);
                    
                } else {
                    if (UMLStart == null)
                        System.out.println("Object is null");
                    System.out.println("Type = " + UMLStart.getShortDescription());
                    System.out.println("No object to drag.");
                }
                repaint();
            }
        }

        // Drawing a new line
        else {
            // Leaving a 3 px box around the press point cancels drag mode, e.g. press at (10,10)
            // and drag to (14,10) gives 4 > 3.
            if (Math.abs(x - first_x) > 3 || Math.abs(y - first_y) > 3) {
                dragTimer.stop();
            }
            // Drawn straight on the component rather than in paint, so the next repaint erases it.
            Graphics g = getGraphics();
            g.setColor(Color.blue);

            g.drawLine(last_x, last_y, x, y);
            g.setColor(Color.black);
        }

        // Updated after each non-resize step so the next delta is relative to this event.
        last_x = x;
        last_y = y;
    }

    /**
     * The mouse was moved
     */
    public void mouseMoved(MouseEvent event) {
        // Any movement clears a shown hover label.
        if (holding) {
            holding = false;
            repaint();
        }
        lastMousePoint = new Point(event.getPoint());
        if (holdTimer != null)
            holdTimer.stop();
        // The one-shot timer is restarted on each move, so it fires only after the pointer rests
        // for 500 ms.
        holdTimer = new Timer(500, new HoldTimerListener());
        holdTimer.setRepeats(false);
        holdTimer.start();
    }

    /**
     * Generate a Rational Rose diagram from the current panel
     */
    public void generateRose() {
        RationalRoseGenerator.generateRose(viewable);
    }

    /**
     * Paint this panel
     */
    @Override
    public void paint(Graphics g) {
        // paint is overridden without calling super, so the background is cleared here first.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        int oldHeight = (int) getPreferredSize().getHeight();
        int oldWidth = (int) getPreferredSize().getWidth();
        // The painted extent becomes the preferred size; updateUI runs only when it grows more
        // than 20 px, e.g. old height 400 and painted 425 gives 425 > 420.
        Dimension d = viewable.paint(g, drawOriginal);
        setPreferredSize(d);
        if (oldHeight + 20 < d.height || oldWidth + 20 < d.width)
            updateUI();

        if (dragging) {
            if (UMLStart != null && UMLStart.getShortDescription().equals("UMLLink")) {
                ((UMLLink) UMLStart).paintDrag(g, drawOriginal);
            } else if (UMLStart != null
                    && (UMLStart.getShortDescription().equals("UMLObject") || UMLStart.getShortDescription().equals("UMLAgent"))) {
                // Drag handles are 4x4 squares centred on the four corners of the object.
                UMLObject so = (UMLObject) UMLStart;

                g.fillRect(so.getX() - 2, so.getY() - 2, 4, 4);
                g.fillRect(so.getX() - 2 + so.getWidth(), so.getY() - 2, 4, 4);
                g.fillRect(so.getX() - 2, so.getY() - 2 + so.getHeight(), 4, 4);
                g.fillRect(so.getX() - 2 + so.getWidth(), so.getY() - 2 + so.getHeight(), 4, 4);
            } else if (UMLStart != null && UMLStart.getShortDescription().equals("UMLInterface")) {

                g.fillRect(((UMLInterface) UMLStart).getX() - 2, ((UMLInterface) UMLStart).getY() - 2, 4, 4);
            }

        }

        // Hover label is a yellow 100x12 box just above and right of the pointer.
        if (holding) {
            g.setColor(Color.yellow);
            g.fillRect((int) lastMousePoint.x + 5, (int) lastMousePoint.y - 12, 100, 12);
            g.setColor(Color.black);
            g.drawString(holdDescription, (int) lastMousePoint.x + 5, (int) lastMousePoint.y - 2);
        }
    }

    /**
     * Timer listener for when the dragging mode is to be engaged
     */
    private class DragTimerListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // Cursor shows whether the coming drag resizes or moves.
            if(m_atObjectBottomRight)
                setCursor(nwResizeCursor);
            else
                setCursor(handCursor);
            dragTimer.stop();
            dragging = true;

            // The press stroke is taken out of the program so it is neither shown nor recognized.
            program.removeUnrecognizedShape(m_currentStroke);
            program.removeViewableShape(m_currentStroke);

            // Marks which link ends are being moved: the head, the tail, or both when the body is
            // grabbed.
            if (UMLStart != null && UMLStart.getShortDescription().equals("UMLLink")) {
                UMLLink l = (UMLLink) UMLStart;
                if (m_linkhead) {
                    System.out.println("End = (" + l.getEndX() + ", " + l.getEndY() + ")");
                    l.setTestEnd();
                } else if (m_linktail) {
                    System.out.println("Start = (" + l.getStartX() + ", " + l.getStartY() + ")");
                    l.setTestStart();
                } else {
                    l.setTestStart();
                    l.setTestEnd();
                }
            }

            repaint();
        }
    }

    /**
     * Pause-while-hovering timer
     */
    private class HoldTimerListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // A label is shown only when a shape lies under the resting pointer.
            Shape s = viewable.getShapeByPoint(lastMousePoint, drawOriginal);
            if (s != null) {
                holding = true;
                holdDescription = s.getLongDescription();
                repaint();
            }
            holdTimer.stop();
        }
    }

    /**
     * Repaint timer
     */
    private class RepaintListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // Fires once after a release to clear transient drawing.
            repaint();
            repaintTimer.stop();
        }
    }

    /**
     * Remove all unrecognized strokes from the screen
     */
    public void deleteUnrecognizedStrokes() {
        // Both collections are cleared so the strokes vanish from view and from recognition.
        unrecognized.removeUnrecognizedStrokes();
        viewable.removeUnrecognizedStrokes();
        repaint();
    }

    /**
     * Return the current program that the draw panel is in
     */
    public UMLProgram getProgram() {
        return program;
    }

    /**
     * Set the current program
     */
    public void setProgram(UMLProgram prog, boolean add) {
        program = prog;
        // Rebinds the aliases and rechecks all link attachments under the current drawOriginal
        // mode.
        viewable = program.getViewableShapes();
        unrecognized = program.getUnrecognizedShapes();
        UMLAttachLinkChecker.checkAllAttachments(program, drawOriginal);
        // Only new or loaded programs are recorded; undo and redo pass false.
        if (add) 
            history.addProgram(program);

        repaint();
        program.printStatistics();
    }

}
