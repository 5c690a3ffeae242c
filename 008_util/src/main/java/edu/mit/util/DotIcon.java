/*
 * Paints a filled circle whose colour can be changed after creation; Debug puts one on each tab
 * and switches it between red and green.
 */
package edu.mit.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class DotIcon implements Icon {
  private int m_width;
  private int m_height;
  private Color m_color; 

  public int getIconHeight() { return m_height; }
  public int getIconWidth() { return m_width; }

  public void setColor(Color c) { 
    m_color = c;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(m_color);
    g.fillOval(x, y, m_width, m_height);
  }

  public DotIcon(Color c) {
    // The default diameter is 10 pixels; width and height are always equal.
    this(c, 10);
  }

  public DotIcon(Color c, int height) {
    m_color = c;
    m_width = m_height = height;
  }
}
