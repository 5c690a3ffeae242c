/*
 * Builds the debugger window's menu bar (File, Debug, View and Help) and wires every menu item to
 * a small inner listener that forwards the click either to the parent frame or to the shape panel.
 * Shape-definition and domain-list file actions first ask the parent frame to switch to the
 * matching panel, then call the load or save method, so the right panel is showing before the
 * action runs. The three recognizer radio items share one button group: the constructor preselects
 * the one matching the parent's current recognizer, and later clicks pass the chosen constant back
 * to the parent. Loading an image also triggers re-recognition and a repaint. Help starts a
 * platform-specific viewer for the bundled documentation file.
 */
package edu.mit.sketch.language.debugger;

import edu.mit.sketch.language.recognizer.ShapeRecognizer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Creates the menu located on the top of the window.
 *
 */
public class DebugMenu extends JMenuBar {
	/**
	 * Fixed serialization id, needed because JMenuBar is Serializable.
	 */
	private static final long serialVersionUID = 3256727273196239156L;

	/**
	 * Top-level File menu, which holds the domain, shape, image and recognizer submenus plus the
	 * Run item.
	 */
	private JMenu m_file = new JMenu("File");
	private JMenu m_domain = new JMenu("Domain_List");
	private JMenuItem m_domain_load = new JMenuItem("Open/New");
	private JMenuItem m_domain_save = new JMenuItem("Save");
	private JMenuItem m_domain_save_as = new JMenuItem("Save As");
	
	/**
	 * Submenu for opening, saving, clearing and generating a single shape definition.
	 */
	private JMenu m_shape = new JMenu("DrawnShape Def");
	private JMenuItem m_shape_load = new JMenuItem("Open");
	private JMenuItem m_shape_save = new JMenuItem("Save");
	private JMenuItem m_shape_save_as = new JMenuItem("Save As");
	private JMenuItem m_shape_clear = new JMenuItem("New");
	/**
	 * Despite its label, this item is wired to ShapeGenerateConstraintListener, which calls
	 * generateTrue on the shape panel.
	 */
	private JMenuItem m_shapeGenerateNearMiss = new JMenuItem("Generate Nearmisses");
	/**
	 * Wired to ShapeGeneratePerceptualConstraintListener, which calls generatePerceptualShapeDef
	 * on the shape panel.
	 */
	private JMenuItem m_shapeGenerateConstraints = new JMenuItem("Generate Constraint List");
	private JMenuItem m_shape_generate_shape = new JMenuItem("Generate DrawnShape");
	private JMenuItem m_shape_debug_over_constrained = new JMenuItem("Generate Over Constrained");

	/**
	 * Image submenu; it is added under File, and all of its items act on the shape panel's
	 * drawing.
	 */
	private JMenu 	  m_image 		 = new JMenu("Image");
	private JMenuItem m_imageClear	 = new JMenuItem("Clear");
	private JMenuItem m_imageSave	 = new JMenuItem("Save");
	private JMenuItem m_imageLoad 	 = new JMenuItem("Load");
	private JMenuItem m_imageUndo 	 = new JMenuItem("Undo");
	private JMenuItem m_imageRedo	 = new JMenuItem("Redo");
	
	/**
	 * Recognizer choice; the three radio items become mutually exclusive only once the constructor
	 * adds them to a ButtonGroup.
	 */
	private JMenu 			  m_recognizerSelect = new JMenu("Recognizer");
	private JRadioButtonMenuItem    m_sezgin = new JRadioButtonMenuItem("Sezgin");
	private JRadioButtonMenuItem    m_brandon = new JRadioButtonMenuItem("Brandon");
	private JRadioButtonMenuItem    m_rubine = new JRadioButtonMenuItem("Rubine");
	/**
	 * Run sits directly in the File menu, not inside the recognizer submenu, and starts the
	 * application through the shape panel.
	 */
	private JMenuItem m_run = new JMenuItem("Run");
	
