/*
 * A Swing panel that records mouse strokes as TStroke objects, lets the user move, rotate, delete
 * or beautify an existing stroke, and saves, loads or analyses strokes. A left press starts a new
 * stroke in m_strokes, drag events add points and draw segments, and release adds the last point.
 * A press held for 250 ms on an existing stroke makes dragStart turn the gesture into a move or
 * rotate of activeStroke. File methods go through FileHelper and keep the last directory in a
 * field shared by every panel.
 */
package edu.jalvadex.hammond.sketch.input;

import edu.jalvadex.bpaulson.newrecognizer.BStroke;
import edu.jalvadex.bpaulson.newrecognizer.ComplexFit;
import edu.jalvadex.bpaulson.newrecognizer.Fit;
import edu.jalvadex.bpaulson.newrecognizer.StrokeFeatures;
import edu.jalvadex.hammond.io.FileHelper;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

public class DrawPanel extends JPanel implements MouseListener, MouseMotionListener {

	private List<TStroke> m_strokes = new ArrayList<TStroke>();
	/**
	 * Starting directory for file dialogs. It is static, so every panel shares it, and each save
	 * or load through a dialog replaces it with the chosen file's parent directory.
	 */
	private static String m_filename = new String("c:/");

	private static final long serialVersionUID = -2934040053288685216L;
	/**
	 * Button of the latest press, kept so the drag and release events of the same gesture know
	 * whether the left button started it.
	 */
	private int buttonDragging;
	/**
	 * Started after a press on an existing stroke. If no drag event stops it first, it calls
	 * dragStart, which stops it again, so only a press-and-hold picks a stroke up.
	 */
	private Timer dragTimer;
	private boolean dragging;
	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	private Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	/**
	 * Stroke under the last press, as chosen by checkActive, or null when the press hit no stroke.
	 * Drag, delete and beautify act on it.
	 */
	private TStroke activeStroke = null;
	/**
	 * True when the press was within 10 px of an end of activeStroke, so a drag rotates the stroke
	 * instead of translating it.
	 */
	private boolean rotateSelected;
	/**
	 * Mouse position at the last press or drag step. Moves use the difference from it, and it is
	 * updated after each step.
	 */
	private int startX, startY;

	private JPopupMenu menu = new JPopupMenu();
	private JMenuItem delete = new JMenuItem("Delete");
	private JMenu beautify = new JMenu("Beautify");
	private JMenuItem arc = new JMenuItem("Arc");
	private JMenuItem circle = new JMenuItem("Circle");
	private JMenuItem complex = new JMenuItem("Complex");
	private JMenuItem curve = new JMenuItem("Curve");
	private JMenuItem ellipse = new JMenuItem("Ellipse");
	private JMenuItem helix = new JMenuItem("Helix");
	private JMenuItem line = new JMenuItem("Line");
	private JMenuItem polyline = new JMenuItem("Polyline");
	private JMenuItem spiral = new JMenuItem("Spiral");

	/**
	 * True paints raw strokes, false paints each stroke's ideal shape. A beautify choice sets it
	 * false and original() sets it true.
	 */
	private boolean drawOrig = true;
	/**
	 * Set when the stroke limit refuses a left press, so the drag and release of that gesture add
	 * no points.
	 */
	private boolean killMouse = false;

	/**
	 * When positive, at most this many strokes may be drawn. Zero or negative means no limit.
	 */
	private int maxStrokesToAllow = -1;
	private boolean allowRightClickMenu = true;
	private Color strokeColor = Color.black;
	private boolean allowAutoClear = false;
	private Color backgroundColor = Color.white;
	private float strokeWidth = 2;

