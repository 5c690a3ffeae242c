/*
 * Base class for one questionnaire row. Each subclass builds a horizontal Box with a wrapped,
 * read-only question label on the left and an input control on the right. It reports the entered
 * value through getAnswer as the answer tag, TAG_CONNECTOR and the value. The protected factory
 * methods give every row the same sizes, borders and white label background, so a subclass only
 * picks its input control and keeps a reference to read later.
 */
package edu.mit.tools.study.questionnaire;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

public abstract class QBox {
	/**
	 * Separator between tag and value in every answer string: tag "Age" and text "30" give "Age:
	 * 30".
	 */
	protected final String TAG_CONNECTOR = ": ";
	
	public abstract String getAnswer();
	public abstract java.awt.Component getComponent();
	
	protected JTextArea makeLabel(String name)
    {
        JTextArea label = new JTextArea(name);
        label.setMaximumSize(new Dimension(300,100));
        label.setEditable(false);
        label.setLineWrap(true);
        label.setWrapStyleWord(true);
        label.setBackground(java.awt.Color.white);
        return label;
    }
	
	protected Box makeBox()
	{
		Box output = new Box(BoxLayout.X_AXIS);
		output.setBorder(new LineBorder(java.awt.Color.lightGray));
		return output;
	}
	
	protected Box makeBox(java.awt.Component left, java.awt.Component right)
	{
		Box output = makeBox();
		output.add(left);
		// The glue takes up the spare width between the two children, which pushes the input
		// control to the right edge of the row.
		output.add(Box.createHorizontalGlue());
		output.add(right);
		return output;
	}
    
    protected JTextField makeTextField(int columns)
    {
        JTextField output = new JTextField();
        output.setColumns(columns);
        output.setMaximumSize(new Dimension(50,30));
        
        output.setAlignmentX(Component.RIGHT_ALIGNMENT);
        return output;
    }
    
    protected JTextArea makeTextArea()
    {
        JTextArea output = new JTextArea();
        output.setBorder(new BevelBorder(BevelBorder.LOWERED));
        output.setMaximumSize(new Dimension(200,80));
        output.setPreferredSize(new Dimension(200,60));
        output.setLineWrap(true);
        output.setWrapStyleWord(true);
        return output;
    }
}
