/*
 * Holds one PHANToMDeviceNotice reference as a CORBA Streamable so it can be read from or written
 * to a stream.
 */
package org.sytevan.deviceIO.IO;

public final class PHANToMDeviceNoticeHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Replaced by each _read call; _write marshals it as is.
   */
  public PHANToMDeviceNotice value;

  public PHANToMDeviceNoticeHolder()
  {
    this.value = null;
  }

  public PHANToMDeviceNoticeHolder( PHANToMDeviceNotice initialValue )
  {
    this.value = initialValue;
  }

  public void _read( org.omg.CORBA.portable.InputStream i )
  {
    this.value = PHANToMDeviceNoticeHelper.read( i );
  }

  public void _write( org.omg.CORBA.portable.OutputStream o )
  {
    PHANToMDeviceNoticeHelper.write( o, this.value );
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return PHANToMDeviceNoticeHelper.type();
  }

}
