/*
 * Java base for a native device, where each operation passes the native handle in ptr to a native
 * method and returns that method's result. Loading the class loads the native Device library, and
 * the connection dictionary is stored for subclasses.
 */
package org.sytevan.deviceIO.VHT;

public abstract class VhtDevice 
{
    /* Status Values */
    public static final int disconnectied = 0;
    public static final int connected     = 1;
    public static final int paused        = 2;
  
    /**
     * Runs once when the class is initialized; if the library cannot be found, class
     * initialization fails with an error.
     */
    static 
	{
		System.out.println("DLL/DSO Loading: Device");
		System.loadLibrary("Device");
	}

    protected VhtIOConn conn = null; 
    /**
     * Native handle, 0 until something sets it; every native call receives it.
     */
    public int ptr = 0;
  
    public VhtDevice(){}

	public VhtDevice(VhtIOConn connDict){
		conn = connDict;
	}

	public VhtDevice(VhtIOConn connDict, boolean doConnect){
		conn = connDict;
	}

	public int getType() {return VhtDeviceType.VHT_DEVICE;};

	public boolean connect() {return Nconnect(ptr);}

	public boolean disconnect() {return Ndisconnect(ptr);}

	public void update() {Nupdate(ptr);}
    
	/**
	 * dim selects the channel to read, presumably within the range reported by getDimensionRange.
	 */
	public double getData(int dim) {return NgetData(dim, ptr);}

	public int getDimensionRange(){return NgetDimensionRange(ptr);}

    public int getConnectStatus(){return NgetConnectStatus(ptr);}    

    private native boolean Nconnect(int p);

    private native boolean Ndisconnect(int p);

    private native void Nupdate(int p);

    private native double NgetData(int dim, int p);

    private native int NgetDimensionRange(int p);

    private native int NgetConnectStatus(int p);
}
