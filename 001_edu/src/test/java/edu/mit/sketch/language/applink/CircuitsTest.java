package edu.mit.sketch.language.applink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The circuit simulator link: a labelled source and resistor joined by two labelled wires become a
 * SPICE netlist with a DC sweep of the source, and the simulator (ngspice) runs it.
 */
class CircuitsTest {

	static DrawnShape part(String type, String name, String label, double x1, double y1, double x2, double y2) {
		DrawnShape s = new DrawnShape(type);
		s.setName(name);
		s.addComponent("port1", new TPoint(x1, y1));
		s.addComponent("port2", new TPoint(x2, y2));
		s.addComponent("label", new TText(new TPoint(x1, y1 - 20), label));
		return s;
	}

	@Test
	@Timeout(30)
	void netlistIsWrittenAndSimulated(@TempDir Path dir) throws Exception {
		System.setProperty("circuits.netlist.dir", dir.toString() + File.separator);
		System.setProperty("circuits.spice", "ngspice -b -r netlist_3.raw");
		ShapeCollection shapes = new ShapeCollection();
		shapes.add(part("LabeledVoltage", "voltage", "V1 5", 100, 100, 150, 100));
		shapes.add(part("LabeledResistor", "resistor", "R1 10k", 100, 200, 150, 200));
		shapes.add(part("Wire", "wire", "n1", 100, 100, 100, 200));
		shapes.add(part("Wire", "wire", "0", 150, 100, 150, 200));

		Circuits link = new Circuits();
		System.clearProperty("circuits.netlist.dir");
		System.clearProperty("circuits.spice");
		link.setViewableShapes(shapes);
		link.run();

		List<String> netlist = Files.readAllLines(dir.resolve("netlist_3.cir"));
		assertEquals("V1    n1    0    5", netlist.get(1));
		assertEquals("R1    n1    0    10k", netlist.get(2));
		assertTrue(netlist.get(3).startsWith(".dc V1 0 5 0.01V"), netlist.get(3));
		Path raw = dir.resolve("netlist_3.raw");
		for (int i = 0; i < 200 && !(Files.exists(raw) && Files.readString(raw, StandardCharsets.ISO_8859_1).contains("Binary:")); i++)
			Thread.sleep(50);
		String result = Files.readString(raw, StandardCharsets.ISO_8859_1);
		assertTrue(result.contains("Plotname: DC transfer characteristic"), result);
		assertTrue(result.contains("No. Points: 501"), result);
	}
}
