/*
 * Drives a serial six-axis input device. config sets 8 data bits and 2 stop bits, opens the port,
 * repeats a start sequence until the device answers, and sends attribute commands whose replies it
 * checks one by one. It then prints the version, writes one data request and registers the object
 * as its own port listener. From then on serialEvent decodes each incoming packet into the shared
 * MagellanData: button packets go to btn and data packets to six clamped pos values, written while
 * holding the sdata lock. smCommand and smVersion are blocking request/reply helpers called only
 * from config, and terminate closes the port.
 */
package org.sytevan.deviceIO.DoF6.magellan;

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

import org.sytevan.deviceIO.serial.SerialDevice;
import org.sytevan.deviceIO.serial.SerialDeviceException;

public class Magellan extends SerialDevice implements SerialPortEventListener {
	// Serial Device Commands		
	// MSM Modes
	private static final String MSM_MODE_OFF	= "m0\r";
	private static final String MSM_MODE_ON		= "m3\r";
	private static final String MSM_DRATE		= "p00\r"; 
	private static final String MSM_QUALITY     = "q00\r";  
	private static final String MSM_NULLRAD     = "n?\r"; 
	/**
	 * The device's reply to this command is checked against "b\r", not against the command itself.
	 */
	private static final String MSM_BEEP		= "b9\r";
	private static final String MSM_ZERO		= "z\r"; // Zero packet
	private static final String MSM_REQ			= "dQ\r"; // Request a DATA packet
	/**
	 * During config, success of this start sequence is judged by comparing the reply with
	 * MSM_ZERO.
	 */
	private static final String MSM_START		= "\rz\rz\r"; // allow startup
	private static final String MSM_VERSION		= "vQ\r";

	// valid characters for the nibble values 0-15
	private static final byte[] ntable = new String("0AB3D56GH9:K<MN?").getBytes();
	
	/**
	 * Installs a MagellanData as sdata, so the casts in serialEvent hold.
	 */
	public Magellan() {
		sdata = new MagellanData();
	}
	