	/**
	 * Debug menu: one submenu prints recognizer filters, the other prints the current shapes.
	 */
	private JMenu   m_debug = new JMenu("Debug");
	private JMenu 	m_debugRecognizer = new JMenu("Print Recognizer Filter");
	private JMenuItem m_debugAllFilter = new JMenuItem("All");
	private JMenuItem m_debugShapeFilter = new JMenuItem("Shape");
	private JMenuItem m_debugNameFilter = new JMenuItem("Name");
	private JMenuItem m_debugAngleFilter = new JMenuItem("Angle");
	private JMenuItem m_debugXFilter = new JMenuItem("x");
	private JMenuItem m_debugYFilter = new JMenuItem("y");
	private JMenuItem m_debugMinXFilter = new JMenuItem("Min x");
	private JMenuItem m_debugMinYFilter = new JMenuItem("Min y");
	private JMenuItem m_debugMaxXFilter = new JMenuItem("Max x");
	private JMenuItem m_debugMaxYFilter = new JMenuItem("Max y");
	private JMenuItem m_debugAreaFilter = new JMenuItem("Area");
	private JMenuItem m_debugWidthFilter = new JMenuItem("Width");
	private JMenuItem m_debugHeightFilter = new JMenuItem("Height");
	private JMenuItem m_debugLengthFilter = new JMenuItem("Length");
	private JMenu     m_debugImage    = new JMenu("Debug Image");
	private JMenuItem m_debugPrintShapes    = new JMenuItem("Print Shapes");
	private JMenuItem m_debugPrintShapeTree = new JMenuItem("Print Shape Tree");
	
	/**
	 * View menu switches the shape panel between cleaned shapes and the original strokes.
	 */
	private JMenu m_view = new JMenu("View");
	private JMenuItem m_viewNeat = new JMenuItem("Cleaned Shapes");
	private JMenuItem m_viewMessy = new JMenuItem("Original Strokes");
	
	private JMenu m_help = new JMenu("Help");
	private JMenuItem m_helpDoc = new JMenuItem("Documentation");
	/** Path of the documentation PDF, relative to the working directory. */
	private final String docLocation = "doc/LADDERHelp.pdf";
	
	/**
	 * Target of most actions; the parent frame is used instead for panel switching, recognizer
	 * changes, domain files and shape loading.
	 */
	private ShapePanel m_shape_panel;
	private DebuggerFrame m_parent;

