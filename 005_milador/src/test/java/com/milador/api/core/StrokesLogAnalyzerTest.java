/*
 * Writes one stroke record in format 1.0 to a strokes log and runs the analyzer in RENDER mode on
 * it. It then checks the analyzer's BMP pixel by pixel against the image the decoded strokes
 * render themselves.
 */
package com.milador.api.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.milador.api.stroke_format_1_0.StrokeFormatFactory_1_0;

/** RENDER writes each record's strokes to a BMP page that holds the pixels render() draws, every sample included. */
class StrokesLogAnalyzerTest {

	@Test
	void renderPageShowsTheStrokes(@TempDir Path dir) throws Exception {
		PenStrokes strokes = PenStrokesFactory.create();
		PenStroke stroke = PenStrokeFactory.create();
		for (int i = 0; i <= 40; i++) {
			// There are 41 samples from 20,20 stepping 5,3, so the last is 220,140: 200 right of
			// and 120 below the first.
			stroke.addSample(20 + 5 * i, 20 + 3 * i, (byte) 40, 1700000000000L + (1000L * i) / 75);
		}
		strokes.addPenStroke(stroke);
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		new StrokeFormatFactory_1_0().getStrokeFormatEncoder().encode(record, strokes);
		StrokesLog log = new StrokesLog();
		log.setDirectoryName(dir + File.separator);
		// Pen id 1 matches the strokesLog_1.bin file the analyzer is given.
		log.setPenId(1);
		log.writeInputStreamToFile(new ByteArrayInputStream(record.toByteArray()));

		StrokesLogAnalyzer.main(new String[] {"-f", dir.resolve("strokesLog_1.bin").toString(), "-d", dir.toString(), "-m", "RENDER"});

		// Decodes a separate copy of the record bytes to get the reference image.
		ByteArrayInputStream in = new ByteArrayInputStream(record.toByteArray());
		StrokeFormatDecoder decoder = StrokeFormatFactoryFinder.findStrokeFormatFactory(new StrokeFormatVersion(in)).getStrokeFormatDecoder();
		BufferedImage drawn = (BufferedImage) decoder.decode(in).render();
		BufferedImage page = ImageIO.read(dir.resolve("strokes_0.bmp").toFile());
		// Only the rendered image's size is compared, so the page may be larger.
		for (int y = 0; y < drawn.getHeight(); y++) {
			for (int x = 0; x < drawn.getWidth(); x++) {
				assertEquals(drawn.getRGB(x, y), page.getRGB(x, y), "pixel " + x + "," + y);
			}
		}
		// The pixel must not be white, so the last sample is drawn.
		assertNotEquals(0xFFFFFFFF, page.getRGB(200, 120), "last sample, on the right and bottom edge of the bounds");
	}
}
