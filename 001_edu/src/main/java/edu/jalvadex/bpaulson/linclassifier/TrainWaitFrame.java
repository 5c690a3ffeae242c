/*
 * A small, fixed-size, always-on-top window that shows two waiting messages while training runs.
 */
package edu.jalvadex.bpaulson.linclassifier;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TrainWaitFrame extends JFrame {
	// Java serialization version ID
	private static final long serialVersionUID = -2149862342614515466L;
	private JLabel lbl1 = new JLabel("Please wait, this may take some time.");
	private JLabel lbl2 = new JLabel("This frame will close when training is complete.");

	public TrainWaitFrame() {
		super("Retraining linear classifier...");
		setSize(300, 100);
		// Passing null centers the window on the screen.
		setLocationRelativeTo(null);
		setResizable(false);
		setAlwaysOnTop(true);
		JPanel p = new JPanel();
		p.add(lbl1);
		p.add(lbl2);
		getContentPane().add(p);
		// Disabling the frame keeps it from taking user input.
		setEnabled(false);
	}
}
