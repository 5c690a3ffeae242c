/*
 * Wraps a recognised image file so it can be shown and printed through Java Advanced Imaging.
 * getRenderedOp builds a JAI fileload operation from the file's path, and getImage turns that
 * operation into a BufferedImage. The print support, created on demand, reads the same operation.
 * Failures in either path are reported to the ErrorManager and yield null.
 */
package com.weldevo.modules.jai;

import com.weldevo.util.FileUtil;

import java.awt.Image;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import org.netbeans.modules.image.ImageDataObject;
import org.netbeans.modules.image.ImagePrintSupport;
import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObjectExistsException;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

/**
 * Represents an image file and connects various nodes, cookies, etc.
 */
public class JAIDataObject extends ImageDataObject {

  /**
   * Transient, so it is not serialized and is rebuilt by getPrintSupport after deserialization.
   */
  private transient ImagePrintSupport printSupport;

  public JAIDataObject(FileObject primaryFile, JAIDataLoader loader) throws DataObjectExistsException {
         super(primaryFile, loader);
  }
    
  public HelpCtx getHelpCtx() {
      return HelpCtx.DEFAULT_HELP;
  }

  protected ImagePrintSupport getPrintSupport() {
    // The outer check skips locking once the object is built; the inner check under the lock stops
    // two threads from creating two instances.
    if (printSupport == null) {
      synchronized (this) {
        if (printSupport == null) {
          printSupport = new JAIPrintSupport(this);
        }
      }
    }
    return printSupport;
  }
  
  public Image getImage()
  {
    try 
    {
      RenderedOp rOp = getRenderedOp();
      // If getRenderedOp returned null, this call throws, and the catch below turns that into a
      // report and a null result.
      Image image = rOp.getAsBufferedImage();
      return image;
    }
    catch (Exception ex)
    {
      ErrorManager.getDefault().notify(ex);
    }

    return null;
  }

  public RenderedOp getRenderedOp()
  {
    try
    {
      String path = FileUtil.getFilePath(this);
      // A new operation is built on every call; nothing is cached on the data object.
      return JAI.create("fileload", path);
    }
    catch (Exception ex)
    {
      ErrorManager.getDefault().notify(ex);
    }

    return null;
  }

  protected Node createNodeDelegate() {
    DataNode node = new DataNode(this, Children.LEAF);
    node.setIconBase(IMAGE_ICON_BASE);
    // Double-clicking the node runs Open; the action class is cached the same way as in the
    // loader.
    node.setDefaultAction(SystemAction.get(openActionClass == null ? (openActionClass = classForName("org.openide.actions.OpenAction")) : openActionClass));
    return node;
  }
  private static final String IMAGE_ICON_BASE = "/com/weldevo/modules/jai/resources/JAIDataIcon";
  
  // Resolves a class by name; the result is cached in the field below.
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class openActionClass;

}
