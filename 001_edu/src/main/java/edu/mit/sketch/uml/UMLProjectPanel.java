/*
 * A white, black-bordered panel showing two fixed labels: the project title at the top and the
 * description filling the centre of a BorderLayout.
 */
package edu.mit.sketch.uml;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel shows the project title and description.
 */
public class UMLProjectPanel extends JPanel
{
	private static final long serialVersionUID = 4122263938894148153L;
	private JLabel            lblTitle         = new JLabel( " Project Title: Untitled" );
	private JLabel            lblDescription   = new JLabel( " Project Description: None" );

	public UMLProjectPanel( )
	{
		setBackground( Color.white );
		setBorder( BorderFactory.createLineBorder( Color.black ) );
		setLayout( new BorderLayout( ) );
		// North and Center are the BorderLayout constraint names.
		add( lblTitle, "North" );
		add( lblDescription, "Center" );
	}

}
