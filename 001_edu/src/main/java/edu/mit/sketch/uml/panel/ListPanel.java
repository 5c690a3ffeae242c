/*
 * Shows a labelled list of elements with a text field below it, and turns Enter in the field into
 * add, delete or update requests on an ElementCatcher. After each request the list is rebuilt from
 * a shared java.util.List, so edits appear only if the catcher changes that list. Pressing Enter
 * on a list item copies it into the field for editing. addLetter and enter let an on-screen
 * keyboard type into the field and submit it.
 */
package edu.mit.sketch.uml.panel;

import edu.mit.sketch.uml.interfaces.ElementCatcher;

import java.awt.BorderLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ListPanel extends JPanel {
    private static final long serialVersionUID = 3545233635222436144L;
    
    private JLabel m_label;
    private List m_list;
    private JTextField m_text_field;
    
    private java.util.List m_list_elements;
    
    private ElementCatcher m_element_catcher;
    
    /**
     * list_elements is kept by reference; setFields rereads it and shows each element's toString.
     */
    public ListPanel(String label, java.util.List list_elements, ElementCatcher element_catcher) {
        m_element_catcher = element_catcher;
        
        m_list_elements = list_elements;
        
        this.setLayout(new BorderLayout());
        m_label = new JLabel(label, SwingConstants.LEFT);
        this.add(m_label, BorderLayout.NORTH);
        m_list = new List();
        m_list.setMultipleMode(false);
        m_list.addActionListener(new listListener()); //Event fires when user presses Enter.
        this.add(m_list, BorderLayout.CENTER);
        m_text_field = new JTextField();
        m_text_field.addActionListener(new textFieldListener());
        this.add(m_text_field, BorderLayout.SOUTH);
        
        setFields();
    }
    
    /**
     * Inserts at the caret and replaces any selected text, as if it had been typed.
     */
    public void addLetter(String letter) {
        m_text_field.replaceSelection(letter);
    }
    
    /**
     * Fires the text field's listeners, the same as pressing Enter in it.
     */
    public void enter() {
        m_text_field.postActionEvent();
    }
    
    private void setFields() {
        m_list.removeAll();
        for (int i = 0; i < m_list_elements.size(); i++) {
            m_list.add(m_list_elements.get(i).toString());
        }
    }
    
    private class textFieldListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            String text = m_text_field.getText();
            int selected_index = m_list.getSelectedIndex();
            
            // The action depends on selection and text. Nothing selected with text adds it. A
            // selection with empty text deletes that index. A selection with text replaces that
            // index. Nothing selected with empty text does nothing.
            if (selected_index == -1 && text.equals("")) {return;}
            
            if (selected_index == -1) {                     //Add a element.
                m_element_catcher.addElement(text);
            }
            else if (text.equals("")) {                     //Delete a element.
                m_element_catcher.deleteElement(selected_index);
            }
            else {                                          //Editing a element.
                m_element_catcher.updateElement(selected_index, text);
            }
            
            m_text_field.setText("");                       //Blank the text field on enter.
            setFields();                                    //Show the changes.
        }
    }
    
    private class listListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            int si = m_list.getSelectedIndex();
            
            //Change list selection.
            if (si != -1) {
                String text = m_list.getSelectedItem();
                m_text_field.setText(text);
            }
        }
    }
}
