package edu.mit.sketch.language.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MiniArtCreator's Process Photos, and Create New Mosaic's bin search and mosaic panel. */
class ImageProcessorTest {
	/**
	 * Process Photos copies each photo into the colour directory, so the closest colour search
	 * must return that copy.
	 */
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
		// The timeout turns a search that never ends into a failure rather than a hung build.
		File found = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ImageProcessor.getClosestColorFile(colors, near));
		// Byte equality: the file found must be an exact copy of the photo that went into the bin.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(found.toPath()));
		// the mosaic panel paints the found photo as its piece
		MosaicImage mosaic = new MosaicImage(1, 1, 8, 8);
		mosaic.addImage(found.getPath());
		BufferedImage painted = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		mosaic.paint(painted.getGraphics());
		// Pixel (4,4) is the middle of the 8 by 8 target. A uniform photo paints it in its own
		// average colour c.
		assertEquals(c, new Color(painted.getRGB(4, 4)));
	}

	@Test
	void emptyColorDirectoryFindsNoFile(@TempDir File dir) {
		File colors = new File(dir, "colors");
		colors.mkdir();
		// An empty directory must give null, not loop or throw. The timeout catches a loop.
		assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ImageProcessor.getClosestColorFile(colors, Color.gray)));
	}

	@Test
	void largeWhitePhotoAveragesWhite(@TempDir File dir) throws Exception {
		// 3000 × 3000 is 9,000,000 pixels. Summing 255 per pixel in one channel reaches
		// 2,295,000,000, past Integer.MAX_VALUE (2,147,483,647). An int sum would overflow, and
		// the average would not come out white.
		BufferedImage image = new BufferedImage(3000, 3000, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 3000, 3000);
		File photo = new File(dir, "white.bmp");
		ImageIO.write(image, "bmp", photo);
		assertEquals(Color.white, ImageProcessor.getAverageColor(photo));
	}
}
