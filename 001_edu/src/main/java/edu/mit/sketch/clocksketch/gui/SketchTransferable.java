/*
 * Holds one object under a single flavor for Swing transfers. The flavor list and the support
 * check report only the stored flavor, while getTransferData returns the stored object whatever
 * flavor is asked for.
 */
package edu.mit.sketch.clocksketch.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class SketchTransferable implements Transferable 
{

	private DataFlavor flavor;
	private Object data;
	
	public SketchTransferable( DataFlavor flavorArg, Object dataArg ) {
		flavor = flavorArg;
		data = dataArg;
	}
	
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { flavor };
	}
	
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavorArg) {
		return flavor.equals(flavorArg);
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		return data;
	}

}
