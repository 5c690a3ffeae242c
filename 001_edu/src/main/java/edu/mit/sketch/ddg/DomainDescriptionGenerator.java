package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;
import edu.mit.sketch.ui.SketchPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * User interface for constraint-based domain description. Extends the general
 * SketchPanel class and use it to display the stroked that have been simplified
 * while drawing or the stroked from the loaded description.
 * 
 * <p>The drawing panel is shown on the left of the window with a toolbar of
 * buttons above it; the constraint checkboxes are available on the right.</p>
 */
public class DomainDescriptionGenerator extends SketchPanel implements StrokeDataListener {
    /** List of strokes from the drawing. */
    private Vector m_strokes = new Vector();
    
    /** Description of the object, currently being worked on. */
    private ObjectDescription m_currentDescription = null;
    
    /** Overall domain description. */
    private DomainDescription m_domainDescription = new DomainDescription();

    /** DrawnObject with geometric marks that can be generated and displayed. */
    private DescribedDrawnObject m_describedDrawnObject = null;

    /** Stores information about which constraints should be enabled for the object. */
    private Hashtable m_marksEnabled = new Hashtable();
    
    /** GeometricObjectList used for some debugging output. */
    public static GeometricObjectList drawnDebugOutput = new GeometricObjectList();
    
    /** Indicates if user has drawn the object. */
    private boolean m_objectModified = false;

    /** Indicates whether low-level details of elaboration iterations should be printed. */
    private boolean m_printDetails              = DEFAULT_PRINT_DETAILS;
    /** Indicates whether initial set of constraints should be printed. */
    private boolean m_printInitial              = DEFAULT_PRINT_INITIAL;
    /** Indicates whether high-confidence set of constraints should be printed. */
    private boolean m_printHighConfidence       = DEFAULT_PRINT_HIGH_CONFIDENCE;
    /** Indicates whether relevant constraints should be printed. */
    private boolean m_printHighRelevance        = DEFAULT_PRINT_HIGH_RELEVANCE;
    /** Indicates whether non-redundant constraints should be printed. */
    private boolean m_printNonRedundant         = DEFAULT_PRINT_NON_REDUNDANT;
    /** Indicates whether constraint grouping should be printed. */
    private boolean m_printGroups               = DEFAULT_PRINT_GROUPS;
    /** Indicates whether sub-objects should be printed. */
    private boolean m_printSubobjects           = DEFAULT_PRINT_SUBOBJECTS;

    /** Indicates whether generated constraints should be shown on
     * the concept sketch panel or not. */
    private boolean m_showMarks                 = DEFAULT_SHOW_MARKS;
    /** Indicates whether the strokes should be straightened during drawing. */
    private boolean m_straightenOnDrawing       = DEFAULT_STRAIGHTEN_ON_DRAWING;
    /** If set to true, generateObject will generate an object only from
     * found tension structures. */
    private boolean m_generateFromTensionLines  = DEFAULT_GENERATE_FROM_TENSION_LINES;

    /** Default print info. */
    private static final boolean DEFAULT_PRINT_DETAILS              = false;
    /** Default print info. */
    private static final boolean DEFAULT_PRINT_INITIAL              = false;
    /** Default print info. */
    private static final boolean DEFAULT_PRINT_HIGH_CONFIDENCE      = false;
    /** Default print info. */
    private static final boolean DEFAULT_PRINT_HIGH_RELEVANCE       = false;
    /** Default print info. */
    private static final boolean DEFAULT_PRINT_NON_REDUNDANT        = true;
    /** Default print info. */
    private static final boolean DEFAULT_PRINT_GROUPS               = true;
    /** Default print info. */
    private static final boolean DEFAULT_PRINT_SUBOBJECTS           = false;

    /** Default show marks info. */
    private static final boolean DEFAULT_SHOW_MARKS                 = true;
    /** Default straighten info. */
    private static final boolean DEFAULT_STRAIGHTEN_ON_DRAWING      = true;
    /** Default generate from lines info. */
    private static final boolean DEFAULT_GENERATE_FROM_TENSION_LINES= false;

    /** Default screen size. */
    private static final int DEFAULT_SCREEN_SIZE = 500;
    
    /** Color of the background. */
    private static final Color BG_COLOR = Color.white;
    /** Color of the background grid. */
    private static final Color GRID_COLOR = new Color(205,223,233);
    /** Color to show tension lines in. */
    public static final Color TENSION_LINE_COLOR = new Color(175, 175, 175);
    /** Tension line thickness. */
    public static final double LINE_WIDTH = 1.0;
    /** Color of debugging output. */
    private static final Color DEBUG_COLOR = Color.white;
    
