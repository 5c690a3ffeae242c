package edu.mit.sketch.language.util.gui;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Purpose:
 * Class that allows a little more options on a combo box: By implementing a 
 * CompletionComboBox, this allows the box to dynamically complete results based
 * on the user's typed text
 */
public class CompletionComboBox extends JComboBox implements TextHolder{
	private static final long serialVersionUID = 3258130271374358067L;
	/**
	 * This is the number of characters the user has typed. The rest of the text after it is shown
	 * as the selected completion.
	 */
	protected int caretPos = 0;
	/**
	 * This is set in setEditor. The constructors install a BasicComboBoxEditor so that it is a
	 * JTextField before setSelectedItem uses it.
	 */
	protected JTextField tf = null;
	
	/** 
	 * Regular constructor: Given an array of strings of initial
	 * starting values
	 */
	public CompletionComboBox(String[] items){
		super(items);
		this.setEditor(new BasicComboBoxEditor());
		this.setEditable(true);
		this.setSelectedItem(null);
	}
	
	/** 
	 * Regular constructor:
	 * Creates an empty combo box
	 */
	public CompletionComboBox(){
		super();
		this.setEditor(new BasicComboBoxEditor());
		this.setEditable(true);
		this.setSelectedItem(null);
		this.setBorder(BorderFactory.createLineBorder(Color.gray));
	}
	
	/**
	 * This is overwritten so that when the value is changed, it does not
	 * delete any part of the string previously entered
	 * 
	 * @Override
	 */
	public void setSelectedIndex(int ind){
		super.setSelectedIndex(ind);
		checkCaretPos();
		// This shows the whole matched item but keeps caretPos, so the typed prefix stays and the
		// completed tail is left selected.
		tf.setText(getItemAt(ind).toString());
		tf.setForeground(Color.black);
		tf.setCaretPosition(tf.getText().length());
		tf.moveCaretPosition(caretPos);
	}

	/**
	 * This is overwritten so that when the value is changed, it does not
	 * delete any part of the string previously entered
	 * 
	 * @Override
	 */
	public void setSelectedItem(Object text){
		super.setSelectedItem(text);
		// This recolors the text before the caret is restored. A null selection only returns false
		// and leaves the color unchanged.
		validEntry();
		checkCaretPos();
		tf.moveCaretPosition(caretPos);
		tf.setSelectionStart(caretPos);
		tf.setCaretPosition(caretPos);
	}
	
	/**
	 * Helper function for both setSelectedIndex and setSelectedItem
	 * that checks to be sure that the caret position is within
	 * the bounds of the text field
	 */
	private void checkCaretPos(){
		// Clamping caretPos keeps the selection and caret calls within the current text length.
		if(caretPos > tf.getText().length()){
			caretPos = tf.getText().length();
		}
	}

	/**
	 * Function that returns if the current text in the box is
	 * in fact one of the selections. It also colors it appropriately
	 */
	public boolean validEntry(){
		// This assumes the items and the selection are Strings.
		String text = (String)this.getSelectedItem();
		if(text == null) return false;
		for(int i = 0; i < this.getItemCount(); i++){
			if(text.equals(this.getItemAt(i))){
				tf.setForeground(Color.black);
				return true;
			}
		}
		tf.setForeground(Color.red);
		return false;
	}
	
	/**
	 * This is overridden so that when the user types something
	 * to the combo box, it will search through all the items to
	 * find a match. If a match isn't found, it will turn red
	 * @Override
	 */
	public void setEditor(ComboBoxEditor anEditor) {
		super.setEditor(anEditor);
		if (anEditor.getEditorComponent() instanceof JTextField) {
			tf = (JTextField) anEditor.getEditorComponent();
			tf.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent ev) {
					tf.setForeground(Color.black);
					caretPos = tf.getCaretPosition();
					String text = "";
					// Navigation, deletion and commit keys do not trigger completion. The caret
					// moves to the end, and Tab or Enter also closes the popup.
					if(    	ev.getKeyCode() == KeyEvent.VK_DOWN ||
							ev.getKeyCode() == KeyEvent.VK_UP ||
							ev.getKeyCode() == KeyEvent.VK_DELETE ||
							ev.getKeyCode() == KeyEvent.VK_BACK_SPACE ||
							ev.getKeyCode() == KeyEvent.VK_TAB ||
							ev.getKeyCode() == KeyEvent.VK_ENTER){
						caretPos = tf.getText().length();
						if( 	ev.getKeyCode() == KeyEvent.VK_TAB ||
								ev.getKeyCode() == KeyEvent.VK_ENTER ){
							hidePopup();
						}
						return;
					}
					try{
						showPopup();
				
						// Only the text before the caret is used as the prefix, so text after the
						// caret is ignored when matching.
						text = tf.getText(0, caretPos);
						if(text.equals("")){
							return;
						}
					} catch (Exception ex){
						ex.printStackTrace();
					}
					
					if(text.equals("")) return;
				
					// The first item that starts with the prefix wins. When nothing matches, the
					// text turns red.
					for(int i = 0; i < getItemCount(); i++){
						int ind = ((String)getItemAt(i)).indexOf(text);
						if(ind == 0){
							setSelectedIndex(i);
							return;
						}
					}
					tf.setForeground(Color.red);
				}
			});
		}
	}

	/**
	 * Function for adding a string to the list of the items,
	 * and putting it in the sorted such that it is appropriately in
	 * the list
	 */
	public void insertSorted(String newElement){
		// The item goes before the first element that compares greater, ignoring case. Equal items
		// go after existing ones, and the list is assumed to be sorted already.
		for(int i = 0; i < this.getItemCount(); i++){
			String element = (String)getItemAt(i);
			if(newElement.compareToIgnoreCase(element) < 0){
				insertItemAt(newElement,i);
				return;
			}
		}
		insertItemAt(newElement,this.getItemCount());
	}
	
	/**
	 * Function for adding a string to a list of the items,
	 * so that all the items are in the list such that they
	 * are appropriately in the list
	 */
	public void insertSorted(String[] elements){
		for(String s : elements){
			insertSorted(s);
		}
	}
	
	public String getText(){
		return (String)getSelectedItem();
	}
	
	public void setText(String text){
		setSelectedItem(text);
	}
}
