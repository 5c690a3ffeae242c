/*
 * Streamable box for one PHANToMDeviceData value, passing reads, writes and TypeCode lookup to
 * PHANToMDeviceDataHelper.
 */
package org.sytevan.deviceIO.IO;

public final class PHANToMDeviceDataHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until set by the constructor or filled in by _read.
   */
  public PHANToMDeviceData value;

  public PHANToMDeviceDataHolder()
  {
    this.value = null;
  }

  public PHANToMDeviceDataHolder( PHANToMDeviceData initialValue )
  {
    this.value = initialValue;
  }

  public void _read( org.omg.CORBA.portable.InputStream i )
  {
    this.value = PHANToMDeviceDataHelper.read( i );
  }

  public void _write( org.omg.CORBA.portable.OutputStream o )
  {
    PHANToMDeviceDataHelper.write( o, this.value );
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return PHANToMDeviceDataHelper.type();
  }

}