    /**
     * Generates and sets DrawnObject from the passed argument into the
     * member variable 'm_describedDrawnObject'.
     *  
     * @param object DrawnObject to be set.
     */
    public void setGeneratedObject(DrawnObject object) {
	// An existing DescribedDrawnObject is reused, keeping its description, show-marks flag and
	// enabled-marks table; only a new one is created with a null description.
	if (m_describedDrawnObject == null) {
	    m_describedDrawnObject = new DescribedDrawnObject(object, null, m_showMarks, m_marksEnabled);
	} else {
	    m_describedDrawnObject.setDrawnObject(object);
	}
    }
    
    /**
     * Constructor. Creates object description and inherits SketchPanel.
     */
    public DomainDescriptionGenerator() {
	super();
	// Strokes finished in mouseReleased are delivered back to this panel's handleStroke through
	// this registration.
	addStrokeDataListener(this);
    }

    /**
     * Resets the strokes, description, drawn object and redraws the screen.
     */
    private void clear() {
	// The vector is replaced rather than emptied, so a vector assigned here from elsewhere (a
	// loaded stroke file or description.strokes()) is never emptied in place by a later clear.
	m_strokes = new Vector();
	m_currentDescription = null;
	m_describedDrawnObject = null;
	m_objectModified = false;
	repaint();
    }

    /**
     * Saves the Domain Description into a file. Uses
     * partition of the DomainDescriptionFileIO for this.
     */
    private void saveDomainDescription() {
	// The directory is relative to the working directory the program was started from.
	DomainDescriptionFileIO.writeObjectToFile(m_domainDescription, "ddg" + File.separator + "domainData" + File.separator);
	repaint();
    }
    
    /**
     * Loads the Domain Description from the file given by the user.
     * Filename is entered into the input dialog. Uses partition of the
     * DomainDescriptionFileIO for this.
     */
    private void loadDomainDescription() {
	DomainDescription domain = null;
	String fileName = JOptionPane.showInputDialog("Enter source filename:");
	if (fileName == null) {
	    return;
	}
	try {
	    domain = (DomainDescription) DomainDescriptionFileIO.readObjectFromFile(fileName, "ddg" + File.separator + "domainData" + File.separator);
	} catch (FileNotFoundException exception) {
	    System.out.println("File " + fileName + " was not found");
	    return;
	}
	if (domain == null) {
	    return;
	}
	m_domainDescription = domain;
	repaint();
    }
    
    /**
     * Saves the object description into a file. Uses partition of
     * the DomainDescriptionFileIO for this. Filename is entered
     * into the input dialog. Uses partition of the
     * DomainDescriptionFileIO for this.
     */
    private void saveDescriptionObject() {
	if (m_currentDescription == null) {
	    System.out.println("No description generated");
	    return;
	}
	DomainDescriptionFileIO.writeObjectToFile(m_currentDescription, "ddg" + File.separator + "descriptionData" + File.separator);
	repaint();
    }

    /**
     * Loads the object description from the filename given by the user.
     * Filename is entered into the input dialog. Uses partition of the
     * DomainDescriptionFileIO for this. Also prints the description and
     * generates a new concept sketch view for the object. 
     */
    private void loadDescriptionObject() {
	ObjectDescription description = null;
	String fileName = JOptionPane.showInputDialog("Enter source filename:");
	if (fileName == null) {
	    return;
	}
	try {
	    description = (ObjectDescription) DomainDescriptionFileIO.readObjectFromFile(fileName, "ddg" + File.separator + "descriptionData" + File.separator);
	} catch (FileNotFoundException exception) {
	    System.out.println("File " + fileName + " was not found");
	    return;
	}
	if (description == null) {
	    return;
	}
	// clear() runs first because it resets m_objectModified to false. The flag is then set to true
	// so that saveSymbol and undoStroke accept the loaded strokes.
	clear();
	m_currentDescription = description;
	m_objectModified = true;
	// The description's strokes become the drawing, so undo and Save strokes operate on them.
	m_strokes = description.strokes();
	m_describedDrawnObject = null;
	m_currentDescription.print(System.out, m_printDetails, m_printInitial, m_printHighConfidence, m_printHighRelevance, m_printGroups, m_printNonRedundant, m_printSubobjects);
	generateObject(m_currentDescription);
	repaint();
    }

    /**
     * Saves the strokes vector drawn by the user into a file. Filename
     *  is entered into the input dialog. Uses partition of the
     * DomainDescriptionFileIO for this.
     */
    private void saveStrokes() {
	// Nothing is written when there are no strokes.
	if (m_strokes.isEmpty()) {
	    System.out.println("No strokes on the screen");
	    return;
	}
	DomainDescriptionFileIO.writeObjectToFile(m_strokes, "ddg" + File.separator + "strokeData" + File.separator);
	repaint();
    }

