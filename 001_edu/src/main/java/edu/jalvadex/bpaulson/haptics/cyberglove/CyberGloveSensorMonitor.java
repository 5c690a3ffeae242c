/*
 * Shows a Swing window with 22 sensor text fields in two columns, a connect/disconnect button, and
 * connection and switch status labels. The button handler creates or drops the CyberGlove and then
 * calls update(). update() fills the fields and also starts or stops a 200 ms Swing Timer,
 * depending on whether a glove is held. The Timer calls update() again, so polling runs only
 * between a successful connect and a disconnect. Readings that move by more than diff since the
 * last poll turn red.
 */
package edu.jalvadex.bpaulson.haptics.cyberglove;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CyberGloveSensorMonitor extends JFrame {

	private static final long serialVersionUID = -3805099623817404378L;
	private CyberGlove glove;
	/**
	 * The inner listener classes use this as the dialog parent, because `this` inside them refers
	 * to the listener.
	 */
	private CyberGloveSensorMonitor me;
	private ArrayList<JTextField> sensorFields = new ArrayList<JTextField>();
	private ArrayList<JPanel> sensorPanels = new ArrayList<JPanel>();
	/**
	 * Fixed at 22 fields; update() reads at most this many entries, fewer if the glove reports
	 * fewer sensors.
	 */
	private final int NUM_SENSORS = 22, POLL_DELAY_MS = 200;
	private final String connected = "Connected", connect = "Connect";
	private final String disconnected = "Disconnected", disconnect = "Disconnect";
	private final String off = "Off", on = "On";
	private JLabel connectStatus = new JLabel(disconnected);
	private JButton connectButton = new JButton(connect);
	private JLabel switchStatus = new JLabel(off);
	private javax.swing.Timer poller;
	/**
	 * Locale.ROOT keeps '.' as the decimal separator, so update() can parse the text back with
	 * Double.parseDouble. For example, 0.5 formats as ".5", and 0.123456 rounds to "0.12346".
	 */
	private DecimalFormat format = new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.ROOT));
	/**
	 * The change threshold: old 1.0 and new 1.6 differ by 0.6 and turn red, while old 1.0 and new
	 * 1.4 differ by 0.4 and turn black.
	 */
	private double diff = 0.5;
	
	
	public CyberGloveSensorMonitor() {
		super("CyberGlove Sensor Monitor");
		me = this;
		
		setSize(600,400);
		setResizable(false);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JPanel sensorPanel = new JPanel();
		// 11 rows by 2 columns gives 22 cells, one for each NUM_SENSORS panel.
		sensorPanel.setLayout(new GridLayout(11,2));
		
		for(int i=0; i<NUM_SENSORS; i++) {
			JPanel panel = new JPanel();
			JTextField field = new JTextField(20);
			JLabel label = new JLabel("Sensor " + (i+1));
			// Labels for sensors 1 to 9 get a trailing space, so "Sensor 1 " has as many
			// characters as "Sensor 10".
			if((i+1) < 10) label.setText("Sensor " + (i+1) + " ");
			panel.add(label);
			panel.add(field);
			sensorPanels.add(panel);
			sensorFields.add(field);
		}
		
		// two columns: sensors 1-11 on the left, 12-22 on the right
		for(int i=0; i<11; i++) {
			// GridLayout fills row by row, so adding sensor i and then sensor i+11 puts them side
			// by side.
			sensorPanel.add(sensorPanels.get(i));
			sensorPanel.add(sensorPanels.get(i+11));
		}
		
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BorderLayout());
		
		JPanel connectPanel = new JPanel();
		connectPanel.add(new JLabel("Connection Status: "));
		connectPanel.add(connectStatus);
		connectStatus.setForeground(Color.RED);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(connectButton);
		connectButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The button's text stands for the connection state, and each connect builds a new
				// CyberGlove from the static defaults.
				if(connectButton.getText().equals(connect)) {
					glove = new CyberGlove();
					try {
						glove.connect();
						connectStatus.setText(connected);
						connectStatus.setForeground(Color.GREEN);
						connectButton.setText(disconnect);
						// The first update() fills the fields right away and starts the poller.
						update();
					} catch (CyberGloveException e) {
						// The button still reads "Connect", so the user can try again after
						// closing the dialog.
						JOptionPane.showMessageDialog(me, e.getMessage(),
								"CyberGlove Connection Error", JOptionPane.ERROR_MESSAGE);
					}
				} else { // must want to disconnect
					glove.disconnect();
					// Clearing glove makes the following update() take its disconnected branch,
					// which resets both labels and stops the poller.
					glove = null;
					connectButton.setText(connect);
					update();
				}
			}
			
		});
		
		
		
		JPanel switchPanel = new JPanel();
		switchPanel.add(new JLabel("Switch Status: "));
		switchPanel.add(switchStatus);
		switchStatus.setForeground(Color.RED);
		
		statusPanel.add(connectPanel, BorderLayout.WEST);
		statusPanel.add(buttonPanel, BorderLayout.CENTER);
		statusPanel.add(switchPanel, BorderLayout.EAST);
		
		this.setLayout(new BorderLayout());
		this.getContentPane().add(sensorPanel, BorderLayout.CENTER);
		this.getContentPane().add(statusPanel, BorderLayout.SOUTH);
		
		// The Timer is created stopped, and only update() starts it. Swing Timers fire on the
		// event dispatch thread, so polling and button clicks never run update() at the same time.
		poller = new javax.swing.Timer(POLL_DELAY_MS, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				update();
			}
			
		});
		
	}
	
	/**
	 * Refreshes the display and keeps the poller running only while a glove is held.
	 */
	private void update() {
		if(glove != null) {
			if(glove.statusSwitchOn()) {
				switchStatus.setText(on);
				switchStatus.setForeground(Color.GREEN);
				// count caps the loop, so a glove that reports fewer than 22 sensors leaves the
				// extra fields unchanged, and more than 22 are never indexed.
				int count = Math.min(NUM_SENSORS, glove.getSensorData().length);
				for(int i=0; i<count; i++) {
					// getSensorData() refreshes and allocates on every call, so the device is read
					// once per shown sensor each poll, and once more for the count.
					double newVal = glove.getSensorData()[i];
					// highlight sensors whose value changed by more than diff
					if(sensorFields.get(i).getText().compareTo("") != 0) {
						// Fields start empty, so each sensor's first reading is written without a
						// colour comparison.
						double oldVal = Double.parseDouble(sensorFields.get(i).getText());
						if(Math.abs(oldVal-newVal) > diff) {
							sensorFields.get(i).setForeground(Color.RED);
						} else sensorFields.get(i).setForeground(Color.BLACK);
					}
					sensorFields.get(i).setText(format.format(newVal));
				}
			} else {
				// While the switch is off, the fields keep their last values and the poller keeps
				// running, so readings resume once it is switched on.
				switchStatus.setText(off);
				switchStatus.setForeground(Color.RED);
			}
			// Only the first connected update starts the Timer; later calls find it already
			// running.
			if(!poller.isRunning()) poller.start();
		} else {
			// This branch is reached after a disconnect, because a failed connect never calls
			// update().
			connectStatus.setText(disconnected);
			connectStatus.setForeground(Color.RED);
			switchStatus.setText(off);
			switchStatus.setForeground(Color.RED);
			if(poller.isRunning()) poller.stop();
		}
	}
	
	public static void main(String[] args) {
		CyberGloveSensorMonitor cgsm = new CyberGloveSensorMonitor();
		cgsm.setVisible(true);
	}

}
