package edu.mit.sketch.language.debugger;

import edu.mit.sketch.language.io.LSDHandler;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ImageDef;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.util.gui.CollapsablePanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Form for editing one ShapeDef, laid out as collapsible sections; which sections appear depends
 * on the type passed to the constructor.
 */
public class ShapeDefinitionFormPanel extends JPanel {
	// the serialization id
	private static final long serialVersionUID = 3257007674280654384L;

	// the image pane
	private ImageCardPane m_imagePane = new ImageCardPane();
	
	// the file getter/setter
	private LSDHandler m_lsd_handler = new LSDHandler();
	
	// our internal panel
	private JPanel m_internalPanel = new JPanel();
	
	// label and submission button
	private JButton m_submit = new JButton("Save");
	
	// shape name label
	private JLabel m_shapeNameLabel = new JLabel("No Shape Loaded");
	
	// extends field
	private JTextField m_extends = new JTextField(10);
	
	// list of shape definitions
	private DomainList m_domainList;
	
	// whether or not this is for primitives
	public static final int ALL = 0;
	/**
	 * ALL shows the image pane and the component, constraint, alias, display and editing sections;
	 * USER_STUDY shows only components and constraints; PRIMITIVES shows properties, display and
	 * editing.
	 */
	public static final int USER_STUDY = 1;
	public static final int PRIMITIVES = 2;

	// list of panels
	private Vector<SectionPanel> m_sectionPanels = new Vector<SectionPanel>();
	
	// the shape Def
	private ShapeDef m_shapeDef = new ShapeDef("New");
	
	// whether this is for primitives or user-study
	private int m_type = ALL;

	// the individual panels
	private SectionPanel m_propertyPanel, m_componentPanel, m_constraintPanel,
	                     m_aliasPanel, m_displayPanel, m_editingPanel;
	
	/**
	 * Constructs a ShapeDefinitionFormPanel
	 * @param parent the enclosing class
	 */
	public ShapeDefinitionFormPanel(int type, ShapePanel parent, DomainList domainList) {
		// set the class variables
		this.setLayout(new BorderLayout());
		m_type = type;

		// set the sizes
		Font f = new Font(getFont().getName(), getFont().getStyle(), getFont().getSize() - 4);
		// The form font is 4 points smaller than the inherited one.
		this.setFont(f);
		
		// add the shapeDef
		m_domainList = domainList;
		// set the size
		m_internalPanel.setSize(200, 200);

		// set the layout
		m_internalPanel.setLayout(new BoxLayout(m_internalPanel, BoxLayout.Y_AXIS));
		
		// add the panel for the shape name, extends button
		JPanel labelPanel = new JPanel();
		labelPanel.add(m_shapeNameLabel);
		labelPanel.add(m_extends);
		m_internalPanel.add(labelPanel);

		
		// create the sections
		m_propertyPanel   = new SectionPanel(domainList, 6, "(SYNTAX: Type | Name | Description)");
		m_componentPanel  = new SectionPanel(domainList, 0, "(SYNTAX: Type | Name)");
		m_constraintPanel = new SectionPanel(domainList, 1, "(SYNTAX: Constraint | Arguments)");
		m_aliasPanel      = new SectionPanel(domainList, 2, "(SYNTAX: Type | New_Name | Old_Name)");
		m_displayPanel    = new SectionPanel(domainList, 3, "(SYNTAX: Command | Arguments)");
		m_editingPanel    = new SectionPanel(domainList, 4, "(SYNTAX: Trigger | Arguments | (more triggers)... | Action | Arguments)");
		
		// add the image pane if necessary
	    if (type == ALL) m_internalPanel.add(m_imagePane);

		// the section panels
		if (type == PRIMITIVES) m_sectionPanels.add(m_propertyPanel);
		else {
			// The order panels are added here fixes both their on-screen order and the order in
			// which getShapeDef lets each panel fill the ShapeDef.
			m_sectionPanels.add(m_componentPanel);
			m_sectionPanels.add(m_constraintPanel);
		}
		if (type == ALL) m_sectionPanels.add(m_aliasPanel);
		if (type != USER_STUDY) {
			m_sectionPanels.add(m_displayPanel);
			m_sectionPanels.add(m_editingPanel);
		}
		
		// add all the panels
		for (SectionPanel panel: m_sectionPanels) 
			m_internalPanel.add(new CollapsablePanel(panel.getTitle(), panel));

		// on the bottom, put the submission button
		m_internalPanel.add(m_submit);
		
		// set our listeners
		m_submit.addActionListener(new SubmitListener());

		// Placed NORTH so the form keeps its preferred height instead of stretching.
		this.add(m_internalPanel, BorderLayout.NORTH);
		
		// set the shape definition
		setShapeDef(m_shapeDef);
	}
	
