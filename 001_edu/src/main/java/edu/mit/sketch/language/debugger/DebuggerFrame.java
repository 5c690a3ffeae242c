package edu.mit.sketch.language.debugger;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.recognizer.ShapeRecognizer;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * The LADDER debugger: a domain page (the shapes of a domain list) and a shape page (draw, see
 * what is recognised, write and debug a shape's description, learn it from near misses).
 * Usage: DebuggerFrame [file.ldl]; without one, the shipped sample domain.
 */
public class DebuggerFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * One handler for load and save; the file in use is set and read through static calls on
	 * LDLHandler.
	 */
	private LDLHandler m_ldlHandler = new LDLHandler();
	private JTabbedPane m_tabs = new JTabbedPane();
	private DomainListPanel m_domainPanel;
	private ShapePanel m_shapePanel;

	public DebuggerFrame(DomainList domainList) {
		super("LADDER Debugger: " + domainList.getName());
		// Both pages get the same domain list; setDomainList keeps them in step afterwards.
		m_domainPanel = new DomainListPanel(this, domainList);
		m_shapePanel = new ShapePanel(domainList);
		m_tabs.add("Domain", m_domainPanel);
		m_tabs.add("Shape", m_shapePanel);
		getContentPane().add(m_tabs);
		// Built after both pages exist, since the menu is handed both.
		setJMenuBar(new DebugMenu(this, m_domainPanel, m_shapePanel));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1000, 720);
	}

	public ShapeRecognizer getRecognizer() {
		// The recogniser belongs to the shape page's sketch; the frame has none of its own.
		return m_shapePanel.getRecognizer();
	}

	/** Chooses the low-level recogniser for strokes (0 Sezgin, 1 Brandon, 2 Rubine). */
	public void setRecognizer(int recognizer) {
		getRecognizer().getProcessor().setRecognizer(recognizer);
	}

	public void setDomainPanel() {
		m_tabs.setSelectedComponent(m_domainPanel);
	}

	public void setShapePanel() {
		m_tabs.setSelectedComponent(m_shapePanel);
	}

	/** Opens the named shape's description on the shape page. */
	public void showShape(String name) {
		m_shapePanel.load(name);
		setShapePanel();
	}

	/** Chooses and loads another domain list. */
	public void loadLDL() {
		File f = LDLHandler.chooseOpenFile(LDLHandler.getFile());
		// A cancelled dialog changes nothing and keeps the current file.
		if (f == null)
			return;
		// Set before load, the same order main uses.
		LDLHandler.setFile(f);
		setDomainList(m_ldlHandler.load(null));
	}

	public void setDomainList(DomainList domainList) {
		setTitle("LADDER Debugger: " + domainList.getName());
		m_domainPanel.setDomainList(domainList);
		m_shapePanel.setDomainList(domainList);
	}

	public void saveLDL() {
		// Saves the text built from the domain page's list, not the shape being written.
		m_ldlHandler.save(m_domainPanel.getLDLText());
	}

	public void saveAsLDL() {
		m_ldlHandler.saveAs(m_domainPanel.getLDLText());
	}

	public void loadLSD() {
		m_shapePanel.loadLSD();
	}

	public static void main(String[] args) {
		// With no argument, sample.ldl is joined straight onto the directory string, so that
		// string must end in a separator.
		File ldl = new File(args.length > 0 ? args[0] : Constants.getLdlDir() + "sample.ldl");
		LDLHandler.setFile(ldl);
		DebuggerFrame frame = new DebuggerFrame(new LDLHandler().load(null));
		frame.setVisible(true);
	}
}
