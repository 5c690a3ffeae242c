/*
 * Carries a DirectInputDeviceNotice reference in a public mutable field so it can be passed as an
 * out or inout argument; _read, _write and _type each delegate to DirectInputDeviceNoticeHelper
 * and so share its caching and narrowing.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Holder class for DirectInputDeviceNotice.
// Needed for _out and _inout holders.
//
public final class DirectInputDeviceNoticeHolder
    implements org.omg.CORBA.portable.Streamable
{
    public DirectInputDeviceNotice value = null;

    public DirectInputDeviceNoticeHolder ()
    {
    }

    public DirectInputDeviceNoticeHolder( DirectInputDeviceNotice initialValue )
    {
        value = initialValue;
    }

    public void _read( org.omg.CORBA.portable.InputStream input )
    {
        // Discards the old value and stores the narrowed reference read from the stream.
        value = DirectInputDeviceNoticeHelper.read(input);
    }

    public void _write( org.omg.CORBA.portable.OutputStream output )
    {
        DirectInputDeviceNoticeHelper.write(output, value);
    }

    public TypeCode _type()
    {
        return DirectInputDeviceNoticeHelper.type();
    }
}
