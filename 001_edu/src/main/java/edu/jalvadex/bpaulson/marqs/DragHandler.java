/*
 * Lets files dragged onto an album component be added: canImport accepts a drag that offers a file
 * list or any URL flavour, and importData passes each dropped file, or else one URL, to the
 * AlbumGUI given at construction.
 */
package edu.jalvadex.bpaulson.marqs;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Adds files dropped on the album window or the playlist to the current album.
 */
public class DragHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	private AlbumGUI gui;

	public DragHandler(AlbumGUI gui) {
		this.gui = gui;
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		for (DataFlavor f : flavors)
			if (f.equals(DataFlavor.javaFileListFlavor) || f.getRepresentationClass() == URL.class)
				return true;
		return false;
	}

	@Override
	public boolean importData(JComponent c, Transferable t) {
		try {
			// A file list wins over a URL when both are offered, so one drop adds its items once.
			if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				List<?> files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
				for (Object o : files)
					gui.addFile((File) o);
				return true;
			}
			for (DataFlavor f : t.getTransferDataFlavors()) {
				if (f.getRepresentationClass() == URL.class) {
					gui.addFile((URL) t.getTransferData(f));
					return true;
				}
			}
		} catch (Exception e) {
			// A failed read is printed and the drop reported as not imported.
			e.printStackTrace();
		}
		return false;
	}
}
