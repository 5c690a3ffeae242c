/*
 * Drives a thermal feedback glove over a serial port using a line-based text protocol, where each
 * command and each reply ends in a line feed. Every request method follows the same path: it
 * checks that the port is open, then sendCommand sets the wait flag and writes the command.
 * waitForResponse then polls until serialEvent parses a reply line, sets succeed and clears wait.
 * Replies to status and temperature requests fill the shared state and temp arrays, which are
 * returned directly. config must run first to set port parameters, open the port, register the
 * listener and power the device on, and terminate powers it off and closes the port. The wait flag
 * allows only one command to be outstanding at a time.
 */
package org.sytevan.deviceIO.feedback.thermohand;

import java.util.StringTokenizer;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

import org.sytevan.deviceIO.serial.SerialDevice;
import org.sytevan.deviceIO.serial.SerialDeviceException;

/**
 * This class is interface class to Thermal Feedback Glove<br>
 *
 */
public class ThermoHand extends SerialDevice implements SerialPortEventListener {
  /**
   * Finger numbers accepted by setTemperature; any other value makes it return false without
   * sending.
   */
  public static final int THUMB = 1;
  public static final int INDEX = 2;
  public static final int MIDDLE = 3;
  public static final int RING = 4;
  public static final int PINKIE = 5;   // Constants that indicate finger nums
  
  /**
   * Command words written to the device; a finger word is followed by a space and a four-digit hex
   * temperature.
   */
  private static final String C_PON = "PON";
  private static final String C_POFF = "POFF";
  private static final String C_FBKON = "FBKON";
  private static final String C_FBKOFF = "FBKOFF";
  private static final String C_REQSTAT = "REQSTAT";
  private static final String C_REQTEMP = "REQTEMP";
  private static final String C_THUMB = "THUMB";
  private static final String C_INDEX = "INDEX";
  private static final String C_MIDDLE = "MIDDLE";
  private static final String C_RING = "RING";
  private static final String C_PINKIE = "PINKIE";
  private static final String C_DIRECTCTL = "DIRECTCTL"; // Commands to send

  /**
   * Reply prefixes matched at the start of a received line in serialEvent.
   */
  private static final String R_OK = "OK";
  private static final String R_NG = "NG";
  private static final String R_RETSTAT = "RETSTAT";
  private static final String R_RETTEMP = "RETTEMP";    // Responses to receive

  /**
   * Line feed ends every command sent and marks the end of a reply being received.
   */
  private static final char TERM = 0x0A;

  /**
   * waitForResponse polls up to 500 times with 10 ms sleeps, so it gives up after about 5 seconds.
   */
  private static final int TIMEOUT = 500;
  private static final long TIMEOUT_UNIT = 10;  // Timeout value. TIMEOUT*TIMEOUT_UNIT(ms)

  /**
   * Filled by getSt and getTemp from replies; the getters return these same arrays, so later
   * replies overwrite what callers hold.
   */
  private short[] state = new short[5];
  private float[] temp = new float[6];

  // command transfer flag
  private boolean wait = false;
  /**
   * Set by serialEvent according to the reply kind and cleared on timeout; read by each request
   * method once waitForResponse returns true.
   */
  private boolean succeed = false;
  /**
   * Collects received characters until a line feed arrives; emptied after each full reply and on
   * timeout.
   */
  String buf = "";

  /**
   * This method returns current state of the device.
   * @return current state / null : can't get state
   */
  public short[] getState() {

    if (!sc.isOpen()) return null;
    // sendCommand fails if an earlier command is still awaiting its reply, and waitForResponse
    // fails on timeout; either gives null.
    if (sendCommand(C_REQSTAT) && waitForResponse()) {
      // An NG reply clears succeed, so null is returned.
      if (succeed) return state;
    }
    return null;
  }

  /**
   * This method generates message of set temperature command, and sends it to the latter method.
   * @param which specifies finger that related to the temperature
   * @param temp specifies the temperature
   * @return false : failed to set temperature / true : successfully set
   */
  public boolean setTemperature(int which, float temp) {
    String wStr = "";

    if (!sc.isOpen()) return false;
    switch (which) {
      case THUMB:
        wStr = C_THUMB;
        break;
      case INDEX:
        wStr = C_INDEX;
        break;
      case MIDDLE:
        wStr = C_MIDDLE;
        break;
      case RING:
        wStr = C_RING;
        break;
      case PINKIE:
        wStr = C_PINKIE;
        break;
      default:
        return false;
    }    
    // Example: MIDDLE at 30.5 sends "MIDDLE 0131" followed by a line feed.
    if (sendCommand(wStr + " " + toHexStr(temp)) && waitForResponse()) {
      if (succeed) return true;
    }
    return false;
  }

  /**
   * This method returns preset temperature.
   * @return temperature values / null : can't get temperature
   */
  public float[] getTemperature() {
    if (!sc.isOpen()) return null;
    if (sendCommand(C_REQTEMP) && waitForResponse()) {
      if (succeed) return temp;
    }
    return null;
  }

  /**
   * This method requests to activate temperature control.
   * @return false : failed to activate / true : successfully turned on
   */
  public boolean feedbackOn() {
    if (!sc.isOpen()) return false;
    if (sendCommand(C_FBKON) && waitForResponse()) {
      if (succeed) return true;
    }
    return false;
  }

  /**
   * This method requests to inactivate temperature control.
   * @return false : failed to inactivate / true : successfully turned off
   */
  public boolean feedbackOff() {
    if (!sc.isOpen()) return false;
    if (sendCommand(C_FBKOFF) && waitForResponse()) {
      if (succeed) return true;
    }
    return false;
  }

