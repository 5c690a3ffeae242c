package edu.mit.sketch.language.circuitTutor.gui;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.DrawPanel;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.ShapeCollectionListener;
import edu.mit.sketch.language.circuitTutor.Toolkit.CircuitTutorActionFactory;
import edu.mit.sketch.language.circuitTutor.Toolkit.SimpleClassifier3Biased;
import edu.mit.sketch.language.circuitTutor.gui.editing.SelectionListener;
import edu.mit.sketch.language.circuitTutor.gui.editing.ViewableSelectedSynchronizingListener;
import edu.mit.sketch.language.circuitTutor.gui.textRecognizer.TextRecognizer;
import edu.mit.sketch.language.edits.DeleteEdit;
import edu.mit.sketch.language.edits.UndoAction;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * A circuit Drawing Panel that allows user to add circuit diagram elements from the text box
 */
public class CircuitDrawPanel extends DrawPanel {
	/**
	 * The TextRecognizer
	 */
	protected TextRecognizer m_textPanel;

	/**
	 * The selected shapes a collection of shapes that the user has selected
	 */
	protected ShapeCollection m_selectedShapes;

	/**
	 * A listener for the selection
	 */
	protected SelectionListener m_select;

	/**
	 * The location where the user wants the Recognized text placed
	 */
	private TPoint m_insert_text_here;

	/**
	 * The parent check panel
	 */
	private CircuitDrawCheckPanel m_parent;

	/**
	 * Flag for the ability to draw on the panel
	 */
	private boolean m_draw_enabled = true;

	/**
	 * Shows the shape collections on this panel: repaints it when shapes come or go
	 */
	private final ShapeCollectionListener m_repaint = (added, removed, changed) -> repaint();

	/**
	 *Common Constructor
	 * @param dl The Circuit elements the user can draw
	 * @param par The panel that is the parent
	 */
	public CircuitDrawPanel(DomainList dl, CircuitDrawCheckPanel par) {
		super(dl);
		m_parent = par;
		// set up other listeners and the actionFactory
		init();
	}

	/**
	 * Initialize the drawPanel set up all the listeners and stuff
	 */
	private void init() {
		m_viewableShapes.addShapeCollectionListener(m_repaint);
		m_selectedShapes = new ShapeCollection();
		m_selectedShapes.addShapeCollectionListener(m_repaint);

		// The selection listener and the synchronizing listener must share this same selected
		// collection.
		m_select = new SelectionListener(m_viewableShapes, m_selectedShapes,this, Color.lightGray);
		m_viewableShapes.addShapeCollectionListener(new ViewableSelectedSynchronizingListener(m_selectedShapes));

		m_factory = new CircuitTutorActionFactory(m_viewableShapes, m_selectedShapes);
		m_history = new MultimodalActionHistory();
		// this method sets the history in shapes
		m_factory.createRecognizer(m_history, m_domainList);
		drawMessy(false);
	}

	/**
	 * The flag is ignored; every call draws the waiting message, and it is only removed when the
	 * panel is next repainted.
	 */
	public void setIsWaiting(boolean b) {
		drawWaiting();
	}

	/**
	 * Return whether the user can draw
	 * @return True if the user can draw
	 */
	public boolean isDrawEnabled() {
		return m_draw_enabled;
	}

	/**
	 * Allow user to draw or prevent the user from drawing
	 * @param arg 
	 */
	public void setDrawEnabled(boolean arg) {
		// Removing each listener before adding it keeps a second enable call from registering this
		// panel twice, which would deliver every mouse and key event twice.
		m_draw_enabled = arg;
		if(arg) {
			removeMouseListener(this);
			removeKeyListener(this);
			removeMouseMotionListener(this);
			addMouseListener(this);
			addKeyListener(this);
			addMouseMotionListener(this);
		} else {
			removeMouseListener(this);
			removeKeyListener(this);
			removeMouseMotionListener(this);
		}
	}

	/**
	 * Top Level mouse event captures for this interface to be forwarded to the appropriate level
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		// double click indicated intention for text
		if (e.getClickCount() == 2) {
			// The insertion point is saved here because the recognized text arrives later through
			// registerRecognizedText, after the text box is closed.
			m_insert_text_here = new TPoint(lastMousePoint.getX(), lastMousePoint.getY(), lastMousePoint.getTimeStamp());
			mouseDoubleClicked(e);
		} else {
			super.mouseClicked(e);
			// an empty stroke, i.e., a mouse click, instructs the selection
			// listener
			// to either select or deselect depending on whether the shape is
			// already selected
			m_select.handleClick(lastMousePoint);
		}
	}

	/**
	 * Allow user to add text to the circuit
	 * @param e - The mouse press event created from the double click
	 */
	private void mouseDoubleClicked(MouseEvent e) {
		// if this is the first time the user wants to add text
		if (m_textPanel == null) {
			// The recognizer is created on the first double click only and reused afterwards.
			initTextRecognition();
		}

		// get the point where they wan text to go
		TPoint location = new TPoint(e.getX(), e.getY(), e.getWhen());
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		// offset to the left bottom
		Dimension diff = getVectorOffset(new Point(location.getX(), location.getY()), size);
		// pop up text screen
		// offset location so that actual mouse location is exactly
		// upper-left-hand corner of the JFrame
		m_textPanel.recognizeText(translate(location, diff));
		// disable mouse click and pointer
		m_parent.setAcceptInput(false);
		// Drawing and panel input stay off until registerRecognizedText turns them back on,
		// including after a cancel.
		setDrawEnabled(false);

	}

