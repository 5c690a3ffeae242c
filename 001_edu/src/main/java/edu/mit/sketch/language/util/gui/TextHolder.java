package edu.mit.sketch.language.util.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * Interface that specifies a JLabel like entity: a JTextField and a JLabel
 * both provide these methods
 */
public interface TextHolder {
	/**
	 * Text getters and setters are what implementers supply themselves. The remaining methods
	 * match the JComponent signatures.
	 */
	public String getText();
	public void setText(String text);
	
	public void setFont(Font f);
	public void setEnabled(boolean b);
	public void setBorder(Border b);
	public void setBackground(Color c);
	public void setForeground(Color c);
}
