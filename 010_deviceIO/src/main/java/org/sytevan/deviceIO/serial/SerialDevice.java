package org.sytevan.deviceIO.serial;

import javax.comm.CommPortOwnershipListener;
import javax.comm.SerialPort;

/**
 * The base class for all serial-port-connected devices
 * You should override the following methods:
 *	config()
 *	update()
 *	terminate()
 */
public abstract class SerialDevice
    implements Runnable, CommPortOwnershipListener {
    protected SerialConnection sc;
    protected SerialParameters sparams;

	/** 
	 *デバイスにアクセスするスレッド．
	 */
	private Thread thread;
	
	/**
	 *スレッドを実際に動かしているかどうかのフラグ
	 */
	private volatile boolean childT = false;
	
	/**
	 * センサから読み込んだデバイスのデータ．
	 */
	protected SerialDeviceData  sdata=null;

    /** 
     *Default port settings.
     */
    protected static final String DEFAULT_PORT_NAME = "COM1";
    protected static final int DEFAULT_BAUD_RATE     = 9600; 
    protected static final int DEFAULT_FLOW_CTRL_IN    = SerialPort.FLOWCONTROL_NONE;
    protected static final int DEFAULT_FLOW_CTRL_OUT   = SerialPort.FLOWCONTROL_NONE;
    protected static final int DEFAULT_DATA_BITS    = SerialPort.DATABITS_8;
    protected static final int DEFAULT_STOP_BITS    = SerialPort.STOPBITS_1;
    protected static final int DEFAULT_PARITY       = SerialPort.PARITY_NONE;

    /**
     *Constructor
     * default port setting
     */
    public SerialDevice() {
		// Create parameter of port and make connection 
		sparams = new SerialParameters(DEFAULT_PORT_NAME, 
			DEFAULT_BAUD_RATE,
			DEFAULT_FLOW_CTRL_IN,
			DEFAULT_FLOW_CTRL_OUT,
			DEFAULT_DATA_BITS,
			DEFAULT_STOP_BITS,
			DEFAULT_PARITY);

	// The device registers itself as the ownership listener, so port ownership changes reach
	// ownershipChange.
	sc = new SerialConnection(this, sparams);
    }

	/**
	 * Constructor
	 */
	public SerialDevice(SerialParameters sparam) {
		if (sparam != null) {
			sparams = sparam;
			sc = new SerialConnection(this, sparam);
		} else {
			// A null parameter set is rejected at once rather than left to fail later when the
			// port is opened.
			throw new NullPointerException("Serial Parameter");
		}
	}

	/**
	 *Set the port-name
	 */
	public void setPort(String portName) {
		// Changes to the port name or baud rate take effect only on the next openPort, because the
		// connection reads these parameters when it opens.
		sparams.setPortName(portName);
	}

	public String getPort() {
		return sparams.getPortName();
	}
	
	/**
	 *Set the baud-rate as descrived in the manual
	 */
	public void setBaudRate(int rate){
		sparams.setBaudRate(rate);
	}
	
	public int getBaudRate() {
		return sparams.getBaudRate();
	}

	/**
	 *スレッドが稼働中かどうかを返す．
	 */
	public boolean isRunning() {
		if (thread == null) return false;
		return thread.isAlive();
	}

	public SerialDeviceData getDatas() {
		return sdata;
	}

	/**
	 * Opening twice is reported as an error instead of being silently ignored.
	 */
	protected void openPort() throws SerialDeviceException {
	   if (sc.isOpen() ) {
			throw new SerialDeviceException("Port is already opened.");
		}
	   try {
			sc.openConnection();
	   } catch (SerialConnectionException e) {
			throw new SerialDeviceException(e.getMessage());
	   }
	}

	protected void closePort() {
	   if (!sc.isOpen() ) {
		   return;
	   }

	   sc.closeConnection();
	}
	 
	protected void runThread() {
		// childT stops a second start while the loop is active. After killThread, this waits for
		// the old thread to finish before creating a new one.
		if (childT) return;//既に動いてるなら何もしない．
		// もし，Portが開いていたら閉じるようにするか?
		while(thread != null && thread.isAlive()) {//終了待ち
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
		}
		thread = new Thread(this);
		childT = true; //ガード
		thread.start();
	}
	
	protected void killThread() {
		// Clearing childT ends run() only after the current childThread() call returns.
		synchronized(this) {//ガード　スレッド run() が即座に終了するようする処理なので，意味無いかも
			childT = false;
		}
	}

    /**
     *Each class derived from SerailDevice should be 
     *override this abstract method.
     */
    public abstract void config() throws SerialDeviceException;
    public abstract void update();
    public abstract void terminate();
	protected abstract void childThread();


    public void run() {
		System.out.println ("DEBUG: Thread started.");
		// childThread() is called repeatedly until killThread clears childT, so each call should
		// return regularly.
		while (childT) {
			childThread();
		}
		System.out.println ("DEBUG: Thread finished.");
    }

   /**
    *  Implementation for CommPortOwnership
    */
   public void ownershipChange(int type) {
       switch (type) {
       case CommPortOwnershipListener.PORT_OWNED:
	   System.out.println("SerialDevice:: ownershipChange(): port owned.["+this+"]" );
	   break;
       case CommPortOwnershipListener.PORT_UNOWNED:
	   System.out.println("SerialDevice:: ownershipChange(): port unowned."+"["+this+"]" );
	   break;
       case CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED:
	   System.out.println("Seraildevice:: ownershipChange(): port ownership requested."+"["+this+"]" );
	   break;
       }
   }

    /**
     * send break signal to open serial port.
     * @param t duration time in msec.
     */
    public void sendBreak(int t) {
	// sc may be null if a subclass constructor skipped it. If the port is not open,
	// SerialConnection.sendBreak fails on a null sPort.
	if (sc != null) {
	    sc.sendBreak(t);
	}
    }


}
