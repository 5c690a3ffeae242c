package edu.mit.sketch.language.debugger;

import edu.mit.sketch.language.DrawPanel;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.applink.AppLink;
import edu.mit.sketch.language.beautify.IdealShapeCreator;
import edu.mit.sketch.language.nearmiss.FindTrueConstraints;
import edu.mit.sketch.language.nearmiss.GenerateTrueConstraints;
import edu.mit.sketch.language.nearmiss.NearMissPanel;
import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.recognizer.ShapeRecognizer;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The debugger's shape page: the sketch (recognised with the domain as it is drawn) beside the
 * description of the shape being written, with the near misses and the concept learnt below.
 * The menu's shape, image and view actions land here.
 */
public class ShapePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private DomainList m_domainList;
	private DrawPanel m_draw;
	private ShapeDefinitionFormPanel m_form;
	private ConceptPanel m_concept = new ConceptPanel();
	private NearMissPanel m_nearMiss = new NearMissPanel();
	private JLabel m_status = new JLabel(" ");
	private JFileChooser m_chooser = new JFileChooser();

	public ShapePanel(DomainList domainList) {
		super(new BorderLayout());
		m_domainList = domainList;
		// Every shape added goes through here, including loaded strokes and ideal parts, so the
		// status line follows each one.
		m_draw = new DrawPanel(domainList) {
			private static final long serialVersionUID = 1L;

			public void addShape(DrawnShape shape) {
				super.addShape(shape);
				showRecognized();
			}
		};
		m_draw.setPreferredSize(new Dimension(500, 400));
		m_form = new ShapeDefinitionFormPanel(ShapeDefinitionFormPanel.ALL, this, domainList);
		JPanel sketch = new JPanel(new BorderLayout());
		sketch.add(m_draw, BorderLayout.CENTER);
		sketch.add(m_status, BorderLayout.SOUTH);
		JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sketch, new JScrollPane(m_form));
		top.setResizeWeight(0.6);
		JTabbedPane bottom = new JTabbedPane();
		bottom.add("Near misses", new JScrollPane(m_nearMiss));
		bottom.add("Concept", m_concept);
		bottom.setPreferredSize(new Dimension(800, 150));
		add(top, BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
	}

	/**
	 * Lists the recognised type of every shape on the sketch, in collection order.
	 */
	private void showRecognized() {
		List<String> names = new ArrayList<String>();
		for (DrawnShape s : getShapes())
			names.add(s.getRecogType());
		m_status.setText("Recognised: " + names);
	}

	public DrawPanel getDrawPanel() {
		return m_draw;
	}

	public ShapeRecognizer getRecognizer() {
		return m_draw.getRecognizer();
	}

	public ShapeCollection getShapes() {
		return m_draw.getShapes();
	}

	public void setDomainList(DomainList domainList) {
		// The form and the sketch's recogniser both follow the new domain.
		m_domainList = domainList;
		m_form.setDomainList(domainList);
		m_draw.setDomainList(domainList);
	}

	/** Shows the description of the named shape. */
	public void load(String shapename) {
		m_form.load(shapename);
	}

	public void loadLSD() {
		m_form.load(m_domainList);
	}

	public void clearLSD() {
		m_form.clear();
	}

	public void saveLSD() {
		m_form.save();
	}

	public void saveAsLSD() {
		m_form.saveAs();
	}

	public void imageClear() {
		m_draw.clear();
		// The status line follows only addShape, so it is refreshed by hand after clear, undo and
		// redo.
		showRecognized();
	}

	/** Saves the strokes drawn (the sketch's history) as XML. */
	public void imageSave() {
		if (m_chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			m_draw.getHistory().write(m_chooser.getSelectedFile());
		} catch (Exception e) {
			// Any failure is shown in a dialog, not thrown to the menu.
			JOptionPane.showMessageDialog(this, "Cannot save: " + e.getMessage());
		}
	}

	/** Loads a saved sketch: its strokes are drawn (and recognised) anew. */
	public void imageLoad() {
		if (m_chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		loadImage(m_chooser.getSelectedFile());
	}

	public void loadImage(File file) {
		try {
			MultimodalActionHistory h = new MultimodalActionHistory();
			h.loadFile(file);
			// Cleared only once the file has been read, so a file that cannot be read leaves the
			// sketch as it was.
			m_draw.clear();
			for (Stroke s : h.getStrokes(false))
				m_draw.addShape(s);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Cannot load " + file + ": " + e.getMessage());
		}
	}

	public void imageUndo() {
		m_draw.undo();
		showRecognized();
	}

	public void imageRedo() {
		m_draw.redo();
		showRecognized();
	}

	public void viewMessy() {
		m_draw.drawMessy(true);
	}

	public void viewNeat() {
		m_draw.drawMessy(false);
	}

	/** The drawn shapes made one shape, its strokes left out. */
	private DrawnShape drawnShape() {
		// Works on a clone, so dropping strokes and renaming leave the sketch alone.
		ShapeCollection c = getShapes().clone();
		c.removeUnrecognizedStrokes();
		c.setNames();
		// Null when nothing but unrecognised strokes is drawn.
		return c.size() == 0 ? null : c.getSuperShape();
	}

	/** Writes a description of what is drawn: its parts and every constraint true of them. */
	public void generatePerceptualShapeDef() {
		DrawnShape whole = drawnShape();
		if (whole == null) {
			JOptionPane.showMessageDialog(this, "Draw the shape first");
			return;
		}
		GenerateTrueConstraints.createShapeDef(whole, FindTrueConstraints.getAll(whole), m_form);
	}

	/** Learns the description from what is drawn, asking about near misses. */
	public void generateTrue() {
		// Cloned before the thread starts, so later drawing does not change what is learnt.
		final ShapeCollection c = getShapes().clone();
		// Runs on its own thread so the window keeps responding while near misses are asked about.
		new Thread("near misses") {
			public void run() {
				new GenerateTrueConstraints(c, m_form, m_concept, m_nearMiss);
			}
		}.start();
	}

	/** Draws the ideal shape of the description being written. */
	public void generateShape() {
		// The form's current text is read into a clone of its description.
		ShapeDef sd = m_form.getShapeDef(m_form.getShapeDef().clone());
		DrawnShape ideal = IdealShapeCreator.createShape(sd);
		// Nothing is drawn when no ideal shape can be made.
		if (ideal == null)
			return;
		// Moved 100 pixels right and down, then added part by part, so each part is recognised
		// like a drawn one.
		ideal.translate(100, 100);
		for (DrawnShape part : ideal.getComponents())
			m_draw.addShape(part);
	}

	/**
	 * Says which constraints of the description keep the drawn shape from being recognised: those
	 * without which it would be.
	 */
	public String debugOverConstrained() {
		ShapeDef sd = m_form.getShapeDef(m_form.getShapeDef().clone());
		ShapeRecognizer r = getRecognizer();
		String message;
		// A non-null find means the description as it stands already matches.
		if (r.find(sd) != null) {
			message = "The drawing is a " + sd.getName() + ".";
		} else {
			List<String> culprits = new ArrayList<String>();
			// Drops one constraint at a time, never pairs: with A, B and C it tries B C, A C and A
			// B, so a shape kept out by two together shows no culprits.
			for (ConstraintDef c : sd.getConstraints()) {
				ShapeDef without = sd.clone();
				List<ConstraintDef> rest = new ArrayList<ConstraintDef>(sd.getConstraints());
				// remove drops the first equal constraint from the copy; sd's own list is
				// untouched.
				rest.remove(c);
				without.setConstraints(rest);
				if (r.find(without) != null)
					culprits.add(c.toString());
			}
			message = culprits.isEmpty() ? "No single constraint keeps the drawing from being a " + sd.getName() + "."
					: "Without any one of these the drawing is a " + sd.getName() + ": " + culprits;
		}
		m_status.setText(message);
		return message;
	}

	/** Starts an application link (edu.mit.sketch.language.applink.<name>) on this sketch. */
	public void runApplication() {
		String name = JOptionPane.showInputDialog(this, "Application link (e.g. Circuits):");
		if (name == null || name.trim().equals(""))
			return;
		try {
			// The name must be a class in edu.mit.sketch.language.applink that is an AppLink with
			// a no-argument constructor.
			AppLink app = (AppLink) Class.forName("edu.mit.sketch.language.applink." + name.trim()).getDeclaredConstructor().newInstance();
			app.setViewableShapes(m_draw.getShapeCollection());
			app.setDrawPanel(m_draw);
			app.start();
		} catch (Exception e) {
			// Any failure, from a missing class to a failing start, is shown here, not thrown.
			JOptionPane.showMessageDialog(this, "Cannot run " + name + ": " + e);
		}
	}
}
