/*
 * Supports dragging stroke and symbol nodes between JTrees that show strokes grouped into symbols.
 * createTransferable gathers the user objects of the selected nodes into an ArrayList and wraps it
 * in a SketchTransferable under the list flavor. canImport checks that the target is a JTree with
 * a usable lead selection. importData turns the lead-selected node into a target symbol and moves
 * the dropped strokes, or all strokes of the dropped symbols, into it. It then asks the
 * AnalysisPanel to rebuild tree models.
 */
package edu.mit.sketch.clocksketch.gui;

import edu.mit.sketch.clocksketch.model.Stroke;
import edu.mit.sketch.clocksketch.model.Symbol;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class SketchTransferHandler extends TransferHandler
{
	/**
	 * The constructor builds these flavors from the local object-reference MIME strings. If the
	 * stroke or symbol flavor stays null because its class fails to load, canImport refuses every
	 * drop.
	 */
	private DataFlavor strokeFlavor;
	private DataFlavor symbolFlavor;
	private DataFlavor arrayListFlavor;
	
	private AnalysisPanel analysisPanel;
	
	private String myMimeType = "application/x-java-jvm-local-objectref;class=edu.mit.sketch.clocksketch.model.Stroke";
	private String histogramControlPanelMimeType = "application/x-java-jvm-local-objectref;class=edu.mit.sketch.clocksketch.model.Symbol";
	private String arrayListMimeType = "application/x-java-jvm-local-objectref;class=java.util.ArrayList";
	
	/**
	 * importData compares the drop tree with this one to choose which tree models to rebuild.
	 */
	private JTree myJTree;

	public SketchTransferHandler(AnalysisPanel analysisPanelArg, JTree thisTree) {
		analysisPanel = analysisPanelArg;
		myJTree = thisTree;
		try {
			strokeFlavor = new DataFlavor(myMimeType);
			symbolFlavor = new DataFlavor(histogramControlPanelMimeType);
			arrayListFlavor = new DataFlavor(arrayListMimeType);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {

		if (strokeFlavor != null && symbolFlavor != null) {
			// Check for Drop Component
			if (!(c instanceof JTree)) { 
				return false;
			}
			
			// Check for Selected Drop Node
			// The selected node determines the parent symbol of dropped strokes.
			
			// No Node Selected => Allow Null parent symbol
			JTree tree = (JTree)c;
			// The cast requires the tree to use a DefaultTreeSelectionModel; any other model
			// throws ClassCastException.
			DefaultTreeSelectionModel dtsm = (DefaultTreeSelectionModel)tree.getSelectionModel();
			TreePath tp = dtsm.getLeadSelectionPath();
			if( tp == null ) {
				// With no selection any flavor is accepted, but importData reads this same path
				// and refuses the drop when it is null.
				return true;
			} else {
				// A node with a null user object cannot supply a target symbol, so the drop is
				// refused.
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
				Object uo = dmtn.getUserObject();
				if( uo == null ) {
					return false;
				}
			}
			
			// Check For Valid Data Flavors
			// Valid data is a list, a stroke or a symbol
			for (int i = 0; i < flavors.length; i++) {
				if (flavors[i].equals(arrayListFlavor)) 
					return true;
				if (flavors[i].equals(strokeFlavor)) {
					return true;
				}
				if (flavors[i].equals(symbolFlavor)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {

		if( c instanceof JTree ) {
			JTree tree = (JTree)c;
			DefaultTreeSelectionModel dtsm = (DefaultTreeSelectionModel)tree.getSelectionModel();
			// Each selected node adds its user object in selection order, so a multi-selection
			// travels as one list.
			TreePath[] tps = dtsm.getSelectionPaths();
			ArrayList<Object>arr = new ArrayList<Object>();
			for( TreePath tp : tps ) {
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
				Object o = dmtn.getUserObject();
				arr.add(o);
			}
			return new SketchTransferable(arrayListFlavor,arr);
		} else {
			return null;
		}
	}

	@Override
	public void exportAsDrag(JComponent arg0, InputEvent arg1, int arg2) {
		System.out.println("Export as Drag");
		super.exportAsDrag(arg0, arg1, arg2);
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		super.exportDone(source, data, action);
	}

	@Override
	public void exportToClipboard(JComponent comp, Clipboard clip, int action)
			throws IllegalStateException {
		super.exportToClipboard(comp, clip, action);
	}

	@Override
	public int getSourceActions(JComponent c) {
		// A transfer can only start from a JTree, and only as a move, because importData removes
		// strokes from their old symbols.
		if( c instanceof JTree )
			return TransferHandler.MOVE;
		else
			return TransferHandler.NONE;
	}

	@Override
	public Icon getVisualRepresentation(Transferable t) {
		return super.getVisualRepresentation(t);
	}

	@Override
	public boolean importData(JComponent c, Transferable t) {
		if( canImport(c,t.getTransferDataFlavors()) == false ) {
			return false;
		} else {
			JTree tree = (JTree)c;
			DefaultTreeSelectionModel dtsm = (DefaultTreeSelectionModel)tree.getSelectionModel();
			// The lead selection at drop time is the drop target, not the dragged nodes.
			TreePath tp = dtsm.getLeadSelectionPath();
			if( tp == null ) return false;
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
			Object uo = dmtn.getUserObject();
			Symbol dropSymbol = null;
			// Dropping on a stroke means joining that stroke's parent symbol, while a symbol node
			// is the target itself. Any other user object refuses the drop.
			if( uo instanceof Stroke ) {
				Stroke stroke = (Stroke)uo;
				dropSymbol = stroke.getParentSymbol();
			} else if( uo instanceof Symbol ) {
				dropSymbol = (Symbol)uo;
			} else {
				return false;
			}
			// A stroke with no parent symbol gives no target, so nothing moves.
			if( dropSymbol == null ) return false;
			try {
				// The data is read only under the list flavor, even when canImport matched the
				// stroke or symbol flavor.
				ArrayList<?> arr = (ArrayList<?>)t.getTransferData(this.arrayListFlavor);
				for( Object o : arr ) {
					if( o instanceof Stroke ) {
						Stroke s = (Stroke)o;						
						Symbol parent = s.getParentSymbol();
						// A stroke already in the target is skipped. Otherwise it is added to the
						// target before it is removed from its old parent, if it has one.
						if( dropSymbol.equals(parent) == false ) {
							dropSymbol.addStroke(s);
							if( parent != null ) parent.removeStroke(s);
						}
					} else if( o instanceof Symbol ) {
						Symbol dmpSymbol = (Symbol)o;
						Collection<Stroke> cs = dmpSymbol.getStrokes();
						// Example: dropping symbol A (strokes s1, s2) onto a stroke whose parent
						// is B gives B both strokes, then A is emptied and deleted through the
						// panel. A symbol dropped on itself is left alone.
						if( dropSymbol.equals(dmpSymbol) == false ) {
							dropSymbol.addStrokes(cs);
							dmpSymbol.clearStrokes();
							analysisPanel.deleteSymbol(dmpSymbol);
						}
					}					
				}			
				// A drop into a tree other than myJTree rebuilds only the stroke tree model; a
				// drop into myJTree rebuilds all of them.
				if( tree != myJTree ) {
					this.analysisPanel.rebuildStrokeTreeModel();
				} else {
					this.analysisPanel.rebuildAllStrokeTreeModels();
				}
				return true;
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
}