    /**
     * Loads the strokes vector into a file from filename given by
     * the user. Filename is entered into the input dialog. Uses
     * partition of the DomainDescriptionFileIO for this.
     */
    private void loadStrokes() {
	Vector strokes = null;
	String fileName = JOptionPane.showInputDialog("Enter source filename:");
	if (fileName == null) {
	    return;
	}
	try {
	    strokes = (Vector) DomainDescriptionFileIO.readObjectFromFile(fileName, "ddg" + File.separator + "strokeData" + File.separator);
	} catch (FileNotFoundException exception) {
	    System.out.println("File " + fileName + " was not found");
	    return;
	}
	if (strokes == null) {
	    return;
	}
	// The loaded strokes replace the drawing and no description is kept, so Go must be pressed
	// before saving a symbol.
	clear();
	m_objectModified = true;
	m_strokes = strokes;
	m_describedDrawnObject = null;
	m_currentDescription = null;
	repaint();
    }

    /**
     * Removes last stroke coordinates vector in the 'm_strokes'. Used
     * in cases when user wants to undo its stroke. 
     */
    private void undoStroke() {
	// Strokes are removed only after the user has modified the drawing. After selectObject,
	// clear() leaves the flag false and the vector empty.
	if ( !m_strokes.isEmpty() && m_objectModified) {
	    m_strokes.remove(m_strokes.size() - 1);
	}
	if (m_strokes.isEmpty()) {
	    m_objectModified = false;
	}
	// Dropping the generated object means saveSymbol refuses until Go is pressed again, since it
	// requires m_describedDrawnObject.
	m_describedDrawnObject = null;
	repaint();
    }

    /**
     * Generates an DrawnObject from the passed argument and sets
     * the returned object into the member variable m_describedDrawnObject.
     *  
     * @param description description to generate the object from.
     */
    private void generateObject(ObjectDescription description) {
	// The same flag selects which generator output is used here and whether paintComponent draws
	// tension lines.
	if (m_generateFromTensionLines) {
	    m_describedDrawnObject =
		new DescribedDrawnObject(new ObjectGenerator(m_domainDescription, description).generate(), description, m_showMarks,
					 m_marksEnabled);
	} else {
	    m_describedDrawnObject =
		new DescribedDrawnObject(new ObjectGenerator(m_domainDescription, description).generateStraightenedOriginal(), description, m_showMarks,
					 m_marksEnabled);
	}
    }

    /**
     * Describes the sketches object using ObjectDescription class and
     * prints the description.
     * 
     * @param frame the application frame (unused).
     */
    public void describeSymbol(JFrame frame) {
	if (m_strokes.isEmpty()) {
	    System.out.println("\nNo object drawn.\n");
	    return;
	}
	// The name given here is replaced by the user-entered one in saveSymbol before the description
	// enters the domain.
	m_currentDescription = new ObjectDescription("foo");
	// The current domain is passed along with the strokes, so the result can change as objects are
	// added to it.
	m_currentDescription.generateDescription(m_strokes, m_domainDescription);
	m_currentDescription.print(System.out, m_printDetails, m_printInitial, 
		m_printHighConfidence, m_printHighRelevance, m_printGroups, 
		m_printNonRedundant, m_printSubobjects);
	generateObject(m_currentDescription);
	repaint();
    }

    /**
     * Saves user's symbol into the domain description under a name
     * entered by the user.
     */
    public void saveSymbol() {
	// The order of checks decides which message is printed. An object shown through selectObject
	// has m_objectModified false, so it cannot be saved again.
	if ( !m_objectModified) {
	    System.out.println("\nNo changes to be saved.\n");
	    return;
	}
	if (m_strokes.isEmpty()) {
	    System.out.println("\nNo object drawn.\n");
	    return;
	}
	if (m_currentDescription == null || m_describedDrawnObject == null) {
	    System.out.println("\nNo description generated.\n");
	    return;
	}
	//get symbol name
	String symbolName = JOptionPane.showInputDialog("Symbol name:");
	// Cancelling returns before the description is renamed, so the domain is left unchanged.
	if (symbolName == null) {
	    return;
	}
	m_currentDescription.setName(symbolName);

	System.out.print("\n\nDESCRIPTION FOR " + symbolName + " RECORDED\n");

	//get parent names
	Vector parentNames = new Vector();

	// A subobject whose primitive count equals the whole object's count covers the entire drawing,
	// so its name is recorded as a parent of the new symbol. For example, with 4 primitives drawn,
	// a found 4-primitive "square" makes "square" a parent, while a 2-primitive subobject is
	// ignored. Names are added once even if several matching subobjects share them.
	for (Iterator subobjects = m_currentDescription.subobjects().iterator(); subobjects.hasNext();) {
	    Subobject subobject = (Subobject) subobjects.next();
	    if (subobject.description().primitives().size() == m_currentDescription.primitives().size() &&
		    !parentNames.contains(subobject.description().name())) {
		parentNames.addElement(subobject.description().name());
	    }
	}

	// The generated drawn object is stored together with the description, which is why both are
	// required above.
	m_domainDescription.addObject(m_currentDescription, parentNames, m_describedDrawnObject);
	m_domainDescription.printObjectNames(System.out);
    }
    
