/*
 * Draws each list or combo-box cell as text in its own color, both taken by index from parallel
 * arrays that must be set before the first paint; index -1, the closed combo display, uses the
 * list's selected index.
 */
package edu.jalvadex.bpaulson.userstudy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**Used to render colored lists.  
 */
public class ColorComboBoxRenderer extends JLabel implements ListCellRenderer{
	private static final long serialVersionUID = 3363155502684054021L;
	
	/**
	 * colorList and textList must hold an entry for every index the list shows.
	 */
	private Color[] colorList;
	private String[] textList;
	
	public ColorComboBoxRenderer(){
		super();
		
		setOpaque(true);
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
		setPreferredSize(new Dimension(77,25));
	}
	
	public void setColorList(Color[] colors){
		colorList=colors;
	}
	
	public void setTextList(String[] text){
		textList = text;
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
		 if (isSelected) {
		      setBackground(list.getSelectionBackground());
		        // For index -1 a selection must exist, since getSelectedIndex returns -1 when none
		        // does and the array access then throws.
		        if(index==-1){
		        	setForeground(colorList[list.getSelectedIndex()]);
		        }else{
		        	setForeground(colorList[index]);
		        }
		 }else{
		      setBackground(list.getBackground());
		      if(index==-1){
		    	  setForeground(colorList[list.getSelectedIndex()]);
		      }else{
		    	  setForeground(colorList[index]);
		      }
		 }
		  if(index!=-1){
			  setText(textList[index]);
		  }else{
			  setText(textList[list.getSelectedIndex()]);
		  }
		  
		  return this;
	}
}