	// the action listener for the submit button
	public class SubmitListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			save();
		}
	}

	
	/**
	 * Sets the shape definition
	 */
	public void setShapeDef(ShapeDef sd) {
		// set the class variable
		if (m_domainList.getShapeDef(m_shapeDef.getName())== null) m_domainList.addShapeDef(m_shapeDef);
		// The registration check above uses the outgoing m_shapeDef, not sd, so the constructor's
		// "New" definition is added to the domain list the first time.
		m_shapeDef = sd;
		m_extends.setText(sd.getIsA());
		// ALL and USER_STUDY forms are both labelled as user-defined.
		if (m_type == PRIMITIVES) m_shapeNameLabel.setText("PRIMITIVE SHAPE: " + sd.getName() + " extends ");
		else m_shapeNameLabel.setText("USER-DEFINED SHAPE: " + sd.getName() + " extends ");
		
		// now set each of our panels from this shape definition
		for (SectionPanel panel: m_sectionPanels) panel.set(sd);
		
		// then get the images
		m_imagePane.reset();
		// Image files are resolved under "images/" in the handler's upDirectory, taken once for all.
		File folder = sd.getImages().isEmpty() ? null : m_lsd_handler.upDirectory();
		for (ImageDef id: sd.getImages()) {
			File imagefile = new File(folder, "images/"+id.getFilename());
			m_imagePane.addImage(imagefile.getPath(), id.getDescription());
		}

		// update the user interface
		this.updateUI();
		// Sections may have gained or lost rows, so the layout must be recomputed.
		this.revalidate();
	}
	
	/**
	 * Removes all the subshapes
	 */
	public void setShapeDef() {
		// Each section keeps one blank row; m_shapeDef, the extends field and the name label are
		// left as they were.
		for (SectionPanel panel: m_sectionPanels) {
			panel.removeAllLADDER();
			panel.addBlank(null);
		}
		m_imagePane.reset();

		// update the user interface
		this.updateUI();
		this.revalidate();
	}

	
	/**
	 * Gets the shape definition
	 * @return the ShapeDef
	 */
	public ShapeDef getShapeDef(ShapeDef sd) {
		// get the definitions from each of the sections
		for (SectionPanel panel: m_sectionPanels) sd = panel.get(sd);
		// get the shape definition from the text
		sd.setIsA(m_extends.getText());
		return sd;
	}
	
	
	/**
	 * Gets the class variable shape definition
	 * @return the current shape definition
	 */
	public ShapeDef getShapeDef() {
		// Prints a hint but still returns null to the caller.
		if (m_shapeDef == null) System.err.println("Please compile first");
		return m_shapeDef;
	}
	
	
	/**
	 * Loads from a specific shape
	 */
	public void load(String shapename) {
		setShapeDef(m_domainList.getShapeDef(shapename));
		
	}

	/**
	 * Loads a shape definition through the file handler
	 */
	public ShapeDef load(DomainList domainList) {
		ShapeDef sd = m_lsd_handler.load(domainList);
		// A cancelled dialog gives null and leaves the form as it was.
		if (sd != null) setShapeDef(sd);
		return sd;
	}

	/**
	 * Saves a new ShapeDefinition to a given file
	 * @param f
	 */
	public void saveFile(File f) {
		// Reuses the current definition, so fields the sections do not edit keep their values;
		// unlike save, no change event is fired.
		m_shapeDef = getShapeDef(m_shapeDef);
		m_lsd_handler.setFile(f);
		m_lsd_handler.save(m_shapeDef);
		// now reset this thing
		setShapeDef(m_shapeDef);
		// add to the list
		if (m_domainList.getShapeDef(m_shapeDef.getName()) == null) m_domainList.addShapeDef(m_shapeDef);
	}

	
	/**
	 * Saves a shape definition
	 */
	public void save() {
		// Reuses the current definition, so fields the sections do not edit keep their values.
		m_shapeDef = getShapeDef(m_shapeDef);
		m_lsd_handler.save(m_shapeDef);
		if (m_domainList.getShapeDef(m_shapeDef.getName()) != null &&
		    !m_domainList.getName().equals("UserStudy")) {
		}
		// now reset this thing
		setShapeDef(m_shapeDef);
		// add to the list
		if (m_domainList.getShapeDef(m_shapeDef.getName()) == null) m_domainList.addShapeDef(m_shapeDef);
		// Listeners such as the shape combo boxes rebuild their choices on this event.
		m_domainList.fireChanged();
	}

	/**
	 * Saves the shape definition to a different file
	 */
	public void saveAs() {
		// Same sequence as save, but the handler chooses a new file.
		m_shapeDef = getShapeDef(m_shapeDef);
		m_lsd_handler.saveAs(m_shapeDef);
		// now reset this thing
		setShapeDef(m_shapeDef);
		// add to the list
		if (m_domainList.getShapeDef(m_shapeDef.getName()) == null) m_domainList.addShapeDef(m_shapeDef);
		// update the domain list
		m_domainList.fireChanged();
	}

	/**
	 * Clears the shape definition
	 */
	public void clear() {
		m_lsd_handler.upDirectory();
		setShapeDef();
	}

	/**
	 * Trains the domain list's Rubine classifier again (its examples changed).
	 */
	public void retrainDomainList() {
		m_domainList.trainClassifier();
	}

	/**
	 * Sets the domain list
	 */
	public void setDomainList(DomainList domainList) {
		m_domainList = domainList;
		// Sections hold their own reference, so they must be updated too.
		for (SectionPanel panel: m_sectionPanels) panel.setDomainList(domainList);
	}
}
