/*
 * Listener for the Shape Drawing Mode button; its handler performs no action.
 */
package edu.jalvadex.kdahmen.iui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShapeDrawingActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent arg0)
	{
	}
	
}