    /**
     * Writes the whole object description into the training data file.
     */
    public void saveToFile() {
	// A description only counts as generated when both it and its drawn object exist.
	if (m_currentDescription == null || m_describedDrawnObject == null) {
	    System.out.println("\nNo description generated.\n");
	    return;
	}
	DomainDescriptionFileIO.writeObjectDescription(m_currentDescription, "ddg" + File.separator + "trainingData" + File.separator);
    }
    
    /**
     * Sets relevance threshold. Data to be set is entered by the user through the
     * input dialog.
     */
    public void setRelevanceThreshold() {
	// The prompt shows the static default, and the new value replaces it for all ObjectDescription
	// use. Nothing is regenerated here.
	double newValue = ObjectDescription.DEFAULT_RELEVANCE_THRESHOLD;
	String newValueString = JOptionPane.showInputDialog("Current threshold: " + newValue + ". New threshold (in [0;1]):");
	if (newValueString == null) {
	    return;
	}
	try {
	    newValue = (new Double(newValueString)).doubleValue();
	} catch (NumberFormatException exception) {
	    return;
	}
	// Values outside [0;1] and text that does not parse as a number are dropped without a message.
	if (newValue < 0 || newValue > 1) {
	    return;
	}
	ObjectDescription.DEFAULT_RELEVANCE_THRESHOLD = newValue;
	System.out.println("\nNew threshold: " + newValue + "\n");
    }

    /**
     * Sets max offset tolerance. Data to be set is entered by the user through the
     * input dialog.
     */
    public void setToleranceThreshold() {
	// Util.MAX_OFFSET is also the background grid spacing in paintComponent, which is why this
	// method repaints.
	double newValue = Util.MAX_OFFSET;
	String newValueString = JOptionPane.showInputDialog("Current threshold: " + newValue + ". New threshold (> 0):");
	if (newValueString == null) {
	    return;
	}
	try {
	    newValue = (new Double(newValueString)).doubleValue();
	} catch (NumberFormatException exception) {
	    return;
	}
	// Only strictly positive values are accepted.
	if (newValue <= 0) {
	    return;
	}
	Util.MAX_OFFSET = newValue;
	System.out.println("\nNew threshold: " + newValue + "\n");
	repaint();
    }

    /**
     * Loading objects is currently not supported.
     * 
     * <p><b>Note:</b>
     * It is not usable because when the
     * object is loaded there is not graphical view of it given.
     * </p>
     */
    public void loadObject() {
	// This always throws, so the "Load Object..." menu item never loads anything.
	throw new FailureException("Currently not supported because when the " +
		"object is loaded there is not graphical view of it given");
    }
    
    /**
     * Displays an object in the domain by prompting the user
     * for the object's name. This name is obtained from the array of
     * all possible names which is generated from the all possible objects
     * in the domain. 
     */
    public void selectObject() {
	if (m_domainDescription.isEmpty()) {
	    System.out.println("\nDomain is Empty\n");
	    return;
	}
	// Slot 0 holds the "Select one" prompt, so the array has one more entry than the domain; 3
	// objects give 4 entries.
	String[] possibleObjects = new String[m_domainDescription.size() + 1];
	possibleObjects[0] = "Select one";
	Vector domainObjects = m_domainDescription.objectList();
	for (int i = 0; i < domainObjects.size(); i++) {
	    possibleObjects[i + 1] = ((ObjectDescription) domainObjects.elementAt(i)).name();
	}
	String objectName = (String) JOptionPane.showInputDialog(null, "Objects in Domain:", "Show Object", JOptionPane.INFORMATION_MESSAGE,
								 null, possibleObjects, possibleObjects[0]);
	// Choosing the prompt entry is treated like cancelling, so an object saved under that exact
	// name cannot be chosen here.
	if (objectName == null || objectName.equals("Select one")) {
	    return;
	}
	// clear() leaves the strokes empty and m_objectModified false, so the displayed object cannot
	// be undone, re-saved with Save, or described again with Go.
	clear();
	m_currentDescription = m_domainDescription.getObject(objectName);
	m_currentDescription.print(System.out, m_printDetails, m_printInitial, m_printHighConfidence, m_printHighRelevance, m_printGroups, m_printNonRedundant, m_printSubobjects);
	generateObject(m_currentDescription);
	repaint();
    }
    
    /**
     * StrokeDataEvent handler.
     * <p> Input list of strokes to the 'm_strokes' vector.
     * Then if its needed the 'm_straightenOnDrawing' variable is set
     * and the strokes are straighten.
     * Making the 'm_describedDrawnObject' to be NULL means that an object
     * has to be regenerated. At the end of the function the panel is
     * repainted.</p>
     * 
     * @param stroke StrokeData struct received from the stroke drawer assistant. 
     */
    public void handleStroke(StrokeData stroke) {
	m_objectModified = true;
	m_strokes.addElement(new StrokeInput(stroke));
	if (m_straightenOnDrawing) {
	    // This generator is built on an empty domain and an empty description and is used only to
	    // straighten. The whole m_strokes vector is passed on every stroke, not just the new one,
	    // and the return value is not used.
	    ObjectGenerator generator = new ObjectGenerator(new DomainDescription(), new ObjectDescription());
		generator.straightenStrokes(m_strokes);
	}
	// A new stroke invalidates both the generated object and its description, so saveSymbol and
	// saveToFile refuse until Go is pressed again.
	m_describedDrawnObject = null;
	m_currentDescription = null;
	repaint();
    }
    
