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
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.actions.OpenAction;
import org.openide.cookies.PrintCookie;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataLoaderPool;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

class JAIModuleTest {

  @TempDir
  Path dir;

  private DataObject find(String name) throws Exception {
    LocalFileSystem fs = new LocalFileSystem();
    fs.setRootDirectory(dir.toFile());
    return DataObject.find(fs.findResource(name));
  }

  /** A 7x5 image, red at (0,0), blue at (6,4), written in the given ImageIO format. */
  private void writeImage(String name, String format) throws Exception {
    BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
    image.setRGB(0, 0, 0xff0000);
    image.setRGB(6, 4, 0x0000ff);
    assertTrue(ImageIO.write(image, format, new File(dir.toFile(), name)));
  }

  @Test
  void registeredLoaderOpensImageFile() throws Exception {
    assertTrue(Collections.list(DataLoaderPool.getDefault().allLoaders()).stream()
        .anyMatch(l -> l instanceof JAIDataLoader));
    writeImage("picture.ppm", "pnm");

    DataObject dob = find("picture.ppm");
    assertInstanceOf(JAIDataObject.class, dob);
    assertEquals("JAI Image Objects", dob.getLoader().getDisplayName());
    BufferedImage image = (BufferedImage) ((JAIDataObject) dob).getImage();
    assertEquals(7, image.getWidth());
    assertEquals(5, image.getHeight());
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

    assertFalse(find("notes.txt") instanceof JAIDataObject);
    JAIDataObject broken = (JAIDataObject) find("broken.bmp");
    assertNull(broken.getRenderedOp());
    assertNull(broken.getImage());
  }

  @Test
  void printsImageAtImageableOriginAndRejectsSmallPage() throws Exception {
    writeImage("picture.tif", "tif");
    Printable printable = (Printable) find("picture.tif").getLookup().lookup(PrintCookie.class);
    assertInstanceOf(JAIPrintSupport.class, printable);

    PageFormat format = new PageFormat();
    Paper paper = new Paper();
    paper.setSize(60, 60);
    paper.setImageableArea(10, 20, 30, 30);
    format.setPaper(paper);
    format.setOrientation(PageFormat.PORTRAIT);
    BufferedImage page = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
    assertEquals(Printable.PAGE_EXISTS, printable.print(page.createGraphics(), format, 0));
    assertEquals(0xff0000, page.getRGB(10, 20) & 0xffffff);
    assertEquals(0x0000ff, page.getRGB(16, 24) & 0xffffff);
    assertEquals(0, page.getRGB(9, 19) & 0xffffff);
    assertEquals(Printable.NO_SUCH_PAGE, printable.print(page.createGraphics(), format, 1));

    paper.setImageableArea(10, 20, 16, 30); // 16 - 10 leaves 6 of the 7 pixels needed
    format.setPaper(paper);
    assertThrows(IllegalArgumentException.class, () -> printable.print(page.createGraphics(), format, 0));
  }
}
