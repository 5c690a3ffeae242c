package edu.jalvadex.bpaulson.haptics.cyberglove;

public class CyberGloveTest {

	public static void main(String[] args) {
		// Uses the default host, port, COM port and baud rate.
		CyberGlove glove = new CyberGlove();		
		try {
			// Reads once from the default glove: it prints the sensor count, each value from
			// getSensorData and then from getRawSensorData by index, and the switch state, then
			// disconnects. Any connect failure is printed as a stack trace.
			glove.connect();
			System.out.println("Number of active sensors: " + glove.numSensors());
			double[] data = glove.getSensorData();
			for(int i=0; i<data.length; i++)
				System.out.println("sensor: " + i + " value: " + data[i]);
			data = glove.getRawSensorData();
			for(int i=0; i<data.length; i++)
				System.out.println("sensor: " + i + " value: " + data[i]);
			System.out.println("Switch on: " + glove.statusSwitchOn());
			glove.disconnect();
		} catch (CyberGloveException e) {
			e.printStackTrace();
		}

	}

}
