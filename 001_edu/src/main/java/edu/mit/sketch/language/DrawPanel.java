package edu.mit.sketch.language;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.edits.UndoAction;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.recognizer.ShapeRecognizer;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The panel one sketches on. Each stroke drawn with the mouse goes into the action history, whose
 * factory hands it to the LADDER shape recogniser; the panel shows the viewable shapes: the
 * strokes as drawn (messy) or the recognised shapes' cleaned primitives. Ctrl-Z (or the right-click
 * menu) undoes the last stroke.
 */
public class DrawPanel extends JPanel implements MouseListener, MouseMotionListener, KeyListener {
	private static final long serialVersionUID = 1L;

	protected DomainList m_domainList;
	protected ShapeCollection m_viewableShapes = new ShapeCollection();
	protected LADDERMultimodalActionFactory m_factory;
	protected MultimodalActionHistory m_history;
	protected Stroke m_currentStroke;
	protected TText m_currentText;
	protected DrawnShape m_editShape;
	protected boolean dragging = false;
	protected boolean holding = false;
	protected Point lastMousePoint;

	private boolean m_messy = true;
	private int m_maxStrokes = -1;
	private boolean m_rightClickMenu = true;
	private boolean m_needsPaint = false;
	/**
	 * Strokes taken back by undo, most recent last; redo restores them in reverse order of
	 * undoing.
	 */
	private List<Stroke> m_undone = new ArrayList<Stroke>();

	public DrawPanel(DomainList domainList) {
		m_domainList = domainList;
		setBackground(Color.white);
		setFocusable(true);
		newFactory();
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
	}

	private void newFactory() {
		// The factory and recogniser are bound to the current m_viewableShapes, so a new
		// collection must be set before this runs, as fileNew does.
		m_factory = new LADDERMultimodalActionFactory(m_viewableShapes);
		m_history = new MultimodalActionHistory();
		m_factory.createRecognizer(m_history, m_domainList);
	}

	public DomainList getDomainList() {
		return m_domainList;
	}

	/** Recognises with another domain from now on; the sketch starts anew. */
	public void setDomainList(DomainList domainList) {
		m_domainList = domainList;
		fileNew();
	}

	public ShapeRecognizer getRecognizer() {
		return m_factory.getRecognizer();
	}

	public LADDERMultimodalActionFactory getFactory() {
		return m_factory;
	}

	public MultimodalActionHistory getHistory() {
		return m_history;
	}

	/** The shapes on view. */
	public ShapeCollection getShapes() {
		return m_viewableShapes;
	}

	public ShapeCollection getShapeCollection() {
		return m_viewableShapes;
	}

	/** The strokes drawn so far. */
	public List<Stroke> getStrokes() {
		return getRecognizer().getStrokes();
	}

	/** Adds a shape (or stroke) as if drawn: it is recognised with the rest. */
	public void addShape(DrawnShape shape) {
		m_history.addLoad(shape);
		changed();
	}

	public void addShapes(Collection<DrawnShape> shapes) {
		// A copy is iterated, since adding may change the given collection when it is the viewable
		// shapes.
		for (DrawnShape s : new ArrayList<DrawnShape>(shapes))
			addShape(s);
	}

	/** Takes shapes off the sketch and out of recognition. */
	public void removeShapes(Collection<DrawnShape> shapes) {
		for (DrawnShape s : new ArrayList<DrawnShape>(shapes))
			getRecognizer().removeShape(s);
		changed();
	}

	/** Empties the sketch. */
	public void clear() {
		fileNew();
	}

	/** A new, empty sketch with a new history and recogniser. */
	public void fileNew() {
		dragging = false;
		holding = false;
		m_editShape = null;
		m_currentStroke = null;
		m_currentText = null;
		// The new collection must exist before newFactory, which binds the recogniser to it.
		m_viewableShapes = new ShapeCollection();
		m_undone.clear();
		newFactory();
		changed();
	}

	/** True: show the strokes as drawn; false: the recognised shapes' cleaned primitives. */
	public void drawMessy(boolean messy) {
		m_messy = messy;
		changed();
	}

	/** True while a change waits to be painted. */
	public boolean needsToBePainted() {
		return m_needsPaint;
	}

	/** At most this many strokes are taken (-1: no limit). */
	public void setMaxStrokesToAllow(int max) {
		m_maxStrokes = max;
	}

	public void enableRightClickMenu(boolean enable) {
		m_rightClickMenu = enable;
	}

