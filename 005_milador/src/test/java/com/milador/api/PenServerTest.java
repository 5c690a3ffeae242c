/*
 * Starts the pen application once per class on a free port with two PAD files. A simulated pen
 * then posts submissions to it, and the tests check the decoded instructions and the status for an
 * unreadable body. Two tests check how XML pen programs become property responses, and one checks
 * which instruction ids the response factory writes. start must run before any test uses url, and
 * stop shuts the server down after the last test.
 */
package com.milador.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milador.infra.core.pen.DigitalPen;
import com.milador.infra.core.pensoftware.PenResponseFactory;
import com.milador.infra.core.pensoftware.PenSoftware;
import com.milador.infra.core.pensoftware.PropertyAccess;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.protocol_1_0.ResponseDecoderImpl;
import com.milador.infra.core.protocol.protocol_1_0.ResponseEncoderImpl;
import com.milador.patterncore.PageAddress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A pen posting to the pen application on 127.0.0.1, and the answers it gets. */
class PenServerTest {

	/**
	 * Shared by every test; created in start and stopped in stop.
	 */
	private static Server server;

	private static String url;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 is passed, so the URL is built from the port the running server reports back.
		server = PenApplicationServer.start(0, "demo",
			new String[] {"src/test/resources/pads/demo.pad", "src/test/resources/pads/keyed.pad"});
		url = "http://127.0.0.1:" + PenApplicationServer.port(server) + "/pen";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Builds a submission for the given page from the strokes of DigitalPen.strokes(50, 60), which
	 * the commit text shows to be two. It optionally wraps the body in the pen's secure layer,
	 * posts it and requires status 200. The answer holds the status at index 0 and the body at
	 * index 1; the body is decoded into instruction strings with the same secure flag.
	 */
	private static List<String> submit(String page, boolean secure) throws Exception {
		DigitalPen pen = new DigitalPen(12345L);
		byte[] body = pen.submission(page, DigitalPen.strokes(50, 60));
		Object[] answer = DigitalPen.post(url, secure ? pen.secure(body) : body);
		assertEquals(200, answer[0]);
		return pen.instructions((byte[]) answer[1], secure);
	}

	@Test
	void plainAndSecureSubmissionsAreCommitted() throws Exception {
		List<String> expected = List.of("setServiceName(demo)", "commitTransaction(Received page 70.0.0.0 (2 strokes))");
		assertEquals(expected, submit("70.0.0.0", false));
		// The secure path must yield exactly the same instructions as the plain one.
		assertEquals(expected, submit("70.0.0.0", true));
	}

	@Test
	void aPenOfANewerProtocolVersionIsServedByTheDefaultDriver() throws Exception {
		DigitalPen pen = new DigitalPen(12345L);
		byte[] body = pen.submission("70.0.0.0", DigitalPen.strokes(50, 60));
		body[1] = 1; // protocol 1.1
		Object[] answer = DigitalPen.post(url, body);
		assertEquals(200, answer[0]);
		// Index 1 of the decoded list is the commit that follows setServiceName.
		assertEquals("commitTransaction(Received page 70.0.0.0 (2 strokes))", pen.instructions((byte[]) answer[1], false).get(1));
	}

	@Test
	void pagesNoPadServesAreAborted() throws Exception {
		// 70.0.0.1 is the page of the PAD whose paper licence key was refused.
		assertEquals("abortTransaction(No page of this application)", submit("70.0.0.1", false).get(1));
		// A secure submission for another page gets the same abort.
		assertEquals("abortTransaction(No page of this application)", submit("71.0.0.3", true).get(1));
	}

