/*
 * Registers a NetBeans file loader that claims TIFF, BMP, PNM, PGM, PPM and FPX image files by
 * extension and turns each one into a JAIDataObject. The platform calls initialize to set the
 * extension list and createMultiObject for each matching primary file. It calls defaultDisplayName
 * and defaultActions to label the loader and build its context menu. Class objects for the bundle
 * lookup and for each menu action are resolved by name on first use and kept in static fields
 * shared by all instances.
 */
package com.weldevo.modules.jai;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.ExtensionList;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/*
 * A DataLoader for manipulating various image formats using JAI.
 */
public class JAIDataLoader extends UniFileLoader {

  static final long serialVersionUID = -8188309025795898450L;

  public JAIDataLoader() {
    // The name passed here must stay in step with the class that createMultiObject builds.
    super("com.weldevo.modules.jai.JAIDataObject");
  }

  protected String defaultDisplayName() {
    // The label is the bundle entry JAIloaderName from this class's package; the first call stores
    // the resolved class in loaderClass and later calls reuse it.
    return NbBundle.getMessage(loaderClass == null ? (loaderClass = classForName("com.weldevo.modules.jai.JAIDataLoader")) : loaderClass, "JAIloaderName");
  }

  protected void initialize() {
    // The base setup runs first, so the list set at the end of this method is the last one
    // applied.
    super.initialize();
    ExtensionList extensions = new ExtensionList();
    // Each extension is added in lower and upper case; a mixed spelling such as Tif is not in the
    // list.
    extensions.addExtension("tif");
    extensions.addExtension("TIF");
    extensions.addExtension("tiff");
    extensions.addExtension("TIFF");
    extensions.addExtension("bmp");
    extensions.addExtension("BMP");
    extensions.addExtension("pnm");
    extensions.addExtension("PNM");
    extensions.addExtension("pgm");
    extensions.addExtension("PGM");
    extensions.addExtension("ppm");
    extensions.addExtension("PPM");
    extensions.addExtension("fpx");
    extensions.addExtension("FPX");
    setExtensions(extensions);
  }

  protected SystemAction[] defaultActions() {
    // Array order is menu order and each null entry becomes a separator; each action class is
    // looked up once and then reused from its static field.
    return new SystemAction[] {
    SystemAction.get(openActionClass == null ? (openActionClass = classForName("org.openide.actions.OpenAction")) : openActionClass),
    SystemAction.get(printActionClass == null ? (printActionClass = classForName("org.openide.actions.PrintAction")) : printActionClass),
    SystemAction.get(fileSystemActionClass == null ? (fileSystemActionClass = classForName("org.openide.actions.FileSystemAction")) : fileSystemActionClass),
    null, // separator
    SystemAction.get(cutActionClass == null ? (cutActionClass = classForName("org.openide.actions.CutAction")) : cutActionClass),
    SystemAction.get(copyActionClass == null ? (copyActionClass = classForName("org.openide.actions.CopyAction")) : copyActionClass),
    SystemAction.get(pasteActionClass == null ? (pasteActionClass = classForName("org.openide.actions.PasteAction")) : pasteActionClass),
    null, // separator
    SystemAction.get(deleteActionClass == null ? (deleteActionClass = classForName("org.openide.actions.DeleteAction")) : deleteActionClass),
    SystemAction.get(renameActionClass == null ? (renameActionClass = classForName("org.openide.actions.RenameAction")) : renameActionClass),
    null, // separator
    SystemAction.get(saveAsTemplateActionClass == null ? (saveAsTemplateActionClass = classForName("org.openide.actions.SaveAsTemplateAction")) : saveAsTemplateActionClass),
    null, // separator
    SystemAction.get(toolsActionClass == null ? (toolsActionClass = classForName("org.openide.actions.ToolsAction")) : toolsActionClass),
    SystemAction.get(propertiesActionClass == null ? (propertiesActionClass = classForName("org.openide.actions.PropertiesAction")) : propertiesActionClass) };
  }

  protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
    // Every file the extension list accepts gets its own data object, tied back to this loader.
    return new JAIDataObject(primaryFile, this);
  }

  // Resolves a class by name; the results are cached in the fields below.
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class is rethrown as an error, so a misspelled name fails at first use instead
      // of yielding null.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Cached class of this loader, used to find its resource bundle.
   */
  static Class loaderClass;
  /**
   * Cached action classes for defaultActions, each null until the menu is first built.
   */
  static Class openActionClass;
  static Class printActionClass;
  static Class fileSystemActionClass;
  static Class cutActionClass;
  static Class copyActionClass;
  static Class pasteActionClass;
  static Class deleteActionClass;
  static Class renameActionClass;
  static Class saveAsTemplateActionClass;
  static Class toolsActionClass;
  static Class propertiesActionClass;

}
