/*
 * Java wrapper for one native six-degree-of-freedom device. The class loads the native
 * "6DofDevice" library, and each method forwards to a native function along with the int handle
 * ptr. ptr starts at 0 until setPtr assigns it; VhtTracker.getLogicalDevice does this before
 * handing the object out.
 */
package org.sytevan.deviceIO.DoF6.fastrak;

public class Vht6DofDevice
{
static
{
System.out.println("DLL/DSO Loading: 6DofDevice");
System.loadLibrary("6DofDevice");
}


private VhtTracker owner = null;

private int ptr = 0;


/**
 * Component indices 0 to 5 for the fdDeg argument: three positions, then three angles.
 */
public static final int xPos = 0;
public static final int yPos = 1;
public static final int zPos = 2;
public static final int xAngle = 3;
public static final int yAngle = 4;
public static final int zAngle = 5;


public Vht6DofDevice() {}


public Vht6DofDevice(VhtTracker a_owner)
{
owner = a_owner;
}


/**
 * Rebinds this wrapper to a native handle; later native calls use the new value.
 */
protected void setPtr(int a_ptr)
{
ptr = a_ptr;
}


public void update()
{
Nupdate(ptr);
}


public VhtTracker getTracker()
{
return owner;
}


public double getRawData(int fdDeg)
{
return NgetRawData(fdDeg, ptr);
}


public void getRawDatas(double[] datas)
{
NgetRawDatas(datas, ptr);
}


public void setRawData(int fdDeg, double data)
{
NsetRawData(fdDeg, data, ptr);
}


public VhtTrackerData getSensorArray()
{
// A fresh 1024-element array is allocated on each call and passed to the native code to fill.
VhtTrackerData td = new VhtTrackerData();
NgetSensorArray(td.position, ptr);
return td;
}



public void connect()
{ Nconnect(ptr); }


public void disconnect()
{ Ndisconnect(ptr); }




private native void Nupdate(int ptr);

private native double NgetRawData(int fdDeg, int ptr);

private native void NgetRawDatas(double[] datas, int ptr);

private native void NsetRawData(int fdDeg, double data, int ptr);

private native void NgetSensorArray(double[] position, int ptr);

private native void Nconnect(int ptr);

private native void Ndisconnect(int ptr);

} // class Vht6DofDevice
