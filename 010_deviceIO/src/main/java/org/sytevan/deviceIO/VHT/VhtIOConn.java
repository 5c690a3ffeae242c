/*
 * Java side of a device connection dictionary held natively, where ptr is the handle every native
 * call receives. Fields are read and written by integer index through getEntry and setEntry.
 * Instances come from the public constructor, which creates a native dictionary from five strings,
 * or from getDefault, which takes a native preset.
 */
package org.sytevan.deviceIO.VHT;

public class VhtIOConn 
{
    /**
     * Device class codes used to choose a preset.
     */
    public static final int GLOVE   = 0;
	public static final int TRACKER = 1;
    public static final int GRASP   = 2;

	//field names used for dictionary
	public static final int DEVICE_CLASS = 0; 
	public static final int HOST    = 1;
	public static final int PORT    = 2;
	public static final int DEVICE  = 3;
	public static final int RATE    = 4;
	
    
    static
	{
		System.out.println("DLL/DSO Loading: IOConn");
		System.loadLibrary("IOConn");
	}
    
	public int ptr = 0;
	private static final String clsName = "org.sytevan.deviceIO.VHT.VhtIOConn";


	protected VhtIOConn(){}
	public VhtIOConn(String devClass, String host, String port, String device, String rate)
	{
		// Only an instance of exactly this class creates a native dictionary; a subclass instance
		// keeps ptr at 0.
		if(this.getClass().getName().compareTo(clsName)==0)
            {
				ptr = NcreateInstance(devClass, host, port, device, rate);
			}
	}
    
    //Sets/gets value of field
	public String getEntry(int nameIdx){return NgetEntry(nameIdx, ptr); }
	/**
	 * Writes the value into the field chosen by nameIdx in the native dictionary identified by
	 * ptr.
	 */
	public void setEntry(int nameIdx, String value){NsetEntry(nameIdx,value, ptr);}
    
    //Used to get common presets
	public static VhtIOConn getDefault(int defName)
	{
		// The protected constructor creates nothing natively, so the handle comes only from the
		// preset lookup below.
		VhtIOConn conn = new VhtIOConn();
		conn.ptr = NgetDefault(defName);
		return conn;
	}

	private native String NgetEntry(int fieldName, int ptr); // set/gets value of field
	private native void NsetEntry(int fieldName, String value, int ptr);
	private static native int NgetDefault(int className);   //Used to get common presets
	private native int NcreateInstance(String devClass, String host, String port, String device, String rate);

}
