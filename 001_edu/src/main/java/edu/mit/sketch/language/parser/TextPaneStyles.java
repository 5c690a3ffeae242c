/*
 * Registers named character styles on a Swing text pane: twelve foreground colors, italic, bold
 * and a 12-point font size. Each style is created with no parent and set up right away, so callers
 * can look it up by name and apply it to text later.
 */
package edu.mit.sketch.language.parser;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/** This class helps with parsing a text pane as it produces various styles within a pane. */
public class TextPaneStyles {
  /** This method creates various styles */
  public static void set(JTextPane pane) {
    // One variable is reused: each addStyle call returns the new style, and the next line sets its
    // single attribute.
    Style style;
    
    // A null parent means each style holds only its own attribute, so red bold text needs both
    // "Red" and "Bold" applied.
    style = pane.addStyle("Red", null);
    StyleConstants.setForeground(style, Color.red);
    style = pane.addStyle("Blue", null);
    StyleConstants.setForeground(style, Color.blue);
    style = pane.addStyle("Green", null);
    StyleConstants.setForeground(style, Color.green);
    style = pane.addStyle("Magenta", null);
    StyleConstants.setForeground(style, Color.magenta);
    style = pane.addStyle("Cyan", null);
    StyleConstants.setForeground(style, Color.cyan);
    style = pane.addStyle("Orange", null);
    StyleConstants.setForeground(style, Color.orange);
    style = pane.addStyle("Yellow", null);
    StyleConstants.setForeground(style, Color.yellow);
    style = pane.addStyle("Gray", null);
    StyleConstants.setForeground(style, Color.gray);
    style = pane.addStyle("DarkGray", null);
    StyleConstants.setForeground(style, Color.darkGray);
    style = pane.addStyle("LightGray", null);
    StyleConstants.setForeground(style, Color.lightGray);
    style = pane.addStyle("Black", null);
    StyleConstants.setForeground(style, Color.black);
    style = pane.addStyle("White", null);
    StyleConstants.setForeground(style, Color.white);
    
    style = pane.addStyle("Italic", null);
    StyleConstants.setItalic(style, true);
    style = pane.addStyle("Bold", null);
    StyleConstants.setBold(style, true);
    
    // The name states the size: this style sets a font size of 12.
    style = pane.addStyle("12pts", null);
    StyleConstants.setFontSize(style, 12);
    
  }
}
