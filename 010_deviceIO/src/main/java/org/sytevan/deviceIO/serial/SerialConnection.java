package org.sytevan.deviceIO.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * Connection to a serial port.
 */
public class SerialConnection {
    /**
     * timeout on the port open operation (msec)
     */
    private static final int OPEN_TIMEOUT = 5000;

    /** 
     * receive timeout (msec)
     */
    private static final int RECEIVE_TIMEOUT = 20;

    /**
     * Serial port parameters
     */
    private SerialParameters parameters;

    /**
     * the output stream to the port
     */
    private OutputStream os;

    /**
     * the input stream from the port
     */
    private InputStream is;

    /**
     * the identifier of the port
     */
    private CommPortIdentifier portId;

    /**
     * Actual serial port
     */
    private SerialPort sPort = null;

    /**
     * Is port open
     */
    private boolean open;

    /** 
     * The listener of port-owners
     */
    private CommPortOwnershipListener osl = null;

    /** 
     * Application name used when opening the port
     */
    private String appName = null;


    /**
     * Constructor with default property for serial port
     * @param parameters serial port parameters
     */
    public SerialConnection(SerialParameters parameters) {
	this.parameters = parameters;
	open = false;
    }

    /**
     * Constructor with the owner listener
     * @param l listener
     * @param parameters port parameters
     */
    public SerialConnection(CommPortOwnershipListener l, 
	    SerialParameters parameters) {
	super();
	this.osl = l;
	this.parameters = parameters;
	open = false;
    }

    /**
     * Try to open serial port
     * @exception SerialConnectionException cannote open sereial port
     */
    public void openConnection()
	 throws SerialConnectionException {
	/** Get port identifier */
	try {
	    // A missing port is rethrown as SerialConnectionException, and at that point nothing has
	    // been opened yet.
	    portId =
		    CommPortIdentifier.getPortIdentifier(
			    parameters.getPortName());
	} catch (NoSuchPortException e) {
	    throw new SerialConnectionException(e.getMessage());
	}

	// Open the port represented by the CommPortIdentifier object.
	try {
	    // This waits up to OPEN_TIMEOUT (5000 ms) for another owner to release the port. The
	    // application name is whatever appName holds, which stays null in this class.
	    sPort =
		    (SerialPort) portId.open(appName, OPEN_TIMEOUT);
	} catch (PortInUseException e) {
	    throw new SerialConnectionException(e.getMessage());
	}

	// Every failure from here on must close sPort before throwing, otherwise the port stays owned
	// after a failed open.
	try {
	    setConnectionParameters();
	} catch (SerialConnectionException e) {
	    sPort.close();
	    throw e;
	}

	// Open the input and output streams for the connection. If they wont 
	// open, close the port before throwing an exception.
	try {
	    os = sPort.getOutputStream();
	    is = sPort.getInputStream();
	} catch (java.io.IOException e) {
	    sPort.close();
	    throw new SerialConnectionException(e.getMessage());
	}

	// Receiving notification
	sPort.notifyOnDataAvailable(true);
	sPort.notifyOnBreakInterrupt(true);

	try {
	    // Reads return after 20 ms even when no byte has arrived, so read calls do not block
	    // forever.
	    sPort.enableReceiveTimeout(SerialConnection.RECEIVE_TIMEOUT);
	} catch (UnsupportedCommOperationException e) {
	    sPort.close();
	    throw new SerialConnectionException(e.getMessage());
	}

	// The ownership listener is added only on success, and closeConnection removes it again.
	if (osl != null) {
	    portId.addPortOwnershipListener(osl);
	}

	// open becomes true only after every step has succeeded.
	open = true;
    }

