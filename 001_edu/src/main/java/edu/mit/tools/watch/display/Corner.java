package edu.mit.tools.watch.display;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Fills the scroll pane corner beside the axis in the axis colour.
 */
public class Corner extends JComponent
{
    protected void paintComponent(Graphics g)
    {
        // Must stay the same colour as the axis so the corner looks continuous with it.
        g.setColor(new Color(230, 163, 4));
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