    /**
     * Override of this function from the SketchPanel class. Paints the
     * strokes on the panel or, if the object has been described, paints the
     * stroked found during the description process.
     * 
     * @param g component graphics to paint in.
     */
    public void paintComponent(Graphics g) {
	Dimension d = getSize();
	g.setColor(BG_COLOR);
	g.fillRect(0, 0, (int)d.getWidth(), (int) d.getHeight());
	g.setColor(GRID_COLOR);
	// Grid spacing is the truncated tolerance. With a width of 500 and Util.MAX_OFFSET 12.7, (int)
	// gives 12, so 41 vertical lines are drawn at x = 0, 12, ..., 480, and no line is drawn at the
	// right edge.
	int step = Math.max(1, (int)Util.MAX_OFFSET);
	for (int i = 0; i < (int)d.getWidth()/step; i++) {
	    g.drawLine(i*step, 0, i*step, (int)d.getHeight());
	}
	for (int i = 0; i < (int)d.getHeight()/step; i++) {
	    g.drawLine(0, i*step, (int)d.getWidth(), i*step);
	}
	// Raw strokes are painted only while no object is generated; once one exists it is painted in
	// their place.
	if (m_describedDrawnObject == null) {
	    for (Iterator strokes = m_strokes.iterator(); strokes.hasNext();) {
		((StrokeInput) strokes.next()).paint(g);
	    }
	} else {
	    // This reads the flag's current value, not the value used when the object was generated,
	    // so toggling the option changes whether tension lines are shown on the next repaint
	    // without regenerating. The methods here that set m_describedDrawnObject through
	    // generateObject set m_currentDescription first.
	    if (m_generateFromTensionLines) {
		// The strongest line is found in a first pass so that each line can be painted relative to
		// it in the second. Tension lines are painted before the object so the object is drawn
		// over them, and the debug output is painted last, on top of everything.
		double maxStrength = 0;
		for (Iterator lines = m_currentDescription.tensionLines().iterator(); lines.hasNext();) {
		    TensionLine line = (TensionLine) lines.next();
		    if (line.strength() > maxStrength) {
			maxStrength = line.strength();
		    }
		}
		for (Iterator lines = m_currentDescription.tensionLines().iterator(); lines.hasNext();) {
		    ((TensionLine) lines.next()).paint(g, maxStrength, m_currentDescription.primToGeomParts());
		}
	    }
	    m_describedDrawnObject.paint(g);
	    g.setColor(DEBUG_COLOR);
	    drawnDebugOutput.paint(g);
	}
    }

    /**
     * Sets the listener for mouse motion and adds mouse listeners
     * to the screen. Adds them to the moseMoved, mouseDragged,
     * mousePresseded and mouseReleased events.
     */
    protected void addMouseListeners() {
	addMouseMotionListener(new MouseMotionListener() {
	    
	    public void mouseMoved(MouseEvent e) {
		// Hover selection is tracked only while marks are shown, and the panel repaints only when
		// the selection actually changes, not on every move.
		if (m_describedDrawnObject == null || ! m_showMarks) {
		    return;
		}
		m_describedDrawnObject.mouseMoved(new Point(e.getPoint()));
		if (m_describedDrawnObject.selectionChanged()) {
		    repaint();
		}
	    }

	    public void mouseDragged(MouseEvent e) {
		if ( ! m_isRecognizing) {
		    return;
		}
		Point point = new Point(e.getPoint());
		// The segment is drawn straight onto the component for immediate feedback. The full
		// picture is produced later by paintComponent. m_previousPoint is seeded in mousePressed.
		if (isPaintingAsWeGo()) {
		    Graphics g = getGraphics();
		    g.setColor(getForeground());
		    g.drawLine((int)point.x, (int)point.y, (int)m_previousPoint.x, (int)m_previousPoint.y);
		}
		m_previousPoint = point;
		addPoint(point, getTimeStamp(e));
	    }
	});

	addMouseListener(new MouseAdapter() {

	    public void mousePressed(MouseEvent e) {
		// A press starts a new stroke only when no primitive is selected; otherwise the click
		// belongs to mark selection and no point is recorded.
		if (m_describedDrawnObject == null || ! m_describedDrawnObject.primitiveSelected()) {
		    reset();
		    if (m_isRecognizing) {
			m_previousPoint = new Point(e.getPoint());
			addPoint(new Point(e.getPoint()), getTimeStamp(e));
		    }
		}
	    }

	    public void mouseReleased(MouseEvent e) {
		// The release mirrors the press. With a primitive selected, marks are filtered to the
		// selection. Otherwise a stroke is fired only if the recorder has enough data, so a bare
		// click adds nothing.
		if (m_describedDrawnObject != null && m_describedDrawnObject.primitiveSelected()) {
		    m_describedDrawnObject.showOnlySelectedMarks();
		    repaint();
		} else {
		    if (! m_isRecognizing) {
			return;
		    }
		    if (m_sdr.hasSufficientData()) {
			StrokeData data = m_sdr.getStrokeData();
			// handleStroke receives this because the constructor registered this panel as its own
			// StrokeDataListener.
			fireStrokeDataEvent(data);
			if (m_describedDrawnObject != null) {
			    m_describedDrawnObject.showOnlySelectedMarks();
			}
		    }
		}
	    }
	});
    }