	/**
	 * The parent must already hold a recognizer with a processor, because the constructor reads it
	 * to preselect a radio item; a null there would throw here.
	 */
	public DebugMenu(DebuggerFrame parent, DomainListPanel dp, ShapePanel sp){
		m_parent = parent;
		m_shape_panel = sp;
		
		this.add(m_file);
			m_file.add(m_domain);
				m_domain.add(m_domain_load);
				m_domain.add(m_domain_save);
				m_domain.add(m_domain_save_as);
				m_domain_load.addActionListener(new DomainLoadListener());
				m_domain_save.addActionListener(new DomainSaveListener());
				m_domain_save_as.addActionListener(new DomainSaveAsListener());
			m_file.add(m_shape);
				m_shape.add(m_shape_load);
				m_shape.add(m_shape_save);
				m_shape.add(m_shape_save_as);
				m_shape.add(m_shape_clear);
				m_shape.add(m_shapeGenerateConstraints);
				m_shape.add(m_shapeGenerateNearMiss);
				m_shape.add(m_shape_generate_shape);
				m_shape.add(m_shape_debug_over_constrained);
				m_shape_load.addActionListener(new ShapeLoadListener());
				m_shape_save.addActionListener(new ShapeSaveListener());
				m_shape_save_as.addActionListener(new ShapeSaveAsListener());
				m_shape_clear.addActionListener(new ShapeClearListener());
				m_shapeGenerateConstraints.addActionListener(new ShapeGeneratePerceptualConstraintListener());
				m_shapeGenerateNearMiss.addActionListener(new ShapeGenerateConstraintListener());
				m_shape_generate_shape.addActionListener( new ShapeGenerateShapeListener() );
				m_shape_debug_over_constrained.addActionListener( new ShapeDebugOverConstrainedListener() );
		// Image submenu joins File after the domain and shape submenus, so it appears third in
		// that menu.
		m_file.add(m_image);
			m_image.add(m_imageClear);
			m_image.add(m_imageSave);
			m_image.add(m_imageLoad);
			m_image.add(m_imageUndo);
			m_image.add(m_imageRedo);
			m_imageClear.addActionListener(new ImageClearListener());
			m_imageSave.addActionListener(new ImageSaveListener());
			m_imageLoad.addActionListener(new ImageLoadListener());
			m_imageUndo.addActionListener(new ImageUndoListener());
			m_imageRedo.addActionListener(new ImageRedoListener());
			// A mnemonic, not an accelerator: Z picks Undo only while the Image menu is open, and
			// no Ctrl+Z shortcut is bound.
			m_imageUndo.setMnemonic(KeyEvent.VK_Z);
		// Grouping happens before preselection, so selecting one item leaves the other two
		// deselected.
		ButtonGroup g = new ButtonGroup();
		g.add(m_sezgin);
		g.add(m_brandon);
		g.add(m_rubine);
		// Compares the processor's current recognizer with each constant in turn; if it matches
		// none of the three, all radio items start unselected.
		if(m_parent.getRecognizer().getProcessor().getRecognizer() == ShapeRecognizer.BRANDON)
			m_brandon.setSelected(true);
		else if(m_parent.getRecognizer().getProcessor().getRecognizer() == ShapeRecognizer.SEZGIN)
			m_sezgin.setSelected(true);
		else if(m_parent.getRecognizer().getProcessor().getRecognizer() == ShapeRecognizer.RUBINE)
			m_rubine.setSelected(true);
			m_file.add(m_recognizerSelect);
			m_recognizerSelect.add(m_sezgin);
			m_recognizerSelect.add(m_brandon);
			m_recognizerSelect.add(m_rubine);
			// Each item gets its own RecognizerSelect, but the listener tells items apart by event
			// source, so one shared instance would behave the same.
			m_sezgin.addActionListener(new RecognizerSelect());
			m_brandon.addActionListener(new RecognizerSelect());
			m_rubine.addActionListener(new RecognizerSelect());
			m_file.add(m_run);
			m_run.addActionListener(new RunListener());
			
		// Debug menu, added second so it appears after File on the bar.
		this.add(m_debug); 
			m_debug.add(m_debugRecognizer);
				m_debugRecognizer.add(m_debugAllFilter);
				// Each filter item calls one print method on the recognizer that the shape panel
				// returns at click time.
				m_debugAllFilter.addActionListener(new PrintAllFilter());
				
				m_debugRecognizer.add(m_debugShapeFilter);
				m_debugShapeFilter.addActionListener(new PrintShapeFilter());
				
				m_debugRecognizer.add(m_debugNameFilter);
				m_debugNameFilter.addActionListener(new PrintNameFilter());
				
				m_debugRecognizer.add(m_debugAngleFilter);
				m_debugAngleFilter.addActionListener(new PrintAngleFilter());
				
				m_debugRecognizer.add(m_debugXFilter);
				m_debugXFilter.addActionListener(new PrintXFilter());
				
				m_debugRecognizer.add(m_debugYFilter);
				m_debugYFilter.addActionListener(new PrintYFilter());
				
				m_debugRecognizer.add(m_debugMinXFilter);
				m_debugMinXFilter.addActionListener(new PrintMinXFilter());
				
				m_debugRecognizer.add(m_debugMinYFilter);
				m_debugMinYFilter.addActionListener(new PrintMinYFilter());
				
				m_debugRecognizer.add(m_debugMaxXFilter);
				m_debugMaxXFilter.addActionListener(new PrintMaxXFilter());
				
				m_debugRecognizer.add(m_debugMaxYFilter);
				m_debugMaxYFilter.addActionListener(new PrintMaxYFilter());
				
				m_debugRecognizer.add(m_debugAreaFilter);
				m_debugAreaFilter.addActionListener(new PrintAreaFilter());
				
				m_debugRecognizer.add(m_debugWidthFilter);
				m_debugWidthFilter.addActionListener(new PrintWidthFilter());
				
				m_debugRecognizer.add(m_debugHeightFilter);
				m_debugHeightFilter.addActionListener(new PrintHeightFilter());
				
				m_debugRecognizer.add(m_debugLengthFilter);
				m_debugLengthFilter.addActionListener(new PrintLengthFilter());
				
			// Debug Image prints the shape panel's current shapes, either as a flat list or as a
			// tree.
			m_debug.add(m_debugImage);
				m_debugImage.add(m_debugPrintShapes);
				m_debugImage.add(m_debugPrintShapeTree);
				m_debugPrintShapes.addActionListener(new PrintShapesListener());
				m_debugPrintShapeTree.addActionListener(new PrintShapeTreeListener());
				
		this.add(m_view);
			m_view.add(m_viewNeat);
			m_view.add(m_viewMessy);
			m_viewNeat.addActionListener(new ViewNeatListener());
			m_viewMessy.addActionListener(new ViewMessyListener());
			
		// Help is filled and then added last, so it is the rightmost menu on the bar.
		m_help.add(m_helpDoc);
		m_helpDoc.addActionListener(new HelpListener());
		this.add(m_help);
		
		// Painted border and light grey background set the bar's look; no behaviour depends on
		// them.
		this.setBorderPainted(true);
		this.setBackground(Color.lightGray);
	}
	