	public DrawPanel() {
		super();
		setBounds(0, 0, this.getMaximumSize().width, this.getMaximumSize().height);
		setVisible(true);
		setDoubleBuffered(true);
		setBackground(backgroundColor);
		this.setBorder(BorderFactory.createLineBorder(Color.black));
		addMouseListener(this);
		addMouseMotionListener(this);
		dragTimer = new Timer(250, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dragStart();
			}
		});

		delete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteActive();
			}
		});

		menu.add(beautify);
		menu.add(delete);
		beautify.add(arc);
		beautify.add(circle);
		beautify.add(complex);
		beautify.add(curve);
		beautify.add(ellipse);
		beautify.add(helix);
		beautify.add(line);
		beautify.add(polyline);
		beautify.add(spiral);

		// numeric beautification type codes understood by TStroke
		arc.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recognizeActive(0);
			}
		});
		circle.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recognizeActive(1);
			}
		});
		complex.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recognizeActive(2);
			}
		});
		curve.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recognizeActive(3);
			}
		});
		ellipse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recognizeActive(4);
			}
		});
		helix.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recognizeActive(5);
			}
		});
		line.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recognizeActive(8);
			}
		});
		polyline.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recognizeActive(7);
			}
		});
		spiral.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recognizeActive(6);
			}
		});
	}

	public void mouseClicked(MouseEvent arg0) {
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent e) {
		killMouse = false;
		buttonDragging = e.getButton();
		if (buttonDragging == MouseEvent.BUTTON1) {
			// With a limit of 3 and 3 strokes drawn, the press is ignored unless auto-clear is on.
			// With auto-clear on, all strokes are dropped and drawing starts fresh.
			if (m_strokes.size() >= maxStrokesToAllow && maxStrokesToAllow > 0) {
				if (!allowAutoClear) {
					killMouse = true;
					return;
				} else {
					this.clear();
				}
			}
			repaint();
			// A one-point stroke is added even when the press hits an existing stroke. If the hold
			// becomes a drag, dragStart removes this placeholder again.
			checkActive(e.getX(), e.getY());
			startX = e.getX();
			startY = e.getY();
			TPoint p = new TPoint(e.getX(), e.getY());
			TStroke s = new TStroke(p);
			m_strokes.add(s);
			if (activeStroke != null) {
				dragTimer.restart();
			}
		} else if (buttonDragging == MouseEvent.BUTTON3 && allowRightClickMenu) {
			// The right button only selects a stroke and shows the menu. It adds no points, and
			// the menu is not shown when no stroke is under the cursor.
			checkActive(e.getX(), e.getY());
			this.setCursor(defaultCursor);
			if (activeStroke != null) {
				menu.show(this, e.getX(), e.getY());
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		// During a move or rotate no point is added, because the placeholder stroke was already
		// removed. The cursor reset and dragStop run in every case.
		if (!dragging) {
			if (buttonDragging == MouseEvent.BUTTON1) {
				if(killMouse)
					return;
				TPoint p = new TPoint(e.getX(), e.getY());
				TStroke s = m_strokes.get(m_strokes.size() - 1);
				s.addPoint(p);
			}
		}
		this.setCursor(defaultCursor);
		dragStop();
	}

	public void mouseDragged(MouseEvent e) {
		if (dragging) {
			if (rotateSelected) {
				int sign = 1;
				// The angle in radians is the distance moved since the previous event divided by
				// 100. A 50 px step rotates the stroke by 0.5 rad about its centre.
				double dis = e.getPoint().distance(startX, startY);
				double angle = sign * dis / 100;
				// Rotation builds a new stroke, so the old one is taken out of the list and the
				// copy is appended and made active. The copy is therefore painted last.
				TStroke newS = rotatePoints(activeStroke, angle, activeStroke.getCenter());
				for (int i = 0; i < m_strokes.size(); i++) {
					TStroke s = m_strokes.get(i);
					if (s.equals(activeStroke)) {
						m_strokes.remove(i);
					}
				}
				m_strokes.add(newS);
				activeStroke = newS;
			} else {
				// Translation uses the step since the previous event, not since the press, because
				// startX and startY are updated after each event.
				int dx = e.getX() - startX;
				int dy = e.getY() - startY;
				activeStroke.translate(dx, dy);
				if (activeStroke.isBeautified()) {
					activeStroke.setBeautifiedType(activeStroke.getBeautifiedType());
				}
			}
			startX = e.getX();
			startY = e.getY();
			repaint();
		} else {
			if (buttonDragging == MouseEvent.BUTTON1) {
				if(killMouse)
					return;
				// The segment from the previous last point is drawn straight onto the panel for
				// immediate feedback. The whole stroke is drawn again on the next repaint.
				TPoint last = m_strokes.get(m_strokes.size() - 1).getLastPoint();
				TPoint p = new TPoint(e.getX(), e.getY());
				m_strokes.get(m_strokes.size() - 1).addPoint(p);
				Graphics graphics = this.getGraphics();
				Graphics2D g = (Graphics2D) graphics;
				g.setStroke(new BasicStroke(strokeWidth));
				g.setColor(strokeColor);
				g.drawLine((int) last.getX(), (int) last.getY(), e.getX(), e.getY());
				// Stopping here means any drag before the 250 ms timer fires cancels the pending
				// move, so the gesture stays a drawing stroke.
				dragStop();
			}
		}
	}

	public void mouseMoved(MouseEvent arg0) {
	}

	public void paint(Graphics g) {
		paintComponent(g);
	}

	/**
	 * Fills with backgroundColor, then paints every stroke in list order, so later strokes overlap
	 * earlier ones. Each stroke's colour is set to strokeColor first.
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2;
		g2 = (Graphics2D) g;
		g2.setColor(backgroundColor);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(strokeColor);
		g2.setStroke(new BasicStroke(strokeWidth));
		for (TStroke s : m_strokes) {
			s.setColor(strokeColor);
			if (drawOrig) {
				s.paintClean(g2);
			} else {
				s.paintIdeal(g2);
			}
		}
	}

	/**
	 * Saves only the most recent stroke through the file dialog and also prints its text to
	 * standard output. The list must hold at least one stroke.
	 */
	public void writeArray() {
		String data = "";
		TStroke stroke = m_strokes.get(m_strokes.size() - 1);
		data += stroke.toArray() + "\n";
		System.out.println(data);
		write("Array", data);
	}

	public void writeArray(String path) {
		String data = "";
		TStroke stroke = m_strokes.get(m_strokes.size() - 1);
		data += stroke.toArray() + "\n";
		FileHelper.write(new File(path), data);
	}

	/**
	 * Wraps the XML of every stroke, in list order, in one BeginSketch element and saves it
	 * through the dialog.
	 */
	public void writeXML() {
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		data += "<BeginSketch>\n";
		for (TStroke stroke : m_strokes) {
			data += stroke.toXML() + "\n";
		}
		data += "</BeginSketch>";
		write("XML", data);
	}

	public void writeXML(String path) {
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		data += "<BeginSketch>\n";
		for (TStroke stroke : m_strokes) {
			data += stroke.toXML() + "\n";
		}
		data += "</BeginSketch>";
		FileHelper.write(new File(path), data);
	}

	public void writeXML(URL url, String path) {
		String data = path + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		data += "<BeginSketch>\n";
		for (TStroke stroke : m_strokes) {
			data += stroke.toXML() + "\n";
		}
		data += "</BeginSketch>";
		FileHelper.write(url, data);
	}

	/**
	 * Any chosen name that does not end in .xml gets it appended, for array data too; for example,
	 * sketch becomes sketch.xml. A cancelled dialog gives null and nothing is written.
	 */
	public void write(String type, String data) {
		File f = FileHelper.chooseOpenFile(m_filename, "Write " + type + " Data", "Save");
		if (f == null)
			return;
		if (!f.getName().endsWith(".xml")) {
			f = new File(f.getAbsolutePath() + ".xml");
		}
		FileHelper.write(f, data);
		m_filename = f.getParent();
	}

	public void clear() {
		// A new list replaces the old one, so a list obtained earlier from getStrokes keeps the
		// old strokes and no longer follows the panel.
		m_strokes = new ArrayList<TStroke>();
		this.repaint();
	}

	/**
	 * Builds a single stroke from the text returned by open and appends it to the current strokes.
	 */
	public void loadArray() {
		String data = open("Array");
		TStroke s = new TStroke(data);
		m_strokes.add(s);
		this.repaint();
	}

	public void loadXML() {
		String type = "XML";
		File f = FileHelper.chooseOpenFile(m_filename, "Open " + type + " Data", "Open");
		if (f == null)
			return;
		m_filename = f.getParent();
		// Loaded strokes are appended to the current ones, not swapped in for them.
		List<TStroke> t = TStroke.getTStrokesFromXML(f);
		for (TStroke s : t) {
			m_strokes.add(s);
		}
		this.repaint();
	}

	/**
	 * Unlike the dialog version, this method and the URL version request no repaint.
	 */
	public void loadXML(String path) {
		File f = new File(path);
		if (f == null)
			return;
		m_filename = f.getParent();
		List<TStroke> t = TStroke.getTStrokesFromXML(new File(path));
		for (TStroke s : t) {
			m_strokes.add(s);
		}
	}

	public void loadXML(URL path) {
		m_filename = path.toExternalForm();
		List<TStroke> t = TStroke.getTStrokesFromXML(path);
		for (TStroke s : t) {
			m_strokes.add(s);
		}
	}

	public String open(String type) {
		File f = FileHelper.chooseOpenFile(m_filename, "Open " + type + " Data", "Open");
		if (f == null)
			return null;
		m_filename = f.getParent();
		return FileHelper.load(f);
	}

	/**
	 * Copies the last stroke's points, in order, into parallel x, y and time arrays for
	 * StrokeFeatures, then asks it for debug output. The list must hold at least one stroke.
	 */
	public void computeFeatures() {
		TStroke stroke = m_strokes.get(m_strokes.size() - 1);
		double[] x = new double[stroke.numPoints()];
		double[] y = new double[stroke.numPoints()];
		long[] time = new long[stroke.numPoints()];
		int count = 0;
		for (TPoint p : stroke.getPoints()) {
			x[count] = p.getX();
			y[count] = p.getY();
			time[count] = p.getTime();
			count++;
		}
		StrokeFeatures sf = new StrokeFeatures(x, y, time);
		sf.debug(4, true, false);
		sf.debug(2, true, false);
	}

	/**
	 * Runs from the timer after a held press. It sets the cursor for rotate or move, removes the
	 * placeholder stroke added by mousePressed, and stops the timer so it runs once.
	 */
	private void dragStart() {
		if (rotateSelected) {
			this.setCursor(handCursor);
		} else {
			this.setCursor(moveCursor);
		}
		dragging = true;
		m_strokes.remove(m_strokes.size() - 1);
		dragTimer.stop();
	}

	private void dragStop() {
		dragging = false;
		dragTimer.stop();
	}

	/**
	 * Searches from the newest stroke down, so the topmost stroke wins. A press within 10 px of a
	 * stroke's first or last point selects it for rotation; for example, (105,100) against an end
	 * at (100,100) is 5 px away. Otherwise a stroke for which over(x, y) is true is selected for
	 * moving.
	 */
	private void checkActive(int x, int y) {
		activeStroke = null;
		rotateSelected = false;
		TPoint p = new TPoint(x, y, 0L);
		for (int i = m_strokes.size() - 1; i >= 0; i--) {
			TStroke s = m_strokes.get(i);
			TPoint p1 = s.getPoint(0);
			TPoint p2 = s.getLastPoint();
			if (p1.distance(p) < 10 || p2.distance(p) < 10) {
				rotateSelected = true;
				activeStroke = s;
				this.setCursor(handCursor);
				return;
			} else if (s.over(x, y)) {
				activeStroke = s;
				return;
			}
		}
	}

	/**
	 * Rotates each point's offset from c by angle, adds c back and keeps the point's time. The
	 * beautified type and flag are copied so the new stroke looks the same.
	 */
	private TStroke rotatePoints(TStroke s, double angle, TPoint c) {
		TStroke newS = new TStroke();
		for (int i = 0; i < s.numPoints(); i++) {
			TPoint sp = s.getPoint(i);
			double newX = c.getX() + Math.cos(angle) * (sp.getX() - c.getX()) - Math.sin(angle) * (sp.getY() - c.getY());
			double newY = c.getY() + Math.cos(angle) * (sp.getY() - c.getY()) + Math.sin(angle) * (sp.getX() - c.getX());
			TPoint p = new TPoint(newX, newY, sp.getTime());
			newS.addPoint(p);
		}
		newS.setBeautifiedType(s.getBeautifiedType());
		newS.setBeautified(s.isBeautified());
		return newS;
	}

	/**
	 * Drops every stroke's beautified state and ideal shape and returns to raw painting.
	 */
	public void original() {
		drawOrig = true;
		for (TStroke t : m_strokes) {
			t.setBeautified(false);
			t.setIdealShape(null);
		}
		this.repaint();
	}

	/**
	 * Runs the recogniser on the last stroke and prints each fit's name. A Complex fit also lists
	 * its sub-fit names, printed as Complex(Line, Arc, ) representation.
	 */
	public void recognize() {
		BStroke s = new BStroke(m_strokes.get(m_strokes.size() - 1));
		ArrayList<Fit> fits = s.recognize(true);
		for (int n = 0; n < fits.size(); n++) {
			String name = fits.get(n).getName();
			if (name.compareToIgnoreCase("Complex") == 0) {
				// its a composite fit
				ComplexFit cf = (ComplexFit) fits.get(n);
				ArrayList<Fit> l = cf.getSubFits();

				System.out.print(name + "(");
				for (int i = 0; i < l.size(); i++) {
					System.out.print(l.get(i).getName() + ", ");
				}
				System.out.println(") representation");
			} else {
				System.out.println(name + " representation");
			}
		}

	}

	/**
	 * Removes the stroke chosen by the right-click that opened the menu.
	 */
	private void deleteActive() {
		m_strokes.remove(activeStroke);
		activeStroke = null;
		this.repaint();
	}

	/**
	 * Sets the chosen code on the stroke picked by the right-click and switches painting of all
	 * strokes to ideal shapes.
	 */
	private void recognizeActive(int type) {
		activeStroke.setBeautifiedType(type);
		drawOrig = false;
		this.repaint();
	}

	public void setMaxStrokesToAllow(int x) {
		maxStrokesToAllow = x;
	}

	/**
	 * Returns the live list, not a copy; clear replaces it with a new one.
	 */
	public List<TStroke> getStrokes() {
		return m_strokes;
	}

	public void enableRightClickMenu(boolean enable) {
		allowRightClickMenu = enable;
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	/**
	 * Repaints through the parent container, so the panel must already be added to one.
	 */
	public void setStrokeColor(Color c) {
		strokeColor = c;
		for (TStroke s : m_strokes) {
			s.setColor(c);
		}
		this.getParent().repaint();
	}

	public void setAutoClear(boolean autoClear) {
		allowAutoClear = autoClear;
	}

	public boolean isAutoClearOn() {
		return allowAutoClear;
	}

	@Override
	public void setBackground(Color bg) {
		backgroundColor = bg;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * Takes effect on the next repaint; this method requests none.
	 */
	public void setStrokeWidth(float width) {
		strokeWidth = width;
	}

}