	/**
	 * Set port-parameters
	 */
	private void setConnectionParameters()
		throws SerialConnectionException {

		// Save state of parameters
		int oldBaudRate = sPort.getBaudRate();
		int oldDatabits = sPort.getDataBits(); 
		int oldStopbits = sPort.getStopBits();
		int oldParity = sPort.getParity();
		sPort.getFlowControlMode();

		// Set connection parameters, if set fails return parameters 
		// to state prior to being changed.
		try {
			sPort.setSerialPortParams(parameters.getBaudRate(),
					parameters.getDatabits(),
					parameters.getStopbits(),
					parameters.getParity());
		} catch (UnsupportedCommOperationException e) {
			// If applying the parameters fails, the stored parameters object is reset to the
			// port's previous values, so it keeps describing the actual port state.
			parameters.setBaudRate(oldBaudRate);
			parameters.setDatabits(oldDatabits);
			parameters.setStopbits(oldStopbits);
			parameters.setParity(oldParity);
			throw new SerialConnectionException("Unsupported parameter");
		}

		// Set flow control.
		try {
			// The input and output flow-control modes are OR-ed into the single mask that
			// SerialPort expects.
			sPort.setFlowControlMode(parameters.getFlowControlIn() 
				| parameters.getFlowControlOut());
		} catch (UnsupportedCommOperationException e) {
			throw new SerialConnectionException("Unsupported flow control");
		}
	}

    /**
     * Close the port
     */
    public void closeConnection() {
	// This is safe to call repeatedly, and it does nothing before a successful open.
	if (!open) {
	    return;
	}
	if (sPort != null) {
	    try {
		os.close();
		is.close();
	    } catch (IOException e) {
		System.err.println(e);
	    }
	    sPort.close();
	    portId.removePortOwnershipListener(osl);

	}
	open = false;
    }

    /**
     * Send break signal to the open port
     * default duration = 1000[msec]
     */
    public void sendBreak() {
	sPort.sendBreak(1000);
    }

    /**
     * send break signal to open serial port.
     * @param t duration time in msec.
     */
    public void sendBreak(int t) {
	sPort.sendBreak(t);
    }

    /**
     * Is port opened
     * @return true if opened, false otherwise
     */
    public boolean isOpen() {
	return open;
    }

    /**
     * read from open port port.
     * @param buf buffer to read date
     * @param length size of buffer
     */
    public void read(byte[] buf, int length) {
	// If the buffer is too small for the request, nothing is read and the caller gets no signal of
	// this.
	if (buf.length < length) {
	    return;
	}
	try {
	    // Because of the receive timeout, this may fill fewer than length bytes, and the count is
	    // not returned.
	    is.read(buf, 0, length);
	} catch (IOException ex) {
	    System.err.println(ex);
	}
    }

	public int read(byte[] buf) {
		int size=0;
		try {
			// This returns 0 when an IOException occurs, or -1 at end of stream.
			size=is.read(buf);
		} catch (IOException ex) {
			System.err.println(ex);
		}
		return size;
	}
   
    /**
     * read bytes into the buffer until no more data is available
     * or the buffer is full. '\r' is stored as '\n'.
     */
    public void readOne(byte[] buf) {
	int data = 0;
	int buf_cnt = 0;

	// The loop stops at end of stream or once the buffer is full. A byte that is read when the
	// buffer is already full is discarded.
	while (data != -1) {
	    try {
		data = is.read();
		if (data == -1 || buf_cnt == buf.length) break;

		if ((char) data =='\r')
		    buf[buf_cnt++] = (byte)'\n';
		else
		    buf[buf_cnt++] = (byte)data;
	    } catch (IOException ex) {    
		System.err.println(ex);
		// An IOException ends the loop.
		break;
	    }
	}
    }
  
    /** write the first bytes of the array to the port
     * @param buf data to send
     * @param size number of bytes to send
     */
    public void write(byte[] buf, int size) {
	try {
	    // Unlike write(byte[]) and write(int), this does not flush.
	    os.write(buf, 0, size);
	} catch (IOException ex) {
	    System.err.println(ex);
	}
    }

    /** write byte array to the port
     * @param buf data to send
     */
    public void write(byte[] buf) {
	try {
	    os.write(buf);
	    os.flush();
	} catch (IOException ex) {
	    System.err.println(ex);
	}
    }

    /**
     * write one byte
     * @param data byte to send
     */
    public void write(int data) {
	try {
	    os.write(data);
	    os.flush();
	} catch (IOException ex) {
	    System.err.println(ex);
	}
    }

    /**
     * add port event listener
     */
    public void addPortEventListener(SerialPortEventListener l)
                    throws SerialConnectionException {
	// sPort stays null until openConnection has got as far as opening the port.
	if (sPort == null) {
	    throw new SerialConnectionException("Not yet establish connection.");
	}

	try {
	    sPort.addEventListener(l);
	} catch (TooManyListenersException e) {
	    throw new SerialConnectionException("Too Meny listeners added");
	}
    }
}
