/*
 * Handles the Editability Gesture Drawing Mode button. It loads the editability gesture LDL file
 * as the domain and installs it on the shared draw panel. It also installs it as the domain that
 * WizardDrawPanel's Run uses. Then it recolors every shape already drawn and tags it as imported.
 * Loading fills a list of shape names, with commented definitions prefixed by "#". It also fills a
 * primitive list and a border title, then trains the domain's classifier.
 */
package edu.jalvadex.kdahmen.iui;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.DrawPanel;
import edu.mit.sketch.language.LADDERMultimodalActionFactory;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.io.LSDHandler;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class GestureDrawingActionListener implements ActionListener
{
	private DomainList m_domainList = null;
	private DomainList m_origDomainList = null;
	

	private LDLHandler m_ldlHandler = new LDLHandler();
	private DefaultListModel m_list_model = new DefaultListModel();
	private DefaultListModel m_primitiveListModel = new DefaultListModel();
	private TitledBorder m_border = BorderFactory.createTitledBorder("No LDL File Loaded");
	LADDERMultimodalActionFactory factory;

	public void actionPerformed(ActionEvent e)
	{
		DrawPanel currentDrawPanel = WizardDrawPanel.getM_drawPanel();
		
		WizardDrawPanel.setM_explain(new JTextArea("Define/Draw Editing behaviours for this shape."));
		ShapeCollection shapeCollection = currentDrawPanel.getShapeCollection();
		System.out.println(shapeCollection.size());

		// This must run first, because it replaces m_domainList, which the next two lines pass to
		// the panel and to runApplication. runApplication picks its connector class from this
		// domain's name.
		this.setDomainToEditability();
		currentDrawPanel.setDomainList(m_domainList);
		WizardDrawPanel.setM_domainList(m_domainList);
		
		ShapeCollection templateCollection = new ShapeCollection();
		LSDHandler handler = new LSDHandler();
		// The count is taken before the loop because each pass removes the first shape and adds it
		// back. This way the loop runs exactly the original number of times.
		int shapeCount = shapeCollection.size();
		for(int i = 0 ; i < shapeCount; i++)
		{
			DrawnShape shape = shapeCollection.get(0);
			shapeCollection.removeShape(shape);
			shape.setColor(Color.yellow);
			ShapeDef sDef = shape.getShapeDef();
			shape.setShapeDef(sDef);
			// Each shape's definition is written out through the LSD handler before the shape is
			// given the isImported property.
			handler.save(sDef);
			shape.setProperty("isImported", "true");
			shapeCollection.addShape(shape);
			
		}
		// The new domain starts the panel's sketch anew; the imported shapes are carried into it,
		// so Run hands them to the gesture link with the gestures drawn after them.
		currentDrawPanel.getShapeCollection().add(shapeCollection.getShapes());
		currentDrawPanel.repaint();
		System.out.println("I am done");
	
	}
	
	private void getDomainList()
	{
		LDLHandler.chooseOpenFile();
		System.out.println(LDLHandler.getFile() + " is file after chooseOpenFile");
		System.out.println("1::" + m_domainList );
		// This loads the file picked in the chooser. m_origDomainList is then set to the same
		// DomainList reference, not to a separate copy.
		m_domainList = m_ldlHandler.load(m_domainList);
		m_origDomainList = m_domainList;
		
		System.out.println("2::" + m_domainList );
		loadList();
		
		System.out.println("3::" + m_domainList );
	}
	
	private void setDomainToEditability()
	{
		// The path is built by plain concatenation, so the LDL directory string has to end with a
		// separator.
		File tempfile = new File(Constants.getLdlDir()+"EditabilityGestures.ldl");
		LDLHandler.setFile(tempfile);
		m_domainList = m_ldlHandler.load(m_domainList);
        loadList();
	}

	private void loadList()
	{
		m_list_model.clear();
		// For each uncommented definition the primitive list is rebuilt from the whole domain.
		// Clearing it first keeps repeated rebuilds from piling up entries.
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
		// Training happens once per load, after both lists have been rebuilt.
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

}
