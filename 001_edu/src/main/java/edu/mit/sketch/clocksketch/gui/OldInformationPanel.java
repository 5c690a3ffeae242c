/*
 * Builds a white Swing form for a patient's name, a doctor's name, a clinic ID, the sketch time
 * and free-text comments, stacked vertically above an empty button panel. Each person's full name
 * is kept in a single text field. First and last names are derived by splitting that field at its
 * last space. The first-name and last-name setters add to whatever text the field already holds.
 * Dates are cloned on the way into and out of the spinner model, so the panel and its callers
 * never share a Date instance.
 */
package edu.mit.sketch.clocksketch.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerDateModel;

/**
 * Panel to show gui menus and options
 * 
 * 
 */
public class OldInformationPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = -5187449302850290709L;

	private JTextField patientNameField;
	private JTextField doctorNameField;
	private JTextField clinicIDField;
	private JTextPane commentsPane;
	private JSpinner drawingDateSpinner;
	private JButton updateForms;
	
	public OldInformationPanel()	{
		
		//Set layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		
		// The widgets must exist before getInformationForms runs, because that method lays out
		// these same instances instead of creating its own; swapping the order would hand it null
		// fields.
		patientNameField = new JTextField();
		doctorNameField = new JTextField();
		clinicIDField = new JTextField();
		commentsPane = new JTextPane();
		// A default SpinnerDateModel starts at the current date, so the sketch time shows "now"
		// until setDrawingDate is called.
		drawingDateSpinner = new JSpinner(new SpinnerDateModel());
		updateForms = new JButton("Update");
		
		//Add components
		add(getInformationForms());
		add(getInformationButtons());
		
		setBackground(Color.WHITE);
	}

	public void clearFields() {
		this.patientNameField.setText("");
		this.doctorNameField.setText("");
		this.clinicIDField.setText("");
		this.commentsPane.setText("");
	}

	public String getPatientName() {
		return this.patientNameField.getText();
	}
	
	public String getPatientFirstName()	{
		String text = this.patientNameField.getText();
		return getFirstName(text);
	}
	public String getPatientLastName()	{String text = this.patientNameField.getText();
	return getLastName(text);
}
	
	/**
	 * Everything before the last space counts as the first name, so "Mary Ann Smith" gives "Mary
	 * Ann". With no space the whole string is returned, and no trimming is done, so "Ann " gives
	 * "Ann".
	 */
	private String getFirstName(String name)	{
		int index = name.lastIndexOf(" ");
		
		if (index == -1)	{ return name; }
		
		return name.substring(0, index);
	}
	
	/**
	 * Everything after the last space counts as the last name, so "Mary Ann Smith" gives "Smith".
	 * If there is no space, or the space is the final character, the result is the empty string.
	 */
	private String getLastName(String name)	{
		int index = name.lastIndexOf(" ");
		
		if (index == -1 || index+1 >= name.length())	{
			return "";
		}
		
		return name.substring(index+1);
	}

	public String getDoctorName() {
		return this.doctorNameField.getText();
	}

	public String getDoctorLastName()	{
		return getLastName(doctorNameField.getText());
	}
	
	public String getDoctorFirstName() {
		return getFirstName(doctorNameField.getText());
	}

	public String getClinicID() {
		return this.clinicIDField.getText();
	}

	public Date getDrawingDate() {
		SpinnerDateModel spinnerModel = (SpinnerDateModel) drawingDateSpinner.getModel();
		// The clone keeps a caller who mutates the returned Date from changing the value stored in
		// the spinner.
		return (Date) spinnerModel.getDate().clone();
	}

	public String getComments() {
		return this.commentsPane.getText();
	}
	
	public void setPatientName(String nameArg) {
		this.patientNameField.setText(nameArg);
	}
	
	public void setPatientFirstName(String firstName) {
		// The first name and a space are put in front of the existing text, and nothing is cleared
		// first. Either call order builds a full name from an empty field:
		// setPatientLastName("Lee") gives "Lee", then setPatientFirstName("Ann") gives "Ann Lee".
		patientNameField.setText(new StringBuilder(String.valueOf(firstName)).append(" ").append(patientNameField.getText()).toString());
	}
	
	public void setPatientLastName(String lastName) {
		// The last name is appended with no separator; the space comes from setPatientFirstName.
		this.patientNameField.setText(new StringBuilder(String.valueOf(this.patientNameField.getText())).append(lastName).toString());
	}

	public void setDoctorName(String doctorArg) {
		this.doctorNameField.setText(doctorArg);
	}
	
	public void setDoctorFirstName(String firstName) {
		doctorNameField.setText(new StringBuilder(String.valueOf(firstName)).append(" ").append(doctorNameField.getText()).toString());
	}
	
	public void setDoctorLastName(String lastName) {
		doctorNameField.setText(new StringBuilder(String.valueOf(doctorNameField.getText())).append(lastName).toString());
	}
	
	public void setClinicID(String clinicArg) {
		this.clinicIDField.setText(clinicArg);
	}

	public void setDrawingDate(Date dateArg) {
		SpinnerDateModel dateModel = (SpinnerDateModel) this.drawingDateSpinner.getModel();
		// Cloning stores a private copy, so later changes to the caller's Date do not reach the
		// spinner. A null argument fails at the clone call.
		dateModel.setValue(dateArg.clone());
	}
	
	public void setCommentsText(String text) {
		this.commentsPane.setText(text);
	}
	
	/**
	 * Get all forms related to patient, doctor, and patient's drawing
	 * @return
	 */
	private Component getInformationForms()	{
		JPanel formPanel = new JPanel();
		formPanel.setLayout(new BoxLayout(formPanel, BoxLayout.Y_AXIS));
		
		//Form contents
		JLabel patientNameLabel = new JLabel("Patient's Name");
		JLabel doctorNameLabel = new JLabel("Doctor's Name");
		JLabel clinicIDLabel = new JLabel("Clinic ID");
		JLabel drawingDateLabel = new JLabel("Time of Sketch");
		JLabel commentsLabel = new JLabel("Comments");
		
		patientNameField.setSize(100, 30);
		doctorNameField.setSize(200, 30);
		clinicIDField.setSize(200, 30);
		
		formPanel.add(patientNameLabel);
		formPanel.add(patientNameField);
		formPanel.add(Box.createVerticalStrut(10));
		formPanel.add(Box.createGlue());
		
		formPanel.add(doctorNameLabel);
		formPanel.add(doctorNameField);
		formPanel.add(Box.createVerticalStrut(10));
		formPanel.add(Box.createGlue());
		
		formPanel.add(clinicIDLabel);
		formPanel.add(clinicIDField);
		formPanel.add(Box.createVerticalStrut(10));
		formPanel.add(Box.createGlue());
		
		formPanel.add(drawingDateLabel);
		formPanel.add(drawingDateSpinner);
		// Disabling the spinner means the sketch time can only be set through setDrawingDate.
		drawingDateSpinner.setEnabled(false);
		formPanel.add(Box.createVerticalStrut(10));
		formPanel.add(Box.createGlue());
		
		formPanel.add(commentsLabel);
		JScrollPane commentsScrollPane = new JScrollPane(commentsPane);
		commentsScrollPane.setPreferredSize(new Dimension(200, 100));
		formPanel.add(commentsScrollPane);
		formPanel.add(Box.createVerticalGlue());
		
		// The maximum width stops the outer Y-axis BoxLayout from stretching the form beyond 210
		// pixels.
		formPanel.setMaximumSize(new Dimension(210, 1250));
		formPanel.setBackground(Color.WHITE);
		formPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		return formPanel;
	}
	
	private Component getInformationButtons()	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(Color.WHITE);
		
		return buttonPanel;
	}

	public void actionPerformed(ActionEvent e) {	
	}
}
