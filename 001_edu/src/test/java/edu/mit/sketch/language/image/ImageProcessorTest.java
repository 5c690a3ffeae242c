/*
 * Runs the photo pipeline on tiny solid-colour bitmaps. createColorBin files photos under colors
 * by average colour, getClosestColorFile finds the nearest file, and MosaicImage paints it.
 * MiniArtCreator takes its folders from system properties and writes the finished mosaic.
 */
package edu.mit.sketch.language.image;

import static edu.mit.sketch.database.StudyGuiToolsTest.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** MiniArtCreator's Process Photos, and Create New Mosaic's bin search and mosaic panel. */
class ImageProcessorTest {
	@Test
	void photoIsCopiedFoundWithBlueUnchangedAndPainted(@TempDir File dir) throws Exception {
		File photos = new File(dir, "photos"), colors = new File(dir, "colors");
		photos.mkdir();
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(200, 40, 40));
		g.fillRect(0, 0, 4, 4);
		File photo = new File(photos, "red.bmp");
		ImageIO.write(image, "bmp", photo);
		ImageProcessor.createColorBin(photos, colors);
		Color c = ImageProcessor.getAverageColor(photo);
		// the only bin is two steps of red away
		Color near = new Color(c.getRed() - 2, c.getGreen(), c.getBlue());
		// The preemptive timeout makes a search that never returns fail the test instead of
		// hanging it.
		File found = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ImageProcessor.getClosestColorFile(colors, near));
		// Byte equality shows the bin holds a copy of the photo itself.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(found.toPath()));
		// the mosaic panel paints the found photo as its piece
		MosaicImage mosaic = new MosaicImage(1, 1, 8, 8);
		mosaic.addImage(found.getPath());
		BufferedImage painted = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		mosaic.paint(painted.getGraphics());
		// Pixel (4, 4), the middle of the 8 by 8 canvas, lies inside the single piece and must
		// carry the photo's average colour.
		assertEquals(c, new Color(painted.getRGB(4, 4)));
	}

	@Test
	@Timeout(60)
	void createdMosaicIsWrittenToTheOutputFile(@TempDir File dir) throws Exception {
		File photos = new File(dir, "photos"), colors = new File(dir, "colors"), mimic = new File(dir, "mimic.bmp");
		File output = new File(dir, "mosaic.png");
		photos.mkdir();
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(200, 40, 40));
		g.fillRect(0, 0, 4, 4);
		ImageIO.write(image, "bmp", new File(photos, "red.bmp"));
		ImageIO.write(image, "bmp", mimic);
		ImageProcessor.createColorBin(photos, colors);
		// These properties point MiniArtCreator at the bin, the photo to imitate and the output
		// file; the finally block clears them.
		System.setProperty("miniart.colors", colors.getPath());
		System.setProperty("miniart.mimic", mimic.getPath());
		System.setProperty("miniart.output", output.getPath());
		try {
			SwingUtilities.invokeAndWait(MiniArtCreator::new);
			JButton[] create = new JButton[1];
			for (Window w : Window.getWindows())
				if (create[0] == null)
					create[0] = find(w, JButton.class, "Create New Mosaic");
			SwingUtilities.invokeAndWait(create[0]::doClick);
			// Reading pixel (500, 500) needs an output at least 501 pixels each way, and with only
			// one red photo in the bin, that pixel is red.
			assertEquals(new Color(200, 40, 40), new Color(ImageIO.read(output).getRGB(500, 500)));
		} finally {
			System.clearProperty("miniart.colors");
			System.clearProperty("miniart.mimic");
			System.clearProperty("miniart.output");
			for (Window w : Window.getWindows())
				w.dispose();
		}
	}

	@Test
	void emptyColorDirectoryFindsNoFile(@TempDir File dir) {
		File colors = new File(dir, "colors");
		colors.mkdir();
		// An empty bin has no nearest file, so the search returns null, again under a timeout.
		assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ImageProcessor.getClosestColorFile(colors, Color.gray)));
	}

	@Test
	void largeWhitePhotoAveragesWhite(@TempDir File dir) throws Exception {
		BufferedImage image = new BufferedImage(3000, 3000, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 3000, 3000);
		File photo = new File(dir, "white.bmp");
		ImageIO.write(image, "bmp", photo);
		// 3000 by 3000 is 9,000,000 pixels. At 255 a channel, their total is 2,295,000,000, past
		// the int range, yet the average must still come out exactly white.
		assertEquals(Color.white, ImageProcessor.getAverageColor(photo));
	}
}
