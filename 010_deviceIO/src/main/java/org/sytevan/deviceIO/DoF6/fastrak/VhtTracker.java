/*
 * Java wrapper for a native tracker that loads the "Tracker" library. A native instance is created
 * only when the runtime class is exactly VhtTracker. Every constructor builds four Vht6DofDevice
 * wrappers owned by this tracker. getLogicalDevice binds one of them to the native handle for its
 * index.
 */
package org.sytevan.deviceIO.DoF6.fastrak;

import java.util.Vector;

import org.sytevan.deviceIO.VHT.VhtDevice;
import org.sytevan.deviceIO.VHT.VhtIOConn;

public class VhtTracker extends VhtDevice
{
static
{
System.out.println("DLL/DSO Loading: Tracker");
System.loadLibrary("Tracker");
}


/**
 * Holds the four Vht6DofDevice wrappers, indices 0 to 3, filled by each constructor.
 */
private Vector ldVector = new Vector(4);

private static final String clsName = "org.sytevan.deviceIO.DoF6.fastrak.VhtTracker";


public VhtTracker()
{
super();

// Name equality means the object is not a subclass; in a subclass this step is skipped and ptr is
// left as it was.
if (this.getClass().getName().compareTo(clsName) == 0)
{
ptr = NcreateInstance(0);
}

for (int i = 0; i < 4; i++)
ldVector.add((Object)(new Vht6DofDevice(this)));
}


public VhtTracker(VhtIOConn a_conn)
{
super ( a_conn);

if (this.getClass().getName().compareTo(clsName) == 0)
{
// When conn is null, 0 is passed as the connection handle.
if (conn != null)
ptr = NcreateInstance(a_conn.ptr);
else
ptr = NcreateInstance(0);
}

for (int i = 0; i < 4; i++)
ldVector.add((Object)(new Vht6DofDevice(this)));
}


public VhtTracker(VhtIOConn a_conn, boolean a_doConnect)
{
super ( a_conn, a_doConnect);

if (this.getClass().getName().compareTo(clsName) == 0)
{
if (conn != null)
{
ptr = NcreateInstance(a_conn.ptr);
// The native instance is created first; disconnect is called afterwards when a_doConnect is false.
if (!a_doConnect)
disconnect();
}
else
ptr = NcreateInstance(0);
}

for (int i = 0; i < 4; i++)
ldVector.add((Object)(new Vht6DofDevice(this)));
}


public int getType()
{
return NgetType(ptr);
}


public double getRawData(int index)
{
return NgetRawData(index, ptr);
}


public void getRawDatas(double[] datas)
{
NgetRawDatas(datas, ptr);
}


public Vht6DofDevice getLogicalDevice(int index)
{
if (index < 0 || 4 < index)
throw new ArrayIndexOutOfBoundsException(
"index : "+String.valueOf(index));

int ld_ptr = NgetLogicalDevice(index, ptr);
System.out.println("## Logial Device("+index+") instance ptr = "+ld_ptr);
// The native side returns 0 when it has no device for the index; the caller then gets null.
if (ld_ptr == 0)
return null;
else
{
// The same wrapper object is reused for an index, so repeated calls return one instance with its
// handle reset each time.
Vht6DofDevice ldev = (Vht6DofDevice)ldVector.get(index);
ldev.setPtr(ld_ptr);
return ldev;
}
}


protected VhtTrackerData getSensorArray(int rcvr)
{
VhtTrackerData td = new VhtTrackerData();
NgetSensorArray(rcvr, td.position, ptr);
return td;
}



private native int NgetType(int ptr);

private native double NgetRawData(int index, int ptr);

private native void NgetRawDatas(double[] datas, int ptr);

private native void NgetSensorArray(int rcvr, double[] position, int ptr);

private native int NgetLogicalDevice(int index, int ptr);


private native int NcreateInstance(int conn_ptr);


} // class VhtTracker
