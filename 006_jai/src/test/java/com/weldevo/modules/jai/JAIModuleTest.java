/*
 * Drives the JAI image module as the platform would, through the openide loader pool. Tests check
 * the registered loader, the image, node, icon and open action of an image data object, and the
 * refusal of non-images. They also check drawing through the print cookie, and OpenImages writing
 * PostScript. The PostScript check decodes the ASCII85 and run-length data in each output line to
 * find the image's corner colours.
 */
package com.weldevo.modules.jai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.beans.BeanInfo;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import jaihost.OpenImages;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.actions.OpenAction;
import org.openide.cookies.PrintCookie;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataLoaderPool;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

class JAIModuleTest {

  /**
   * JUnit supplies a fresh directory for each test, and both find and writeImage work in it.
   */
  @TempDir
  Path dir;

  private DataObject find(String name) throws Exception {
    // A file system rooted at the temp directory lets DataObject.find pick a loader through the
    // pool, as the IDE would.
    LocalFileSystem fs = new LocalFileSystem();
    fs.setRootDirectory(dir.toFile());
    return DataObject.find(fs.findResource(name));
  }

  /** A 7x5 image, red at (0,0), blue at (6,4), written in the given ImageIO format. */
  private void writeImage(String name, String format) throws Exception {
    BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
    image.setRGB(0, 0, 0xff0000);
    image.setRGB(6, 4, 0x0000ff);
    // ImageIO.write returns false when no writer exists for the format. Asserting it makes a
    // missing writer fail here, not later.
    assertTrue(ImageIO.write(image, format, new File(dir.toFile(), name)));
  }

  @Test
  void registeredLoaderOpensImageFile() throws Exception {
    // The loader is found through its service registration, not constructed by the test.
    assertTrue(Collections.list(DataLoaderPool.getDefault().allLoaders()).stream()
        .anyMatch(l -> l instanceof JAIDataLoader));
    writeImage("picture.ppm", "pnm");

    DataObject dob = find("picture.ppm");
    assertInstanceOf(JAIDataObject.class, dob);
    assertEquals("JAI Image Objects", dob.getLoader().getDisplayName());
    BufferedImage image = (BufferedImage) ((JAIDataObject) dob).getImage();
    assertEquals(7, image.getWidth());
    assertEquals(5, image.getHeight());
    // getRGB includes the alpha byte, so it is masked off before comparing.
    assertEquals(0xff0000, image.getRGB(0, 0) & 0xffffff);
    assertEquals(0x0000ff, image.getRGB(6, 4) & 0xffffff);

    Node node = dob.getNodeDelegate();
    assertTrue(node.isLeaf());
    assertEquals(16, node.getIcon(BeanInfo.ICON_COLOR_16x16).getWidth(null));
    assertInstanceOf(OpenAction.class, node.getPreferredAction());
  }

  @Test
  void otherFilesAreRefusedAndBrokenImagesGiveNoImage() throws Exception {
    Files.writeString(dir.resolve("notes.txt"), "not an image");
    Files.writeString(dir.resolve("broken.bmp"), "not an image either");

    // A text file is taken by some other loader. A .bmp with bad content still becomes a
    // JAIDataObject, but yields neither a rendered op nor an image.
    assertFalse(find("notes.txt") instanceof JAIDataObject);
    JAIDataObject broken = (JAIDataObject) find("broken.bmp");
    assertNull(broken.getRenderedOp());
    assertNull(broken.getImage());
  }

