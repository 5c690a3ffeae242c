/*
 * Stand-in for the NetBeans platform that hosts the JAI image module: it does the host's part
 * outside the IDE. The openide loader pool finds the module's loader through its registration
 * (META-INF/services/org.openide.loaders.DataLoader); each file named is looked up as a DataObject
 * and reported; an image is opened in the image module's viewer when there is a display, and with
 * -print it is printed through its print cookie to a PostScript file (<file>.ps) instead.
 *
 * Usage: OpenImages [-print] file...
 */
package jaihost;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import javax.print.StreamPrintServiceFactory;

import org.netbeans.modules.image.ImageDataObject;
import org.netbeans.modules.image.ImagePrintSupport;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.PrintCookie;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;

public class OpenImages {

  public static void main(String[] args) throws Exception {
    // -print counts only as the first argument.
    boolean print = args.length > 0 && args[0].equals("-print");
    boolean opened = false;
    for (int i = print ? 1 : 0; i < args.length; i++) {
      File file = new File(args[i]).getAbsoluteFile();
      // Each file gets a file system rooted at its own parent, so files from different directories
      // are found by name.
      LocalFileSystem fs = new LocalFileSystem();
      fs.setRootDirectory(file.getParentFile());
      DataObject dob = DataObject.find(fs.findResource(file.getName()));
      System.out.println(file + ": " + dob.getClass().getName() + " (" + dob.getLoader().getDisplayName() + ")");
      if (!(dob instanceof ImageDataObject)) {
        continue;
      }
      Image image = ((ImageDataObject) dob).getImage();
      System.out.println("  image " + (image == null ? "not readable" : image.getWidth(null) + " x " + image.getHeight(null)));
      if (image == null) {
        continue;
      }
      if (print) {
        // Printing comes before the display check, so it works headless.
        printToFile(dob.getLookup().lookup(PrintCookie.class), image, new File(file.getPath() + ".ps"));
      } else if (!GraphicsEnvironment.isHeadless()) {
        dob.getLookup().lookup(OpenCookie.class).open();
        opened = true;
      }
    }
    // The windows are adjusted once all images are open, on the event thread, where Swing windows
    // must be changed.
    if (opened) {
      // The viewer windows come up empty-sized outside the IDE's window system: size them, and
      // dispose of each when it is closed, so that the program ends with the last one.
      EventQueue.invokeLater(() -> {
        for (Window w : Window.getWindows()) {
          if (w.isShowing()) {
            w.setSize(Math.max(w.getWidth(), 480), Math.max(w.getHeight(), 360));
            w.addWindowListener(new WindowAdapter() {
              public void windowClosing(WindowEvent e) {
                e.getWindow().dispose();
              }
            });
          }
        }
      });
    }
  }

  private static void printToFile(PrintCookie cookie, Image image, File out) throws Exception {
    // The cookie's own print() first loads the image that its print(Graphics, ...) draws.
    Field loaded = ImagePrintSupport.class.getDeclaredField("image");
    loaded.setAccessible(true);
    loaded.set(cookie, image);
    try (OutputStream stream = new FileOutputStream(out)) {
      StreamPrintServiceFactory[] factories = PrinterJob.lookupStreamPrintServices("application/postscript");
      PrinterJob job = PrinterJob.getPrinterJob();
      // The PostScript stream service writes the job to the file instead of a printer.
      job.setPrintService(factories[0].getPrintService(stream));
      // The print cookie is also the Printable that draws the image.
      job.setPrintable((Printable) cookie, job.defaultPage());
      job.print();
    }
    // The length is read after the stream is closed, so every written byte is counted.
    System.out.println("  printed to " + out + " (" + out.length() + " bytes)");
  }
}
