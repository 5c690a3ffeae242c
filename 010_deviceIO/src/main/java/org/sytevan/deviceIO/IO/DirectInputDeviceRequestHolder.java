/*
 * Puts a DirectInputDeviceRequest reference in a public mutable field so it can serve as an out or
 * inout argument; the three Streamable methods delegate to DirectInputDeviceRequestHelper and
 * follow its type code and narrowing rules.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Holder class for DirectInputDeviceRequest.
// Needed for _out and _inout holders.
//
public final class DirectInputDeviceRequestHolder
    implements org.omg.CORBA.portable.Streamable
{
    public DirectInputDeviceRequest value = null;

    public DirectInputDeviceRequestHolder ()
    {
    }

    public DirectInputDeviceRequestHolder( DirectInputDeviceRequest initialValue )
    {
        value = initialValue;
    }

    public void _read( org.omg.CORBA.portable.InputStream input )
    {
        // Stores the narrowed reference from the stream, dropping any previous value.
        value = DirectInputDeviceRequestHelper.read(input);
    }

    public void _write( org.omg.CORBA.portable.OutputStream output )
    {
        DirectInputDeviceRequestHelper.write(output, value);
    }

    public TypeCode _type()
    {
        return DirectInputDeviceRequestHelper.type();
    }
}
