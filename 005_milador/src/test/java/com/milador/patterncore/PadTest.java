/*
 * Checks that a PAD file is read into its licence, pages and space definition. It checks that a
 * file with a renamed element, or with no DOCTYPE, is refused. It checks that a paper licence key
 * is refused at every layer: the licence manager, the parser and the pen home loader. It also runs
 * the template viewer and the two command line generators and checks the SVG and XML they write.
 */
package com.milador.patterncore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milador.api.core.FormatException;
import com.milador.api.core.PenHome;
import com.milador.infra.core.security.InvalidLicenseException;
import com.milador.patterncore.pad.PadException;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;
import com.milador.patterncore.pad.util.BuzzGenerator;
import com.milador.patterncore.pad.util.CompactPenPidgetVerifier;
import com.milador.patterncore.pad.util.PageTemplateViewer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import javax.xml.parsers.DocumentBuilderFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PAD files: parsing, the licence check, the template view. */
class PadTest {

	/**
	 * Both paths are relative, so they resolve against the working directory and the tests must
	 * run from the module root.
	 */
	static final File DEMO = new File("src/test/resources/pads/demo.pad");
	static final File KEYED = new File("src/test/resources/pads/keyed.pad");

	@Test
	void padFileIsRead() throws Exception {
		PadParser parser = new PadParser(DEMO);
		// demo.pad carries no paper licence key, so getKey gives null rather than an empty value.
		assertNull(parser.getPadLicense().getKey());
		PadPage page = (PadPage) parser.getPages().getPages().next();
		assertEquals(new PageAddress("70.0.0.0"), page.getAddress());
		// The first segment's address, 70, matches the first element of the first page's address,
		// 70.0.0.0.
		assertEquals(70, ((com.milador.patterncore.pad.PadSegment) parser.getPadSpaceDefinition().getSegments().next()).getAddress());
	}

	@Test
	void invalidPadIsRefused(@TempDir Path dir) throws Exception {
		Path bad = dir.resolve("bad.pad");
		// Only the opening tags are renamed, since a closing tag starts with "</". The file stops
		// matching its element names, and the constructor must throw PadException.
		Files.writeString(bad, Files.readString(DEMO.toPath()).replace("<spacedefinition", "<spacedef"));
		assertThrows(PadException.class, () -> new PadParser(bad.toFile()));
		Path noDoctype = dir.resolve("plain.pad");
		// Only the first DOCTYPE declaration is dropped. A file without one must be refused as
		// well, even though its elements are unchanged.
		Files.writeString(noDoctype, Files.readString(DEMO.toPath()).replaceFirst("<!DOCTYPE[^>]*>", ""));
		assertThrows(PadException.class, () -> new PadParser(noDoctype.toFile()));
	}

	@Test
	void paperLicenceKeyIsRefused() {
		// The licence manager refuses this key string on its own, before any PAD file is involved.
		assertThrows(InvalidLicenseException.class, () -> LicenseManager.licenseToPageAddress("1F3A-77C0-9B21-E5D4"));
		// The parser wraps the licence failure: the message names the paperlicense key attribute,
		// and getOriginator hands back the InvalidLicenseException.
		PadException e = assertThrows(PadException.class, () -> new PadParser(KEYED));
		assertTrue(e.getMessage().contains("paperlicense/@key> not valid"));
		assertInstanceOf(InvalidLicenseException.class, e.getOriginator());
		// Through PenHome the same file fails as a FormatException, and nothing stays registered
		// under the name "keyed".
		assertThrows(FormatException.class, () -> PenHome.loadPad("keyed", KEYED));
		assertTrue(!PenHome.isPadLoaded("keyed"));
	}

	@Test
	void templateIsDrawnAsSvg(@TempDir Path dir) throws Exception {
		File svg = dir.resolve("demo.svg").toFile();
		// The viewer takes name=value arguments plus the bare flag "grid", which adds the grid
		// path checked below.
		PageTemplateViewer.main(new String[] {"input=" + DEMO, "output=" + svg, "grid"});
		String out = Files.readString(svg.toPath());
		assertTrue(out.startsWith("<?xml"));
		assertTrue(out.contains("<svg width='601' height='801'"));
		// Labels from demo.pad must appear as SVG text elements.
		assertTrue(out.contains(">send</text>") && out.contains(">0x114</text>"));
		assertTrue(out.contains("<path id='grid'"));
	}

	@Test
	void buzzGeneratorLaysOutEveryBox() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a buffer to capture the generated XML. The finally block
		// restores it, so a failing run cannot leave later tests writing into the buffer.
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			BuzzGenerator.main(new String[] {"left=10", "top=20", "3", "2"});
		} finally {
			System.setOut(stdout);
		}
		// The captured output is parsed as XML, so it must be one well-formed document.
		org.w3c.dom.Document cpp = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(out.toByteArray()));
		// For these arguments the counts are pinned: 4 pidget groups holding 25 pidgets in all.
		assertEquals(4, cpp.getElementsByTagName("pidgetgroup").getLength());
		assertEquals(25, cpp.getElementsByTagName("pidget").getLength());
	}

	@Test
	void compactPenPidgetVerifierWritesXmlAndSvg(@TempDir Path dir) throws Exception {
		// The verifier writes two files with fixed names into the directory it is given.
		CompactPenPidgetVerifier.main(new String[] {dir.toString()});
		assertTrue(Files.readString(dir.resolve("GeneratedXML.xml")).contains("<compactpenpidget"));
		assertTrue(Files.readString(dir.resolve("GenerateTest.svg")).contains("<path id="));
	}
}
