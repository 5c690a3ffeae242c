/*
 * Draws a grid of image files, each scaled to an equal tile, on a Swing panel, and prints the same
 * grid as a single page. Callers use the grid-size constructor, add one file path per tile with
 * addImage, and then let Swing paint the panel or call printMe. Because print calls paint, the
 * printed page shows the same tiles as the panel.
 */
package edu.mit.sketch.language.image;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class MosaicImage extends JPanel implements Printable {
  private static final long serialVersionUID = -5978058903827850560L;
  /**
   * Under the three JPanel-style constructors the grid and tile sizes stay zero, so paint draws no
   * tiles.
   */
  private int m_xPieces = 0;
  private int m_yPieces = 0;
  private int m_width = 0;
  private int m_height = 0;
  private int m_pieceWidth = 0;
  private int m_pieceHeight = 0;
  private Vector<String> m_files = new Vector<String>();
  
  public MosaicImage(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
  }

  public MosaicImage(LayoutManager layout) {
    super(layout);
  }

  public MosaicImage(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
  }

  /**
   * Tile size is the panel size divided by the piece counts using integer division, so 1000 pixels
   * across 3 pieces gives 333-pixel tiles. A piece count of zero throws ArithmeticException.
   */
  public MosaicImage(int xPieces, int yPieces, int width, int height) {
    m_xPieces = xPieces;
    m_yPieces = yPieces;
    m_width = width;
    m_height = height;
    setSize(m_width, m_height);
    m_pieceWidth = m_width / xPieces;
    m_pieceHeight = m_height / yPieces;
  }
  public void addImage(String filename)
  {
    m_files.add(filename);
  }

  public static void main(String[] args) {
    
  }
  
  /**
   * Tiles are filled row by row with the files in the order they were added, so at least xPieces
   * times yPieces paths must be added before painting.
   */
  public void paint(Graphics g) {
    int filecount = 0;
    for (int y = 0; y < m_yPieces; y++) {
      for (int x = 0; x < m_xPieces; x++) {
        String filename = m_files.get(filecount);
        paintImage(g, filename, x*m_pieceWidth, y*m_pieceHeight);
        filecount++;
      }
    }
  }
  
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) 
  throws PrinterException {
    System.out.println("Printing Panel");
    // The whole grid goes on page 0, and any later index the printing system asks for is answered
    // with NO_SUCH_PAGE.
    if (pageIndex >= 1)
      return Printable.NO_SUCH_PAGE;
    // Moving the origin to the imageable area puts the first tile inside the page margins instead
    // of at the paper corner.
    g.translate((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY());
    Font f = new Font("Monospaced", Font.PLAIN, 12);
    System.out.println(f);
    g.setFont(f);
    paint(g);
    return Printable.PAGE_EXISTS;
  }
  
  public void paintImage(Graphics g, String file, int x_start, int y_start) {
    // The file is loaded and rescaled on every paint; ImageIcon waits until the scaled image is
    // ready, so it is drawn at once.
    Image image;
    try {
      image = ImageIO.read(new File(file));
    } catch (IOException e1) {
      e1.printStackTrace();
      return;
    }
    // ImageIO.read returns null when no installed reader handles the file, and that tile is left
    // blank, as it is on a read error.
    if (image == null) {
      return;
    }
    image = new ImageIcon(image.getScaledInstance(m_pieceWidth, m_pieceHeight, Image.SCALE_AREA_AVERAGING)).getImage();
    g.drawImage(image, x_start, y_start, null);
  }
  
  
  public boolean printMe() {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    printJob.setPrintable(this);
    try {
      printJob.print();
      return true;
    } catch (Exception printException) {
      printException.printStackTrace();
      return false;
    }  
  }
  
}
