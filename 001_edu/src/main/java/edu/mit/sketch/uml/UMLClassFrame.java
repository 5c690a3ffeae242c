/*
 * An editor window bound to one UMLClass. It has a name field at the top, list panels for
 * properties and methods, and a typing area whose radio buttons choose where on-screen keyboard
 * letters go. KeyboardPanel is given this frame as its LetterSink, so letters arrive through
 * sendLetter and are routed by the selected radio button. The list panels receive ElementCatcher
 * objects that add, delete and rename entries in the parent class's lists. Every edit of the name
 * field renames the class at once and retitles the window.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.uml.interfaces.ElementCatcher;
import edu.mit.sketch.uml.interfaces.LetterSink;
import edu.mit.sketch.uml.panel.KeyboardPanel;
import edu.mit.sketch.uml.panel.ListPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class UMLClassFrame extends JFrame implements Serializable, LetterSink {

  private static final long serialVersionUID = 3258125869082949686L;

  private UMLClass parentClass;
  /**
   * Only getMode reads this panel; it is not placed in this frame's layout.
   */
  private UMLControlPanel controlPanel = new UMLControlPanel();

  private JTextField nameTextField;

  // Radio buttons for keyboard input
  private JRadioButton radio_button_name = new JRadioButton("Name");
  private JRadioButton radio_button_property = new JRadioButton("Property");
  private JRadioButton radio_button_method = new JRadioButton("Method");

  //panels stored
  private JPanel typing_panel;
  private JPanel m_type_select_panel;
  private KeyboardPanel m_keyboard_panel;
  private ButtonGroup m_button_group;
  private ListPanel m_properties_panel;
  private ListPanel m_methods_panel;

  //Parts of the keyboard
  private JCheckBox caps = new JCheckBox("Shift");
  private JCheckBox capsLock = new JCheckBox("CapsLock");
  private JButton enter = new JButton("Enter");

  public UMLClassFrame(UMLClass parent) {
    parentClass = parent;
    // Both UMLClass constructors replace this title with the class's long description right after
    // building the frame.
    setTitle("Class: " + parentClass.getName());
    int width = 400;
    int height = 500;
    setSize(width, height);

    // Closing goes through parentClass.hideFrame, so the same frame can be shown again by
    // showFrame.
    addWindowListener(new WindowCloser());

    Container contentPane = getContentPane();
    JPanel namePanel = new JPanel();
    JLabel nameLabel = new JLabel("Name");
    nameTextField = new JTextField(13);
    namePanel.add(nameLabel);
    namePanel.add(nameTextField);
    contentPane.add(namePanel, BorderLayout.NORTH);

    // Pressing Enter in the field also commits the name, though the document listener below has
    // already renamed the class on each keystroke.
    nameTextField.addActionListener(new nameTextFieldListener());
    
    
    //add listener to the textfield.
    nameTextField.getDocument().addDocumentListener(new MyDocumentListener());

    JPanel bodyPanel = new JPanel();
    contentPane.add(bodyPanel, BorderLayout.CENTER);
    // Rows follow the order of adding: properties, then methods, then the typing area.
    bodyPanel.setLayout(new GridLayout(3, 1));
    m_properties_panel = new ListPanel("Properties", parentClass.getProperties(), new propertyElementCatcher());
    m_methods_panel = new ListPanel("Methods", parentClass.getMethods(), new methodElementCatcher());
    bodyPanel.add(m_properties_panel);
    bodyPanel.add(m_methods_panel);

    createTypingPanel();
    bodyPanel.add(typing_panel);
  }

  // creates keyboard portion of UML Class editor
  private void createTypingPanel() {
    typing_panel = new JPanel();
    typing_panel.setBorder(BorderFactory.createLineBorder(Color.black));
    typing_panel.setLayout(new GridLayout(2, 1));

    //first part
    createTypeSelectPanel();
    typing_panel.add(m_type_select_panel);

    //second part
    m_keyboard_panel = new KeyboardPanel(this);
    typing_panel.add(m_keyboard_panel);
  }

  private void createTypeSelectPanel() {
    //Top of the keyboard contains type-select-buttons and checkboxes to make all letters upper cases

    m_type_select_panel = new JPanel();
    // The three radio buttons fill the first row; Shift, CapsLock and Enter fill the second.
    m_type_select_panel.setLayout(new GridLayout(2, 3));

    //Radio buttons to decide where to put the inputs
    radio_button_name.setSelected(true);
    m_button_group = new ButtonGroup();
    m_button_group.add(radio_button_name);
    m_button_group.add(radio_button_property);
    m_button_group.add(radio_button_method);
    m_type_select_panel.add(radio_button_name);
    m_type_select_panel.add(radio_button_property);
    m_type_select_panel.add(radio_button_method);

    //enter button
    enter.setMargin(new Insets(0, 0, 0, 0));
    enter.addActionListener(new EnterListener());
    m_type_select_panel.add(caps);
    m_type_select_panel.add(capsLock);
    m_type_select_panel.add(enter);

  }

  public void setFields() {
    nameTextField.setText(parentClass.getName());
  }

  public int getMode() {
    return controlPanel.getMode();
  }

  private class EnterListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // Enter acts on the target chosen by the radio buttons. A name is copied to the class, while
      // a list panel is told to enter its pending text.
      if (radio_button_name.isSelected()) {
        parentClass.setName(nameTextField.getText());
        updateFrameTitle();
      }
      else if (radio_button_property.isSelected()) {
        m_properties_panel.enter();
      }
      else if (radio_button_method.isSelected()) {
        m_methods_panel.enter();
      }
    }
  }

  private class WindowCloser extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent event) {
      parentClass.hideFrame();
    }
  }

  private class nameTextFieldListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      parentClass.setName(nameTextField.getText());
      updateFrameTitle();
    }
  }

  private void updateFrameTitle() {
    setTitle("Class: " + parentClass.getName());
  }

  //when keys are pressed
  public void sendLetter(String t) {
    if (Debug.getLevel() > 2)
      System.out.println("GOT: " + t);

    // Letters are lowercased unless Shift or CapsLock is checked. Shift lasts for one letter and
    // CapsLock stays on. For example, with Shift checked, "A" stays "A" and Shift clears, so the
    // next "B" becomes "b". If both are checked, Shift is still cleared.
    if (!caps.isSelected() && !capsLock.isSelected()) {
      t = t.toLowerCase();
    }
    else {
      caps.setSelected(false);
    }

    if (radio_button_name.isSelected()) {
      // Inserts at the caret, replacing any selection; the document listener then renames the
      // class.
      nameTextField.replaceSelection(t);
    }
    else if (radio_button_property.isSelected()) {
      m_properties_panel.addLetter(t);
    }
    else if (radio_button_method.isSelected()) {
      m_methods_panel.addLetter(t);
    }
  }

  /**
   * Catches element from adding from the keyboard
   */
  private class propertyElementCatcher implements ElementCatcher {
    public void addElement(String text) {
      // addProperty also raises the class's minimum sizes and marks its text as updated.
      parentClass.addProperty(new UMLProperty(text, parentClass));
    }

    public void deleteElement(int index) {
      // An index past the end gives null, and deleting null removes nothing unless the list holds
      // a null entry.
      UMLProperty currentProperty = parentClass.getProperty(index);
      parentClass.deleteProperty(currentProperty);
    }

    public void updateElement(int index, String text) {
      // The index must be within the list; otherwise getProperty returns null and setName throws
      // NullPointerException.
      UMLProperty currentProperty = parentClass.getProperty(index);
      currentProperty.setName(text);
    }
  }

  /**
   * Catches element from adding from the keyboard
   */
  private class methodElementCatcher implements ElementCatcher {
    public void addElement(String text) {
      parentClass.addMethod(new UMLMethod(text, parentClass));
    }

    public void deleteElement(int index) {
      UMLMethod currentMethod = parentClass.getMethod(index);
      parentClass.deleteMethod(currentMethod);
    }

    public void updateElement(int index, String text) {
      // Like the property case, the index must be within the method list or this call throws
      // NullPointerException.
      UMLMethod currentMethod = parentClass.getMethod(index);
      currentMethod.setName(text);
    }
  }

  /**
   * Keeps the class name equal to the field text after every insertion or removal; changedUpdate
   * reports attribute changes, which a plain text field does not fire.
   */
  class MyDocumentListener implements DocumentListener {
    public void insertUpdate(DocumentEvent e) {
      parentClass.setName(nameTextField.getText());
      updateFrameTitle();
    }

    public void removeUpdate(DocumentEvent e) {
    	parentClass.setName(nameTextField.getText());
        updateFrameTitle();
    }

    public void changedUpdate(DocumentEvent e) {
    	//Not used!
    }
  }

}
