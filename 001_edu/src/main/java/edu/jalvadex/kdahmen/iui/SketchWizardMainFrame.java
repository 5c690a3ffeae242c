package edu.jalvadex.kdahmen.iui;

import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.recognizer.ShapeRecognizer;
import edu.mit.sketch.language.util.gui.VerticalCollapsablePanel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.border.TitledBorder;

/**
 * Wizard Container frame also containing logic required for loading ldl files
 */
public class SketchWizardMainFrame extends JFrame
{
	

	private VerticalCollapsablePanel m_collapseDrawPanel;  

	
	private WizardDrawPanel m_draw_check_panel;
	private DomainList m_domainList = null;
	private LDLHandler m_ldlHandler = new LDLHandler();
	private DefaultListModel m_list_model = new DefaultListModel();
	private DefaultListModel m_primitiveListModel = new DefaultListModel();
	
	private TitledBorder m_border = BorderFactory.createTitledBorder("No LDL File Loaded");

	/**
	 * The user picks an LDL file before any panel exists, because the draw panel is built from the
	 * loaded domain list.
	 */
	public SketchWizardMainFrame()
	{
		this.getDomainList();
		m_draw_check_panel = new WizardDrawPanel(m_domainList);
		m_collapseDrawPanel = new VerticalCollapsablePanel("DRAWING SPACE", m_draw_check_panel);
		// The BRANDON recognizer is applied once the draw panel and its recognizer have been created.
		setRecognizer(ShapeRecognizer.BRANDON);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The frame fills the screen width and is 40 pixels shorter than the screen, e.g. 1080
		// becomes 1040.
		this.setSize(screenSize.width, screenSize.height - 40);
		this.add(m_collapseDrawPanel);
	}
	
	/**
	 * asks the user for an ldl file and loads its DomainList through the ldlHandler
	 */
	private void getDomainList()
	{
		LDLHandler.chooseOpenFile();
		// The current list (null on the first call) is passed in, and the returned list replaces
		// it.
		m_domainList = m_ldlHandler.load(m_domainList);
        loadList();
        System.out.println(m_domainList);
	}
	
	/**
	 * Fills the shape name list, titles the border with the domain name and retrains the
	 * classifier.
	 */
	private void loadList()
	{
		m_list_model.clear();
		for(ShapeDef s : m_domainList.getShapeDefs())
		{
			if(s.isCommented())
				m_list_model.addElement("#"+s.getLongName());
			else
			{
				m_list_model.addElement(s.getLongName());
				updatePrimitives(m_domainList);
			}
		}
		m_border.setTitle("Loaded LDL File: "+m_domainList.getName());
		m_domainList.trainClassifier();
	}
	
	void updatePrimitives(DomainList domainList)
	{
		m_primitiveListModel.clear();
		List<String> primitives = domainList.getPrimitives();
		for(String s : primitives)
		{
			m_primitiveListModel.addElement(s);
		}
	} 
	/**
	 * set current recognition type of the draw panel's recognizer
	 */
	public void setRecognizer(int mode)
	{
		// Goes through the draw panel's recognizer, so this must not be called before
		// m_draw_check_panel is set.
		m_draw_check_panel.getRecognizer().getProcessor().setRecognizer(mode);
		
	}
	
	/**
	 * get the current recognizer for this application
	 */
	public ShapeRecognizer getRecognizer()
	{
		return m_draw_check_panel.getRecognizer();
	}
	
}
