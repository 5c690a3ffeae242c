/*
 * Boxes a DirectInputDeviceData struct in a public mutable field so it can be passed as an out or
 * inout argument; reading, writing and type lookup are all handed to DirectInputDeviceDataHelper.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Holder class for DirectInputDeviceData.
// Needed for _out and _inout holders.
//
public final class DirectInputDeviceDataHolder
    implements org.omg.CORBA.portable.Streamable
{
    public DirectInputDeviceData value = null;

    public DirectInputDeviceDataHolder ()
    {
    }

    public DirectInputDeviceDataHolder( DirectInputDeviceData initialValue )
    {
        value = initialValue;
    }

    public void _read( org.omg.CORBA.portable.InputStream input )
    {
        // Replaces any earlier value with a struct decoded from the stream.
        value = DirectInputDeviceDataHelper.read(input);
    }

    public void _write( org.omg.CORBA.portable.OutputStream output )
    {
        DirectInputDeviceDataHelper.write(output, value);
    }

    public TypeCode _type()
    {
        return DirectInputDeviceDataHelper.type();
    }
}