	@Test
	void penSendsTheStrokesOfItsFile(@TempDir Path dir) throws Exception {
		// Each line is one stroke of space-separated x,y points, so three lines give the "3
		// strokes" in the commit text.
		Path file = Files.writeString(dir.resolve("strokes.txt"), "10,10 20,15 30,12\n100,200 110,210\n300,40 310,45 320,50\n");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// stdout is restored in finally so a failing main does not leave later tests printing into
		// this buffer.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			DigitalPen.main(new String[] {url, "70.0.0.0", "plain", "12345", file.toString()});
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString("UTF-8").contains("commitTransaction(Received page 70.0.0.0 (3 strokes))"));
	}

	@Test
	void unreadableSubmissionGetsTheErrorText() throws Exception {
		// Five bytes that form no valid submission get status 599 and a tab-separated error text
		// instead of 200.
		Object[] answer = DigitalPen.post(url, new byte[] {1, 0, 9, 9, 9});
		assertEquals(599, answer[0]);
		assertTrue(new String((byte[]) answer[1], "UTF-8").startsWith("L_STR_11\tCould not create!"));
	}

	@Test
	void programsTakeHexBytesAndShortsAndNestedArrays() throws Exception {
		// Parameter data is given in hex, and a valuearray may hold another valuearray. The
		// assertion checks the abbreviated dump of the resulting 11-byte property value.
		String program = "<penprogram><instruction id='setProperty'><parameter id='0' type='short' data='0x200b'/>"
			+ "<parameter id='1' type='valuearray'><value type='short' data='0x8000'/>"
			+ "<value type='valuearray'><value type='byte' data='0xff'/></value></parameter></instruction></penprogram>";
		String response = response(program);
		assertTrue(response.contains("value = byte[11] {0x8, 0x0, 0x2, 0x3, 0x80, 0x0, ..., 0x0, 0x1, 0x2, 0xff}"), response);
	}

	@Test
	void dataArrayProgramsKeepNestedArraysWhole() throws Exception {
		String program = "<penprogram><instruction id='setProperty'><parameter id='0' type='short' data='0x200b'/>"
			+ "<parameter id='1' type='dataarray'><value type='valuearray'><value type='short' data='0x0101'/></value>"
			+ "<value type='valuearray'><value type='short' data='0x0202'/></value></parameter></instruction></penprogram>";
		// Unlike the valuearray case, each nested array here stays a separate element, giving a
		// 14-byte value.
		String response = response(program);
		// two elements of type 8, each one short
		assertTrue(response.contains("value = byte[14] {0x9, 0x0, 0x2, 0x8, 0x0, 0x1, ..., 0x1, 0x3, 0x2, 0x2}"), response);
	}

	/** The response the pen server's program reader builds for that program. */
	private static String response(String program) throws Exception {
		org.w3c.dom.Element n = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(program.getBytes("UTF-8"))).getDocumentElement();
		// An empty map is passed with the penprogram root element, and the response's text form is
		// compared.
		return com.milador.infra.core.pensoftware.XmlUtility.createResponse(new java.util.HashMap(), n).toString();
	}

	/**
	 * Encodes the response and decodes it again as the pen would, collecting each instruction id
	 * in wire order.
	 */
	private static List<Short> ids(ResponseEncoderImpl response) throws Exception {
		List<Short> ids = new ArrayList<Short>();
		for (Iterator it = new ResponseDecoderImpl(new ByteArrayInputStream(response.encode())).getInstructions(); it.hasNext();) {
			ids.add(((Instruction) it.next()).getId());
		}
		return ids;
	}

	@Test
	void repliesReadBackByThePen() throws Exception {
		// The factory takes pages as the long value of their address.
		long page = new PageAddress("70.0.0.0").longValue();
		ResponseEncoderImpl confirm = new ResponseEncoderImpl();
		PenResponseFactory.createAshRedirectResponse(PenSoftware.V1_1, null, confirm, 1, "demo",
			new PropertyAccess(null, null, new short[] {0x200b}), new long[] {page}, -1, "Pay 10?", null);
		// confirm, addOptionalPropertyData, addPageData, restartSession (V1_1 has no service names)
		assertEquals(List.of((short) -32761, (short) -32766, (short) -32765, (short) -32759), ids(confirm));

		ResponseEncoderImpl commit = new ResponseEncoderImpl();
		// A commit response for the same page carries just two instructions.
		PenResponseFactory.createAshCommitResponse(PenSoftware.V1_1, commit, null, "demo", new long[] {page}, "Done", null);
		assertEquals(List.of((short) -32763, (short) -32762), ids(commit));
	}
}
