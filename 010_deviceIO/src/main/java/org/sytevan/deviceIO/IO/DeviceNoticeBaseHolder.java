/*
 * Wraps a DeviceNoticeBase reference in a mutable Streamable box so it can be passed as an out or
 * inout argument; _read, _write and _type all delegate to DeviceNoticeBaseHelper, so they share
 * its type code and narrowing rules.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Holder class for DeviceNoticeBase.
// Needed for _out and _inout holders.
//
public final class DeviceNoticeBaseHolder
    implements org.omg.CORBA.portable.Streamable
{
    public DeviceNoticeBase value = null;

    public DeviceNoticeBaseHolder ()
    {
    }

    public DeviceNoticeBaseHolder( DeviceNoticeBase initialValue )
    {
        value = initialValue;
    }

    public void _read( org.omg.CORBA.portable.InputStream input )
    {
        // Replaces any earlier value with the narrowed reference read from the stream.
        value = DeviceNoticeBaseHelper.read(input);
    }

    public void _write( org.omg.CORBA.portable.OutputStream output )
    {
        DeviceNoticeBaseHelper.write(output, value);
    }

    public TypeCode _type()
    {
        return DeviceNoticeBaseHelper.type();
    }
}
