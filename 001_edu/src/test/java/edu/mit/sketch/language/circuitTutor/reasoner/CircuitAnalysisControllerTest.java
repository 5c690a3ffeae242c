package edu.mit.sketch.language.circuitTutor.reasoner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;
import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.circuitTutor.gui.CircuitDrawPanel;
import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * Checking a drawn circuit: a resistor and a battery joined by two wires are recognised in the
 * circuit domain, loaded as the parts of the circuit, sent to the reasoner (the stand-in, started
 * by the controller's Scheme command on 127.0.0.1:12345) between 'start and 'finish-circuit,
 * and its inferences are followed until it is quiescent and "DONE!" is drawn.
 */
@TestMethodOrder(MethodOrderer.MethodName.class) // a controller holds 127.0.0.1:12345, so the reasoner test runs first
class CircuitAnalysisControllerTest {
	/**
	 * Static, so every point of every stroke is later than all the points before it.
	 */
	private static long s_time = 0;

	static Stroke stroke(double x1, double y1, double x2, double y2) {
		Stroke s = new Stroke();
		for (int i = 0; i < 20; i++)
			s.addPoint(new TPoint(x1 + (x2 - x1) * i / 19, y1 + (y2 - y1) * i / 19, s_time += 10));
		s.strokeCompleted();
		return s;
	}

	@Test
	@Timeout(60)
	void drawnCircuitIsCheckedByTheReasoner() throws Exception {
		// The classpath entry holding mitscheme.Reasoner, so a child JVM can run it.
		String stubs = new File(mitscheme.Reasoner.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Must be set before the controller is constructed, which reads it. It is cleared right
		// after construction.
		System.setProperty("circuittutor.scheme",
				System.getProperty("java.home") + "/bin/java -cp " + stubs + " mitscheme.Reasoner");
		LDLHandler.setFile(new File(Constants.getLdlDir() + "circuit.ldl"));
		CircuitDrawPanel panel = new CircuitDrawPanel(new LDLHandler().load(null), null);
		double[][] lines = {
			{300, 200, 360, 200}, {300, 230, 360, 230}, {300, 200, 300, 230}, {360, 200, 360, 230}, // resistor box
			{250, 215, 300, 215}, {360, 215, 410, 215},                                             // its leads
			{320, 360, 320, 440}, {340, 385, 340, 415}, {250, 400, 320, 400}, {340, 400, 410, 400}, // battery
			{250, 215, 250, 400}, {410, 215, 410, 400}};                                            // wires
		for (double[] l : lines)
			panel.addShape(stroke(l[0], l[1], l[2], l[3]));
		List<String> types = new ArrayList<String>();
		for (DrawnShape s : panel.getShapes())
			types.add(s.getType());
		// The resistor and battery are recognised as whole parts. The two long verticals stay
		// lines that act as wires.
		assertEquals(List.of("Resistor", "Voltage", "Line", "Line"), types);

		CircuitAnalysisController analysis = new CircuitAnalysisController();
		System.clearProperty("circuittutor.scheme");
		JTextArea text = new JTextArea();
		analysis.setDisplayController(new CircuitDisplayController(panel, text));
		analysis.setShapes(panel.getShapes());
		String circuit = analysis.getCircuit().toTypeString();
		// The parts are named p0 and p1 in the order of the panel's shapes.
		assertTrue(circuit.contains("(p0 resistor ") && circuit.contains("(p1 voltage-source "), circuit);

		// the reasoner process is connected once the first write goes through
		for (int i = 0; i < 100 && text.getText().isEmpty(); i++) {
			// run() is called again each time until something reaches the text area, up to 100 ×
			// 200 ms = 20 s.
			analysis.run();
			if (text.getText().isEmpty())
				Thread.sleep(200);
		}
		assertTrue(text.getText().contains("(part-type 'resistor '(port1 port2) '(resistance)"), text.getText());
		assertTrue(text.getText().contains("(define FINAL-INSTANCE (create-circuit 'FINAL-INSTANCE 'FINAL-CIRCUIT '(bias)))"));
		TText done = null;
		// Polls for up to 10 s. If the panel holds several TText shapes, the last one found is
		// checked.
		for (int i = 0; i < 100 && done == null; i++) {
			Thread.sleep(100);
			for (DrawnShape s : panel.getShapes())
				if (s instanceof TText)
					done = (TText) s;
		}
		assertTrue(done != null && done.getText().startsWith("DONE!"));
	}

	/** A wire drawn as two touching lines joins the resistor and the battery in one node. */
	@Test
	void wireOfTwoTouchingLinesIsLoaded() throws Exception {
		LDLHandler.setFile(new File(Constants.getLdlDir() + "circuit.ldl"));
		CircuitDrawPanel panel = new CircuitDrawPanel(new LDLHandler().load(null), null);
		// The left wire here is two lines meeting at (200,300), not one line at x = 250.
		double[][] lines = {
			{300, 200, 360, 200}, {300, 230, 360, 230}, {300, 200, 300, 230}, {360, 200, 360, 230},
			{250, 215, 300, 215}, {360, 215, 410, 215},
			{320, 360, 320, 440}, {340, 385, 340, 415}, {250, 400, 320, 400}, {340, 400, 410, 400},
			{250, 215, 200, 300}, {200, 300, 250, 400}, {410, 215, 410, 400}};
		for (double[] l : lines)
			panel.addShape(stroke(l[0], l[1], l[2], l[3]));
		CircuitAnalysisController analysis = new CircuitAnalysisController();
		// Preemptive, so a node merge that never finishes fails after 20 s.
		String circuit = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			analysis.setShapes(panel.getShapes());
			return analysis.getCircuit().toTypeString();
		});
		// Only two nodes, n0 and n1: the two touching lines form one wire.
		assertTrue(circuit.contains("(any-model (n0 n1) "), circuit);
	}
}