	/**
	 * This one sets the factory as opposed to the regular add which uses the multimodal action factory
	 * 
	 * @see edu.mit.sketch.language.DrawPanel#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent event) {
		try {
						
			Long time = new Long(System.currentTimeMillis());
			// show the waiting message while recognizing
			setIsWaiting(true);

			// Without a stroke in progress there is nothing to recognize, so the base release
			// handling is skipped.
			if (m_currentStroke != null) {
				super.mouseReleased(event);
			}

			// Not reached when recognition throws; the catch path clears the panel and redraws it
			// instead.
			setIsWaiting(false);

			System.out.println("total: " + (System.currentTimeMillis()-time));

		} catch (Exception e) {
			e.printStackTrace();
			// After a failure the unrecognized stroke is dropped and the remaining shapes are
			// saved before the parent clears the board, then added back.
			m_viewableShapes.removeUnrecognizedStrokes();
			Collection<DrawnShape> newShapes = new ArrayList<DrawnShape>(m_viewableShapes.getShapes());
			m_parent.clear();
			m_parent.setText("An error just occurred, the last Stroke was removed");
			addShapes(newShapes);
		} finally {
			// Runs on success too, so leftover unrecognized strokes never stay on the board.
			m_viewableShapes.removeUnrecognizedStrokes();
		}
	}

	/**
	 * After text has been recognized execute this callback function
	 * @param str The string 
	 */
	public void registerRecognizedText(String str) {
		// if user doesn't want to enter text go back to drawing
		// allow user to draw again
		m_parent.setAcceptInput(true);
		setDrawEnabled(true);
		// A reply of CANCEL in any case, with surrounding spaces, adds no text; input has already
		// been turned back on above.
		if (str.trim().equalsIgnoreCase("CANCEL")) {
			System.out.println("Text recognition cancelled");
			return;
		}

		// for multimodal reasons
		TPoint location = m_insert_text_here;
		// Null only if no double click has set a location yet.
		if (location == null) {
			System.out.println("text location was null");
			return;
		}

		// creates and applies the textshape
		m_history.addLoad(location);
		m_history.addLoad(new TText(location, str));

		repaint();

	}

	/**
	 * @param location
	 * @param diff
	 * @return The point where the text will be placed
	 */
	private TPoint translate(TPoint location, Dimension diff) {
		// Subtracts the offset, so a zero offset leaves the double click point as the upper left
		// corner of the text box.
		double x = location.getX() - diff.getWidth();
		double y = location.getY() - diff.getHeight();
		return new TPoint(x, y, location.getTime());
	}

	/**
	 * This extra adjustment is needed due to the fact that exactly how the textFrame is displayed is a matter of imprecision
	 * @param awt The point where the user double clicked
	 * @param size The screen size
	 * @return The distance from the upper left hand corner that the box will be displayed
	 */
	private Dimension getVectorOffset(Point awt, Dimension size) {
		// Example: on a 1280x1024 screen a double click at (1000, 900) leaves 280 by 124 of room,
		// so the offset is (192, 164) and the text box is shifted up and left by that much. With
		// at least 472 by 288 of room the offset is zero.
		Dimension retDim = new Dimension();
		double xOff = size.getWidth() - awt.getX();
		if (xOff < 472.0) {
			xOff -= 472.0;
		} else {
			xOff = 0;
		}

		double yOff = size.getHeight() - awt.getY();
		if (yOff < 288.0) {
			yOff -= 288.0;
		} else {
			yOff = 0;
		}

		// The negated shortfall is positive, and translate subtracts it, pulling the box back onto
		// the screen.
		retDim.setSize(-xOff, -yOff);
		return retDim;
	}

	/**
	 * Initialize the text recognizer
	 */
	private void initTextRecognition() {
		m_textPanel = new TextRecognizer(this);
	}

