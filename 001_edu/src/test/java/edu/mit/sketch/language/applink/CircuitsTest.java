package edu.mit.sketch.language.applink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;
import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.circuitTutor.gui.CircuitDrawPanel;
import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Simulating a drawn circuit: a battery and a resistor labelled "V1 5" and "R1 1k", joined by two
 * lines labelled with their nodes (1 and the ground 0), are recognised in the circuit domain as
 * labelled parts and wires; the Circuits link writes their SPICE netlist with a DC sweep of the
 * source, and the simulator (ngspice) runs it.
 */
class CircuitsTest {
	/**
	 * Static, so every point of every stroke is later than all the points before it.
	 */
	private static long s_time = 0;

	/**
	 * Twenty evenly spaced points; strokeCompleted ends the stroke before the panel recognises it.
	 */
	static Stroke stroke(double x1, double y1, double x2, double y2) {
		Stroke s = new Stroke();
		for (int i = 0; i < 20; i++)
			s.addPoint(new TPoint(x1 + (x2 - x1) * i / 19, y1 + (y2 - y1) * i / 19, s_time += 10));
		s.strokeCompleted();
		return s;
	}

	@Test
	@Timeout(30)
	void drawnCircuitIsWrittenAndSimulated(@TempDir Path dir) throws Exception {
		LDLHandler.setFile(new File(Constants.getLdlDir() + "circuit.ldl"));
		CircuitDrawPanel panel = new CircuitDrawPanel(new LDLHandler().load(null), null);
		// The resistor box is 60 by 30 at (300,200), with leads out to x = 250 and x = 410. The
		// battery plates are 80 and 30 tall at x = 320 and 340. The wires at x = 250 and 410 join
		// the lead ends (y = 215) to the battery leads (y = 400).
		double[][] lines = {
			{300, 200, 360, 200}, {300, 230, 360, 230}, {300, 200, 300, 230}, {360, 200, 360, 230}, // resistor box
			{250, 215, 300, 215}, {360, 215, 410, 215},                                             // its leads
			{320, 360, 320, 440}, {340, 385, 340, 415}, {250, 400, 320, 400}, {340, 400, 410, 400}, // battery
			{250, 215, 250, 400}, {410, 215, 410, 400}};                                            // wires
		for (double[] l : lines)
			panel.addShape(stroke(l[0], l[1], l[2], l[3]));
		// The part labels sit at each part's centre. The node labels sit beside each wire at
		// mid-height, y = 305.
		panel.addShape(new TText(new TPoint(330, 215, s_time += 10), "R1 1k"));
		panel.addShape(new TText(new TPoint(330, 400, s_time += 10), "V1 5"));
		panel.addShape(new TText(new TPoint(255, 305, s_time += 10), "1"));
		panel.addShape(new TText(new TPoint(405, 305, s_time += 10), "0"));
		List<String> names = new ArrayList<String>();
		for (DrawnShape s : panel.getShapes())
			names.add(s.getName());
		assertEquals(List.of("labelledresistor", "labelledvoltage", "wire", "wire"), names);

		// Both properties are read when Circuits is constructed, so clearing them afterwards does
		// not affect the link. The trailing separator is there because the directory is used as a
		// prefix.
		System.setProperty("circuits.netlist.dir", dir.toString() + File.separator);
		// The raw output file name matches the netlist_3.cir that the link writes.
		System.setProperty("circuits.spice", "ngspice -b -r netlist_3.raw");
		Circuits link = new Circuits();
		System.clearProperty("circuits.netlist.dir");
		System.clearProperty("circuits.spice");
		link.setViewableShapes(panel.getShapes());
		link.run();

		List<String> netlist = Files.readAllLines(dir.resolve("netlist_3.cir"));
		// The resistor sits between node 1 and the ground node 0.
		assertEquals("R1    1    0    1k", netlist.get(1));
		assertEquals("V1    1    0    5", netlist.get(2));
		// A sweep from 0 to 5 V in 0.01 V steps is 500 steps, so 501 points.
		assertTrue(netlist.get(3).startsWith(".dc V1 0 5 0.01V"), netlist.get(3));
		Path raw = dir.resolve("netlist_3.raw");
		// the simulator runs on after run() returns; its header's point count is filled in at the end
		for (int i = 0; i < 200 && !(Files.exists(raw) && Files.readString(raw, StandardCharsets.ISO_8859_1).contains("No. Points: 501")); i++)
			Thread.sleep(50);
		// Read again after the wait. If it timed out, the assertions print whatever the file
		// holds.
		String result = Files.readString(raw, StandardCharsets.ISO_8859_1);
		assertTrue(result.contains("Plotname: DC transfer characteristic"), result);
		assertTrue(result.contains("No. Points: 501"), result);
	}
}
