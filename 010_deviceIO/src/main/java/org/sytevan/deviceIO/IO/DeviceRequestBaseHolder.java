/*
 * Holds a DeviceRequestBase reference in a public mutable field so it can serve as an out or inout
 * argument; each Streamable method hands the work to DeviceRequestBaseHelper with that field.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Holder class for DeviceRequestBase.
// Needed for _out and _inout holders.
//
public final class DeviceRequestBaseHolder
    implements org.omg.CORBA.portable.Streamable
{
    public DeviceRequestBase value = null;

    public DeviceRequestBaseHolder ()
    {
    }

    public DeviceRequestBaseHolder( DeviceRequestBase initialValue )
    {
        value = initialValue;
    }

    public void _read( org.omg.CORBA.portable.InputStream input )
    {
        // Overwrites the current value with the reference narrowed from the stream.
        value = DeviceRequestBaseHelper.read(input);
    }

    public void _write( org.omg.CORBA.portable.OutputStream output )
    {
        DeviceRequestBaseHelper.write(output, value);
    }

    public TypeCode _type()
    {
        return DeviceRequestBaseHelper.type();
    }
}
