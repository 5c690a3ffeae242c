package edu.mit.sketch.clocksketch.gui;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols.Symbols;
import edu.mit.sketch.clocksketch.analysis.DrawingAnalyzer;
import edu.mit.sketch.clocksketch.model.ClockFaceSymbol;
import edu.mit.sketch.clocksketch.model.DigitSymbol;
import edu.mit.sketch.clocksketch.model.HandSymbol;
import edu.mit.sketch.clocksketch.model.PenDrawing;
import edu.mit.sketch.clocksketch.model.PenSymbol;
import edu.mit.sketch.clocksketch.model.Point;
import edu.mit.sketch.clocksketch.model.Stroke;
import edu.mit.sketch.clocksketch.model.Symbol;
import edu.mit.sketch.clocksketch.penIO.PenIO;
import edu.mit.sketch.clocksketch.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class AnalysisPanel extends JPanel implements ListSelectionListener, ActionListener, TreeSelectionListener {

	public class StrokeDefaultListCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
			Stroke strokeValue = (Stroke) value;
			String strokeLabel = strokeValue.getLabel();
			setText(strokeLabel);
			return this;
		}
	}

	class MousePopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			// Popup triggers arrive on different mouse events on different platforms, so all three
			// events are checked.
			checkPopup(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			checkPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			checkPopup(e);
		}

		private void checkPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// The node under the pointer is selected before the menu is built, so
				// getSelectedSymbol reflects the row that was right-clicked rather than an earlier
				// selection.
				DefaultTreeSelectionModel selectionModel = (DefaultTreeSelectionModel) strokeTree.getSelectionModel();
				TreePath closestPath = strokeTree.getClosestPathForLocation(e.getX(), e.getY());

				selectionModel.setSelectionPath(closestPath);

				Symbol symbol = getSelectedSymbol();
				JPopupMenu symbolMenu = createStrokeTreePopupMenu(symbol);
				symbolMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	private ArrayList actionListeners = new ArrayList();
	/**
	 * The chooser is shared by all panels, so it remembers the last directory between exports.
	 */
	private static JFileChooser fileChooser = new JFileChooser();
	private PenDrawing drawing;
	private PenDrawing informationDrawing;
	private DrawingAnalyzer drawingAnalyzer = new DrawingAnalyzer();

	// Set default values for ui elements

	private String classificationText = "Classification: ";

	private TreeSet<Stroke> selectedStrokes = new TreeSet<Stroke>();

	private JProgressBar progressBar = new JProgressBar();
	private JButton createSpreadSheet = new JButton("Spreadsheet");
	private JButton classifyDrawing = new JButton("Classify");
	private JSpinner numberSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 10, 1));

	private JTree strokeTree;

	private JCheckBox strokeOrderBox = new JCheckBox("Chronological?");

	private boolean chronologicalOrdering;

	private JMenuItem newSymbol = new JMenuItem(NEWSYMBOL);
	private JMenuItem deleteSymbol = new JMenuItem(DELETESYMBOL);
	private JMenuItem editSymbol = new JMenuItem(EDITSYMBOL);

	private JCheckBoxMenuItem hideSymbol = new JCheckBoxMenuItem(HIDESYMBOL, false);
	private JCheckBoxMenuItem keepClass = new JCheckBoxMenuItem(KEEPCLASSIFICATION, false);

	private JCheckBoxMenuItem hideAnalysis = new JCheckBoxMenuItem(HIDEANALYSIS, false);

	private JCheckBoxMenuItem arrowHeadOutward = new JCheckBoxMenuItem(ARROWHEADOUT, false);
	private JCheckBoxMenuItem arrowHeadInward = new JCheckBoxMenuItem(ARROWHEADIN, false);

	private ButtonGroup arrowHeadGroup = new ButtonGroup();

	private JMenu arrowHeadMenu = new JMenu("Arrowhead");
	private JMenuItem setAsInformation = new JMenuItem(SETASINFORMATION);

	private JLabel strokeDescription = new JLabel(classificationText);

	private JList strokeList;
	private JPanel drawingPanel = null;

	private static String NEWSYMBOL = "New Symbol";
	private static String DELETESYMBOL = "Remove Symbol";
	private static String EDITSYMBOL = "Edit Symbol";
	private static String HIDESYMBOL = "Hide Symbol";
	private static String KEEPCLASSIFICATION = "Keep Classification";
	private static String ARROWHEADPOINTINGOUTWARD = "Arrowhead Outward";
	private static String HIDEANALYSIS = "Hide Analysis";
	private static String SETASINFORMATION = "Set as Information";
	private static String ARROWHEADOUT = "Pointing Out";
	private static String ARROWHEADIN = "Pointing In";

	public static final String REQUESTDRAWINGUPDATE = "RequestDrawingGraphicalUpdate";
	public static final String REQUESTANALYSISREBUILD = "RequestAnalysisRebuiild";

	public AnalysisPanel(PenDrawing drawingArg, PenDrawing informationDrawing) {

		drawing = drawingArg;

		this.informationDrawing = informationDrawing;

		// Find any highlighted strokes
		for (Stroke stroke : drawing.getStrokes()) {
			if (stroke.isHighlighted()) {
				selectedStrokes.add(stroke);
			}
		}

		// Create a drawing analyzer
		drawingAnalyzer = new DrawingAnalyzer(drawing);

		// Set the layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Initialize ui elements

		progressBar.setMaximum(10);
		progressBar.setValue(0);
		strokeDescription.setPreferredSize(new Dimension(80, 30)); // (width,
		// height)

		// Add the list and buttons to the panel
		add(getTabbedPane());

		// The box and the flag start out in agreement. After that, the listener keeps them in
		// step.
		strokeOrderBox.setSelected(true);
		chronologicalOrdering = true;

		// Toggling the order rebuilds the tree, so any expansion and selection in the tree are
		// lost.
		strokeOrderBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					chronologicalOrdering = false;
					rebuildStrokeTreeModel();
				}
				else {
					chronologicalOrdering = true;
					rebuildStrokeTreeModel();
				}
			}
		});

		JPanel buttons = new JPanel();
		JPanel buttons1 = new JPanel();
		buttons.setLayout(new BorderLayout());

		buttons1.add(classifyDrawing);
		buttons1.add(numberSpinner);
		buttons.add(buttons1, BorderLayout.CENTER);
		buttons.add(strokeOrderBox, BorderLayout.SOUTH);
		add(buttons);

		// Add as an action listener to the buttons
		createSpreadSheet.addActionListener(this);

		classifyDrawing.addActionListener(this);

	}

	/**
	 * Returns the drawing that should be displayed.
	 *
	 * @return Drawing Drawing that will be displayed.
	 */
	public PenDrawing getDrawing() {
		return drawing;
	}

	private JSplitPane createSplitPane() {
		JPanel leftPanel = new JPanel();
		JComponent rightPanel = getStrokePanel();
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);

		return splitPane;
	}

	private JTabbedPane getTabbedPane() {
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.addTab("Classifier: " + drawing.getDrawingType(), getStrokePanel());

		tabPane.setPreferredSize(new Dimension(130, 400));
		return tabPane;
	}

	private JComponent getAnalysisPanel() {
		JScrollPane analysisScrollPane = new JScrollPane();
		return analysisScrollPane;
	}

	private JComponent getStrokePanel() {

		// Set up popup menu
		initializePopupMenu();

		// Setup strokeTree
		strokeTree = new JTree();
		DefaultTreeSelectionModel treeSelectModel = new DefaultTreeSelectionModel();
		treeSelectModel.addTreeSelectionListener(this);

		strokeTree.setSelectionModel(treeSelectModel);
		strokeTree.setModel(createStrokeTreeModel());
		strokeTree.setTransferHandler(new SketchTransferHandler(this, strokeTree));
		strokeTree.setDragEnabled(true);
		strokeTree.setCellRenderer(new SketchDefaultTreeCellRenderer());
		strokeTree.addMouseListener(new MousePopupListener());

		// Set up scroll panel
		JScrollPane listScrollPane = new JScrollPane(strokeTree);
		listScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		listScrollPane.setPreferredSize(new Dimension(75, 200));

		return listScrollPane;
	}

	/**
	 * Helper function that creates the model (drawing -> symbol -> strokes)
	 *
	 * @return DefaultTreeModel with hierarchical model of user drawing.
	 */
	private DefaultTreeModel createStrokeTreeModel() {

		DefaultMutableTreeNode strokeRoot = new DefaultMutableTreeNode("Symbols");
		DefaultTreeModel strokeTreeModel = new DefaultTreeModel(strokeRoot);

		ArrayList<Symbol> symbols = new ArrayList<Symbol>(drawing.getSymbols());
		// With the box cleared, symbols are grouped by type. Otherwise their natural ordering is
		// used, which this panel labels chronological.
		if (!chronologicalOrdering) {
			Collections.sort(symbols, new Comparator<Symbol>() {
				public int compare(Symbol e1, Symbol e2) {
					return e1.getSymbolType().compareTo(e2.getSymbolType());
				}
			});
		}
		else {
			Collections.sort(symbols);
		}

		for (Symbol symbol : symbols) {
			// Strokes are copied into a TreeSet so that each symbol's children appear in the
			// strokes' natural order.
			TreeSet<Stroke> strokes = new TreeSet<Stroke>();
			strokes.addAll(symbol.getStrokes());

			DefaultMutableTreeNode symbolNode = new DefaultMutableTreeNode(symbol);

			for (Stroke stroke : strokes) {
				DefaultMutableTreeNode strokeNode = new DefaultMutableTreeNode(stroke);
				symbolNode.add(strokeNode);
			}
			strokeRoot.add(symbolNode);
		}

		return strokeTreeModel;

	}

	/**
	 * Creates the actionlisteners for the popupmenu
	 */

	private void initializePopupMenu() {
		// Every popup item reports back to this panel's actionPerformed, which dispatches on the
		// item's command string.
		newSymbol.addActionListener(this);
		deleteSymbol.addActionListener(this);
		editSymbol.addActionListener(this);
		hideSymbol.addActionListener(this);
		keepClass.addActionListener(this);
		hideAnalysis.addActionListener(this);
		setAsInformation.addActionListener(this);
		arrowHeadOutward.addActionListener(this);
		arrowHeadInward.addActionListener(this);

		// A plain menu with two check boxes is used for the arrowhead
		// direction.
		arrowHeadMenu.add(arrowHeadOutward);
		arrowHeadMenu.add(arrowHeadInward);
	}

	/**
	 * Creates a menu for when the user right clicks on a symbol or stroke.
	 *
	 * @param symbol
	 *            Symbol to create the menu around
	 * @return JPopupMenu with information/options for the symbol or stroke
	 */
	private JPopupMenu createStrokeTreePopupMenu(Symbol symbol) {

		JPopupMenu menu = new JPopupMenu();

		if (symbol == null) {
			menu.add(newSymbol);
			menu.setBorder(new BevelBorder(BevelBorder.RAISED));
			return menu;
		}

		// Create a menuitem to hide a symbol
		boolean hidden = symbol.isHidden();
		// The menu items are shared fields, so their check state has to be reset from the clicked
		// symbol every time the menu is built.
		hideSymbol.setSelected(hidden);

		// Create a menuitem to indicate the symbol should be kept
		// classification
		boolean keepClassification = symbol.keepClassified();
		keepClass.setSelected(keepClassification);

		boolean hideA = symbol.willHideInfo();
		hideAnalysis.setSelected(hideA);

		menu.add(newSymbol);
		menu.add(deleteSymbol);
		menu.add(editSymbol);
		menu.addSeparator();
		menu.add(hideSymbol);
		menu.add(hideAnalysis);
		menu.add(keepClass);
		menu.addSeparator();
		menu.add(setAsInformation);

		if (symbol instanceof HandSymbol) {
			HandSymbol handSymbol = (HandSymbol) symbol;
			menu.add(arrowHeadMenu);
			// 1 is outward and 0 is inward. Any other value, such as -2 for unknown, leaves both
			// boxes cleared.
			int arrowHeadDirection = handSymbol.arrowHeadDirection();
			// 1 means pointing outward, 0 means pointing inward
			if (arrowHeadDirection == 1) {
				arrowHeadOutward.setSelected(true);
				arrowHeadInward.setSelected(false);
			}
			else if (arrowHeadDirection == 0) {
				arrowHeadOutward.setSelected(false);
				arrowHeadInward.setSelected(true);
			}
			else {
				arrowHeadOutward.setSelected(false);
				arrowHeadInward.setSelected(false);
			}
		}

		menu.setBorder(new BevelBorder(BevelBorder.RAISED));

		return menu;
	}

	public void rebuildStrokeTreeModel() {
		strokeTree.setModel(createStrokeTreeModel());
	}

	/**
	 * Rebuilds models that use drawing -> symbol -> stroke model.
	 */
	public void rebuildAllStrokeTreeModels() {
		rebuildStrokeTreeModel();
		// Other views built on the same symbol model are asked to rebuild through this command.
		fireActionEvent(REQUESTANALYSISREBUILD);
	}

	private void removeSymbol(Symbol symbolR) {

		// The drawing is told to resort before the removal, so that the set lookup in removeSymbol
		// can find the symbol.
		drawing.forceResorting();

		// Remove the symbol from the drawing
		if (drawing.removeSymbol(symbolR)) {

			// If the removal succeeds, add the symbol back as unclassified
			// for reclassification
			drawing.addUnclassifiedSymbol(symbolR);

			rebuildStrokeTreeModel();
		}
	}

	/**
	 * Attempts to delete a symbol. The symbol provided must contain no strokes.
	 *
	 * @param symbolD
	 *            The symbol that will be deleted.
	 */

	protected void deleteSymbol(Symbol symbolD) {

		// Check that there are no strokes in the symbol
		if (symbolD.getSize() == 0) {

			drawing.forceResorting();

			drawing.removeSymbol(symbolD);

		}

	}

	/**
	 *
	 * Remove a stroke from a symbol.
	 *
	 * @param symbol
	 * @param stroke
	 */

	protected boolean deleteStrokeFromSymbol(Symbol symbol, Stroke stroke) {

		return (symbol.removeStroke(stroke));

	}

	/**
	 * Allows a symbol to be modifiable.
	 *
	 * @param symbol
	 *            Symbol to be editted
	 * @param symbolLabelText
	 *            New label of symbol
	 * @param symbolTypeValue
	 *            New symbol type of symbol
	 * @return Symbol with editted fields
	 */

	private Symbol editSymbol(Symbol symbol, String symbolLabelText, Symbols symbolTypeValue) {

		JComboBox symbolType = new JComboBox(Symbols.values());
		JTextField symbolLabel = new JTextField();
		JLabel typeLabel = new JLabel("Symbol Type:");
		JLabel nameLabel = new JLabel("Symbol Name:");

		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));

		optionPanel.add(nameLabel);
		optionPanel.add(symbolLabel);
		optionPanel.add(typeLabel);
		optionPanel.add(symbolType);

		optionPanel.setVisible(true);
		optionPanel.setMinimumSize(optionPanel.getSize());
		optionPanel.setBackground(Color.WHITE);

		// A null symbol means a new symbol is being created. A placeholder UNCLASSIFIED symbol
		// gives the dialog strokes and an identity to work with.
		if (symbol == null) {

			symbolType.setSelectedItem(Symbols.UNCLASSIFIED);
			symbol = new PenSymbol(Symbols.UNCLASSIFIED);
		}

		if (symbolLabelText != null) {
			symbolLabel.setText(symbolLabelText);
		}

		if (symbolTypeValue != null) {
			symbolType.setSelectedItem(symbolTypeValue);
		}

		symbolLabel.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
			}
		});

		int returnVal = JOptionPane.showConfirmDialog(this, optionPanel, "Symbol Properties", JOptionPane.OK_CANCEL_OPTION);

		Symbol newSymbol = null;

		if (returnVal == JOptionPane.OK_OPTION) {

			System.out.println("Updating values: ");

			String newName = symbolLabel.getText();

			Symbols newTypeValue = (Symbols) symbolType.getSelectedItem();

			TreeSet<Symbol> symbols = drawing.getSymbols();

			for (Symbol symbolI : symbols) {

				// Names clash only when they are equal ignoring case and the symbol type also
				// matches. The symbol being edited is excluded, so keeping its own name is
				// allowed.
				if (symbolI.getLabel().equalsIgnoreCase(newName) && symbolI != symbol && symbolI.getSymbolType() == newTypeValue) {

					JOptionPane.showMessageDialog(this, "A Symbol with this name already exists, please choose another name", "Symbol Name",
							JOptionPane.ERROR_MESSAGE);

					// Reopens the dialog with the values that were entered. Whatever that
					// recursive call returns becomes the result, so cancelling there gives null.
					return (editSymbol(symbol, newName, newTypeValue));

				}

			}

			// The digit and hand types are built as new objects around the same strokes and the
			// drawing's clock face. The caller then swaps the new object in for the old one.
			if (newTypeValue.isDigit()) {
				newSymbol = new DigitSymbol(symbol.getStrokes(), newTypeValue, drawing.getClockFaceSymbol());
			}

			else if (newTypeValue == Symbols.HOUR_HAND || newTypeValue == Symbols.MINUTE_HAND) {
				newSymbol = new HandSymbol(symbol.getStrokes(), newTypeValue, drawing.getClockFaceSymbol());
			}

			else if (newTypeValue == Symbols.CLOCKFACE) {
				// After a new clock face is created, every digit and hand is re-pointed at
				// the new clock face.
				ClockFaceSymbol newClockFace = new ClockFaceSymbol(symbol.getStrokes());
				newSymbol = newClockFace;
				for (Symbol symbolI : symbols) {
					if (symbolI instanceof DigitSymbol) {
						((DigitSymbol) symbolI).setClockFaceSymbol(newClockFace);
					}
					else if (symbolI instanceof HandSymbol) {
						((HandSymbol) symbolI).setClockFaceSymbol(newClockFace);
					}
				}

			}
			else {
				// Any other type keeps the same object and only changes its type.
				newSymbol = symbol;
				newSymbol.setSymbolType(newTypeValue);
			}

			newSymbol.setLabel(newName);
		}

		// Returns null when the dialog is cancelled. Callers treat null as "no change".
		return newSymbol;

	}

	/**
	 * Classifies the drawing as a clock face drawing and refreshes the tree.
	 */
	public void classifyDrawing() {

		// Classification runs in place on the drawing. The tree is then rebuilt from the drawing's
		// updated symbols.
		DrawingAnalyzer.classifyClockfaceDrawing(drawing);

		strokeTree.setModel(createStrokeTreeModel());

		fireActionEvent(REQUESTDRAWINGUPDATE);

	}

	/**
	 * Returns the currently selected symbol or stroke
	 *
	 * @return Object of either type Symbol or Stroke which was selected
	 */
	private Object getSelected() {
		DefaultTreeSelectionModel selectionModel = (DefaultTreeSelectionModel) strokeTree.getSelectionModel();
		TreePath selectionPath = selectionModel.getSelectionPath();
		// Assumes a selection exists. The popup listener selects the closest path before any menu
		// command can run.
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
		Object userObject = selectedNode.getUserObject();
		return userObject;
	}

	/**
	 * Returns the symbol that the user currently has selected. If the user does not have any symbols selected, return value is null.
	 *
	 * @return Symbol that the user has selected
	 */
	private Symbol getSelectedSymbol() {

		DefaultTreeSelectionModel selectionModel = (DefaultTreeSelectionModel) strokeTree.getSelectionModel();
		TreePath selectionPath = selectionModel.getSelectionPath();

		// The leaf of the path is the last component of the path.
		// The root is the first component of the path.
		// So to get the symbol, we take the path, get the last component of it.
		// Then take the user object of that component. If it is not type Symbol
		// keep tracing up. Keep tracing up until we reach top of the tree.
		// Return null if fail to find, or return type Symbol once it has been
		// found.

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();

		Object userObject = selectedNode.getUserObject();

		if (userObject instanceof Symbol) {
			return (Symbol) userObject;
		}
		else if (userObject instanceof Stroke) {
			// A stroke node resolves to its owning symbol, so symbol commands also work when a
			// stroke is right-clicked.
			return ((Stroke) userObject).getParentSymbol();
		}

		while (!(selectedNode.getParent() == null)) {
			if (selectedNode.getUserObject() instanceof Symbol) {
				return (Symbol) selectedNode.getUserObject();
			}
			else {
				selectedNode = (DefaultMutableTreeNode) selectedNode.getParent();
			}
		}

		return null;

	}

	private void exportSpreadSheet(File file) {
		// Fails early only for an existing file that cannot be read or written. A new file is left
		// to the spreadsheet writer to create.
		if (file.exists() && (!file.canWrite() || !file.canRead())) {
			// show error dialog
			JOptionPane.showMessageDialog(this, "The file, " + file.getName() + " is read-only. Please save to a different file.",
					"Sketch Cannot Be Saved", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// retrieve the k value
		int k = ((SpinnerNumberModel) numberSpinner.getModel()).getNumber().intValue();
		System.out.println("Direction k value: " + Integer.toString(k));
		// Loop through the collection of strokes

		TreeSet<Stroke> strokes = drawing.getStrokes();
		ArrayList<double[][]> strokeData = new ArrayList<double[][]>();
		ArrayList<long[]> timeData = new ArrayList<long[]>();

		int arrayListCounter = 0;
		for (Stroke stroke : strokes) {
			int numberOfPoints = stroke.getNumberOfPoints();

			double[] direction = stroke.getDirectionData(k);
			double[] directionDT = stroke.getDirectionDerivative(k);

			// Each row holds x, y, pressure, direction and direction derivative, in that order.
			// Time stamps go in a separate long array so they keep full precision.
			double[][] data = new double[numberOfPoints][5];
			long[] timeStamps = new long[numberOfPoints];

			int dataArrayCounter = 0;

			// Grab the points of the stroke, sorted by time stamp
			LinkedList<Point> points = stroke.getPointsByTimeStamp();
			// Loop through the points
			for (Point point : points) {
				// Retrieve x, y, time stamp, and pressure from the point
				double x = point.getX();
				double y = point.getY();
				long time = point.getUNIXTimeStamp();
				double pressure = point.getPressure();

				data[dataArrayCounter][0] = x;
				data[dataArrayCounter][1] = y;
				data[dataArrayCounter][2] = pressure;
				// Direction values are offset by k points
				if (dataArrayCounter >= k && dataArrayCounter < data.length - k) {
					data[dataArrayCounter][3] = direction[dataArrayCounter - k];
				}
				// The derivative array is one element shorter than the direction array, so its
				// window ends one row earlier. With k = 2 and 10 points, rows 2 to 6 get
				// directionDT[0] to directionDT[4].
				if (dataArrayCounter >= k && dataArrayCounter < data.length - k - 1) {
					data[dataArrayCounter][4] = directionDT[dataArrayCounter - k];
				}

				timeStamps[dataArrayCounter] = time;

				dataArrayCounter++;
			}

			strokeData.add(data);
			timeData.add(timeStamps);
			arrayListCounter++;
		}

		// Generate column headers
		String[] headers = { "Time Stamp", "x (mm)", "y (mm)", "Pressure", "Direction", "Direction/dt" };

		PenIO.makeSpreadsheetFile(strokeData, timeData, headers, file);
	}

	/**
	 * Ignores list selection events.
	 *
	 */
	public void valueChanged(ListSelectionEvent event) {

	}

	/**
	 * Listeners are called synchronously, in the order they registered, on the calling thread.
	 */
	protected void fireActionEvent(String command) {
		ActionEvent e = new ActionEvent(this, 0, command);
		Iterator actionListenersIterator = actionListeners.iterator();
		while (actionListenersIterator.hasNext()) {
			ActionListener next = (ActionListener) actionListenersIterator.next();
			next.actionPerformed(e);
		}
	}

	/**
	 * Adds new listener.
	 *
	 * @param listener
	 *            gets actions events when symbol classifications are changed.
	 */

	public void addActionListener(ActionListener listener) {
		// Duplicate registrations are ignored, so each listener is notified once per event.
		if (!actionListeners.contains(listener)) {
			actionListeners.add(listener);
		}
	}

	/**
	 * Removes listener if the listener no longer wants to listen.
	 *
	 * @param listener
	 *            gets actions events when symbol classifications are changed.
	 */

	public void removeActionListener(ActionListener listener) {
		actionListeners.remove(listener);
	}

	public void actionPerformed(ActionEvent event) {

		// Check what called the function
		Object source = event.getSource();
		String command = event.getActionCommand();

		// Create spreadsheet of drawing
		if (source == createSpreadSheet) {

			fileChooser.setDialogTitle("Save to Spreadsheet");
			fileChooser.setApproveButtonText("Save");

			int option = fileChooser.showOpenDialog(this);

			if (option == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				exportSpreadSheet(file);
			}

		}
		else if (source == classifyDrawing) {

			classifyDrawing();

		}

		else if (command == NEWSYMBOL) {

			Symbol newSymbol = editSymbol(null, null, null);

			if (newSymbol != null) {
				drawing.addSymbol(newSymbol);
				strokeTree.setModel(createStrokeTreeModel());

			}

		}
		else if (command == DELETESYMBOL) {

			Symbol removeSymbol = getSelectedSymbol();

			if (removeSymbol != null) {

				removeSymbol(removeSymbol);

			}

		}
		else if (command == EDITSYMBOL) {

			Symbol edittedSymbol = getSelectedSymbol();
			String symbolLabel = edittedSymbol.getLabel();
			Symbols type = edittedSymbol.getSymbolType();

			System.out.println("Symbol: " + edittedSymbol);
			System.out.println("Type: " + type);

			Symbol newSymbol = editSymbol(edittedSymbol, symbolLabel, type);

			if (newSymbol != null) {

				// The edited symbol is removed and the result added back, because editSymbol may
				// return a new object of a different class.
				drawing.removeSymbol(edittedSymbol);
				drawing.addSymbol(newSymbol);

			}

			strokeTree.setModel(createStrokeTreeModel());

		}
		else if (command == HIDESYMBOL) {

			Symbol hideSymbol = getSelectedSymbol();

			// The hide and keep-classification items flip the symbol's current flag rather than
			// reading the menu item's check state.
			boolean hideValue = !hideSymbol.isHidden();
			hideSymbol.setHidden(hideValue);
			fireActionEvent(REQUESTDRAWINGUPDATE);
		}

		else if (command == KEEPCLASSIFICATION) {

			Symbol classifySymbol = getSelectedSymbol();

			boolean classifyValue = !classifySymbol.keepClassified();
			classifySymbol.setKeepClassified(classifyValue);
		}
		else if (command == HIDEANALYSIS) {

			Symbol symbol = getSelectedSymbol();

			boolean analysisValue = !symbol.willHideInfo();

			rebuildStrokeTreeModel();

			symbol.setHideInfo(analysisValue);

			fireActionEvent(REQUESTDRAWINGUPDATE);

		}

		else if (command == SETASINFORMATION) {

			Object userObject = getSelected();
			String message = "";
			boolean isSymbol = false;
			boolean isStroke = false;

			if (userObject instanceof Symbol) {
				isSymbol = true;
			}

			if (userObject instanceof Stroke) {
				isStroke = true;
			}

			if (isSymbol) {
				message = "symbol";
			}
			else if (isStroke) {
				message = "stroke";
			}

			if (isSymbol || isStroke) {

				int option = JOptionPane.showConfirmDialog(this, "If you set this " + message
						+ " as writing information, you will not be able to access it again.", "Set as Information?", JOptionPane.YES_NO_OPTION);

				if (option == JOptionPane.YES_OPTION) {

					if (isSymbol) {

						Symbol symbol = (Symbol) userObject;

						// Each stroke is detached from the symbol before the symbol is removed.
						// The same stroke set is then wrapped in a new symbol for the information
						// drawing, so those strokes leave the analysed drawing.
						TreeSet<Stroke> strokes = symbol.getStrokes();

						for (Stroke stroke : strokes) {
							symbol.removeStroke(stroke);
						}

						// Remove the symbol
						drawing.removeSymbol(symbol);

						// Add the strokes to the information drawing
						informationDrawing.addSymbol(new PenSymbol(strokes));

					}
					else if (isStroke) {

						Stroke stroke = (Stroke) userObject;

						Symbol parentSymbol = stroke.getParentSymbol();

						// A single stroke is detached from its parent symbol. The parent symbol
						// stays in the drawing, even when it is now empty.
						parentSymbol.removeStroke(stroke);

						informationDrawing.addUnclassifiedSymbol(new PenSymbol(stroke));

					}
					rebuildStrokeTreeModel();
				}
			}
		}

		else if (command == ARROWHEADOUT) {

			Symbol symbol = getSelectedSymbol();

			if (symbol instanceof HandSymbol) {
				HandSymbol handSymbol = (HandSymbol) symbol;

				if (arrowHeadOutward.isSelected() || arrowHeadInward.isSelected()) {

					// Only the outward box sets a direction in this branch. When both boxes are
					// cleared, the direction is set to -2, which means unknown.
					if (arrowHeadOutward.isSelected()) {
						handSymbol.setArrowHeadDirection(1);
					}

				}
				else {
					// Neither direction selected: direction unknown
					handSymbol.setArrowHeadDirection(-2);
				}

				fireActionEvent(REQUESTDRAWINGUPDATE);

			}
		}
		else if (command == ARROWHEADIN) {

			Symbol symbol = getSelectedSymbol();

			if (symbol instanceof HandSymbol) {
				HandSymbol handSymbol = (HandSymbol) symbol;

				if (arrowHeadOutward.isSelected() || arrowHeadInward.isSelected()) {

					// This mirrors the outward handler, with 0 meaning inward.
					if (arrowHeadInward.isSelected()) {
						handSymbol.setArrowHeadDirection(0);
					}

				}
				else {
					// Neither direction selected: direction unknown
					handSymbol.setArrowHeadDirection(-2);
				}

				fireActionEvent(REQUESTDRAWINGUPDATE);

			}

		}

	}

	public void valueChanged(TreeSelectionEvent event) {
		// Reset previously selected strokes
		if (selectedStrokes != null) {
			for (Stroke selectedStroke : selectedStrokes) {
				selectedStroke.setHighlighted(false);
			}
		}

		// Get the paths that have been changed (added or removed)

		TreePath[] treePaths = event.getPaths();

		// See if any paths have been selected
		int size = treePaths.length;

		if (size >= 0) {

			// Reset the description text
			strokeDescription.setText(classificationText);
			progressBar.setValue(0);

			selectedStrokes.clear();

			for (TreePath treePath : treePaths) {

				// Stop at the first path that was removed
				if (!event.isAddedPath(treePath)) {
					break;
				}

				// Get the object the path represents
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();

				Object treeNodeObject = treeNode.getUserObject();

				// If it is a Stroke, select it and report progress
				// If it is a Symbol, mark all its strokes as selected
				if (treeNodeObject instanceof Stroke) {
					Stroke stroke = (Stroke) treeNodeObject;

					selectedStrokes.add(stroke);
					stroke.setHighlighted(true);

					// Give some feedback to the user that something is going on
					progressBar.setIndeterminate(true);
					progressBar.setString("Classification Running...");

					// Create a SwingWorker thread

					SwingWorker worker = new SwingWorker() {
						public Object construct() {
							strokeDescription.setText(classificationText);
							return new Object();
						}

						public void finished() {
							progressBar.setString("Classification Finished");
							progressBar.setIndeterminate(false);
							progressBar.setValue(10);
						}

					};
					worker.start();

				}
				else if (treeNodeObject instanceof Symbol) {

					Symbol symbol = (Symbol) treeNodeObject;

					// The symbol's strokes are copied before they are iterated, so highlighting
					// does not walk the symbol's own set.
					TreeSet<Stroke> strokes = new TreeSet<Stroke>(symbol.getStrokes());

					for (Stroke stroke : strokes) {
						stroke.setHighlighted(true);
						selectedStrokes.add(stroke);
					}
				}
			}

			// Listeners repaint the drawing so the new highlight flags become visible.
			fireActionEvent(REQUESTDRAWINGUPDATE);

			SwingWorker worker = new SwingWorker() {
				public Object construct() {
					return new Object();

				}

				public void finished() {
					progressBar.setString("Classification Finished");
					progressBar.setIndeterminate(false);
					progressBar.setValue(10);

				}
			};

		}
		else {
			fireActionEvent(REQUESTDRAWINGUPDATE);
			strokeDescription.setText(classificationText);
			progressBar.setIndeterminate(false);
			progressBar.setValue(0);
			progressBar.setString("");

			selectedStrokes = new TreeSet<Stroke>();
		}
	}

}