  @Test
  void printsImageThatFillsImageableAreaAndRejectsSmallPage() throws Exception {
    writeImage("picture.tif", "tif");
    Printable printable = (Printable) find("picture.tif").getLookup().lookup(PrintCookie.class);
    assertInstanceOf(JAIPrintSupport.class, printable);

    PageFormat format = new PageFormat();
    Paper paper = new Paper();
    paper.setSize(60, 60);
    // The imageable area is exactly 7x5 at (10,20), so the image lands pixel for pixel. Red sits
    // at (10,20), blue at (10+6, 20+4) = (16,24), and (9,19) stays black.
    paper.setImageableArea(10, 20, 7, 5); // just the image's size
    format.setPaper(paper);
    format.setOrientation(PageFormat.PORTRAIT);
    BufferedImage page = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
    assertEquals(Printable.PAGE_EXISTS, printable.print(page.createGraphics(), format, 0));
    assertEquals(0xff0000, page.getRGB(10, 20) & 0xffffff);
    assertEquals(0x0000ff, page.getRGB(16, 24) & 0xffffff);
    assertEquals(0, page.getRGB(9, 19) & 0xffffff);
    // The image fills one page only, so page index 1 does not exist.
    assertEquals(Printable.NO_SUCH_PAGE, printable.print(page.createGraphics(), format, 1));

    // A 6-pixel-wide area cannot take the 7-pixel image, and print throws instead of scaling.
    paper.setImageableArea(10, 20, 6, 30); // 6 of the 7 pixels needed
    format.setPaper(paper);
    assertThrows(IllegalArgumentException.class, () -> printable.print(page.createGraphics(), format, 0));
  }

  /** Every RGB colour in the images of a PostScript file (one ASCII85, run-length encoded row a line). */
  private static Set<Integer> colours(Path ps) throws Exception {
    Set<Integer> colours = new HashSet<>();
    for (String line : Files.readAllLines(ps, StandardCharsets.ISO_8859_1)) {
      // Only lines ending in "~>" hold image data; every other line is skipped.
      if (!line.endsWith("~>")) {
        continue;
      }
      ByteArrayOutputStream rle = new ByteArrayOutputStream();
      long v = 0;
      int n = 0;
      // "z" stands for four zero bytes and is spelled out as five "!" digits, so every group has
      // five digits.
      String data = line.substring(0, line.length() - 2).replace("z", "!!!!!");
      // The last group is padded with "u" to five digits, and the extra bytes are cut off at the
      // end. For example, 12 digits are padded to 15, which gives 12 bytes, and 12 - 3 = 9 bytes
      // are kept.
      int pad = (5 - data.length() % 5) % 5;
      for (char c : (data + "uuuu".substring(0, pad)).toCharArray()) {
        // Each digit adds base-85; five digits make one 32-bit value, written as four big-endian
        // bytes.
        v = v * 85 + c - '!';
        if (++n == 5) {
          rle.write(new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}, 0, 4);
          v = n = 0;
        }
      }
      byte[] b = Arrays.copyOf(rle.toByteArray(), rle.size() - pad);
      ByteArrayOutputStream rgb = new ByteArrayOutputStream();
      // Run-length decoding: a length byte below 128 copies the next len+1 bytes, and 128 ends the
      // data.
      for (int i = 0; i < b.length && b[i] != (byte) 128; ) {
        int len = b[i++] & 0xff;
        if (len < 128) {
          rgb.write(b, i, len + 1);
          i += len + 1;
        } else {
          // A length above 128 repeats the next byte 257-len times; for example, 254 gives three
          // copies.
          for (int k = 0; k < 257 - len; k++) {
            rgb.write(b[i]);
          }
          i++;
        }
      }
      byte[] row = rgb.toByteArray();
      // The decoded row is read as RGB triples, and any trailing partial triple is ignored.
      for (int i = 0; i + 2 < row.length; i += 3) {
        colours.add((row[i] & 0xff) << 16 | (row[i + 1] & 0xff) << 8 | row[i + 2] & 0xff);
      }
    }
    return colours;
  }

  @Test
  void hostPrintsEachImageOnItsPostScriptPage() throws Exception {
    writeImage("picture.bmp", "bmp");
    writeImage("picture.png", "png");
    OpenImages.main(new String[] {"-print", dir + "/picture.bmp", dir + "/picture.png"});
    for (String name : new String[] {"picture.bmp.ps", "picture.png.ps"}) {
      Set<Integer> colours = colours(dir.resolve(name));
      // Finding both corner colours shows that the whole image reached the page.
      assertTrue(colours.contains(0xff0000) && colours.contains(0x0000ff), name + ": " + colours);
    }
  }
}
