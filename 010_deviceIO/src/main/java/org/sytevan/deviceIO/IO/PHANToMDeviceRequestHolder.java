/*
 * CORBA Streamable box for one PHANToMDeviceRequest reference, relying on
 * PHANToMDeviceRequestHelper for every stream and type operation.
 */
package org.sytevan.deviceIO.IO;

public final class PHANToMDeviceRequestHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned by the constructor or loaded by _read.
   */
  public PHANToMDeviceRequest value;

  public PHANToMDeviceRequestHolder()
  {
    this.value = null;
  }

  public PHANToMDeviceRequestHolder( PHANToMDeviceRequest initialValue )
  {
    this.value = initialValue;
  }

  public void _read( org.omg.CORBA.portable.InputStream i )
  {
    this.value = PHANToMDeviceRequestHelper.read( i );
  }

  public void _write( org.omg.CORBA.portable.OutputStream o )
  {
    PHANToMDeviceRequestHelper.write( o, this.value );
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return PHANToMDeviceRequestHelper.type();
  }

}
