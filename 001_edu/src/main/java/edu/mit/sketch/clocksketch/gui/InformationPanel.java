package edu.mit.sketch.clocksketch.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * GUI panel for macro info about the sketch and patient
 * 
 * 
 */
public class InformationPanel extends JPanel {
	
	//FORM FIELDS
	//Patient Name Fields
	JLabel patientLabel;
	JLabel doctorLabel;
	JLabel firstLabelP;
	JLabel lastLabelP;
	JLabel firstLabelD;
	JLabel lastLabelD;
	JTextField patientFirst;
	JTextField patientLast;
	JTextField doctorFirst;
	JTextField doctorLast;
	
	//Clinic ID Fields
	JLabel clinicLabel;
	JTextField clinicID;
	
	//Sketch Time and Date
	JLabel timeLabel;
	JLabel timeOfSketch;
	
	//Personal Comments
	JLabel commentsLabel;
	JTextArea commentsArea;
	JScrollPane commentsScroll;
	
	//Automatic Privately stored values
	Date sketchDate = null;
	
	/**
	 * Creates a clinical information panel using other embedded data I/O panels.
	 */
	public InformationPanel() {	
		
		final int textCols = 14;
		
		//create labels
		patientLabel = new JLabel("Patient Name:");
		doctorLabel = new JLabel("Doctor Name:");
		firstLabelP = new JLabel("first");
		lastLabelP = new JLabel("last ");
		firstLabelD = new JLabel("first");
		lastLabelD = new JLabel("last ");
		
		//create text fields
		patientFirst = new JTextField(textCols);
		patientLast = new JTextField(textCols);
		doctorFirst = new JTextField(textCols);
		doctorLast = new JTextField(textCols);
		
		//create patient box buffers
		Box patientFirstBox = createNameBox(firstLabelP, patientFirst);
		Box patientLastBox = createNameBox(lastLabelP, patientLast);
		Box doctorFirstBox = createNameBox(firstLabelD, doctorFirst);
		Box doctorLastBox = createNameBox(lastLabelD, doctorLast);
		
		//Create patient and doctor vertical boxes
		Box patientBox = Box.createVerticalBox();
		patientBox.add(patientLabel);
		patientBox.add(patientFirstBox);
		patientBox.add(patientLastBox);
		
		Box doctorBox = Box.createVerticalBox();
		doctorBox.add(doctorLabel);
		doctorBox.add(doctorFirstBox);
		doctorBox.add(doctorLastBox);
		
		//Clinic ID Label Creation
		clinicLabel = new JLabel("Clinic ID:");
		clinicID = new JTextField(textCols);
		
		//Clinic ID buffer
		Box clinicBox = Box.createVerticalBox();
		clinicBox.add(clinicLabel);
		clinicBox.add(clinicID);
		
		//Clinic time and date
		timeLabel = new JLabel("Sketch Date:");
		// The date label starts empty and is filled by updateSketchTime once a date has been set.
		timeOfSketch = new JLabel("");
		
		Box timeBox = Box.createVerticalBox();
		timeBox.add(timeLabel);
		timeBox.add(Box.createRigidArea(new Dimension(0, 5)));
		timeBox.add(timeOfSketch);
		timeBox.add(Box.createGlue());
		
		//update the sketch time and date
		updateSketchTime();
		
		//Comments creation
		commentsLabel = new JLabel("Comments:");
		commentsArea = new JTextArea(6, 10);
		commentsScroll = new JScrollPane(commentsArea);
		commentsArea.setLineWrap(true);
		
		Box commentsBox = Box.createVerticalBox();
		commentsBox.add(commentsLabel);
		commentsBox.add(commentsScroll);
		
		//Create master panel
		Box outer = Box.createVerticalBox();
		outer.add(patientBox);
		outer.add(Box.createRigidArea(new Dimension(0, 20)));
		outer.add(doctorBox);
		outer.add(Box.createRigidArea(new Dimension(0, 20)));
		outer.add(clinicBox);
		outer.add(Box.createRigidArea(new Dimension(0, 20)));
		outer.add(timeBox);
		outer.add(Box.createRigidArea(new Dimension(0, 20)));
		outer.add(commentsBox);
		outer.add(Box.createGlue());
		
		//set to request focus
		outer.requestFocusInWindow();
		
		//left alignment
		JComponent [] centeredComponents = {patientFirst, patientLast, doctorFirst, doctorLast, clinicID, commentsScroll, patientFirstBox, 
				patientLastBox, doctorFirstBox, doctorLastBox, outer};
		leftAlign(centeredComponents);
		
		
		add(outer);	
	}
	
