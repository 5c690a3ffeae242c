package edu.mit.sketch.language.circuitTutor.gui;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.applink.Circuits;
import edu.mit.sketch.language.circuitTutor.gui.analysisOptions.AnalysisOptionsPopup;
import edu.mit.sketch.language.circuitTutor.reasoner.CircuitAnalysisController;
import edu.mit.sketch.language.circuitTutor.reasoner.CircuitDisplayController;
import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.parser.DomainList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;

/**
 * The tutor's main panel: the circuit drawing board, a text area for messages and the reasoner's
 * output, the sketch buttons, and the controls to check the drawn circuit with the reasoner
 * (pause, step, speed, visible rules) and to simulate it in SPICE.
 * The domain list of drawable components is the setting circuittutor.ldl (default: the shipped
 * circuit.ldl); "Load Component List" chooses another.
 */
public class CircuitDrawCheckPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The drawing board. */
	protected CircuitDrawPanel m_draw_panel;

	private JTextArea m_text = new JTextArea(12, 30);

	private boolean m_accept_input = true;

	private CircuitAnalysisController m_analysis;

	private boolean m_analysed = false;

	private JButton m_pause_button = new JButton("Pause");

	public CircuitDrawCheckPanel() {
		setLayout(new BorderLayout());
		// The file is set on LDLHandler before load(null), which is passed no file of its own.
		LDLHandler.setFile(new File(System.getProperty("circuittutor.ldl", Constants.getLdlDir() + "circuit.ldl")));
		m_draw_panel = new CircuitDrawPanel(new LDLHandler().load(null), this);
		m_draw_panel.setBackground(Color.white);
		m_draw_panel.setBorder(BorderFactory.createLineBorder(Color.black));
		add(m_draw_panel, BorderLayout.CENTER);

		m_text.setEditable(false);
		m_text.setLineWrap(true);
		JPanel side = new JPanel(new BorderLayout());
		// The side panel is 360 pixels wide; its height is left to the layout.
		side.setPreferredSize(new Dimension(360, 0));
		side.add(new JScrollPane(m_text), BorderLayout.CENTER);
		JPanel controls = new JPanel(new BorderLayout());
		controls.add(new SketchButtonsPanel(this), BorderLayout.NORTH);
		controls.add(makeAnalysisPanel(), BorderLayout.CENTER);
		side.add(controls, BorderLayout.SOUTH);
		add(side, BorderLayout.EAST);
		setText("Draw a circuit, then Check it or Simulate it.\nDouble click to write a label.\n");
		// The reasoner is started now, so it has connected by the time the circuit is checked.
		getAnalysis();
	}

	private JPanel makeAnalysisPanel() {
		JPanel panel = new JPanel(new GridLayout(0, 2));
		panel.setBorder(BorderFactory.createTitledBorder("Reasoning"));
		JButton check = new JButton("Check Circuit");
		JButton reset = new JButton("Reset Analysis");
		JButton back = new JButton("Step Back");
		JButton forward = new JButton("Step Forward");
		JButton rules = new JButton("Visible Rules");
		JButton simulate = new JButton("Simulate");
		// The slider's 0 to 10 maps to speed 0.0 to 2.0. The default of 5 gives 1.0, which matches
		// the controller's starting speed.
		final JSlider speed = new JSlider(0, 10, 5);
		panel.add(check);
		panel.add(reset);
		panel.add(m_pause_button);
		panel.add(rules);
		panel.add(back);
		panel.add(forward);
		panel.add(new JLabel("Delay per step"));
		panel.add(speed);
		panel.add(simulate);

		check.addActionListener(e -> check());
		reset.addActionListener(e -> {
			// Reset only acts after a check has started an analysis.
			if (m_analysed) {
				m_analysis.reset();
				m_analysed = false;
			}
		});
		m_pause_button.addActionListener(e -> {
			// Before any check, this button does nothing. Its label toggles between Pause and
			// Resume, and check sets it back to Pause.
			if (!m_analysed)
				return;
			if (m_pause_button.getText().equals("Pause")) {
				m_analysis.getDisplayController().pause();
				m_pause_button.setText("Resume");
			} else {
				m_analysis.getDisplayController().resume();
				m_pause_button.setText("Pause");
			}
		});
		back.addActionListener(e -> {
			if (m_analysed)
				m_analysis.getDisplayController().stepBackward();
		});
		forward.addActionListener(e -> {
			if (m_analysed)
				m_analysis.getDisplayController().stepForward();
		});
		// Opening the popup creates the controller if it does not exist yet.
		rules.addActionListener(e -> new AnalysisOptionsPopup(getAnalysis()).setVisible(true));
		// The display speed multiplies a 200 ms step.
		speed.addChangeListener(e -> {
			// Slider moves are ignored until the controller exists.
			if (m_analysis != null)
				m_analysis.getDisplayController().setDisplaySpeed(speed.getValue() / 5.0);
		});
		simulate.addActionListener(e -> simulate());
		return panel;
	}

	/**
	 * The controller starts the reasoner when it is made.
	 */
	private CircuitAnalysisController getAnalysis() {
		// The controller is built once, on the board current at that time.
		if (m_analysis == null) {
			m_analysis = new CircuitAnalysisController();
			CircuitDisplayController display = new CircuitDisplayController(m_draw_panel, m_text);
			display.setDisplaySpeed(1.0);
			m_analysis.setDisplayController(display);
			m_analysis.setShapes(m_draw_panel.getShapes());
		}
		return m_analysis;
	}

	/**
	 * Hands the drawn circuit to the reasoner and starts showing its inferences.
	 */
	public void check() {
		// When input is refused, nothing happens and no message is shown.
		if (!getAcceptInput())
			return;
		final CircuitAnalysisController analysis = getAnalysis();
		// A previous analysis is reset before a new one starts.
		if (m_analysed)
			analysis.reset();
		// Shapes are set again because loadDomainList may have replaced the board.
		analysis.setShapes(m_draw_panel.getShapes());
		if (!analysis.checkInput()) {
			setText(analysis.explainBadInput());
			return;
		}
		setText("");
		m_analysed = true;
		m_pause_button.setText("Pause");
		// run executes on its own thread, so the Swing event thread is not blocked while steps are
		// shown.
		new Thread(analysis::run, "circuit analysis").start();
	}

	/**
	 * Writes the drawn circuit as a SPICE netlist and runs the simulator on it.
	 */
	public void simulate() {
		if (!getAcceptInput())
			return;
		Circuits spice = new Circuits();
		spice.setDrawPanel(m_draw_panel);
		spice.setViewableShapes(m_draw_panel.getShapes());
		spice.start();
		appendText("Simulating: netlist written and the simulator started\n");
	}

	public void setText(String text) {
		m_text.setText(text);
	}

	public void appendText(String text) {
		m_text.append(text);
	}

	/**
	 * Clears the board and the text, and stops any analysis in progress.
	 */
	public void clear() {
		if (m_analysed) {
			m_analysis.reset();
			m_analysed = false;
		}
		m_draw_panel.fileNew();
		setText("");
	}

	public boolean getAcceptInput() {
		return m_accept_input;
	}

	public void setAcceptInput(boolean accept) {
		m_accept_input = accept;
	}

	/**
	 * Lets the user choose another domain list and starts a new board drawing its components.
	 */
	public void loadDomainList() {
		// If the chooser is cancelled, the board and analysis are left unchanged.
		if (LDLHandler.chooseOpenFile() == null)
			return;
		DomainList dl = new LDLHandler().load(null);
		if (m_analysed) {
			m_analysis.reset();
			m_analysed = false;
		}
		remove(m_draw_panel);
		m_draw_panel = new CircuitDrawPanel(dl, this);
		m_draw_panel.setBackground(Color.white);
		m_draw_panel.setBorder(BorderFactory.createLineBorder(Color.black));
		// The display controller is pointed at the new board; the analysis gets the new board's
		// shapes at the next check.
		if (m_analysis != null)
			m_analysis.getDisplayController().setShapeDisplay(m_draw_panel);
		add(m_draw_panel, BorderLayout.CENTER);
		// The component tree has changed, so the layout must be redone and repainted.
		revalidate();
		repaint();
		setText("Loaded component list " + dl.getName() + "\n");
	}
}