	/**
	 * Starts the application through the shape panel, using whichever recognizer is currently set.
	 */
	public class RunListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_shape_panel.runApplication();
		}
	}
	
	public class ViewNeatListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_shape_panel.viewNeat();
		}
	}
	
	public class ViewMessyListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_shape_panel.viewMessy();
		}
	}
	
	/**
	 * Prints the shapes as a tree; the shape collection is fetched afresh on each click.
	 */
	public class PrintShapeTreeListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_shape_panel.getShapes().printTree();
		}
	}
	
	public class PrintShapesListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_shape_panel.getShapes().print();
		}
	}
	
	public class ImageClearListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_shape_panel.imageClear();
		}
	}
	
	public class ImageSaveListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_shape_panel.imageSave();
		}
	}
	
	/**
	 * Order matters: strokes are loaded first, re-recognition then runs on the newly loaded image,
	 * and the repaint comes last so the panel draws the recognized result.
	 */
	public class ImageLoadListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_shape_panel.imageLoad();
			m_parent.getRecognizer().getProcessor().rerecognize();
			m_shape_panel.repaint();
		}
	}
	
	public class ImageUndoListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_shape_panel.imageUndo();
		}
	}
	
	public class ImageRedoListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_shape_panel.imageRedo();
		}
	}
	
	/**
	 * Every shape-definition listener calls setShapePanel first, so the shape panel is the active
	 * view before the panel method runs.
	 */
	public class ShapeGenerateShapeListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_parent.setShapePanel();
			m_shape_panel.generateShape();
		}
	}
	
	public class ShapeDebugOverConstrainedListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_parent.setShapePanel();
			m_shape_panel.debugOverConstrained();
		}
	}
	
	public class ShapeGenerateConstraintListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_parent.setShapePanel();
			m_shape_panel.generateTrue();
		}
	}
	
	public class ShapeGeneratePerceptualConstraintListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_parent.setShapePanel();
			m_shape_panel.generatePerceptualShapeDef();
		}
	}
	
	/**
	 * Loading goes through the parent frame, while save, save-as and clear go straight to the
	 * shape panel.
	 */
	public class ShapeLoadListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_parent.setShapePanel();
			m_parent.loadLSD();
		}
	}
	
	public class ShapeSaveListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_parent.setShapePanel();
			m_shape_panel.saveLSD();
		}
	}
	
	public class ShapeSaveAsListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_parent.setShapePanel();
			m_shape_panel.saveAsLSD();
		}
	}
	
	public class ShapeClearListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_parent.setShapePanel();
			m_shape_panel.clearLSD();
		}
	}

	/**
	 * Domain listeners switch the parent to the domain panel and then let the parent do the file
	 * work.
	 */
	public class DomainLoadListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_parent.setDomainPanel();
			m_parent.loadLDL();
		}
	}
	
	public class DomainSaveListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_parent.setDomainPanel();
			m_parent.saveLDL();
		}
	}
	
	public class DomainSaveAsListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			m_parent.setDomainPanel();
			m_parent.saveAsLDL();
		}
	}
	
	/**
	 * The recognizer is looked up on every click, so printing follows a recognizer change made
	 * through the Recognizer menu.
	 */
	public class PrintAllFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printAllFilters();
		}
	}
	
	public class PrintShapeFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printShapeFilter();
		}
	}
	
	public class PrintNameFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printNameFilter();
		}
	}
	
	public class PrintAngleFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printAngleFilter();
		}
	}
	
	public class PrintXFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printXFilter();
		}
	}
	
	public class PrintYFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printYFilter();
		}
	}
	
	public class PrintMinXFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printMinXFilter();
		}
	}
	
	public class PrintMinYFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printMinYFilter();
		}
	}
	
	public class PrintMaxXFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printMaxXFilter();
		}
	}
	
	public class PrintMaxYFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printMaxYFilter();
		}
	}
	
	public class PrintAreaFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printAreaFilter();
		}
	}
	
	public class PrintWidthFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printWidthFilter();
		}
	}
	
	public class PrintHeightFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printHeightFilter();
		}
	}
	
	public class PrintLengthFilter implements ActionListener{
		public void actionPerformed(ActionEvent e){
			m_shape_panel.getRecognizer().printLengthFilter();
		}
	}
	
	/**
	 * Picks the constant by comparing the event source with each radio item by identity, and
	 * ignores any other source. Clicking the item that is already selected still fires an action,
	 * so setRecognizer is called again with the same value.
	 */
	public class RecognizerSelect implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == m_sezgin)
				m_parent.setRecognizer(ShapeRecognizer.SEZGIN);
			else if(e.getSource() == m_brandon)
				m_parent.setRecognizer(ShapeRecognizer.BRANDON);
			else if(e.getSource() == m_rubine)
				m_parent.setRecognizer(ShapeRecognizer.RUBINE);
		}
	}
	
	/** Opens the documentation PDF in the doc folder with the platform's viewer */
	public class HelpListener implements ActionListener{
		/**
		 * Chooses a launcher by the prefix of the os.name property; the documentation path is
		 * relative, so it resolves against the working directory of the running process.
		 */
		public void actionPerformed(ActionEvent e) {
			String osName = System.getProperty("os.name");
		    try {
		        // On Mac the Apple file manager class is loaded by reflection, so the code
		        // compiles without that library; openURL is static, which is why invoke gets a
		        // null target.
		        if (osName.startsWith("Mac OS")) {
		            Class fileMgr = Class.forName("com.apple.eio.FileManager");
		            Method openURL = fileMgr.getDeclaredMethod("openURL",
		                        new Class[] {String.class});
		            openURL.invoke(null, new Object[] {docLocation});
		            }
		        else if (osName.startsWith("Windows")) {
		            // The single-string form of exec splits the command at whitespace, so
		            // docLocation must contain no spaces or the path reaches the handler in
		            // pieces.
		            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " +
		                        docLocation);
		            }
		        else { //assume Unix or Linux
		                // On any other system the code assumes a Unix-like host and probes for an
		                // installed browser, trying the names in this order.
		                String[] browsers = {
		                    "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
		                String browser = null;
		                // The loop stops at the first name for which `which` exits with 0. For
		                // example, if firefox is missing and opera is present, count 0 fails,
		                // count 1 sets browser to opera, and the condition ends the loop. Each
		                // waitFor blocks the event thread until its probe finishes.
		                for (int count = 0; count < browsers.length && browser == null; count++)
		                    if (Runtime.getRuntime().exec(
		                                new String[] {"which", browsers[count]}).waitFor() == 0)
		                        browser = browsers[count];
		                // With no browser found, an exception is thrown on purpose so that it
		                // takes the same error path as the other launch failures.
		                if (browser == null)
		                    throw new Exception("Could not find web browser");
		                else
		                    Runtime.getRuntime().exec(new String[] {browser, docLocation});
		            }
		        }
		        catch (Exception x) {
		            // Every failure (missing Apple class, reflection error, exec failure or no
		            // browser) is only printed to standard error; nothing is shown in the window.
		            System.err.println("There was an error opening the link! " + x.getMessage());
		        }
		}
	}
	
}
