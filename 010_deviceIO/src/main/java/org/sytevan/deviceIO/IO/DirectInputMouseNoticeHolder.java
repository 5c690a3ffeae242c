/*
 * Holds a DirectInputMouseNotice reference in a public mutable field so it can be passed as an out
 * or inout argument; _read, _write and _type all call DirectInputMouseNoticeHelper and share its
 * caching and narrowing.
 */
package org.sytevan.deviceIO.IO;

import org.omg.CORBA.TypeCode;

// Holder class for DirectInputMouseNotice.
// Needed for _out and _inout holders.
//
public final class DirectInputMouseNoticeHolder
    implements org.omg.CORBA.portable.Streamable
{
    public DirectInputMouseNotice value = null;

    public DirectInputMouseNoticeHolder ()
    {
    }

    public DirectInputMouseNoticeHolder( DirectInputMouseNotice initialValue )
    {
        value = initialValue;
    }

    public void _read( org.omg.CORBA.portable.InputStream input )
    {
        // Replaces the held value with the narrowed reference taken from the stream.
        value = DirectInputMouseNoticeHelper.read(input);
    }

    public void _write( org.omg.CORBA.portable.OutputStream output )
    {
        DirectInputMouseNoticeHelper.write(output, value);
    }

    public TypeCode _type()
    {
        return DirectInputMouseNoticeHelper.type();
    }
}
