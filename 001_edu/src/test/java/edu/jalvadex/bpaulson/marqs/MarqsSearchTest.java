/*
 * Draws circles, triangles and zigzags with jitter from one seeded Random and groups them into
 * albums. The albums go through a round trip to XML and back before training. A single example per
 * album goes to SingleClassifier, and more examples go to LinearClassifier. Each test checks that
 * the first ranked result names the album index of the query's shape.
 */
package edu.jalvadex.bpaulson.marqs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.jalvadex.bpaulson.linclassifier.ClassificationResult;
import edu.jalvadex.bpaulson.linclassifier.DataSet;
import edu.jalvadex.bpaulson.linclassifier.ExampleSet;
import edu.jalvadex.bpaulson.linclassifier.LinearClassifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * MARQS search by sketch over two albums (circles, triangles), as SketchTester runs it: albums read
 * from their XML, the single-example classifier first, the linear classifier once an album holds
 * more examples.
 */
class MarqsSearchTest {

	/**
	 * The same seeded Random feeds every generator, so each call gives a different sketch but a
	 * run repeats exactly.
	 */
	private final Random random = new Random(7);

	private Sketch circle() {
		// The radius is 40 to 69 and the centre is 150 to 189 on each axis.
		double r = 40 + random.nextInt(30), cx = 150 + random.nextInt(40), cy = 150 + random.nextInt(40);
		Sketch k = new Sketch();
		Stroke s = new Stroke();
		for (int i = 0; i <= 60; i++) {
			double a = 2 * Math.PI * i / 60;
			// 61 points with coordinates cut to integers. The last point equals the first, and the
			// points are 10 ms apart.
			s.addPoint(new TimePoint((int) (cx + r * Math.cos(a)), (int) (cy + r * Math.sin(a)), 10L * i));
		}
		k.add(s);
		return k;
	}

	/** @param oneStroke drawn in one stroke, or one stroke per side */
	private Sketch triangle(boolean oneStroke) {
		// The size is one of 80, 120 or 160.
		double size = 80 + 40 * random.nextInt(3), ox = 100 + random.nextInt(40), oy = 100 + random.nextInt(40);
		// v[3] repeats v[0], so the third edge closes the triangle.
		double[][] v = { { ox, oy + size }, { ox + size / 2, oy }, { ox + size, oy + size }, { ox, oy + size } };
		Sketch k = new Sketch();
		Stroke s = new Stroke();
		long t = 0;
		for (int e = 0; e < 3; e++) {
			for (int i = 0; i <= 20; i++) {
				double f = i / 20.0;
				// In one stroke, each edge's end point is skipped except on the last edge, so
				// shared corners are not added twice. That gives 20 + 20 + 21 = 61 points, while
				// separate strokes keep 21 points each.
				if (i < 20 || !oneStroke || e == 2)
					s.addPoint(new TimePoint((int) (v[e][0] + f * (v[e + 1][0] - v[e][0])),
							(int) (v[e][1] + f * (v[e + 1][1] - v[e][1])), t += 10));
			}
			if (!oneStroke || e == 2) {
				k.add(s);
				s = new Stroke();
			}
		}
		return k;
	}

	/** A zigzag of 15 to 20 strokes up and down, in one stroke. */
	private Sketch zigzag() {
		int n = 15 + random.nextInt(6), h = 40 + random.nextInt(20);
		Sketch k = new Sketch();
		Stroke s = new Stroke();
		for (int i = 0; i <= n; i++)
			for (int j = 0; j < 10; j++)
				s.addPoint(new TimePoint(100 + 20 * i + 2 * j, 100 + (i % 2 == 0 ? h * j / 10 : h - h * j / 10), 10L * (10 * i + j)));
		k.add(s);
		return k;
	}

	/** Writes the albums to XML and reads them back, as AlbumGUI and SketchTester load albums.xml. */
	private List<Album> albums(int perAlbum) throws Exception {
		// The albums are written into one in-memory DOM under an Albums root.
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = d.createElement("Albums");
		d.appendChild(root);
		String[] names = { "Circles", "Triangles" };
		for (int a = 0; a < 2; a++) {
			Album album = new Album(names[a]);
			for (int i = 0; i < perAlbum; i++)
				album.addSketch(a == 0 ? circle() : triangle(i % 2 == 0));
			root.appendChild(album.getXMLElement(d));
		}
		List<Album> read = new ArrayList<Album>();
		for (int i = 0; i < 2; i++)
			read.add(Album.getAlbumFromXML((Element) root.getElementsByTagName("Album").item(i)));
		return read;
	}

	@Test
	void singleExampleSearchRanksTheRightAlbumFirst() throws Exception {
		List<Album> albums = albums(1);
		DataSet train = new DataSet();
		for (Album a : albums)
			train.add(a.getSketchSet());
		// With one sketch per album, the data set asks for the single-example classifier.
		assertEquals(true, train.doSingle());
		// The class chosen by the first result is the album index.
		assertEquals(0, SingleClassifier.classify(train, circle(), -1).get(0).getClassChosen());
		assertEquals(1, SingleClassifier.classify(train, triangle(true), -1).get(0).getClassChosen());
	}

	@Test
	void linearClassifierRanksTheRightAlbumFirst() throws Exception {
		// Four sketches per album, with the triangles alternating between one-stroke and
		// three-stroke drawings.
		List<Album> albums = albums(4);
		DataSet train = new DataSet();
		for (Album a : albums)
			train.add(a.getSketchSet());
		LinearClassifier c = new LinearClassifier(train);
		for (int i = 0; i < 3; i++) {
			ArrayList<ClassificationResult> r = c.classify(circle(), -1);
			assertEquals(0, r.get(0).getClassChosen());
			assertEquals(1, c.classify(triangle(i % 2 == 0), -1).get(0).getClassChosen());
		}
	}

	@Test
	void linearClassifierRanksAPoorMatchLast() {
		// These example sets are built directly, without the XML round trip.
		DataSet train = new DataSet();
		ExampleSet circles = new ExampleSet(), zigzags = new ExampleSet();
		for (int i = 0; i < 4; i++) {
			circles.add(circle());
			zigzags.add(zigzag());
		}
		train.add(circles);
		train.add(zigzags);
		// a circle scores far below zero as a zigzag, so circles rank first
		assertEquals(0, new LinearClassifier(train).classify(circle(), -1).get(0).getClassChosen());
	}
}