    /**
     * The whole Concept Sketch interface is created here.
     *
     */
     public static void main(String[] args) {
	JFrame frame = new JFrame("Draw a Symbol:");
	frame.setSize(700, 570);
	frame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		System.exit(0);
	    }
	});

	// Laying out along the X axis puts the drawing panel on the left and the constraint checkboxes
	// on the right.
	frame.getContentPane().setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.X_AXIS));

	JPanel learnerPanel = new JPanel(new BorderLayout());
	frame.getContentPane().add(learnerPanel);

	final DomainDescriptionGenerator learner = new DomainDescriptionGenerator();
	learner.setBorder(BorderFactory.createEtchedBorder());
	learnerPanel.add(learner, BorderLayout.CENTER);

	JPanel checkboxPanel = new JPanel();
	checkboxPanel.setLayout(new BoxLayout(checkboxPanel, BoxLayout.Y_AXIS));
	frame.getContentPane().add(checkboxPanel);

	// Each label is also the key that its checkbox writes into m_marksEnabled. All checkboxes
	// start unchecked, and no key is stored until a box is first toggled.
	addConstraintCheckBox(learner, checkboxPanel, "above-centered");
	addConstraintCheckBox(learner, checkboxPanel, "right-centered");
	addConstraintCheckBox(learner, checkboxPanel, "above");
	addConstraintCheckBox(learner, checkboxPanel, "below");
	addConstraintCheckBox(learner, checkboxPanel, "right");
	addConstraintCheckBox(learner, checkboxPanel, "left");
	addConstraintCheckBox(learner, checkboxPanel, "upper-right");
	addConstraintCheckBox(learner, checkboxPanel, "upper-left");
	addConstraintCheckBox(learner, checkboxPanel, "lower-right");
	addConstraintCheckBox(learner, checkboxPanel, "lower-left");
	addConstraintCheckBox(learner, checkboxPanel, "parallel");
	addConstraintCheckBox(learner, checkboxPanel, "perpendicular");
	addConstraintCheckBox(learner, checkboxPanel, "same-length");
	addConstraintCheckBox(learner, checkboxPanel, "longer");

	JToolBar toolBar = new JToolBar();
	learnerPanel.add(toolBar, BorderLayout.NORTH);

	// "Save" button
	JButton saveButton = new JButton("   Save   ");
 	toolBar.add(saveButton);
	saveButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.saveSymbol();
	    }
	});

	// "Describe" button
	JButton describeButton = new JButton("    Go    ");
	toolBar.add(describeButton);
	describeButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.describeSymbol(frame);
	    }
	});

	//"Undo Button"
	JButton undoButton = new JButton("   Undo   ");
	toolBar.add(undoButton);
	undoButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.undoStroke();
	    }
	});

	// "Clear" button
	JButton clearButton = new JButton("   Clear  ");
	toolBar.add(clearButton);
	clearButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.clear();
	    }
	});

	// MENU BUTTONS
	JMenuBar menuBar = new JMenuBar();
	frame.setJMenuBar(menuBar);

	// DOMAIN MENU
	JMenu menuDomain = new JMenu("Domain");
	menuBar.add(menuDomain);

	// SAVE DOMAIN
	JMenuItem saveDomain = new JMenuItem("Save domain");
	menuDomain.add(saveDomain);
	saveDomain.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.saveDomainDescription();
	    }
	});

	// LOAD DOMAIN
	JMenuItem loadDomain = new JMenuItem("Load domain");
	menuDomain.add(loadDomain);
	loadDomain.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.loadDomainDescription();
	    }
	});

	menuDomain.addSeparator();

	// DISPLAY OBJECT FROM DOMAIN
	JMenuItem displayObject = new JMenuItem("Display Object...");
	menuDomain.add(displayObject);
	displayObject.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.selectObject();
	    }
	});

	// CLEAR DOMAIN
	JMenuItem clearDomain = new JMenuItem("Clear Domain");
	menuDomain.add(clearDomain);
	clearDomain.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.m_domainDescription.clear();
	    }
	});

	// LOAD OBJECT
	JMenuItem loadObject = new JMenuItem("Load Object...");
	menuDomain.add(loadObject);
	loadObject.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.loadObject();
	    }
	});

	// OBJECT MENU
	JMenu menuObject = new JMenu("Object");
	menuBar.add(menuObject);

	// SAVE STROKES
	JMenuItem saveStrokes = new JMenuItem("Save strokes");
	menuObject.add(saveStrokes);
	saveStrokes.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.saveStrokes();
	    }
	});

	// LOAD STROKES
	JMenuItem loadStrokes = new JMenuItem("Load strokes");
	menuObject.add(loadStrokes);
	loadStrokes.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.loadStrokes();
	    }
	});

	menuObject.addSeparator();

	// SAVE DESCRIPTION
	JMenuItem saveDescription = new JMenuItem("Save description");
	menuObject.add(saveDescription);
	saveDescription.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.saveDescriptionObject();
	    }
	});

	// LOAD DESCRIPTION
	JMenuItem loadDescription = new JMenuItem("Load description");
	menuObject.add(loadDescription);
	loadDescription.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.loadDescriptionObject();
	    }
	});

	menuObject.addSeparator();

	// PRINT CONNECTED COMPONENTS
	JMenuItem connectedComponents = new JMenuItem("Print Connected Componets");
	menuObject.add(connectedComponents);
	connectedComponents.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Components are computed over all constraints of the current description and numbered
		// from 1.
		if (learner.m_currentDescription == null) {
		    System.out.println("\nNo description generated\n");
		    return;
		}
		System.out.println("\nCONNECTED COMPONENTS:");
		Iterator components =
		    learner.m_currentDescription.findConnectedComponents(learner.m_currentDescription.allConstraints()).iterator();
		int componentNumber = 1;
		while (components.hasNext()) {
		    PrimitiveList list = (PrimitiveList) components.next();
		    System.out.println("Component " + componentNumber + ":");
		    list.print(System.out);
		    componentNumber++;
		}
	    }
	});

	// PRINT OBSTRUCTION MATRIX
	JMenuItem obstruction = new JMenuItem("Print Obstruction Matrix");
	menuObject.add(obstruction);
	obstruction.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (learner.m_currentDescription == null) {
		    System.out.println("\nNo description generated\n");
		    return;
		}
		learner.m_currentDescription.printObstruction(System.out);
	    }
	});

	// PROXIMITY MATRIX
	JMenuItem proximity = new JMenuItem("Print Proximity Matrix");
	menuObject.add(proximity);
	proximity.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (learner.m_currentDescription == null) {
		    System.out.println("\nNo description generated\n");
		    return;
		}
		learner.m_currentDescription.printProximity(System.out);
	    }
	});

	// PRINT GROUPS
	JMenuItem groups = new JMenuItem("Print Groups");
	menuObject.add(groups);
	groups.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (learner.m_currentDescription == null) {
		    System.out.println("\nNo description generated\n");
		    return;
		}
		learner.m_currentDescription.grouping().print(System.out);
	    }
	});

	// PRINT TENSION LINES
	JMenuItem tensionLines = new JMenuItem("Print Tension Lines");
	menuObject.add(tensionLines);
	tensionLines.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (learner.m_currentDescription == null) {
		    System.out.println("\nNo description generated\n");
		    return;
		}
		learner.m_currentDescription.tensionLines().print(System.out);
	    }
	});

	menuObject.addSeparator();
	    
	// SAVE DESCRIPTION TO TRAINING DATA FILE
	JMenuItem saveToFile = new JMenuItem("Save Description to File");
	menuObject.add(saveToFile);
	saveToFile.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.saveToFile();
	    }
	});
	
	// SHOW MARKS CHECKBOX
	JCheckBoxMenuItem marksCB = new JCheckBoxMenuItem("Show Found Constraints");
	// The item is checked from the field before its listener is added, so this initial setting
	// does not flip the flag. After that, each state change flips the field to stay in step.
	marksCB.setSelected(learner.m_showMarks);
	menuObject.add(marksCB);
	marksCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		learner.m_showMarks = !learner.m_showMarks;
		// With no generated object only the flag changes; generateObject passes it to the next
		// object.
		if (learner.m_describedDrawnObject == null) {
		    return;
		}
		learner.m_describedDrawnObject.setShowMarks(learner.m_showMarks);
		learner.repaint();
	    }
	});

	JMenu menuOptions = new JMenu("Options");
	menuBar.add(menuOptions);

	// PRINT INITIAL CHECKBOX
	JCheckBoxMenuItem printInitialCB = new JCheckBoxMenuItem("Print Initial Constraints");
	printInitialCB.setSelected(learner.m_printInitial);
	menuOptions.add(printInitialCB);
	printInitialCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		learner.m_printInitial = !learner.m_printInitial;
	    }
	});

	JCheckBoxMenuItem printHighConfidenceCB = new JCheckBoxMenuItem("Print High Confidence Constraints");
	printHighConfidenceCB.setSelected(learner.m_printHighConfidence);
	menuOptions.add(printHighConfidenceCB);
	printHighConfidenceCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		learner.m_printHighConfidence = !learner.m_printHighConfidence;
	    }
	});

	JCheckBoxMenuItem printHighRelevanceCB = new JCheckBoxMenuItem("Print High Relevance Constraints");
	printHighRelevanceCB.setSelected(learner.m_printHighRelevance);
	menuOptions.add(printHighRelevanceCB);
	printHighRelevanceCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		learner.m_printHighRelevance = !learner.m_printHighRelevance;
	    }
	});

	JCheckBoxMenuItem printGroupsCB = new JCheckBoxMenuItem("Print Grouping");
	printGroupsCB.setSelected(learner.m_printGroups);
	menuOptions.add(printGroupsCB);
	printGroupsCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		learner.m_printGroups = !learner.m_printGroups;
	    }
	});

	JCheckBoxMenuItem printNonRedundantCB = new JCheckBoxMenuItem("Print Non-Redundant Constraints");
	printNonRedundantCB.setSelected(learner.m_printNonRedundant);
	menuOptions.add(printNonRedundantCB);
	printNonRedundantCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		learner.m_printNonRedundant = !learner.m_printNonRedundant;
	    }
	});

	JCheckBoxMenuItem printSubobjectsCB = new JCheckBoxMenuItem("Print Identified Subobjects");
	printSubobjectsCB.setSelected(learner.m_printSubobjects);
	menuOptions.add(printSubobjectsCB);
	printSubobjectsCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		learner.m_printSubobjects = !learner.m_printSubobjects;
	    }
	});

	menuOptions.addSeparator();
	
	// SHOW DETAILS CHECKBOX
	JCheckBoxMenuItem printDetailsCB = new JCheckBoxMenuItem("Show Details");
	printDetailsCB.setSelected(learner.m_printDetails);
	menuOptions.add(printDetailsCB);
	printDetailsCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		learner.m_printDetails = !learner.m_printDetails;
	    }
	});

	// STRAIGHTEN ON DRAWING CHECKBOX
	JCheckBoxMenuItem straightenOnDrawingCB = new JCheckBoxMenuItem("Straighten strokes during drawing");
	straightenOnDrawingCB.setSelected(learner.m_straightenOnDrawing);
	menuOptions.add(straightenOnDrawingCB);
	straightenOnDrawingCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		learner.m_straightenOnDrawing = !learner.m_straightenOnDrawing;
	    }
	});

	menuOptions.addSeparator();

	// DEBUG MODE CHECKBOX
	JCheckBoxMenuItem debugModeCB = new JCheckBoxMenuItem("Debug Mode");
	debugModeCB.setSelected(Util.DEBUG_MODE);
	menuOptions.add(debugModeCB);
	debugModeCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		// Util.DEBUG_MODE is a static flag shared by all users of Util, not a setting of this
		// panel.
		Util.DEBUG_MODE = !Util.DEBUG_MODE;
	    }
	});

	menuOptions.addSeparator();

	// CHANGE RELEVANCE THRESHOLD
	JMenuItem relevanceThreshold = new JMenuItem("Change Relevance Threshold...");
	menuOptions.add(relevanceThreshold);
	relevanceThreshold.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.setRelevanceThreshold();
	    }
	});

	// CHANGE TOLERANCE THRESHOLD
	JMenuItem toleranceThreshold = new JMenuItem("Change Tolerance Threshold...");
	menuOptions.add(toleranceThreshold);
	toleranceThreshold.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		learner.setToleranceThreshold();
	    }
	});

	menuOptions.addSeparator();
	
	// GENERATE FROM TENSION LINES CHECKBOX
	JCheckBoxMenuItem generateFromTensionLinesCB = new JCheckBoxMenuItem("Generation From Tension Lines");
	generateFromTensionLinesCB.setSelected(learner.m_generateFromTensionLines);
	menuOptions.add(generateFromTensionLinesCB);
	generateFromTensionLinesCB.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		// This affects the next generation. It does not repaint, but the next repaint already
		// reads the new value.
		learner.m_generateFromTensionLines = !learner.m_generateFromTensionLines;
	    }
	});
	
	frame.setVisible(true);
    }

     /**
      * Auxiliary fuction for main() for creating checkboxes and adding listeners
      * to them.
      * 
      * @param learner is out DomainDescriptionGenerator instance.
      * @param checkboxPanel is panel to add checkbox to.
      * @param name is checkbox title.
      */
     private static void addConstraintCheckBox(final DomainDescriptionGenerator learner, JPanel checkboxPanel, final String name) {
	final JCheckBox checkBox = new JCheckBox(name);
	checkboxPanel.add(checkBox);
	checkBox.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		// The stored value is the box's current state. The same Hashtable is handed to each
		// DescribedDrawnObject in generateObject, and only a repaint is triggered here.
		learner.m_marksEnabled.put(name, new Boolean(e.getStateChange() == ItemEvent.SELECTED));
		learner.repaint();
	    }
	});
     }
}
