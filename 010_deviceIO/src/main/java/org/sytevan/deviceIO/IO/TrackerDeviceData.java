/*
 * Carries one tracker reading: a receiver number and its Matrix4f transform, which stays null
 * unless the constructor supplies it.
 */
package org.sytevan.deviceIO.IO;

public final class TrackerDeviceData implements org.omg.CORBA.portable.IDLEntity{

    public int receiverNumber = 0;
    public Matrix4f transform = null;

    public TrackerDeviceData() {}

    public TrackerDeviceData(int _receiverNumber,Matrix4f _transform){
	receiverNumber = _receiverNumber;
	transform = _transform;
    }

}


// ***** EOF *****
