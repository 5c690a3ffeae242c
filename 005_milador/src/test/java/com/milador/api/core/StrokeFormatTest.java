/*
 * Encodes two generated strokes with each listed stroke format. It reads the version header back
 * from the bytes and decodes with the factory found for that version. It then compares every
 * sample's coordinates, and also its timestamps where the format keeps time.
 */
package com.milador.api.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Each stroke format writes strokes that read back the same (as far as the format keeps them). */
class StrokeFormatTest {

	/** Two strokes; whole coordinates, even forces, times on the 75 per second sample grid. */
	private static PenStrokes strokes() {
		PenStrokes strokes = PenStrokesFactory.create();
		for (int s = 0; s < 2; s++) {
			PenStroke stroke = PenStrokeFactory.create();
			stroke.setCapCounter(7 + s);
			long t0 = 1700000000000L + 5000L * s;
			for (int i = 0; i < 30; i++) {
				// X steps by 3, every fifth sample jumps by 300, and the second stroke is shifted
				// by 200; for example, i=4 on stroke 0 gives 100+12+300=412.
				int x = 100 + 3 * i + (i % 5 == 4 ? 300 : 0) + 200 * s;
				// Y falls by 2 per sample from 400 and force is 2*i. Time uses integer division,
				// so i=2 gives t0+26 ms.
				stroke.addSample(x, (byte) 0, 400 - 2 * i, (byte) 0, (byte) (2 * i), t0 + (1000L * i) / 75);
			}
			strokes.addPenStroke(stroke);
		}
		return strokes;
	}

	/**
	 * Each row gives major, minor and whether timestamps survive; only 0.2 and 1.0 are checked for
	 * time.
	 */
	@ParameterizedTest
	@CsvSource({"0,1,false", "0,2,true", "0,3,false", "1,0,true"})
	void roundTrip(byte major, byte minor, boolean keepsTime) throws Exception {
		PenStrokes written = strokes();
		StrokeFormatFactory factory = StrokeFormatFactoryFinder.findStrokeFormatFactory(new StrokeFormatVersion(major, minor));
		assertNotNull(factory);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		factory.getStrokeFormatEncoder().encode(bytes, written);

		ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
		// The version is read from the stream first, so the decoder starts after the header.
		StrokeFormatVersion version = new StrokeFormatVersion(in);
		assertEquals(factory.getVersion(), version);
		PenStrokes read = StrokeFormatFactoryFinder.findStrokeFormatFactory(version).getStrokeFormatDecoder().decode(in);

		Iterator w = written.getIterator();
		Iterator r = read.getIterator();
		while (w.hasNext()) {
			SampleIterator a = ((PenStroke) w.next()).getSampleIterator();
			SampleIterator b = ((PenStroke) r.next()).getSampleIterator();
			while (a.hasNext()) {
				a.next();
				b.next();
				assertEquals(a.getX(), b.getX());
				assertEquals(a.getY(), b.getY());
				if (keepsTime) {
					assertEquals(a.getTimestamp(), b.getTimestamp());
				}
			}
			// The decoded stroke must not hold extra samples.
			assertEquals(false, b.hasNext());
		}
		// No extra strokes may be decoded.
		assertEquals(false, r.hasNext());
	}
}