  protected boolean powerOn() {
    if (!sc.isOpen()) return false;
    if (sendCommand(C_PON) && waitForResponse()) {
      if (succeed) return true;
    }
    return false;
  }

  protected boolean powerOff() {
    if (!sc.isOpen()) return false;
    if (sendCommand(C_POFF) && waitForResponse()) {
      if (succeed) return true;
    }
    return false;
  }

// Empty methods inherited from abstract class
  public void childThread() {}

  public void update() {}

  /**
   * Port setup is 9600 baud, 8 data bits, 2 stop bits and no parity; the listener is registered
   * before powerOn so the reply to PON can be seen.
   */
  public void config() throws SerialDeviceException {
    sparams.setBaudRate(9600);
    sparams.setDatabits("8");
    sparams.setStopbits("2");
    sparams.setParity(SerialPort.PARITY_NONE);
    openPort();
    try {
      sc.addPortEventListener(this);
    } catch (Exception e) {
      e.getMessage();
    }

    if (!powerOn()) throw new SerialDeviceException("Can not Power-on");
  }

  /**
   * POFF is sent and its reply awaited before the port closes; the result is not checked.
   */
  public void terminate() {
    powerOff();
    closePort();
  }

  /**
   * Runs on the serial library's event thread and shares its lock with sendCommand; only
   * DATA_AVAILABLE is parsed, and the other event types are only logged.
   */
  public synchronized void serialEvent(SerialPortEvent ev) {
    switch (ev.getEventType()) {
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
        // Reads up to 64 bytes per event, and each byte becomes one char.
        byte[] array = new byte[64];
        int asize = sc.read(array);

        char[] carray = new char[asize];
        for (int i=0; i < carray.length; i++) carray[i] = (char)array[i];
        buf += (String.valueOf(carray));

        // Nothing is parsed until a line feed is buffered, so a reply split across events is
        // joined first.
        int end = buf.indexOf(TERM);
        if (end != -1) {
          System.out.println("## Result = " + buf);
          buf.substring(0, buf.length() - 1);

          // Example: the line "RETSTAT 1 0 1 0 1" passes "1 0 1 0 1" and its line feed to getSt;
          // the tokenizer treats the line feed as a delimiter.
          if (buf.regionMatches(0, R_RETSTAT, 0, R_RETSTAT.length())) {
            succeed = true;
            getSt(buf.substring(R_RETSTAT.length() + 1));
          } else
          if (buf.regionMatches(0, R_RETTEMP, 0, R_RETTEMP.length())) {
            succeed = true;
            getTemp(buf.substring(R_RETTEMP.length() + 1));
          } else
          if (buf.regionMatches(0, R_OK, 0, R_OK.length())) {
            succeed = true;
          } else
          if (buf.regionMatches(0, R_NG, 0, R_NG.length())) {
            succeed = false;
          }
          // Clearing wait releases waitForResponse and allows the next sendCommand.
          wait = false;
          buf = "";
        }
        break;
    }
  }

  /**
   * The check and set of wait happen under one lock, so two callers cannot both send before a
   * reply arrives.
   */
  private synchronized boolean sendCommand(String cmd) {
    System.out.println("##Send command = " + cmd);
    if (wait) {
      System.out.println("Cannot send command. Now waiting for response from ThermoHand Device");
      return false;
    } else {
      wait = true;
    }
    // Appends the line feed terminator; getBytes uses the platform default charset.
    byte[] bcmd = (String.valueOf(cmd) + String.valueOf(TERM)).getBytes();
    sc.write(bcmd, bcmd.length);
    return true;
  }

  /**
   * Returns true once serialEvent clears wait; on timeout it resets succeed, wait and buf so a
   * later command can still be sent.
   */
  private boolean waitForResponse() {
    for (int i=0; i < TIMEOUT; i++) {
      try {
        Thread.sleep(TIMEOUT_UNIT);
      } catch (Exception ignore) {
      }
      if (wait == false) return true;
    }
    System.out.println("No Response from ThermoHand device.");
    succeed = false;
    wait = false;
    buf = "";
    return false;
  }

  // Converts float value to hex string and fixes string length to 4.
  private String toHexStr(float tempVal) {
    // Clamps to the range 0 to 50, scales by ten and left-pads the hex to four digits; e.g. 30.5
    // becomes 305 = 0x131, giving "0131", and 50 gives "01f4".
    if (tempVal < 0) tempVal = 0;
    else if (tempVal > 50.0f) tempVal = 50.0f;

    int iTempVal = (int)(tempVal * 10);
    String hTempVal = Integer.toHexString(iTempVal);

    int len = hTempVal.length();
    for (int i=0; i < (4 - len); i++) {
      hTempVal = "0" + String.valueOf(hTempVal);
    }
    return hTempVal;
  }

  /**
   * Parses space-separated decimal tokens into state in order, starting at index 0.
   */
  private void getSt(String data) {
    StringTokenizer st;

    System.out.println("DEBUG: getState(): data str = " + data);
    st = new StringTokenizer(data);   // separate input by spaces
    int cnt=0;
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      state[cnt] = Short.parseShort(token);
      ++cnt;
    }
  }

  private void getTemp(String data) {
    StringTokenizer st;

    System.out.println("DEBUG: getTemp(): data str = " + data);
    st = new StringTokenizer(data);   // separate input by spaces
    int cnt=0;
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      // Each token is hex tenths of a degree; e.g. "131" is 305, giving 30.5.
      temp[cnt] = Integer.parseInt(token, 16) / 10.0f;
      ++cnt;
    }
  }
}