	public void config() throws SerialDeviceException {
		// config serial port message length etc
		// make connection
		sparams.setDatabits("8");
		// Both settings are made before openPort below, so the port opens with them.
		sparams.setStopbits("2");

		int lmt;

		openPort();			

		// Initialize MSM6D

		// try to start
		for (lmt = 100; !smCommand(MSM_START, MSM_ZERO) && (lmt > 0); lmt--);
		// The loop ends as soon as smCommand reports a match or the counter runs down. A counter
		// of 0 is treated as a failed start and aborts config.
		if (lmt == 0) {
			throw new SerialDeviceException("Can not start Magellan");
		}
		System.out.println("MSM_START   : " + true);

		// set attributes
		System.out.println("MSM_DRATE   : " + smCommand(MSM_DRATE, MSM_DRATE));
		System.out.println("MSM_QUALITY : " + smCommand(MSM_QUALITY, MSM_QUALITY));
		System.out.println("MSM_NULLRAD : " + smCommand(MSM_NULLRAD, MSM_NULLRAD));
		System.out.println("MSM_ZERO    : " + smCommand(MSM_ZERO, MSM_ZERO));
		System.out.println("MSM_BEEP    : " + smCommand(MSM_BEEP, "b\r"));
		System.out.println("MSM_MODE_ON : " + smCommand(MSM_MODE_ON, MSM_MODE_ON));

		// for the MSM6D
		System.out.println(smVersion());			
		// Exactly one data request is written, before the listener is attached.
		sc.write(MSM_REQ.getBytes(), MSM_REQ.length());
		try {
		// Registers this object so serialEvent receives port events. An exception here is
		// swallowed, and config returns normally.
		sc.addPortEventListener(this);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void update() {
	}
	
	public void terminate() {
		closePort();					
	}

	protected void childThread() {
		if (!sc.isOpen())
			return;
		return;		
	}
	
	/**
	 * Uses the low four bits as an index into ntable and accepts the byte only if it equals that
	 * entry. A byte whose low bits are 5 returns 5 only when it equals ntable[5]; any other byte
	 * yields 0.
	 */
	private int nibble(byte val) {
		int value = val & 0x0F;
		if (ntable[value] == val)
			return value;
		else
			return 0;
	}

	// Helper Functions
	private boolean smCommand(String cmd, String cmp){
		// Writes cmd once, then reads up to 10 replies, returning true on the first that matches
		// and false after ten misses.
		int lmt = 10;
		byte[] array = new byte[10];

		sc.write(cmd.getBytes(), cmd.length());		

		// read up to 10 replies until one matches
		do {
			sc.readOne(array);
			// Compares all but the last character of cmp, so the trailing carriage return is
			// ignored. For "z\r" only 'z' is checked.
			if (cmp.regionMatches(0,new String(array),0, cmp.length()-1)) {
				break;
			}
			if (--lmt == 0) {
				return false;
			}    	           
		} while (true);

		return true;
	}

	/**
	 * Re-sends the version request on each of up to 10 attempts and stops early when a reply
	 * starts with 'v'. Either way it returns the 52-byte buffer as a string.
	 */
	private String smVersion(){
		int lmt = 10;
		byte[] array = new byte[52];

		do {
			sc.write(MSM_VERSION.getBytes(), MSM_VERSION.length());
			// Pauses 100 ms before each read; an interruption is ignored.
			try { Thread.sleep(100); } catch (Exception e) {} 
			sc.readOne(array);
			if (array[0]== (byte)'v')
				break;
			if (--lmt == 0)
				break;

		} while (true);

			return new String(array);
	}
	
	/**
	 * Every event type except DATA_AVAILABLE only prints a label.
	 */
	public void serialEvent(SerialPortEvent e) {
	    switch(e.getEventType()) {
	    case SerialPortEvent.BI:
	      System.out.println("Event: BI");
	      break;
	    case SerialPortEvent.OE:
	      System.out.println("Event: OE");
	      break;
	    case SerialPortEvent.FE:
	      System.out.println("Event: FE");
	      break;
	    case SerialPortEvent.PE:
	      System.out.println("Event: PE");
	      break;
	    case SerialPortEvent.CD:
	      System.out.println("Event: CD");
	      break;
	    case SerialPortEvent.CTS:
	      System.out.println("Event: CTS");
	      break;
	    case SerialPortEvent.DSR:
	      System.out.println("Event: DSR");
	      break;
	    case SerialPortEvent.RI:
	      System.out.println("Event: RI");
	      break;
	    case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
	      System.out.println("Event: Output Buffer is enpty");
	      break;
	    case SerialPortEvent.DATA_AVAILABLE:

			byte[] array = new byte[32];
			// Waits 30 ms, then reads at most 32 bytes in one call.
			try { Thread.sleep(30); } catch (Exception e1) {} 
			sc.read(array);
	        // Three nibbles are combined low-first into a key, and bits 0 to 8 set btn[0..8].
	        // Nibbles 5,1,0 give 5+16=21, binary 10101, so btn[0], btn[2] and btn[4] are true.
	        if (array[0]== (byte)'k') {
				long key = nibble(array[1]) + nibble(array[2])*16 + nibble(array[3])*256;
				synchronized(sdata) { 
					for (long ii = 0; ii < 9; ii++) {
						// The masked value equals 1<<ii exactly when bit ii is set.
						long tmpb = key&(1<<ii);
						((MagellanData)sdata).btn[(int)ii] = (tmpb == (1<<ii));				
					}
				}
			}
			else if (array[2]== (byte)'k') {
				// Same layout shifted two bytes, for a 'k' found at index 2.
				long key = nibble(array[3]) + nibble(array[4])*16 + nibble(array[5])*256;
				synchronized(sdata) { 
					for (long ii = 0; ii < 9; ii++) {
						long tmpb = key&(1<<ii);
						((MagellanData)sdata).btn[(int)ii] = (tmpb == (1<<ii));				
					}
				}
			}
			else if (array[0]== (byte)'d') {
				synchronized(sdata) { 
					for (int ii = 0; ii < 6; ii++) {
						// Each axis uses four nibbles, most significant first, at offsets 1-4, 5-8
						// and so on up to 21-24. Nibbles 8,0,1,4 give 32768+16+4=32788, which
						// becomes 20 after centring.
						int val = nibble(array[ii*4 + 1])*4096 + nibble(array[ii*4 + 2])*256 + nibble(array[ii*4 + 3])*16 + nibble(array[ii*4 + 4]);
						val -= 32768;
						// Clamps to -500..500; an all-zero field gives -32768 and is stored as
						// -500.
						if (val > 500)
							val = 500;
						else if (val < -500)
							val = -500;
						((MagellanData)sdata).pos[ii] = val;
					}
				}				
			}
	        
	      break;
	    }
	}
	
}
