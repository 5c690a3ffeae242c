package org.sytevan.deviceIO.serial;

import javax.comm.SerialPort;

/**
 * Settings of a serial port: name, baud rate, flow control, data bits, stop bits and parity.
 * Data and stop bits may be given as text ("8", "1.5") as the devices write them.
 */
public class SerialParameters {
    private String portName;
    private int baudRate;
    private int flowControlIn;
    private int flowControlOut;
    private int databits;
    private int stopbits;
    private int parity;

    /**
     * databits and stopbits hold SerialPort constants, as the String setters show, not raw counts.
     */
    public SerialParameters(String portName, int baudRate, int flowControlIn, int flowControlOut,
            int databits, int stopbits, int parity) {
        this.portName = portName;
        this.baudRate = baudRate;
        this.flowControlIn = flowControlIn;
        this.flowControlOut = flowControlOut;
        this.databits = databits;
        this.stopbits = stopbits;
        this.parity = parity;
    }

    /**
     * None of the setters checks its value.
     */
    public void setPortName(String portName) { this.portName = portName; }
    public String getPortName() { return portName; }

    public void setBaudRate(int baudRate) { this.baudRate = baudRate; }
    public int getBaudRate() { return baudRate; }

    public void setFlowControlIn(int flowControlIn) { this.flowControlIn = flowControlIn; }
    public int getFlowControlIn() { return flowControlIn; }

    public void setFlowControlOut(int flowControlOut) { this.flowControlOut = flowControlOut; }
    public int getFlowControlOut() { return flowControlOut; }

    public void setDatabits(int databits) { this.databits = databits; }
    public int getDatabits() { return databits; }

    /** "5" to "8"; anything else leaves the setting as it is. */
    public void setDatabits(String databits) {
        if (databits.equals("5")) this.databits = SerialPort.DATABITS_5;
        else if (databits.equals("6")) this.databits = SerialPort.DATABITS_6;
        else if (databits.equals("7")) this.databits = SerialPort.DATABITS_7;
        else if (databits.equals("8")) this.databits = SerialPort.DATABITS_8;
    }

    public void setStopbits(int stopbits) { this.stopbits = stopbits; }
    public int getStopbits() { return stopbits; }

    /** "1", "1.5" or "2"; anything else leaves the setting as it is. */
    public void setStopbits(String stopbits) {
        if (stopbits.equals("1")) this.stopbits = SerialPort.STOPBITS_1;
        else if (stopbits.equals("1.5")) this.stopbits = SerialPort.STOPBITS_1_5;
        else if (stopbits.equals("2")) this.stopbits = SerialPort.STOPBITS_2;
    }

    public void setParity(int parity) { this.parity = parity; }
    public int getParity() { return parity; }
}