	/**
	 * Execute the undo command
	 */
	protected void executeUndo() {
		try {
			m_history.addLoad(new UndoAction());
		} catch (Exception e) {
			e.printStackTrace();
			// Same recovery as a failed stroke: keep the recognized shapes, clear, and add them
			// back.
			m_viewableShapes.removeUnrecognizedStrokes();
			Collection<DrawnShape> newShapes = new ArrayList<DrawnShape>(m_viewableShapes.getShapes());
			m_parent.clear();
			m_parent.setText("An error occurred while doing undo");
			addShapes(newShapes);
		}
	}

	/**
	 * Get a string containing information about the shapes currently displayed
	 * 
	 * @param allShapes
	 * @return A string of informational text
	 */
	public static String shapesToString(ShapeCollection allShapes) {
		String ret = "";
		int len = allShapes.size();

		for (int i = 0; i < len; i++) {
			DrawnShape s = allShapes.getShape(i);
			ret += s.getName() + " centered at " + "(" + s.getCenter().getX() + ", " + s.getCenter().getY() + ")\n";
		}

		return ret;
	}

	/* (non-Javadoc)
	 * @see edu.mit.sketch.language.DrawPanel#fileNew()
	 */
	public void fileNew() {
		// Rebuilds the same collections, listeners, factory and history as init, since the old
		// history and selection listener point at the collections being replaced.
		dragging = false;
		holding = false;
		m_editShape = null;

		m_currentStroke = null;
		m_currentText = null;
		m_viewableShapes = new ShapeCollection();
		m_viewableShapes.addShapeCollectionListener(m_repaint);
		m_selectedShapes = new ShapeCollection();
		m_selectedShapes.addShapeCollectionListener(m_repaint);
		m_select = new SelectionListener(m_viewableShapes, m_selectedShapes, this, Color.lightGray);
		m_viewableShapes.addShapeCollectionListener(new ViewableSelectedSynchronizingListener(m_selectedShapes));

		m_factory = new CircuitTutorActionFactory(m_viewableShapes, m_selectedShapes);
		m_history = new MultimodalActionHistory();
		// Must follow the new history, because creating the recognizer sets that history in the
		// shapes.
		m_factory.createRecognizer(m_history, m_domainList);
		drawMessy(false);
		repaint();
	}

	/**
	 * Draw waiting for recognized message
	 */
	public void drawWaiting() {
		Graphics g = getGraphics();
		g.drawString("RECOGNIZING...", 10, 20);
	}

	/**
	 * (non-Javadoc)
	 * @see edu.mit.sketch.language.DrawPanel#addShapes(java.util.Collection)
	 */
	public void addShapes(Collection<DrawnShape> shapes) {
		for (DrawnShape sh: shapes) {
			addShape(sh);
		}
	}

	/**
	 * @param sh The shape that is to be drawn to the board
	 * @param recognize Flag to decides if multimodal actions should occur
	 */
	public void addShape(DrawnShape sh, boolean recognize) {
		// With recognize true the shape goes through addShape and the action history; otherwise it
		// is only added to the viewable collection.
		if (recognize) {
			addShape(sh);
		} else {
			m_viewableShapes.add(sh);
		}
	}

	/**
	 * @param shapes The collection of shapes that is to be drawn to the board
	 * @param recognize Flag to decides if multimodal actions should occur
	 */
	public void addShapes(Collection<DrawnShape> shapes, boolean recognize) {
		if (recognize) {
			addShapes(shapes);
		} else {
			m_viewableShapes.add(shapes);
		}
	}

	/**
	 * @param trigger - The shape selected to be removed
	 * @param shapesToErase - The shapes it is connected to that have to be removed too
	 */
	public void removeShapes(DrawnShape trigger, Vector<DrawnShape> shapesToErase) {
		removeShapes(trigger, shapesToErase, true);
	}

	/**
	 * Remove shapes 
	 * @param trigger - The shape selected to be removed
	 * @param shapesToErase - The shapes it is connected to that have to be removed too
	 * @param undoable - boolean as to what if the action is undoable
	 */
	public void removeShapes(DrawnShape trigger, Vector<DrawnShape> shapesToErase, boolean undoable) {
		DeleteEdit del = new DeleteEdit(trigger, shapesToErase);
		// A delete that cannot be undone is also marked as not redoable.
		if (!undoable) {
			del.setUndoable(false);
			del.setRedoable(false);
		}
		m_history.addLoad(del);
	}

	/**
	 * @see edu.mit.sketch.language.DrawPanel#beginNewStroke(edu.jalvadex.hammond.sketch.shapes.TPoint)
	 */
	protected Stroke beginNewStroke(TPoint p) {
		Stroke retStroke = new Stroke(p);
		// Every new stroke gets this classifier, built on the stroke's own point data.
		retStroke.setClassifier(new SimpleClassifier3Biased(retStroke.getStrokeData()));
		return retStroke;
	}
}
