package edu.mit.sketch.language.circuitTutor.Toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives.PrimitiveComponentFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The tutor's side of the reasoner protocol: the circuit goes out as Scheme type and instance
 * forms framed by 'start and 'finish-circuit, the replies come back through the manager's pipe,
 * and the quiescence query is answered. The reasoner is the stand-in, connecting to 127.0.0.1.
 */
class SchemeConnectionManagerTest {

	@Test
	@Timeout(30)
	void circuitIsSentAndReasonerAnswersInOrder() throws Exception {
		SchemeConnectionManager scheme = new SchemeConnectionManager(12346);
		scheme.start();
		Thread reasoner = new Thread(() -> {
			try {
				mitscheme.Reasoner.main(new String[] {"--band", "reasoner.com", "--port", "12346"});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		reasoner.setDaemon(true);
		reasoner.start();

		// writing fails until the reasoner has connected
		for (int i = 0; ; i++) {
			try {
				scheme.writeToScheme("'start");
				break;
			} catch (IOException e) {
				if (i > 100) throw e;
				Thread.sleep(100);
			}
		}
		CircuitComponent resistor = PrimitiveComponentFactory.newPrimitive("LabelledResistor");
		resistor.setName("p0");
		resistor.setParameterValue("resistance", 1000.0);
		CircuitComponent circuit = PrimitiveComponentFactory.makeAnonCompoundCircuit();
		CircuitModel model = circuit.getModel("any-model");
		model.addPart(resistor);
		scheme.writeToScheme(resistor.toTypeString());
		scheme.writeToScheme(circuit.toTypeString());
		scheme.writeToScheme(circuit.toNewInstanceString());
		scheme.writeToScheme("'finish-circuit");

		List<String> replies = new ArrayList<String>();
		for (String line = ""; !line.equals("finish-circuit"); replies.add(line))
			line = scheme.readNextLine();
		assertEquals(List.of("start", "resistor", "FINAL-CIRCUIT", "FINAL-INSTANCE", "finish-circuit"), replies);

		scheme.writeToScheme("(cn-to-be-awakened (constraint-network FINAL-INSTANCE))");
		assertEquals("()", scheme.readNextLine());
	}

	/** When the reasoner closes its connection the manager ends, so the tutor can start a new one. */
	@Test
	@Timeout(30)
	void managerEndsWhenTheReasonerDisconnects() throws Exception {
		SchemeConnectionManager scheme = new SchemeConnectionManager(12347);
		scheme.start();
		new Socket(InetAddress.getLoopbackAddress(), 12347).close();
		scheme.join(5000);
		assertFalse(scheme.isAlive());
	}

	/** A port already in use leaves the manager unconnected, and its calls say so. */
	@Test
	@Timeout(30)
	void managerOnAPortInUseFailsItsCallsWithIOException() throws Exception {
		try (ServerSocket taken = new ServerSocket(12348, 50, InetAddress.getLoopbackAddress())) {
			SchemeConnectionManager scheme = new SchemeConnectionManager(12348);
			assertThrows(IOException.class, () -> scheme.writeToScheme("'start"));
			assertThrows(IOException.class, scheme::readNextLine);
		}
	}
}
