/*
 * Mutable box holding one NittaSensorDeviceRequest reference as a CORBA Streamable; reading,
 * writing and the TypeCode all come from NittaSensorDeviceRequestHelper.
 */
package org.sytevan.deviceIO.IO;

public final class NittaSensorDeviceRequestHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null after the no-argument constructor; _read overwrites it with the narrowed reference from
   * the stream.
   */
  public NittaSensorDeviceRequest value;

  public NittaSensorDeviceRequestHolder()
  {
    this.value = null;
  }

  public NittaSensorDeviceRequestHolder( NittaSensorDeviceRequest initialValue )
  {
    this.value = initialValue;
  }

  public void _read( org.omg.CORBA.portable.InputStream i )
  {
    this.value = NittaSensorDeviceRequestHelper.read( i );
  }

  public void _write( org.omg.CORBA.portable.OutputStream o )
  {
    NittaSensorDeviceRequestHelper.write( o, this.value );
  }

  public org.omg.CORBA.TypeCode _type()
  {
    return NittaSensorDeviceRequestHelper.type();
  }

}