	protected void executeUndo() {
		List<Stroke> strokes = getStrokes();
		// The last stroke is remembered before the undo runs, because the factory's undoLastStroke
		// removes it from the recogniser's list.
		if (!strokes.isEmpty())
			m_undone.add(strokes.get(strokes.size() - 1));
		m_history.addLoad(new UndoAction());
		changed();
	}

	/** Takes back the last stroke. */
	public void undo() {
		executeUndo();
	}

	/** Draws the last stroke taken back again. */
	public void redo() {
		if (!m_undone.isEmpty())
			getRecognizer().addShape(m_undone.remove(m_undone.size() - 1));
		changed();
	}

	private void changed() {
		m_needsPaint = true;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A copy is iterated, so a change to the collection during painting does not disturb the
		// loop.
		for (DrawnShape s : new ArrayList<DrawnShape>(m_viewableShapes.getShapes())) {
			if (m_messy)
				for (Stroke st : strokesOf(s))
					st.paint(g);
			else
				s.paintClean(g);
		}
		if (m_currentStroke != null)
			m_currentStroke.paint(g);
		// The flag is cleared only after a full paint.
		m_needsPaint = false;
	}

	/** The strokes a shape was drawn with (itself, if it is one). */
	private static List<Stroke> strokesOf(DrawnShape s) {
		List<Stroke> l = new ArrayList<Stroke>();
		// A shape that keeps its stroke under "stroke" yields that stroke. Otherwise its
		// components are searched recursively, and each stroke is listed once.
		if (s instanceof Stroke)
			l.add((Stroke) s);
		else if (s.get("stroke") instanceof Stroke)
			l.add((Stroke) s.get("stroke"));
		else
			for (DrawnShape c : s.getComponents())
				for (Stroke st : strokesOf(c))
					if (!l.contains(st))
						l.add(st);
		return l;
	}

	// ---------------------------------------------------------------- mouse and keys

	public void mousePressed(MouseEvent e) {
		requestFocusInWindow();
		lastMousePoint = new Point(e.getX(), e.getY(), e.getWhen());
		// The right button never starts a stroke, even when the menu is disabled.
		if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
			showMenu(e);
			return;
		}
		// Once the limit is reached, presses are ignored and no stroke is begun.
		if (m_maxStrokes >= 0 && getStrokes().size() >= m_maxStrokes)
			return;
		m_currentStroke = new Stroke(new TPoint(e.getX(), e.getY(), e.getWhen()));
	}

	public void mouseDragged(MouseEvent e) {
		lastMousePoint = new Point(e.getX(), e.getY(), e.getWhen());
		if (m_currentStroke == null)
			return;
		// Dragging is only marked once a stroke has been started.
		dragging = true;
		m_currentStroke.addPoint(new TPoint(e.getX(), e.getY(), e.getWhen()));
		repaint();
	}

	public void mouseReleased(MouseEvent e) {
		dragging = false;
		Stroke stroke = m_currentStroke;
		m_currentStroke = null;
		// The current stroke is cleared first so it is no longer painted. A click with fewer than
		// two points is dropped.
		if (stroke == null || stroke.numPoints() < 2)
			return;
		// The stroke is marked complete before it is added, so the factory recognises it at once
		// instead of holding it as in progress.
		stroke.strokeCompleted();
		addShape(stroke);
	}

	public void mouseClicked(MouseEvent e) {
		lastMousePoint = new Point(e.getX(), e.getY(), e.getWhen());
	}

	public void mouseMoved(MouseEvent e) {
		lastMousePoint = new Point(e.getX(), e.getY(), e.getWhen());
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		// Ctrl-Z takes the same path as the menu's Undo.
		if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_Z)
			executeUndo();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	private void showMenu(MouseEvent e) {
		if (!m_rightClickMenu)
			return;
		JPopupMenu menu = new JPopupMenu();
		JMenuItem undo = new JMenuItem("Undo");
		undo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				executeUndo();
			}
		});
		JMenuItem clean = new JMenuItem(m_messy ? "Show cleaned shapes" : "Show strokes");
		clean.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				drawMessy(!m_messy);
			}
		});
		JMenuItem clear = new JMenuItem("Clear");
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				clear();
			}
		});
		menu.add(undo);
		menu.add(clean);
		menu.add(clear);
		menu.show(this, e.getX(), e.getY());
	}

    /** A grid of the shapes, one display each (as ShapeDisplay builds it). */
    public static JPanel buildShapeGrid(java.util.Collection<? extends DrawnShape> shapes, int rows,
            int columns, boolean scaleToFit)
    {
        return edu.mit.sketch.viewer.ShapeDisplay.buildShapeGrid(shapes, rows, columns, scaleToFit);
    }
}