	/**
	 * Generates a horizontal Box containing the label,
	 * a rigid, horizontal distance, glue and the provided text field
	 * 
	 * @param label
	 * @param textField
	 * @return
	 */
	private static Box createNameBox(JLabel label, JTextField textField)	{
		Box nameBox = Box.createHorizontalBox();
		nameBox.add(label);
		nameBox.add(Box.createRigidArea(new Dimension(10, 0)));
		nameBox.add(Box.createGlue());
		nameBox.add(textField);
		return nameBox;
	}
	
	/**
	 * Left align a provided component set
	 * 
	 * @param comps
	 */
	private static void leftAlign(JComponent [] comps)	{
		for (JComponent comp : comps)	{
			comp.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
	}
	
	/**
	 * Simply pulls out the first token via a last space search, if any
	 * 
	 * @param name
	 * @return
	 */
	private static String parseFirst(String name)	{
		String nameT = name.trim();
		// Splitting at the last space keeps multi-word first names together, e.g. "Mary Ann Smith"
		// gives "Mary Ann".
		int index = nameT.lastIndexOf(" ");
		if (index == -1)	{
			//no spaces found
			return nameT;
		}
		return nameT.substring(0, index);
	}
	
	/**
	 * Simply pulls out the second token via a last space search, if any
	 * 
	 * @param name
	 * @return
	 */
	private static String parseLast(String name)	{
		String nameT = name.trim();
		int index = nameT.lastIndexOf(" ");
		// A name with no space, or one ending in a space, has no last part; trimming means a
		// trailing space cannot occur here.
		if (index == -1 || index+1 >= nameT.length())	{
			//if no space or beginning index is last char then return empty string
			return "";
		}
		return nameT.substring(index+1);
	}
	
	/**
	 * Updates the sketch time label with the stored date
	 */
	private void updateSketchTime() {
		if(sketchDate == null)  { 
			timeOfSketch.setText("");
		} else  {
			SimpleDateFormat dateFormatter = new SimpleDateFormat("h:mmaa  MM/dd/yyyy");
			String dateString = dateFormatter.format(sketchDate);
			timeOfSketch.setText(dateString);
		}
	}

	//CLEAR FIELDS
	public void clearFields() {
		patientFirst.setText("");
		patientLast.setText("");
		doctorFirst.setText("");
		doctorLast.setText("");
		clinicID.setText("");
		commentsArea.setText("");
	}

	//GET VALUES FROM FIELDS
	public String getPatientName() {
		// The full name is the first and last fields joined by a single space, so the result is "
		// " when both fields are empty.
		return new StringBuilder(String.valueOf(getPatientFirstName())).append(" ").append(getPatientLastName()).toString();
	}
	
	public String getPatientFirstName()	{
		return patientFirst.getText();
	}
	
	public String getPatientLastName()	{
		return patientLast.getText();
	}

	public String getDoctorName()	{
		return new StringBuilder(String.valueOf(getDoctorFirstName())).append(" ").append(getDoctorLastName()).toString();
	}
	
	public String getDoctorFirstName()	{
		return doctorFirst.getText();
	}
	
	public String getDoctorLastName()	{
		return doctorLast.getText();
	}
	
	public String getClinicID() {
		return clinicID.getText();
	}

	public Date getDrawingDate() {
		// A copy is returned so callers cannot change the stored date.
		return sketchDate == null ? null : (Date) sketchDate.clone();
	}

	public String getComments() {
		return commentsArea.getText();
	}
	
	//SET VALUES FOR FIELDS
	public void setPatientName(String name) {
		// The single name string is split at its last space into the two fields, the same rule
		// that parseFirst and parseLast apply.
		patientFirst.setText(parseFirst(name));
		patientLast.setText(parseLast(name));
	}
	
	public void setPatientFirstName(String first)	{
		patientFirst.setText(first);
	}
	
	public void setPatientLastName(String last)	{
		patientLast.setText(last);
	}

	public void setDoctorName(String name) {
		doctorFirst.setText(parseFirst(name));
		doctorLast.setText(parseLast(name));
	}
	
	public void setDoctorFirstName(String first)	{
		doctorFirst.setText(first);
	}
	
	public void setDoctorLastName(String last)	{
		doctorLast.setText(last);
	}

	public void setClinicID(String id) {
		clinicID.setText(id);
	}

	public void setDrawingDate(Date date) {
		// The date is copied in, so later changes to the caller's Date do not reach the panel. A
		// null argument throws.
		sketchDate = (Date) date.clone();
		updateSketchTime();
	}
	
	public void setCommentsText(String text) {
		commentsArea.setText(text);
	}
	
	
	/**
	 * This handler has an empty body.
	 */
	public void actionPerformed(ActionEvent e) {
	}
	
	/**
	 * Shows the panel alone in a frame that exits the application when closed.
	 */
	public static void main(String [] args)	{
		
		//create custom frame
		JFrame.setDefaultLookAndFeelDecorated(true);
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		InformationPanel panel = new InformationPanel();
		
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
	}
}
