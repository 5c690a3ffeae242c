/*
 * Wraps the VHT toolkit's CyberGlove binding so callers deal only with plain Java types and
 * CyberGloveException. Constructors and setters store the host, port, serial port and baud rate.
 * connect() builds the native connection from those values and turns native-library load failures
 * and a refused connection into CyberGloveException. The other methods forward to the
 * VhtCyberGlove handle, which is assigned only in connect(), so connect() must succeed before any
 * read or disconnect call.
 */
package edu.jalvadex.bpaulson.haptics.cyberglove;

import org.sytevan.deviceIO.VHT.VhtIOConn;
import org.sytevan.deviceIO.hand.cyberglove.VhtCyberGlove;

/**
 * A class that encapsulates the annoying work needed to communicate with a CyberGlove 
 * device via the VHT toolkit's native DLL code.
 */
public class CyberGlove implements CyberGloveConstants {

	/**
	 * These defaults are mutable statics that the constructors copy, so changing them affects only
	 * gloves built afterwards.
	 */
	public static String DEFAULT_HOST = "localhost", DEFAULT_COM;
	public static int DEFAULT_PORT;
	public static int DEFAULT_BAUD;
	protected final String device = "cyberglove";
	protected String host, com;
	protected int port, baud;
	protected int gloveConn;
	private VhtCyberGlove glove;
	
	static {
		DEFAULT_PORT = 12345;
		DEFAULT_COM = "COM3";
		DEFAULT_BAUD = 115200;
	}	
	
	public CyberGlove() {
		gloveConn = CyberGloveConstants.STATUS_DISCONNECTED;
		this.host = DEFAULT_HOST;
		this.port = DEFAULT_PORT;
		this.com = DEFAULT_COM;
		this.baud = DEFAULT_BAUD;
	}
	
	/**
	 * No values are checked here; they are first used when connect() passes them to VhtIOConn.
	 */
	public CyberGlove(String host, int port, String com, int baud) {
		gloveConn = CyberGloveConstants.STATUS_DISCONNECTED;
		this.host = host;
		this.port = port;
		this.com = com;
		this.baud = baud;
	}
	
	/**
	 * Same as the four-argument constructor, but the baud rate comes from DEFAULT_BAUD, 115200
	 * unless it has been changed.
	 */
	public CyberGlove(String host, int port, String com) {
		gloveConn = CyberGloveConstants.STATUS_DISCONNECTED;
		this.host = host;
		this.port = port;
		this.com = com;
		this.baud = DEFAULT_BAUD;
	}
	
	/**
	 * The setters take effect at the next connect(), because only connect() reads these fields.
	 */
	public void setHost(String host) { this.host = host; }
	public void setPort(int port) { this.port = port; }
	public void setCom(String com) { this.com = com; }
	public void setBaud(int baud) { this.baud = baud; }
	
	public void connect() throws CyberGloveException {
		VhtIOConn conn;
		try {
			// Port and baud are passed as decimal strings; for example, port 12345 becomes
			// "12345".
			conn = new VhtIOConn(device, host, String.valueOf(port), com, String.valueOf(baud));
		} catch(UnsatisfiedLinkError uex) {
			// A link error at this step is reported as a missing IOConn.dll, so callers only ever
			// see the checked exception.
			throw new CyberGloveException("Cannot connect to CyberGlove: unable to locate IOConn.dll");
		}
		try {
			glove = new VhtCyberGlove(conn, false);
		} catch(UnsatisfiedLinkError uex) {
			// the name of the missing library starts at index 3 of the error message
			String msg = uex.getMessage();
			String missingDLL = msg.substring(3, msg.indexOf(' ', 3)); 
			throw new CyberGloveException("Cannot connect to CyberGlove: unable to locate " + missingDLL + ".dll");
		}
		boolean success = glove.connect();
		// A false return is also turned into the exception, so one catch block covers every
		// connect failure.
		if(success == false) throw new CyberGloveException("Cannot connect to CyberGlove: is the Device Manager running?");
		System.out.println("CyberGlove connected...");
	}
	
	public void disconnect() {
		glove.disconnect();
	}	
	
	public int getConnectionStatus() {
		return glove.getConnectStatus();
	}
	
	public boolean statusSwitchOn() {
		return glove.getSwitchStatus();
	}

	public int numSensors() {
		return glove.getDimensionRange();
	}
	
	public double[] getSensorData() {
		// The array is sized from the glove's reported dimension range at call time, not from a
		// fixed count.
		double[] data = new double[this.numSensors()];
		glove.update();  // refresh the glove's readings before copying them
		glove.getDatas(data);
		return data;
	}
	
	public double[] getRawSensorData() {
		double[] data = new double[this.numSensors()];
		// No update() is issued here, unlike getSensorData.
		glove.getRawDatas(data);
		return data;
	}
	
	public double getAngle(int finger, int joint) {
		// Fingers 0 to 5, with 5 as the palm, and joints -1 to 3 match CyberGloveConstants. Values
		// outside these ranges are only reported to stderr, and the call still goes on to
		// glove.getAngle.
		if(finger < 0 || finger > 5) 
			System.err.println("Error - Finger number out of range.  " +
					"Please use one of the constants in CyberGloveConstants.");
		else if(joint < -1 || joint > 3)
			System.err.println("Error - Joint number out of range.  " +
					"Please use one of the constants in CyberGloveConstants.");
		return glove.getAngle(finger, joint);
	}
	
}
